/*
 * Lets the user build an outfit by placing product thumbnails on a canvas (itemsHolder), dragging
 * them, pinch-resizing them and removing them by double tap, then saving a snapshot of the canvas
 * and moving on to SaveOutfitDetailsActivity. Products are chosen from a picker panel with kind
 * and category spinners; the wish button opens it with DataStore.customMode true and the closet
 * button with it false, and each mode keeps its own spinner positions. Choosing a product adds an
 * ImageView and records its placement in an OutfitItem held by DataStore. Two maps link each
 * canvas view to its OutfitItem and Item, and every touch release copies the view's layout back
 * into that OutfitItem, so DataStore's edit state matches what is drawn. Back and up both ask
 * before discarding, which restores DataStore's edited outfit.
 */
package com.sysavio.stylicious.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.SuitcaseAdapter;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.TagList;
import com.sysavio.stylicious.model.OutfitItem;
import com.sysavio.stylicious.globals.AppSettings;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.squareup.picasso.Picasso;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.sysavio.stylicious.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

public class OutfitEditorActivity extends Activity implements OnTouchListener {
	/**
	 * Time of the current ACTION_DOWN, compared with lastTapTime to detect a double tap.
	 */
	private long tapTime;
	RelativeLayout itemsHolder;
	/**
	 * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger pinch resize.
	 */
	int touchMode = 0;
	/**
	 * Finger distance when the second pointer went down; the pinch scale is the current distance
	 * divided by this.
	 */
	float startSpacing = 1f;
	LinearLayout backdrop;
	/**
	 * One third of the screen width, the width given to every newly added thumbnail.
	 */
	private int thumbWidth = 0;
	/**
	 * 1-based kind (1 tops, 2 bottoms, 3 shoes, 4 accessories) that showProducts switches on; it
	 * is the kind spinner position plus one.
	 */
	private int currentKind = 0;
	SuitcaseAdapter productAdapter = null;
	TableLayout picker = null;
	Spinner kindSpinner, categorySpinner;
	/**
	 * Every view added to itemsHolder is put in both maps at once, and removal and discard clear
	 * both together.
	 */
	private HashMap<ImageView, OutfitItem> pieceByView = new HashMap<ImageView, OutfitItem>();
	private HashMap<ImageView, Item> productByView = new HashMap<ImageView, Item>();

	/**
	 * Incremented on each touch release and written into OutfitItem.zOrder, so later-touched
	 * pieces get higher values.
	 */
	int zCounter = 1;
	RelativeLayout.LayoutParams dragParams;
	boolean pickerOpen = false;
	/**
	 * Spinner positions remembered per picker mode: hidePicker stores them for the current mode
	 * and openPicker restores them.
	 */
	int savedClosetKind = 0, savedClosetCategory = 0, savedWishKind = 0, savedWishCategory = 0;

	private boolean isVisible = true;
	/**
	 * True only until the first onResume that is not made while the picker is open, so saved items
	 * are added to the canvas once.
	 */
	private boolean needsReload = true;

	/**
	 * Layout of the touched piece and the raw touch point at gesture start; drag and pinch compute
	 * new margins from these, not from the previous move event.
	 */
	private int startLeft = 0, startTop = 0, startWidth = 0, startHeight = 0;
	float startRawX = 0, startRawY = 0;

