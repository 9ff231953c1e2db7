/*
 * Lets the user tick wardrobe items in four galleries (tops, bottoms, shoes, accessories) filled
 * from DataStore, then lays the ticked items out on a canvas where each thumbnail can be dragged,
 * pinch-zoomed or double-tapped for removal. The save button works in two steps: the first press
 * builds the canvas through addSelectedItems and hides the galleries, and the second renders the
 * canvas to a JPEG, stores its path in AppSettings and opens SaveOutfitDetailsActivity. The outfit
 * itself lives in DataStore.editedOutfitItems. Two maps tie each canvas ImageView to its
 * OutfitItem and its wardrobe Item; onPause empties them and onResume rebuilds them from
 * DataStore. The spinner switches DataStore.customMode between closet and wishbag and rebuilds the
 * galleries.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.adapters.SuitcaseAdapter;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.OutfitItem;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.sysavio.stylicious.utils.ScreenUtils;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Acts as the touch listener of every ImageView placed on the canvas, in both addItemToCanvas and
 * onResume.
 */
public class OutfitEditorActivityNew extends Activity implements View.OnTouchListener 
{
	private Gallery topsGallery, bottomsGallery, shoesGallery,accessoriesGallery;
	private SuitcaseAdapter topsAdapter, bottomsAdapter, shoesAdapter, accessoriesAdapter;
	private LinearLayout galleryPanel;
	private RelativeLayout canvasLayout;
	/**
	 * Snapshot of the touched view's geometry, taken on ACTION_DOWN and ACTION_POINTER_DOWN; each
	 * move computes an absolute position or size from these values rather than stepping from the
	 * previous move.
	 */
	private int startLeftMargin = 0, startTopMargin = 0,      // for dragging motion
			startWidth = 0, startHeight = 0,    // for zooming motion
			itemWidth = 0;                        // created items have this width, height varies
	/**
	 * Handed to an OutfitItem and then incremented on every finger release, so the item released
	 * most recently holds the highest zOrder.
	 */
	private int zOrderCounter = 1;       // keeps track of what Z-order to assign items
	private float touchStartX = 0, touchStartY = 0; // raw position where the touch started
	/**
	 * lastTapTime starts at -1, so the first ACTION_DOWN is far more than 300 ms after it and
	 * never counts as a double tap.
	 */
	private long lastTapTime = -1, touchDownTime;
	boolean firstTouchHint = true;
	/**
	 * 0 means idle, 1 means dragging (set on ACTION_DOWN), 2 means pinch zooming (set on
	 * ACTION_POINTER_DOWN).
	 */
	int touchMode = 0;
	/**
	 * Divisor for the zoom scale; touchMode only becomes 2 when this exceeds 10, so zooming never
	 * divides by a tiny distance.
	 */
	float startPinchDistance = 1.0f;
	private ImageButton saveButton;
	private ImageButton filterButton;
	private Spinner closetWishSpinner;



	private RelativeLayout.LayoutParams touchStartParams;   // The params of item being currently touched
	/**
	 * Canvas view to outfit entry; the release handler writes the final position, size and zOrder
	 * through this map.
	 */
	private HashMap<ImageView, OutfitItem> viewItemMap = new HashMap<ImageView, OutfitItem>();
	/**
	 * Canvas view to wardrobe item; addSelectedItems checks its values to tell which ticked items
	 * already have a view.
	 */
	private HashMap<ImageView, Item> viewWardrobeItemMap = new HashMap<ImageView, Item>();
	/**
	 * Items ticked in the galleries; the click listener keeps each Item's marked flag in step with
	 * membership in this list.
	 */
	private ArrayList<Item> selectedItems = new ArrayList<Item>();
	