	/**
	 * -1 so the very first tap can never count as the second tap of a double tap.
	 */
	private long lastTapTime = -1;
	/**
	 * The delete hint toast is shown on the first touch only, once per activity instance.
	 */
	boolean showDeleteHint = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reports this activity's create time to Firebase Performance's app-start trace under this
		// class name.
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.OutfitEditorActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outfiteditor);
		View actionView = LayoutInflater.from(this).inflate(
				R.layout.outfiteditor_actionbar, null);
		this.getActionBar().setCustomView(actionView);
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		// Example: on a 1080 px wide screen each new thumbnail is 360 px wide.
		thumbWidth = ScreenUtils.getScreenWidth(this) / 3;
		itemsHolder = (RelativeLayout) findViewById(R.id.itemsHolder);
		backdrop = (LinearLayout) findViewById(R.id.backdrop);
		// When editing an existing outfit the canvas is shown at once instead of the empty
		// backdrop.
		if (DataStore.editingOutfit) {
			backdrop.setVisibility(View.GONE);
			itemsHolder.setVisibility(View.VISIBLE);
		}
		ImageButton closePicker = (ImageButton) findViewById(R.id.closePicker);
		closePicker.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hidePicker();
			}
		});
		LinearLayout addWish = (LinearLayout) findViewById(R.id.outfiteditor_add_wish_layout);

		addWish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				openPicker(true);

			}

		});
		LinearLayout addCloset = (LinearLayout) findViewById(R.id.outfiteditor_add_closet_layout);

		addCloset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				openPicker(false);

			}

		});

		picker = (TableLayout) findViewById(R.id.picker);
		GridView resultsGrid = (GridView) picker
				.findViewById(R.id.resultsGrid_products);
		resultsGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int productNumber, long arg3) {
				Item chosenProduct = productAdapter
						.getItemAt(productNumber);
				// The picker grid uses the adapter built by showProducts, so the position maps to
				// an Item of the current kind and filter.
				OutfitItem chosenLine = DataStore.editedOutfit.findOutfitItem(chosenProduct);
				// When editing, a product already saved in the outfit counts as present too
				boolean exists = DataStore.editingOutfit ? DataStore.editedOutfitItems
						.contains(chosenLine)
						|| productByView.containsValue(chosenProduct)
						: productByView.containsValue(chosenProduct);
				// Duplicates are rejected by product: containsValue compares Items with equals
				// against every product already on the canvas.
				if (exists) {
					Toast.makeText(view.getContext(), R.string.outfitItemExist,
							Toast.LENGTH_SHORT).show();
				}

				else {
					hidePicker();
					backdrop.setVisibility(View.GONE);
					itemsHolder.setVisibility(View.VISIBLE);
					ImageView thumbImg = new ImageView(OutfitEditorActivity.this);
					BitmapFactory.Options bounds = BitmapUtils.readImageBounds(getParent(), new File(Item.getThumbnailPath(chosenProduct)));
					// Height keeps the image's aspect ratio at thumbWidth; only the bounds are
					// read here. Example: an image 600 wide and 800 high at thumbWidth 360 gives
					// 800/600*360 = 480.
					int height = (int) (bounds.outHeight / (float) bounds.outWidth * thumbWidth);
					Picasso.with(getBaseContext())
								.load(new File(Item.getThumbnailPath(chosenProduct)))
								.fit().into(thumbImg);
					LayoutParams params = new LayoutParams(thumbWidth, height);
					// The holder may not have been laid out yet (its size is 0, e.g. on the first
					// add after it was GONE), so the screen size is used instead.
					int maxWidth = itemsHolder.getWidth() != 0 ? itemsHolder
											.getWidth() : ScreenUtils
											.getScreenWidth(OutfitEditorActivity.this);
					int maxHeight = itemsHolder.getHeight() != 0 ? itemsHolder
											.getHeight() : ScreenUtils
											.getScreenHeight(OutfitEditorActivity.this);
					// Subtracting the thumbnail size keeps the random spot inside the area.
					// Example: 1080 - 360 leaves x in [0, 720).
					maxWidth -= thumbWidth;
					double x = (Math.random() * maxWidth);
					double y = (Math.random() * (maxHeight - height));
					params.leftMargin = (int) x;
					params.topMargin = (int) y;
					thumbImg.setLayoutParams(params);
					thumbImg.setScaleType(ScaleType.FIT_XY);
					thumbImg.setOnTouchListener(OutfitEditorActivity.this);
					itemsHolder.addView(thumbImg);
					// The placement just chosen is stored on the OutfitItem DataStore returns for
					// this product, so saving needs no further copying from the views.
					OutfitItem savedLine = DataStore.getOrAddEditedItem(chosenProduct);
					savedLine.posX = (int) x;
					savedLine.posY = (int) y;
					savedLine.width = thumbWidth;
					savedLine.height = height;
					pieceByView.put(thumbImg, savedLine);
					productByView.put(thumbImg, chosenProduct);
				}

			}
		});

		kindSpinner = (Spinner) picker.findViewById(R.id.itemKind);
		categorySpinner = (Spinner) picker.findViewById(R.id.itemCategory);
		populateSpinner(kindSpinner, R.array.kinds);
		currentKind = 1;
		kindSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int kindPosition, long id) {

				// Spinner positions are 0-based while kinds are 1-based, hence the +1; the
				// category spinner is refilled for the new kind before the product list is
				// refreshed.
				if (kindPosition >= 0) {
					currentKind = kindPosition + 1;
					populateCategories(kindPosition);
					refreshProducts();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		ImageButton save = (ImageButton) findViewById(R.id.saveItemInfo);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When editing, items already in the outfit count as content even if no view
				// exists for them.
				boolean noSaved = DataStore.editingOutfit ? 
						DataStore.editedOutfitItems.isEmpty() && productByView.isEmpty() 
						: productByView.isEmpty() ;
				if (noSaved) {
					Toast.makeText(getBaseContext(), R.string.screenEmpty,
							Toast.LENGTH_SHORT).show();
				} else {
					// The snapshot is taken before finish() tears the views down; the path, or
					// null if writing failed, is passed through AppSettings.outfitImagePath.
					AppSettings.outfitImagePath = saveCanvasImage();
					Intent intent = new Intent(OutfitEditorActivity.this,
							SaveOutfitDetailsActivity.class);
					startActivityForResult(intent, 0);
					finish();
				}
			}
		});
		// Fills the category spinner for tops to match currentKind 1; hidePicker then records the
		// initial spinner positions for the current mode.
		populateCategories(0);
		hidePicker();

	}

	private void showProducts(int thumbnailWidth) {
		// Kinds outside 1 to 4 leave productAdapter as it was.
		switch (currentKind) {

			case 1:
				productAdapter = new SuitcaseAdapter(this, DataStore.getTopList(),
				thumbnailWidth, false);
				break;
			case 2:
				productAdapter = new SuitcaseAdapter(this, DataStore.getBottomList(),
				thumbnailWidth, false);
				break;
			case 3:
				productAdapter = new SuitcaseAdapter(this, DataStore.getShoeList(),
				thumbnailWidth, false);
				break;
			case 4:
				productAdapter = new SuitcaseAdapter(this, DataStore.getAccessoryList(),
				thumbnailWidth, false);
				break;
		}

		GridView resultsGrid = (GridView) OutfitEditorActivity.this.picker
				.findViewById(R.id.resultsGrid_products);
		resultsGrid.setAdapter(productAdapter);
	}

	/**
	 * Shows the canvas and save button and hides the picker and close button, then saves the
	 * spinner positions under the mode that was active while the picker was open.
	 */
	private void hidePicker() {
		RelativeLayout back= (RelativeLayout) findViewById(R.id.bottom_bar2_layout_outfiteditor);
		back.setVisibility(View.VISIBLE);
		ImageButton save = (ImageButton) findViewById(R.id.saveItemInfo);
		save.setVisibility(View.VISIBLE);
		ImageButton close = (ImageButton) findViewById(R.id.closePicker);
		close.setVisibility(View.GONE);
		picker.setVisibility(View.GONE);

		itemsHolder.setVisibility(View.VISIBLE);
		if (DataStore.customMode) {
			savedWishKind = kindSpinner.getSelectedItemPosition();
			savedWishCategory = categorySpinner.getSelectedItemPosition();
		} else {
			savedClosetKind = kindSpinner.getSelectedItemPosition();
			savedClosetCategory = categorySpinner.getSelectedItemPosition();
		}
		this.pickerOpen = false;

	}

	private void openPicker(boolean isCustom) {

		// The mode is switched before the positions are restored, so hidePicker later saves them
		// under this same mode.
		boolean wasCustom = DataStore.customMode;
		DataStore.customMode = isCustom;
		pickerOpen = true;
		backdrop.setVisibility(View.GONE);
		if (isCustom) {
			kindSpinner.setSelection(savedWishKind);
			categorySpinner.setSelection(savedWishCategory);
			this.currentKind = savedWishKind + 1;
		} else {
			kindSpinner.setSelection(savedClosetKind);
			categorySpinner.setSelection(savedClosetCategory);
			this.currentKind = savedClosetKind + 1;
		}
		// Products are rebuilt here only when the mode changes, because the two modes use
		// different DataStore filters.
		if (wasCustom != isCustom) {
			refreshProducts();
		}
		RelativeLayout back= (RelativeLayout) findViewById(R.id.bottom_bar2_layout_outfiteditor);
		back.setVisibility(View.VISIBLE);
		ImageButton save = (ImageButton) findViewById(R.id.saveItemInfo);
		save.setVisibility(View.GONE);
		ImageButton close = (ImageButton) findViewById(R.id.closePicker);
		close.setVisibility(View.VISIBLE);
		itemsHolder.setVisibility(View.GONE);
		picker.setVisibility(View.VISIBLE);

	}

	/**
	 * Draws itemsHolder at its current size into an ARGB_8888 bitmap and writes it as JPEG to a
	 * fixed file name under AppSettings.imagesDir, overwriting any earlier snapshot. The holder
	 * must be laid out with non-zero width and height, as Bitmap.createBitmap rejects zero sizes.
	 */
	private String saveCanvasImage() {
		String fileName = AppSettings.imagesDir + "outfitscreen.jpg";
		Bitmap bitmap = Bitmap.createBitmap(itemsHolder.getWidth(),
				itemsHolder.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		this.itemsHolder.draw(canvas);

		try {
			File file = new File(fileName);
			FileOutputStream fOut = new FileOutputStream(file);

			// The inner finally closes the stream even when compress throws; the outer catch then
			// recycles the bitmap and returns null.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.fullQuality, fOut);
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap.recycle();
			return null;
		}
		bitmap.recycle();
		return fileName;

	}

	/**
	 * Marks the editor as hidden unless the picker is open.
	 */
	@Override
	protected void onPause() {
		// While the picker is open, isVisible is left as it was.
		if (pickerOpen) {
			super.onPause();
			return;
		}
		isVisible = false;
		super.onPause();
	}

	/**
	 * Adds the saved items to the editor the first time it is shown.
	 */
	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.OutfitEditorActivity");
		// pickerOpen starts false and onCreate's hidePicker sets it false, so the first resume
		// always takes the loading branch.
		if (this.pickerOpen) {
			super.onResume();
			return;
		} else {
			isVisible = true;
			if (needsReload) {
				reloadItems();
				needsReload = false;
			}
			super.onResume();
		}
	}

	public void reloadItems() {
		addSavedItems();
	}

	private void addSavedItems() {
		// Items are sorted before their views are added, because each added view draws above the
		// ones before it; the sorted order becomes the stacking order.
		Collections.sort(DataStore.editedOutfitItems);
		for (OutfitItem savedItem : DataStore.editedOutfitItems) {
			ImageView thumbImg = new ImageView(OutfitEditorActivity.this);
			Picasso.with(getBaseContext())
						.load(new File(Item.getThumbnailPath(savedItem.item)))
						.resize(savedItem.width, savedItem.height).centerCrop()
						.error(getResources().getDrawable(R.drawable.usberror))
						.into(thumbImg);

			LayoutParams params = new LayoutParams(savedItem.width,
					savedItem.height);
			int left = savedItem.posX;
			// Only the right and bottom edges are clamped to the screen. Example: screen width
			// 1080, item width 360, posX 900 gives 1260 > 1080, so left becomes 720.
			if ((left + savedItem.width) > ScreenUtils
					.getScreenWidth(OutfitEditorActivity.this))
				left = ScreenUtils.getScreenWidth(OutfitEditorActivity.this)
						- savedItem.width;
			int top = savedItem.posY;
			if ((top + savedItem.height) > ScreenUtils
					.getScreenHeight(OutfitEditorActivity.this))
				top = (ScreenUtils
						.getScreenHeight(OutfitEditorActivity.this) - savedItem.height);
			params.leftMargin = left;
			params.topMargin = top;
			thumbImg.setLayoutParams(params);
			thumbImg.setOnTouchListener(OutfitEditorActivity.this);
			itemsHolder.addView(thumbImg);
			pieceByView.put(thumbImg, savedItem);
			productByView.put(thumbImg, savedItem.item);
		}

	}

	private void populateSpinner(Spinner s, int id) {

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, id, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);

	}

	private void populateCategories(int kindPosition) {

		// Positions 0 to 3 follow the order kinds are listed in R.array.kinds; any other position
		// leaves the category spinner unchanged.
		switch (kindPosition) {
			case 0:
				populateSpinner(categorySpinner, R.array.categoryTops);
				break;
			case 1:
				populateSpinner(categorySpinner, R.array.categoryBottoms);
				break;
			case 2:
				populateSpinner(categorySpinner, R.array.categoryShoes);
				break;
			case 3:
				populateSpinner(categorySpinner, R.array.categoryAccessories);
	
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the thumbnail ImageViews added by this activity register this listener, so the cast
		// and the map lookups hold.
		final ImageView piece = (ImageView) v;

		// Masking strips the pointer index from the action, so a second finger's down and up reach
		// the POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				dragParams = (RelativeLayout.LayoutParams) piece.getLayoutParams();
				tapTime = System.currentTimeMillis();
				// Two downs less than 300 ms apart ask to remove the piece; lastTapTime is not
				// updated in that branch.
				if (tapTime - lastTapTime < 300) {
					confirmRemove(piece);
				} else {
					lastTapTime = tapTime;
				}
				startLeft = dragParams.leftMargin;
				startTop = dragParams.topMargin;
				startWidth = dragParams.width;
				startHeight = dragParams.height;
				// Raw screen coordinates are used because the view moves during the drag, which
				// would shift coordinates relative to it.
				startRawX = event.getRawX();
				startRawY = event.getRawY();
				touchMode = 1;
				piece.bringToFront();
				if (showDeleteHint) {
					Toast.makeText(this, R.string.doubleTapDelete,
							Toast.LENGTH_SHORT).show();
					showDeleteHint = false;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			// Ending either finger ends the gesture, so after a pinch the remaining finger does
			// not drag until it is lifted and put down again.
			case MotionEvent.ACTION_UP:
				touchMode = 0;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) piece
						.getLayoutParams();
				// Writes the final layout back to the OutfitItem so a later save or reload uses
				// what is on screen.
				OutfitItem releasedLine = pieceByView.get(piece);
				releasedLine.posX = layoutParams.leftMargin;
				releasedLine.posY = layoutParams.topMargin;
				releasedLine.width = layoutParams.width;
				releasedLine.height = layoutParams.height;
				releasedLine.zOrder = zCounter++;// Just to keep the original order

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpacing = fingerSpacing(event);
				dragParams = (RelativeLayout.LayoutParams) piece.getLayoutParams();
				startLeft = dragParams.leftMargin;
				startTop = dragParams.topMargin;
				startWidth = dragParams.width;
				startHeight = dragParams.height;
				// A pinch starts only when the fingers are more than 10 px apart, which also keeps
				// the later division by startSpacing off tiny values.
				if (startSpacing > 10f) {
					touchMode = 2;
					piece.bringToFront();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {

					RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams) piece
							.getLayoutParams();
					int xTentative = startLeft
							+ (int) (event.getRawX() - startRawX);
					int yTentative = startTop
							+ (int) (event.getRawY() - startRawY);
					// The new position is clamped to the top-left edge, then to the right and
					// bottom screen edges. Example: screen width 1080, width 360, xTentative 800
					// gives 1160 > 1080, so x becomes 720.
					if (yTentative < 0)
						yTentative = 0;
					if (xTentative < 0)
						xTentative = 0;
					int finalX = xTentative + moveParams.width;
					int finalY = yTentative + moveParams.height;
					int xToSet = finalX > ScreenUtils
							.getScreenWidth(OutfitEditorActivity.this) ? ScreenUtils
							.getScreenWidth(OutfitEditorActivity.this)
							- moveParams.width : xTentative;
					int yToSet = finalY > ScreenUtils
							.getScreenHeight(OutfitEditorActivity.this) ? ScreenUtils
							.getScreenHeight(OutfitEditorActivity.this)
							- moveParams.height : yTentative;
					moveParams.setMargins(xToSet, yToSet, 0, 0);
					piece.setLayoutParams(moveParams);
				} else
					if (touchMode == 2) {

					float newSpacing = fingerSpacing(event);
					if (newSpacing > 10f) {
						// Scaling keeps the piece's centre fixed. Example: width 200 and spacing
						// growing from 100 to 150 give scale 1.5, width 300, and leftMargin moving
						// 50 px left.
						float scale = newSpacing / startSpacing;
						float wGoal = startWidth * scale;
						float hGoal = startHeight * scale;
						dragParams = (RelativeLayout.LayoutParams) piece
								.getLayoutParams();
						dragParams.leftMargin = startLeft
								+ (int) ((startWidth - wGoal) / 2);
						dragParams.topMargin = startTop
								+ (int) ((startHeight - hGoal) / 2);
						dragParams.width = (int) wGoal;
						dragParams.height = (int) hGoal;
						piece.setLayoutParams(dragParams);
					}

				}

		}
		// Consuming every event keeps the later MOVE and UP events of the gesture coming to this
		// view.
		return true;
	}

	/**
	 * Distance in pixels between pointers 0 and 1; only called when a second pointer is down.
	 */
	private float fingerSpacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Builds a filter from the 1-based kind and category, gives it to DataStore as the main or
	 * custom filter depending on the mode, then rebuilds the grid adapter with 90 px thumbnails
	 * and columns.
	 */
	private void refreshProducts() {
		TagList filter = new TagList();
		filter.kind = kindSpinner.getSelectedItemPosition()+1;
		filter.category = categorySpinner.getSelectedItemPosition()+1;
		if (!DataStore.customMode) {
			DataStore.setMainFilter(filter);
		} else {
			DataStore.setCustomFilter(filter);
		}
		System.gc();
		GridView resultsGrid = (GridView) picker
				.findViewById(R.id.resultsGrid_products);
		showProducts(90);
		resultsGrid.setColumnWidth(90);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Each time the window regains focus, for example after one of the dialogs closes, the
		// product list is rebuilt from DataStore.
		if (hasFocus) {
			refreshProducts();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void confirmRemove(final ImageView piece) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through Yes or No.
		builder.setMessage(R.string.removefromOutfit)
				.setCancelable(false)
				.setPositiveButton(R.string.Yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OutfitItem removed = pieceByView.get(piece);
								// A second dialog for the same piece finds it gone already.
								if (removed == null) return;
								itemsHolder.removeView(piece);
								// Finds the position of the entry with the same item id in
								// DataStore's list, then removes that position along with the view
								// and both map entries.
								int i = -1;
								for (OutfitItem line:DataStore.editedOutfitItems){
									i++;
									if (line.item.id == removed.item.id) break;
								}
								DataStore.editedOutfitItems.remove(i);
								productByView.remove(piece);
								pieceByView.remove(piece);
							}
						})
				.setNegativeButton(R.string.No,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();

	}

	@Override
	public void onBackPressed() {
		this.confirmDiscard();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				confirmDiscard();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	private void confirmDiscard(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.changesNotSaved_tittle);
		builder.setIcon(R.drawable.dialog_back_img);
		builder.setMessage(R.string.changesNotSaved_body)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Views and images are dropped, then both maps, then the edited outfit
								// is restored and the shared selection cleared, so nothing from this
								// session survives finish().
								itemsHolder.removeAllViews();
								for(ImageView thumb: pieceByView
										.keySet()){
									thumb.setImageDrawable(null);
								}
								pieceByView.clear();
								productByView.clear();
								DataStore.discardOutfitChanges();
								DataStore.clearSelection();
								OutfitEditorActivity.this.finish();
								return;
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.OutfitEditorActivity");
	
		super.onStart();
	}

}