	/**
	 * Gallery selection changes are ignored; ticking is done by galleryItemClickListener.
	 */
	private AdapterView.OnItemSelectedListener galleryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	};
	
	
	private AdapterView.OnItemClickListener galleryItemClickListener = new AdapterView.OnItemClickListener() {

		// Shared by all four galleries; the adapter is taken from the clicked gallery, so the
		// position indexes the correct list. A click on a ticked item clears its check overlay and
		// unticks it, and a click on any other item ticks it.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SuitcaseAdapter adapter = (SuitcaseAdapter) parent.getAdapter();
			Item selectedItem = adapter.getItemAt(position);
			
			if(selectedItems.contains(selectedItem))
			{
				view.findViewById(R.id.outfit_createlook_item_checked).setBackgroundResource(0);
				selectedItem.marked = false;
				selectedItems.remove(selectedItem);
			}
			else
			{
				view.findViewById(R.id.outfit_createlook_item_checked).setBackgroundResource(R.drawable.item_checked);
				selectedItem.marked = true;
				selectedItems.add(selectedItem);
			}
		}

	};

	
	public void onCreate(Bundle savedInstanceState) 
	{
		// Records the launch timing of this activity under its class name; onStart and onResume
		// make the matching calls.
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.OutfitEditorActivityNew");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.outfiteditor_new);
        
        View actionbarView = LayoutInflater.from(this).	inflate(R.layout.outfiteditor_actionbar_new, null);
        getActionBar().setCustomView(actionbarView);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Thumbnail width for the galleries and for new canvas items, e.g. a 1080 px wide screen
        // gives 270 px.
        itemWidth   = ScreenUtils.getScreenWidth(this) / 4;
        
        galleryPanel = (LinearLayout) findViewById(R.id.outfiteditor_linear_layout);
        canvasLayout = (RelativeLayout) findViewById(R.id.itemsHolder);
        topsGallery = (Gallery) findViewById(R.id.outfiteditor_tops_listview);
        bottomsGallery = (Gallery) findViewById(R.id.outfiteditor_bottoms_listview);
        shoesGallery = (Gallery) findViewById(R.id.outfiteditor_shoes_listview);
        accessoriesGallery=(Gallery)findViewById(R.id.outfiteditor_accessories_listview);
        
        saveButton = (ImageButton)findViewById(R.id.saveItemInfo);
        filterButton = (ImageButton)findViewById(R.id.filterItems);
        closetWishSpinner = (Spinner)findViewById(R.id.closet_wish_spinner);
      
        // Closet mode, which matches spinner position 0.
        DataStore.customMode = false;
        	
        refreshGalleries();	
        
        topsGallery.setAdapter(topsAdapter);        
        bottomsGallery.setAdapter(bottomsAdapter);
        shoesGallery.setAdapter(shoesAdapter);
        accessoriesGallery.setAdapter(accessoriesAdapter);
        
        setupSpinner(closetWishSpinner,R.array.typeSpinner);
        closetWishSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 selects the closet and any other position the wishbag; selectedItems
				// is kept across the switch.
				if(position == 0)
					DataStore.customMode = false;
				else
					DataStore.customMode = true;
				
				refreshGalleries();				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
        topsGallery.setOnItemSelectedListener(galleryItemSelectedListener);
        bottomsGallery.setOnItemSelectedListener(galleryItemSelectedListener);
        shoesGallery.setOnItemSelectedListener(galleryItemSelectedListener);
        accessoriesGallery.setOnItemSelectedListener(galleryItemSelectedListener);
        
        topsGallery.setOnItemClickListener(galleryItemClickListener);
        bottomsGallery.setOnItemClickListener(galleryItemClickListener);
        shoesGallery.setOnItemClickListener(galleryItemClickListener);
        accessoriesGallery.setOnItemClickListener(galleryItemClickListener);
        
        saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens without at least one ticked item.
				if(selectedItems.size() == 0)
					Toast.makeText(getBaseContext(), "No items selected, please add items.", Toast.LENGTH_SHORT).show();
				else
				{
					// Canvas hidden means this is the first press: build the canvas and swap the
					// gallery panel and spinner out for it.
					if(!canvasLayout.isShown())
					{
						addSelectedItems();
						galleryPanel.setVisibility(View.INVISIBLE);
						canvasLayout.setVisibility(View.VISIBLE);
						closetWishSpinner.setVisibility(View.INVISIBLE);
					}
					else
					{
						// The marked flags are cleared before leaving for the details screen, so
						// these items no longer count as ticked.
						for(Item item: selectedItems)
							item.marked = false;
						
						// Holds null if writing the image failed.
						AppSettings.outfitImagePath = saveOutfitImage();
						
						Intent intent = new Intent(OutfitEditorActivityNew.this, SaveOutfitDetailsActivity.class);
						// Request code 3 is the one onActivityResult checks for to end the editor.
						startActivityForResult(intent,3);	
					}
				}
			}
		});
        
        filterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OutfitEditorActivityNew.this, OutfitEditorFilterActivity.class);
				// Request code 2 has no branch of its own; its return still reaches the
				// refreshGalleries call at the end of onActivityResult.
				startActivityForResult(intent,2);		
			}
		});
    }
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		// The editor closes only on an OK result from the details screen whose extras are present
		// and do not report the back button; getBoolean yields false when the key is missing,
		// which also closes it.
		if(requestCode == 3 && resultCode == RESULT_OK)
		{	
			if(data.getExtras() != null)
			{
				Boolean backClicked = data.getExtras().getBoolean("EXTRA_BACK_CLICKED");
				if(backClicked == false)
				{
					DataStore.clearSelection();
					DataStore.resetEditedOutfit();
					finish();
				}
			}
		}
		
		// Runs for every result, including cancelled ones and returns from the filter screen.
		refreshGalleries();
	}

	/**
	 * Builds four new adapters from DataStore's lists after customMode has been set, and installs
	 * them. When all four are empty it shows a toast naming the closet or wishbag and hides the
	 * save and filter buttons; otherwise it shows both buttons.
	 */
	private void refreshGalleries()
	{
		topsAdapter = new SuitcaseAdapter(this, DataStore.getTopList(), itemWidth,
				true);
		bottomsAdapter = new SuitcaseAdapter(this, DataStore.getBottomList(), itemWidth,
				true);
		shoesAdapter = new SuitcaseAdapter(this, DataStore.getShoeList(), itemWidth,
				true);
		accessoriesAdapter = new SuitcaseAdapter(this,DataStore.getAccessoryList(),itemWidth,true);
		
		topsGallery.setAdapter(topsAdapter);        
        bottomsGallery.setAdapter(bottomsAdapter);
        shoesGallery.setAdapter(shoesAdapter);
        accessoriesGallery.setAdapter(accessoriesAdapter);
        
        if(topsAdapter.isEmpty() && bottomsAdapter.isEmpty() && shoesAdapter.isEmpty() && accessoriesAdapter.isEmpty())
        {
        	if(!DataStore.customMode)
        		Toast.makeText(getBaseContext(), "No items in closet, please add items to your closet.", Toast.LENGTH_SHORT).show();
        	else
        		Toast.makeText(getBaseContext(), "No items in wishbag, please add items to your wishbag.", Toast.LENGTH_SHORT).show();
        	
        	saveButton.setVisibility(View.INVISIBLE);
        	filterButton.setVisibility(View.INVISIBLE);
        }
        else
        {
        	saveButton.setVisibility(View.VISIBLE);
        	filterButton.setVisibility(View.VISIBLE);
        }		
	}
	
	/**
	 * Runs on the first save press. The first pass adds a view only for ticked items that have
	 * none yet, so returning to the galleries and saving again does not duplicate them.
	 */
	private void addSelectedItems()
	{
		for(Item item: selectedItems)
		{
			if(!viewWardrobeItemMap.containsValue(item))
				addItemToCanvas(item);
		}
		// Items un-ticked in the galleries leave the canvas and the outfit.
		for(ImageView view: new ArrayList<ImageView>(viewWardrobeItemMap.keySet()))
		{
			Item item = viewWardrobeItemMap.get(view);
			if(!item.marked)
			{
				canvasLayout.removeView(view);
				viewItemMap.remove(view);
				viewWardrobeItemMap.remove(view);
				// Besides removing the view and both map entries, the item is dropped from
				// DataStore's selection.
				DataStore.deselectItem(item);
			}
		}
	}

	private void addItemToCanvas(Item item) 
	{

		// Only the image bounds are read here, to get the aspect ratio; the pixels are loaded
		// later by Picasso.
		BitmapFactory.Options bounds = BitmapUtils.readImageBounds(getParent(),new File(Item.getThumbnailPath(item)));

		int thumbWidth = itemWidth;
		// Keeps the thumbnail's aspect ratio at itemWidth, e.g. a 400x600 thumbnail at width 270
		// gives height 405.
		int thumbHeight = (int) ((float)bounds.outHeight / bounds.outWidth * thumbWidth);    // calc thumb height

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);   // gives dimensions

		int canvasWidth = canvasLayout.getWidth();   // this is 0 while the layout has not been measured yet
		int canvasHeight = canvasLayout.getHeight();

		if (canvasWidth == 0) canvasWidth = ScreenUtils.getScreenWidth(this);    // fall back to screen width
		if (canvasHeight == 0) canvasHeight = ScreenUtils.getScreenHeight(this);    // same

		// place randomly within rectangle depending on thumb sizes
		int leftmost = canvasWidth - thumbWidth;
		// Random margin in [0, canvasWidth - thumbWidth), e.g. a 1080 canvas and a 270 thumb give
		// 0 to 809, which keeps the item inside horizontally.
		int leftMargin = (int) (Math.random() * leftmost);

		int lowest = canvasHeight - thumbHeight;
		int topMargin = (int) (Math.random() * lowest);

		layoutParams.leftMargin = leftMargin;
		layoutParams.topMargin = topMargin;

		ImageView imageView = new ImageView(this);
		// Picasso loads asynchronously, and fit() waits until the view is measured, so the bitmap
		// is sized to the layout params set below.
		Picasso.with(getBaseContext()).load(new File(Item.getThumbnailPath(item))).fit().into(imageView);	
		
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnTouchListener(this);  // make draggable and zoomable
		canvasLayout.addView(imageView);    // "draw" view to canvy


		// outfit entry for the item
		OutfitItem outfitItem = DataStore.getOrAddEditedItem(item);

		outfitItem.posX = leftMargin;
		outfitItem.posY = topMargin;
		outfitItem.width =thumbWidth;
		outfitItem.height = thumbHeight;

		viewItemMap.put(imageView, outfitItem);
		viewWardrobeItemMap.put(imageView, item);

		canvasLayout.invalidate();    // redraw the canvy
	}

	/**
	 * Draws the canvas layout into an ARGB_8888 bitmap of the layout's own size and writes it as a
	 * JPEG to one fixed file name under AppSettings.imagesDir, so each save replaces the previous
	 * image. It returns the path, or null when any exception occurs; the bitmap is recycled on
	 * both paths.
	 */
	private String saveOutfitImage()
	{
		String fullPath = AppSettings.imagesDir + "outfitscreen.jpg";

		Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvasLayout.draw(canvas);

		try 
		{
			File file = new File(fullPath);						
			
			FileOutputStream fOut = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.fullQuality, fOut);
			} finally {
				// Closes the stream even when compress throws; a failing close also ends in the
				// catch block and returns null.
				fOut.close();
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			bitmap.recycle();
			return null;
		}		

		bitmap.recycle();
		
		return fullPath;
	}
	
    /**
     * Fills the spinner from a string-array resource, using a custom layout for the closed spinner
     * and the platform layout for the drop-down rows.
     */
    private void setupSpinner(Spinner spinner, int strings)
    {
        ArrayAdapter<CharSequence> adapter;
        adapter = ArrayAdapter.createFromResource(this, strings,R.layout.custom_spinner_outfit_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

	@Override
	public void onBackPressed() 
	{
		// From the canvas, back returns to the galleries and leaves the canvas views and outfit
		// untouched; from the galleries it asks whether to discard everything.
		if (canvasLayout.isShown()) 
		{
			galleryPanel.setVisibility(View.VISIBLE);
			canvasLayout.setVisibility(View.INVISIBLE);
            closetWishSpinner.setVisibility(View.VISIBLE);
		} 
		else 
		{
            showDiscardDialog();
		}
	}

    /**
     * The dialog cannot be dismissed without a button. OK unticks every selected item, then
     * discards the outfit changes, clears the selection and resets the edited outfit in DataStore
     * before closing the editor.
     */
    private void showDiscardDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.changesNotSaved_tittle);
        builder.setIcon(R.drawable.dialog_back_img);
        builder.setMessage(R.string.changesNotSaved_body).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        for(Item item: selectedItems)
                            item.marked = false;

                        DataStore.discardOutfitChanges();
                        DataStore.clearSelection();
                        DataStore.resetEditedOutfit();
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		// The action bar's home button behaves exactly like the back key; other items go to the
		// superclass.
		switch (item.getItemId()) {

		case android.R.id.home:
			if (canvasLayout.isShown()) 
			{
				galleryPanel.setVisibility(View.VISIBLE);
				canvasLayout.setVisibility(View.INVISIBLE);
                closetWishSpinner.setVisibility(View.VISIBLE);
			} 
			else 
			{
                showDiscardDialog();
			}
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

		
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		Log.e("", "On pause");

		
		// The canvas views and both maps are rebuilt in onResume from DataStore.editedOutfitItems, so
		// between pause and resume the outfit lives only in DataStore.
		canvasLayout.removeAllViews();
		
		// The views were already removed above; their drawables are also dropped before both maps
		// are cleared.
		for(ImageView view: viewItemMap.keySet())
			view.setImageDrawable(null);
		
		viewItemMap.clear();
		viewWardrobeItemMap.clear();
	}
	
	@Override
	protected void onResume() 
	{
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.OutfitEditorActivityNew");
		super.onResume();
		

		// Sorts by OutfitItem's natural ordering; views are added in that order, and later
		// children of the RelativeLayout draw over earlier ones.
		Collections.sort(DataStore.editedOutfitItems);
		

		for (OutfitItem outfitItem : DataStore.editedOutfitItems) 
		{

			ImageView imageView = new ImageView(this);

			// Unlike addItemToCanvas, the thumbnail is resized to the stored size with centerCrop,
			// and an error drawable is shown if loading fails.
			Picasso.with(getBaseContext()).load(new File(Item.getThumbnailPath(outfitItem.item))).resize(outfitItem.width,outfitItem.height)
			.centerCrop().error(getResources().getDrawable(R.drawable.usberror)).into(imageView);		

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(outfitItem.width, outfitItem.height);

			// Pulls items back inside the screen, e.g. with a 1080 screen, width 300 and posX 900,
			// 1200 exceeds 1080 so the margin becomes 780. The stored posX changes only on the
			// next touch release.
			layoutParams.leftMargin = (outfitItem.posX + outfitItem.width <= ScreenUtils.getScreenWidth(this)) ? outfitItem.posX : ScreenUtils.getScreenWidth(this) - outfitItem.width;
			layoutParams.topMargin = (outfitItem.posY + outfitItem.height <= ScreenUtils.getScreenHeight(this)) ? outfitItem.posY	: ScreenUtils.getScreenHeight(this) - outfitItem.height;
			imageView.setLayoutParams(layoutParams);
			imageView.setOnTouchListener(this);
			canvasLayout.addView(imageView);

			viewItemMap.put(imageView, outfitItem);
			viewWardrobeItemMap.put(imageView, outfitItem.item);
		}
	}

	/**
	 * Handles touches only while the canvas is shown and otherwise returns false; on the canvas
	 * every event is consumed. The mask strips the pointer index from the action, so the pointer
	 * cases match for any finger.
	 */
	public boolean onTouch(View view, MotionEvent event) 
	{
		if (canvasLayout.isShown()) 
		{
			boolean consumeTouch = true;
			ImageView imageView = (ImageView) view;  // really Image we drag
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{

			case MotionEvent.ACTION_POINTER_UP:  // second finger no longer clamped to surface
			// Any finger lifting ends both drag and zoom (touchMode 0), so moves do nothing until
			// a fresh ACTION_DOWN. The view's current geometry is copied into its OutfitItem along
			// with the next zOrder.
			case MotionEvent.ACTION_UP:
			{
				touchMode = 0;
				RelativeLayout.LayoutParams paramsInfo = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
				OutfitItem outfitItem = viewItemMap.get(imageView);
				outfitItem.posX = paramsInfo.leftMargin;
				outfitItem.posY = paramsInfo.topMargin;
				outfitItem.width = paramsInfo.width;
				outfitItem.height = paramsInfo.height;
				outfitItem.zOrder = zOrderCounter++;
				break;
			}

			case MotionEvent.ACTION_DOWN:
				touchStartParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				
				// check if tapped twice
				touchDownTime = System.currentTimeMillis();
				// lastTapTime is shared by all canvas views and is only updated on a tap that is
				// not a double tap, so any press within 300 ms of the first tap of a pair asks for
				// removal.
				if (touchDownTime - lastTapTime < 300) 
				{
					// user double tapped - ask to remove the item he double tapped on
					confirmRemoveItem(imageView);
				} 
				else 
				{
					this.lastTapTime = touchDownTime;
				}

				// save initial touch values
				startLeftMargin = touchStartParams.leftMargin;
				startTopMargin = touchStartParams.topMargin;
				startWidth = touchStartParams.width;
				startHeight = touchStartParams.height;
				touchStartX = event.getRawX();
				touchStartY = event.getRawY();
				touchMode = 1;

				// Raises the view above the others right away; the stored zOrder follows only on
				// release.
				imageView.bringToFront();
				
				// toast to inform user about double tap delete
				if (firstTouchHint) 
				{   
					// only first time
					Toast.makeText(this, R.string.doubleTapDelete,Toast.LENGTH_SHORT).show();
					firstTouchHint = false;
				}
				
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) 
				{  // dragging
					RelativeLayout.LayoutParams touchMovementParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

					// touch movement delta in screen pixels
					int touchX = (int) (event.getRawX() - touchStartX);
					int touchY = (int) (event.getRawY() - touchStartY);

					// calculate new absolute position
					int x = startLeftMargin + touchX;
					int y = startTopMargin + touchY;

					// top left corner
					if (y < 0) y = 0;   // clamp to top edge
					if (x < 0) x = 0;  // left, too

					// bottom right corner
					int bottom = y + touchMovementParams.height;
					int right = x + touchMovementParams.width;

					// Clamps the right and bottom edges to the screen, e.g. screen width 1080,
					// width 270 and x 900 give right 1170, so x becomes 810.
					x = (right > ScreenUtils.getScreenWidth(this)) ? ScreenUtils.getScreenWidth(this) - touchMovementParams.width : x;
					y = (bottom > ScreenUtils.getScreenHeight(this)) ? ScreenUtils.getScreenHeight(this) - touchMovementParams.height: y;

					touchMovementParams.setMargins(x, y, 0, 0);    // recalculate
					imageView.setLayoutParams(touchMovementParams);
					consumeTouch = true;
				} 
				else if (touchMode == 2) 
				{   // zooming
					// startPinchDistance still holds the finger
					// distance taken at POINTER_DOWN.
					float fingerDistance = pinchDistance(event);   // distance between the two fingers

					if (fingerDistance > 10)   // ignore tiny finger distances
					{  
						// E.g. a start distance of 200 and a current distance of 300 give a scale
						// of 1.5, so a width of 270 becomes 405 and the left margin moves by (270
						// - 405) / 2 = -67, keeping the centre. Zoomed sizes are not clamped to
						// the screen.
						float scale = fingerDistance / startPinchDistance;

						float width = startWidth * scale;
						float height = startHeight * scale;
						RelativeLayout.LayoutParams paramsInfo = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

						paramsInfo.leftMargin = startLeftMargin + (int) ((startWidth - width) / 2);  // keep centre
						paramsInfo.topMargin = startTopMargin + (int) ((startHeight - height) / 2);    // constant
						paramsInfo.width = (int) width;
						paramsInfo.height = (int) height;

						imageView.setLayoutParams(paramsInfo);
						consumeTouch = true;
					}
				}
				break;

			// The start geometry is captured again, so the zoom scales from the item's current
			// size, including any drag made so far. At a distance of 10 or less touchMode is left
			// unchanged, so a drag in progress continues.
			case MotionEvent.ACTION_POINTER_DOWN:
				// start pinch zoom

				startPinchDistance = pinchDistance(event);

				touchStartParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				startLeftMargin = touchStartParams.leftMargin;
				startTopMargin = touchStartParams.topMargin;
				startWidth = touchStartParams.width;
				startHeight = touchStartParams.height;

				if (startPinchDistance > 10) 
				{    // prevent accidental zoom when grabbing
					touchMode = 2;
					imageView.bringToFront();    // avoid overlapping images while zooming
					consumeTouch = true;
				}
				break;
			}
			return consumeTouch;
		} 
		else 
			return false;

	}

	// for zooming action
	private float pinchDistance(MotionEvent event) 
	{
		// Uses pointer indices 0 and 1, relative to the view. It is called only on
		// ACTION_POINTER_DOWN and in mode 2, which lasts until any finger lifts, so a second
		// pointer is present each time.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * On Yes, the view leaves the canvas and its outfit entry leaves DataStore.editedOutfitItems.
	 * The scan below counts up one position per entry and stops at the first entry whose item id
	 * matches the removed one.
	 */
	private void confirmRemoveItem(final ImageView imageView)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.removefromOutfit)
		.setCancelable(false)
		.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{			
					OutfitItem removedLine = viewItemMap.get(imageView);
					// A second dialog for the same item finds it gone already.
					if (removedLine == null) return;
					canvasLayout.removeView(imageView);
					
					int position = -1;
					for(OutfitItem line: DataStore.editedOutfitItems)
					{
						position++;
						if(line.item.id == removedLine.item.id)
							break;
					}					
					DataStore.editedOutfitItems.remove(position);
					
					// Un-ticked as well, so the next save does not place it again.
					Item removed = viewWardrobeItemMap.remove(imageView);
					removed.marked = false;
					selectedItems.remove(removed);
					viewItemMap.remove(imageView);
			}				
		}).setNegativeButton(R.string.No, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.OutfitEditorActivityNew");
        super.onStart();
    }
}
