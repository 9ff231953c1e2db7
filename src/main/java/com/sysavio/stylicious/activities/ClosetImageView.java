/*
 * Shows one closet item's photo full-screen and pages through a list of items chosen by the
 * launching intent. From this screen the user can rotate or crop the photo, mark it favorite,
 * share, delete or buy it, move it between the regular and custom lists, and add it to or remove
 * it from the suitcase or the calendar. onCreate picks the list from DataStore by the "type" extra
 * and wires the buttons. Paging cycles the current image through three ImageViews in a
 * ViewFlipper, tracked by photoSlot and index. A rotation is only previewed until a dialog
 * confirms it; the paging buttons, flings, home and back all check for it first.
 * onWindowFocusChanged picks up changes made in dialogs or child screens, clamping the position to
 * a shrunken list and refreshing the controls.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.fetch.ShortenUrlCallback;
import com.sysavio.stylicious.fetch.ShortenUrlTask;
import com.sysavio.stylicious.model.CalendarEntry;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.sysavio.stylicious.utils.ShareHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClosetImageView extends Activity implements ShortenUrlCallback {
	/**
	 * Which of the three flipper children (0 photoZero, 1 photoOne, 2 photoTwo) shows the current
	 * item; forward paging goes 0 to 1 to 2 to 0 and backward paging goes the other way.
	 */
	private int photoSlot = 0;
	/**
	 * Position of the shown item in items; every per-item action reads items.get(index).
	 */
	private int index = 0;
	/**
	 * Last valid index as of the last refresh; onWindowFocusChanged compares it with items.size()
	 * - 1 to notice that items were removed while another window had focus.
	 */
	private int lastIndex = 0;
	/**
	 * Edge of the square every photo is resized and center-cropped to, from screenSize().
	 */
	private int imageSize = 0;
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;
	ImageButton bookmarkButton;
	MenuItem favoriteMenuItem;
	Button buyButton;
	private CountDownTimer hideTimer;
	private ArrayList<Item> items;
	TextView titleView;
	boolean browseOnly = false;
	boolean browseSuitcase = false;
	boolean addSuitcase = false;
	boolean browseCalendar = false;
	boolean addCalendar = false;
	private final int base = 0x0000;
	private ShareActionProvider shareProvider;
	ImageView photoZero;
	ImageView photoOne;
	ImageView photoTwo;
	ImageButton nextButton;
	ImageButton backButton;
	final Calendar calendar = Calendar.getInstance();
	private int year = calendar.get(Calendar.YEAR);
	private int month = calendar.get(Calendar.MONTH);
	private int day = calendar.get(Calendar.DAY_OF_MONTH);
	ImageButton rotateButton;
	ImageButton cropButton;
	ImageButton calendarHistoryButton;
	private DatePickerDialog.OnDateSetListener dateSetListener;

	private boolean optionsVisible = false;
	private Uri imageUri;

	/**
	 * Pending clockwise rotation in degrees, one of 0, 90, 180 or 270; it is only applied to the
	 * files by saveRotation, and any nonzero value makes navigation ask first.
	 */
	int rotation = 0;

	String shareText = "";
	String shareLink = "";

	/**
	 * Full-size photo path of the item at idx, as loaded into the image views.
	 */
	private String getImagePath(int idx) {
		return Item.getPhotoPath(items.get(idx));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.ClosetImageView");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.closetimageview);

		// настройки ActionBar
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.closetimageview_actionbar, null);
		// замена заголовка
		getActionBar().setCustomView(v);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The screen expects the intent to carry "index" and a "type" that matches a case below,
		// because items is only assigned here and lastIndex is read from it right after.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("index");
			int itemType = bundle.getInt("type");
			browseOnly = bundle.getBoolean("browseOnly");
			browseSuitcase = bundle.getBoolean("browseSuitcase");
			// Browsing the suitcase or the calendar forces browse-only mode, which
			// onCreateOptionsMenu uses to inflate the reduced menu.
			if (browseSuitcase)
				browseOnly = true;
			addSuitcase = bundle.getBoolean("addSuitcase");
			browseCalendar = bundle.getBoolean("browseCalendar");
			if (browseCalendar)
				browseOnly = true;
			addCalendar = bundle.getBoolean("addCalendar");
			switch (itemType) {
			// A new list filled with the items stored for DataStore.currentDate. Once it is empty,
			// onWindowFocusChanged closes the screen.
			case -3: {
				items = new ArrayList<Item>();
				DataStore.loadItemsForDate(DataStore.currentDate, items);
				break;
			}
			// Types -2 and -1 and 1 to 8 page through a list that DataStore hands out, so removing
			// an item from items during a delete also changes that list.
			case -2:
				items = DataStore.suitcaseItems;
				break;
			case -1:
				items = DataStore.getCurrentOutfit().getItems();
				break;
			case 1:
				items = DataStore.getTopList();
				break;
			case 2:
				items = DataStore.getBottomList();
				break;
			case 3:
				items = DataStore.getShoeList();
				break;
			case 4:
				items = DataStore.getAccessoryList();
				break;
			case 5:
				items = DataStore.getSideList();
				break;
			case 6:
				items = DataStore.getExtraList();
				break;
			case 7:
				items = DataStore.getOtherList();
				break;
			case 8:
				items = DataStore.getAllItems();
				break;
			}
		}

		photoZero = (ImageView) findViewById(R.id.zero);
		photoOne = (ImageView) findViewById(R.id.one);
		photoTwo = (ImageView) findViewById(R.id.two);
		// Photos are fitted to a square whose edge is the shorter screen side, so the image fits
		// in either orientation.
		imageSize = screenSize();

		buyButton = (Button) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openWebsite();
				((Application) getApplicationContext())
						.getTracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("Buy").setAction("Buy click").build());
			}
		});

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		// Fades are only the initial flipper animations; showNextPhoto and showPreviousPhoto
		// replace them with slides before every flip.
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		lastIndex = items.size() - 1;

		// The first photo always goes into photoZero, matching photoSlot's starting value of 0.
		Picasso.with(getApplicationContext())
				.load(new File(getImagePath(index)))
				.resize(imageSize, imageSize).centerCrop().into(photoZero);

		gestureDetector = new GestureDetector(new GestureListener());

		backButton = (ImageButton) findViewById(R.id.photoViewMenuBack);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With an unsaved rotation the dialog asks whether to keep it before paging;
				// false, false means stay on the screen and then go back one photo.
				if (rotation != 0) {
					showRotateDialog(false, false);
				} else {
					showPreviousPhoto();
				}
			}
		});

		nextButton = (ImageButton) findViewById(R.id.photoViewMenuNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rotation != 0) {
					showRotateDialog(false, true);
				} else {
					showNextPhoto();
				}
			}
		});

		rotateButton = (ImageButton) findViewById(R.id.photoViewRotate);
		rotateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Application) getApplicationContext())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Item View").setAction("Rotate click").build());
				// Each tap adds a quarter turn and wraps to 0 after a full turn, e.g. 270 becomes
				// 360 and then 0; only the preview changes, not the file.
				rotation += 90;
				if (rotation == 360) {
					rotation = 0;
				}
				// Picasso's cache is cleared so the same file path is decoded again with the new
				// rotation instead of served from memory.
				PicassoTools.clearCache(Picasso.with(getApplicationContext()));
				ImageView targetView = null;
				// Picks the flipper child now on screen so the rotated preview replaces the
				// visible image.
				switch (photoSlot) {
				case 0:
					targetView = (ImageView) findViewById(R.id.zero);
					break;
				case 1:
					targetView = (ImageView) findViewById(R.id.one);
					break;
				case 2:
					targetView = (ImageView) findViewById(R.id.two);
					break;
				}

				Picasso.with(getApplicationContext())
						.load(new File(getImagePath(index)))
						.resize(imageSize, imageSize).rotate(rotation).centerCrop()
						.error(R.drawable.usberror).into(targetView);
			}
		});

		cropButton = (ImageButton) findViewById(R.id.photoViewCrop);
		cropButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Application) getApplicationContext())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Item View").setAction("Crop click").build());
				// The crop source and destination are the same URI, so a confirmed crop overwrites
				// the item's full photo in place; onActivityResult then rebuilds the thumbnail.
				imageUri = Uri.fromFile(new File(getImagePath(index)));
				Crop.of(imageUri, imageUri).start(
						ClosetImageView.this);
			}
		});

		calendarHistoryButton = (ImageButton) findViewById(R.id.photoViewCalendarHistory);
		calendarHistoryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openCalendarHistory();
			}
		});
		titleView = (TextView) findViewById(R.id.title);
		bookmarkButton = (ImageButton) findViewById(R.id.btnBookmarked);

		ImageButton addSuitcaseButton = (ImageButton) findViewById(R.id.photoViewAddSuitcase);
		addSuitcaseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Application) getApplicationContext())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Item View").setAction("Add to suitcase click").build());
				addToSuitcase();
			}
		});

		ImageButton removeSuitcaseButton = (ImageButton) findViewById(R.id.photoViewRemoveSuitcase);
		removeSuitcaseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Application) getApplicationContext())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Item View").setAction("Remove from suitcase click").build());
				removeFromSuitcase();
			}
		});
		ImageButton addCalendarButton = (ImageButton) findViewById(R.id.photoViewAddCalendar);
		addCalendarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Application) getApplicationContext())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Item View").setAction("Add to calendar click").build());
				showCalendarDialog();
			}
		});

		ImageButton removeCalendarButton = (ImageButton) findViewById(R.id.photoViewRemoveCalendar);
		// The remove-from-calendar button is only shown while browsing the calendar, in which case
		// the block below may set it visible again; that block keeps it hidden when addCalendar is
		// set.
		if (browseCalendar) {
			removeCalendarButton.setVisibility(View.VISIBLE);
		} else {
			removeCalendarButton.setVisibility(View.GONE);
		}
		removeCalendarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Application) getApplicationContext())
				.getTracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Item View").setAction("Remove from calendar click").build());
				removeFromCalendar();
			}
		});

		// In suitcase browsing exactly one of the add or remove buttons is shown, chosen by the
		// addSuitcase extra.
		if (browseSuitcase) {
			if (addSuitcase) {
				addSuitcaseButton.setVisibility(View.VISIBLE);
			} else {
				removeSuitcaseButton.setVisibility(View.VISIBLE);
			}
		}

		if (browseCalendar) {
			if (addCalendar) {
				addCalendarButton.setVisibility(View.VISIBLE);
			} else {
				removeCalendarButton.setVisibility(View.VISIBLE);
			}
		}

		// optionsVisible starts false, so this call shows the tap hints and the rotate and crop
		// buttons and starts the three-second hide timer.
		setOptionsVisible(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only a successful crop is handled; a cancelled crop leaves the files and the preview
		// unchanged.
		if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {

			// Regenerates the item's thumbnail from the freshly cropped photo, passing 200 to
			// BitmapUtils.loadSampledBitmap and writing JPEG at BitmapUtils.defaultQuality over
			// the old thumbnail.
			File output = new File(Item.getThumbnailPath(items.get(index)));
			File currentPhoto = new File(imageUri.getPath());
			FileOutputStream outputStream = null;

			Bitmap bitmap = null;
			try {
				outputStream = new FileOutputStream(output);
				bitmap = BitmapUtils.loadSampledBitmap(currentPhoto, 200);
				bitmap.compress(Bitmap.CompressFormat.JPEG,
						BitmapUtils.defaultQuality, outputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The finally block recycles the bitmap and closes the stream whether or not the
				// thumbnail write succeeded.
				if (bitmap != null)
					bitmap.recycle();
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The cache is cleared because the cropped file keeps its old path, and Picasso would
			// otherwise show the cached pre-crop image.
			PicassoTools.clearCache(Picasso.with(getApplicationContext()));
			ImageView targetView = null;
			switch (photoSlot) {
			case 0:
				targetView = (ImageView) findViewById(R.id.zero);
				break;
			case 1:
				targetView = (ImageView) findViewById(R.id.one);
				break;
			case 2:
				targetView = (ImageView) findViewById(R.id.two);
				break;
			}

			Picasso.with(getApplicationContext()).load(imageUri)
					.resize(imageSize, imageSize).centerCrop().error(R.drawable.usberror)
					.into(targetView);
		}
	}

	/**
	 * Bakes the pending rotation into the item's files: the full photo and then the thumbnail are
	 * each decoded, rotated with a Matrix, and written back as JPEG at BitmapUtils.fullQuality.
	 * Each input stream is closed before the same file is reopened for writing. rotation only goes
	 * back to 0 and the cache is only cleared if both writes finish; any exception is printed, and
	 * the pending rotation is left as it was.
	 */
	private void saveRotation() {
		File targetFile = new File(Item.getPhotoPath(items.get(index)));
		File targetFileThumb = new File(Item.getThumbnailPath(items.get(index)));

		try {
			FileInputStream fis = new FileInputStream(targetFile);
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, null);

			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, false);

			fis.close();
			FileOutputStream fos = new FileOutputStream(targetFile);
			scaledBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
					BitmapUtils.fullQuality, fos);
			fos.close();

			FileInputStream fisThumb = new FileInputStream(targetFileThumb);
			Bitmap bitmapThumb = BitmapFactory
					.decodeStream(fisThumb, null, null);

			Matrix matrixThumb = new Matrix();
			matrixThumb.postRotate(rotation);
			Bitmap scaledBitmapThumb = Bitmap.createBitmap(bitmapThumb, 0, 0,
					bitmapThumb.getWidth(), bitmapThumb.getHeight(),
					matrixThumb, false);

			fisThumb.close();
			FileOutputStream fosThumb = new FileOutputStream(targetFileThumb);
			scaledBitmapThumb.compress(
					android.graphics.Bitmap.CompressFormat.JPEG,
					BitmapUtils.fullQuality, fosThumb);
			fosThumb.close();

			rotation = 0;

			PicassoTools.clearCache(Picasso.with(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks whether to keep a pending rotation before navigating. finishAfter closes the screen
	 * afterwards; otherwise goNext chooses showNextPhoto over showPreviousPhoto. Both buttons
	 * navigate: Cancel drops the rotation by zeroing it, and OK first saves it to the files with
	 * saveRotation.
	 */
	void showRotateDialog(final boolean finishAfter, final boolean goNext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				this.getResources().getString(R.string.rotation_dialog_message))
				.setTitle(
						this.getResources().getString(
								R.string.rotation_dialog_title))
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// rotation is reset before navigating, because the paging methods
								// themselves do not check it.
								rotation = 0;
								if (finishAfter) {
									finish();
								} else {
									if (goNext) {
										showNextPhoto();
									} else {
										showPreviousPhoto();
									}
								}
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								saveRotation();
								if (finishAfter) {
									finish();
								} else {
									if (goNext) {
										showNextPhoto();
									} else {
										showPreviousPhoto();
									}
								}
								dialog.dismiss();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * An item already in DataStore.suitcaseItems only gets a toast. Otherwise it is queued there
	 * and the screen closes.
	 */
	private void addToSuitcase() {
		// Membership is tested with contains, so it depends on Item's equals.
		if (DataStore.suitcaseItems.contains(items.get(index))) {
			Toast.makeText(getBaseContext(), R.string.suitcaseItemExist,
					Toast.LENGTH_SHORT).show();
		} else {
			DataStore.addToSuitcase(items.get(index));

			finish();
		}
	}

	private void removeFromSuitcase() {
		// The SUITCASEITEM row goes too, or the item is back in the suitcase at the next start.
		DataStore.database.delete("SUITCASEITEM", "itemid=?", new String[]{Integer.toString(items.get(index).id)});
		DataStore.removeFromSuitcase(items.get(index));
		finish();
	}

	/**
	 * Records that item is worn on date in two places: the item's extraDate, which is persisted
	 * through update() and makes updateControls show the calendar history button, and a new
	 * CalendarEntry log row. The screen then closes.
	 */
	private void addToCalendar(Date date, Item item) {
		item.extraDate = date;
		item.update();

		CalendarEntry dateItem = new CalendarEntry();
		dateItem.itemId = item.id;
		dateItem.date = date;
		DataStore.saveDateLog(dateItem);

		finish();
	}

	/**
	 * Builds the date/time dialog used both by the add-to-calendar button and the "wear this item"
	 * menu entry. On OK it logs the item for the chosen moment and can schedule a notification for
	 * that moment.
	 */
	private void showCalendarDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.date_time_dialog, null);
		final TimePicker timePicker = (TimePicker) dialogView
				.findViewById(R.id.dialog_timePicker);
		final DatePicker datePicker = (DatePicker) dialogView
				.findViewById(R.id.dialog_datePicker);
		final CheckBox notificationCheckBox = (CheckBox) dialogView
				.findViewById(R.id.dialog_notification_checkbox);

		// While browsing the calendar the day is fixed to DataStore.currentDate, so only the time
		// picker is shown.
		if (browseCalendar)
			datePicker.setVisibility(View.GONE);

		dialog.setView(dialogView);
		dialog.setTitle(this.getResources().getString(
				R.string.notification_dialog_title));
		dialog.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The deprecated Date constructor takes years since 1900 and a zero-based
						// month, e.g. 2 March at 18:30 is built from datePicker year minus 1900,
						// month 2, day 2, hour 18, minute 30.
						Date date = new Date(datePicker.getYear() - 1900,
								datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());

						// In calendar browsing the hidden date picker is ignored and the day comes
						// from DataStore.currentDate, with only the picked hour and minute used.
						if (browseCalendar) {
							Calendar dateCalendar = Calendar.getInstance();
							dateCalendar.setTime(DataStore.currentDate);
							date = new Date(dateCalendar.get(Calendar.YEAR)
									- 1900, dateCalendar.get(Calendar.MONTH),
									dateCalendar.get(Calendar.DAY_OF_MONTH),
									timePicker.getCurrentHour(),
									timePicker.getCurrentMinute());
						}

						addToCalendar(date, items.get(index));
						Toast.makeText(ClosetImageView.this,
								"Outfit is added", Toast.LENGTH_SHORT).show();

						if (notificationCheckBox.isChecked()) {
							// The notification delay is the chosen moment minus now in
							// milliseconds, e.g. 18:30 picked at 18:00 the same day gives
							// 1,800,000.
							long timeDiff = date.getTime() - System
									.currentTimeMillis();
							String notificationTitle = getResources().getString(
									R.string.notification_title);
							String itemTags = items.get(index).tags;
							String notificationText = getResources().getString(
									R.string.notification_title);
							Notification notification = ShareHelper
									.buildNotification(ClosetImageView.this,
											notificationTitle, itemTags,
											notificationText, date);
							ShareHelper.scheduleNotification(
									ClosetImageView.this, notification, timeDiff);
						}
						dialog.dismiss();
						// Only calendar browsing closes here; otherwise addToCalendar has already
						// called finish().
						if (browseCalendar) {
							finish();
						}
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog dialog1 = dialog.create();
		dialog1.show();
	}


	/**
	 * The entry to delete is matched by the item's id and its getLastDate(), so the date the item
	 * was last logged for is the one removed.
	 */
	private void removeFromCalendar() {
		CalendarEntry dateItem = new CalendarEntry();
		dateItem.itemId = items.get(index).id;
		dateItem.date = items.get(index).getLastDate();
		DataStore.deleteCalendarEntry(dateItem);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Browse-only screens get the reduced menu and never set favoriteMenuItem. Otherwise
		// DataStore.customMode chooses between the wish-list menu and the closet menu, and the
		// favorite entry is hidden while browsing the suitcase or the calendar.
		if (browseOnly) {
			inflater.inflate(R.menu.closetitembrowse, menu);
		} else {
			if (DataStore.customMode) {
				inflater.inflate(R.menu.wishitemview, menu);
				favoriteMenuItem = menu.findItem(R.id.photoViewMenuFavorite);
				if (browseCalendar || browseSuitcase) {
					favoriteMenuItem.setVisible(false);
				} else {
					updateFavoriteMenu(favoriteMenuItem);
				}
			} else {
				inflater.inflate(R.menu.closetitemview, menu);
				favoriteMenuItem = menu.findItem(R.id.photoViewMenuFavorite);
				if (browseCalendar || browseSuitcase) {
					favoriteMenuItem.setVisible(false);
				} else {
					updateFavoriteMenu(favoriteMenuItem);
				}
			}}
			// Every menu variant is expected to contain closetMenuShare, whose provider shareItem
			// later fills with the share intent.
			MenuItem shareItem = menu.findItem(R.id.closetMenuShare);
			shareProvider = (ShareActionProvider) shareItem.getActionProvider();
			return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Home with an unsaved rotation asks first and then closes whichever button is chosen;
			// true, false means finish rather than page.
			if (rotation != 0) {
				showRotateDialog(true, false);
			} else {
				finish();
			}
			return true;
		default:
			if (item.getItemId() == R.id.photoViewMenuFavorite) {
				Item activeItem = items.get(index);

				// Toggles the stored favorite flag of the shown item and persists it with
				// update().
				if (activeItem.favorite == false) {
					setItemFavorite(activeItem, true);
				} else {
					setItemFavorite(activeItem, false);
				}
				return (true);
			} else if (item.getItemId() == R.id.closetMenuShare) {
				shareItem();
				return true;
			} else if (item.getItemId() == R.id.closetMenuInfo) {
				showItemInfo();
				return true;
			} else if (item.getItemId() == R.id.closetMenuDelete) {
				confirmDelete();
				return true;
			} else if (item.getItemId() == R.id.closetMenuFind) {
				findOutfit();
				return true;
			} else if (item.getItemId() == R.id.wearThisItem) {
				showCalendarDialog();
				return true;
			} else if (item.getItemId() == R.id.closetMenuToWishBag) {
				Item activeItem = items.get(index);
				if (DataStore.customMode) {
					moveItem(activeItem, 0);
				} else {
					moveItem(activeItem, 1);
				}
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (rotation != 0) {
			showRotateDialog(true, false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog id 0 exists: a date picker opened on today's date, as read into year, month
		// and day when the activity was constructed.
		switch (id) {
		case 0:
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		}
		return null;
	}

	/**
	 * Sets DataStore's item filter to the shown item and opens the outfit viewer at its first
	 * outfit if any outfit matches; onWindowFocusChanged clears the filter when this screen
	 * regains focus.
	 */
	private void findOutfit() {
		DataStore.setItemFilter(items.get(index));
		if (DataStore.visibleOutfits.size() > 0) {
			Intent intent = new Intent(this, OutfitScrollViewActivity.class);
			intent.putExtra("index", 0);
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, R.string.noOutfitsFound, Toast.LENGTH_SHORT)
			.show();
		}
	}

	/**
	 * One more than the sortOrder of the list's first element. It assumes the front of the list
	 * holds the highest value, which holds because moved items are inserted at index 0. For
	 * example, a front value of 7 gives 8, and an empty list gives 1.
	 */
	private int nextSortOrder(ArrayList<Item> items) {
		if (items.size() > 0) {
			return items.get(0).sortOrder + 1;
		} else {
			return 1;
		}
	}

	/**
	 * Moves an item of type 1 to 4 between its regular list and its custom list and stamps the new
	 * wish status. newStatus 0 takes it from the custom list into the regular one, and 1 takes it
	 * the other way. The item goes to the front of its target list with a sortOrder one higher
	 * than the old front, is persisted, and is then moved between allItems and customAllItems
	 * along with their filtered views.
	 */
	private void moveItem(Item item, int newStatus) {
		// Origination list
		ArrayList<Item> sourceList = null;
		switch (item.type) {
		case 1:
			if (newStatus == 0) {
				sourceList = DataStore.customTops;
			} else {
				sourceList = DataStore.topItems;
			}
			break;
		case 2:
			if (newStatus == 0) {
				sourceList = DataStore.customBottoms;
			} else {
				sourceList = DataStore.bottomItems;
			}
			break;
		case 3:
			if (newStatus == 0) {
				sourceList = DataStore.customShoes;
			} else {
				sourceList = DataStore.shoeItems;
			}
			break;
		case 4:
			if (newStatus == 0) {
				sourceList = DataStore.customAccessories;
			} else {
				sourceList = DataStore.accessoryItems;
			}
			break;
		}
		// Destination list
		ArrayList<Item> targetList = null;
		switch (item.type) {
		case 1:
			if (newStatus == 1) {
				targetList = DataStore.customTops;
			} else {
				targetList = DataStore.topItems;
			}
			break;
		case 2:
			if (newStatus == 1) {
				targetList = DataStore.customBottoms;
			} else {
				targetList = DataStore.bottomItems;
			}
			break;
		case 3:
			if (newStatus == 1) {
				targetList = DataStore.customShoes;
			} else {
				targetList = DataStore.shoeItems;
			}
			break;
		case 4:
			if (newStatus == 1) {
				targetList = DataStore.customAccessories;
			} else {
				targetList = DataStore.accessoryItems;
			}
			break;
		}
		// sortOrder is computed before the item is inserted so it is one more than the previous
		// front element.
		int sortOrder = nextSortOrder(targetList);

		sourceList.remove(item);
		item.wish = newStatus;
		item.sortOrder = sortOrder;
		targetList.add(0, item);
		item.update();

		if (newStatus == 1) {
			DataStore.customAllItems.add(0, item);
			// The filtered list is only added to when it is a separate list; when it is the same
			// object as the full list, the add one line up already put the item there.
			if (DataStore.filteredCustomAll != DataStore.customAllItems) DataStore.filteredCustomAll.add(0, item);
			DataStore.allItems.remove(item);
			DataStore.filteredAllItems.remove(item);
		} else {
			DataStore.allItems.add(0, item);
			if (DataStore.filteredAllItems != DataStore.allItems) DataStore.filteredAllItems.add(0, item);
			DataStore.customAllItems.remove(item);
			DataStore.filteredCustomAll.remove(item);
		}
	}

	private void showItemInfo() {
		Intent i = new Intent(this, ItemInfo.class);
		// ItemInfo reads the item from a static field, so it must be set before the activity
		// starts.
		ItemInfo.item = items.get(index);
		startActivityForResult(i, 0);
	}

	@Override
	public void onShortened(JSONObject response) {
		Item item = items.get(index);
		try {
			if (response.has("results") && response.has("statusCode")
					&& response.getString("statusCode").equals("OK")) {
				JSONObject results = response.getJSONObject("results");
				JSONObject resultLink = results.getJSONObject(item.extraString1);
				if (resultLink.has("shortUrl")) {
					items.get(index).extraString1 = resultLink
							.getString("shortUrl");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Share text depends on item.wish: 0 shares the tags; 1 shares extraString2, a line break, and
	 * the link after running ShortenUrlTask. Any other value shares only the footer. One of two
	 * footers is appended depending on whether the app name contains "licious".
	 */
	private String buildShareText(Item item) {
		String shareTxt = "";
		switch (item.wish) {
		case 0:
			shareTxt = item.tags;
			break;
		case 1:
			shareTxt = item.extraString2 + "\r\n";

			ShortenUrlTask task = new ShortenUrlTask(this, this,
					item.extraString1);
			try {
				// get() blocks the calling thread until the shortening task finishes, so
				// extraString1 is read after the task has run; interruption or failure is printed
				// and the stored link is used.
				task.execute().get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			shareTxt += item.extraString1 == null ? "" : item.extraString1;
			break;
		}
		if (getResources().getString(R.string.app_name).contains("licious")) {
			shareTxt += "\n\r\n\r Created with Stylicious http://www.outfit-gallery.example";
		} else {
			shareTxt += "\n\r\n\r Created with Modman http://www.look-gallery.example";
		}
		return shareTxt;
	}

	private void shareItem() {
		Item item = items.get(index);
		shareText = buildShareText(item);

		// The shared attachment is the item's full-size photo file path, passed alongside the text
		// to ShareHelper.
		shareLink = Item.getPhotoPath(item);
		shareProvider
				.setShareIntent(ShareHelper.createShareIntent(this, shareText,
						shareLink, "Closet Item"));
	}

	/**
	 * Yes deletes the shown item from DataStore, from the list being paged, and from its type's
	 * list; No only closes the dialog.
	 */
	private void confirmDelete() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Item item = items.get(index);
					// Removes the item from DataStore, from its type's list and from the list this
					// viewer pages through. onWindowFocusChanged clamps index to the shorter list once
					// the dialog closes.
					DataStore.deleteItem(item, true);
					// items.remove runs right after deleteItem; when items is a DataStore list the
					// item may already be gone, and removing an absent object is a no-op.
					items.remove(item);
					switch (item.type) {
					case 1:
						DataStore.deleteTop(item, true);
						break;
					case 2:
						DataStore.deleteBottom(item, true);
						break;
					case 3:
						DataStore.deleteShoe(item, true);
						break;
					case 4:
						DataStore.deleteAccessory(item, true);
						break;
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.deleteItemConfirm)
				.setPositiveButton(R.string.Yes, dialogClickListener)
				.setNegativeButton(R.string.No, dialogClickListener).show();
	}

	/**
	 * Runs whenever the window regains focus, for example after the delete dialog, the calendar
	 * dialog, or a child activity. An emptied list closes the screen. A shorter list lowers
	 * lastIndex and index and shows a neighbouring photo; otherwise the current slot's image is
	 * reloaded, picking up edits such as a crop. Either way the bookmark, the filter and the
	 * controls are refreshed.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (items.size() == 0) {
				finish();
			} else {
				// Example: with five items, deleting the last one leaves size 4, so lastIndex
				// becomes 3. index 4 is clamped to 3, and because it is above 0, showPreviousPhoto
				// then steps back once more.
				if (lastIndex > items.size() - 1) {
					lastIndex = items.size() - 1;
					if (index > lastIndex) {
						index = lastIndex;
					}
					if (index > 0) {
						showPreviousPhoto();
					} else if (index == 0) {
						Picasso.with(getApplicationContext())
								.load(new File(getImagePath(index)))
								.resize(imageSize, imageSize).centerCrop()
								.error(R.drawable.usberror).into(photoZero);
					} else {
						showNextPhoto();
					}
				} else {
					ImageView targetView = null;
					switch (photoSlot) {
					case 0:
						targetView = (ImageView) findViewById(R.id.zero);
						break;
					case 1:
						targetView = (ImageView) findViewById(R.id.one);
						break;
					case 2:
						targetView = (ImageView) findViewById(R.id.two);
						break;
					}
					Picasso.with(getApplicationContext())
							.load(new File(getImagePath(index)))
							.resize(imageSize, imageSize).centerCrop()
							.error(R.drawable.usberror)
							.into(targetView);
				}
				updateBookmarkButton(bookmarkButton);
				DataStore.clearItemFilter();
				updateControls();
			}
		}
	}

	/**
	 * Back is hidden on the first item and next on the last, so a one-item list shows neither. The
	 * calendar history button needs a logged extraDate and is hidden in custom mode. Buy needs a
	 * wish item (wish 1) with a non-empty link in extraString1.
	 */
	private void updateControls() {
		nextButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		if (index == 0) {
			backButton.setVisibility(View.GONE);
		}
		if (index == lastIndex) {
			nextButton.setVisibility(View.GONE);
		}
		Item item = items.get(index);
		if (item.extraDate == null) {
			calendarHistoryButton.setVisibility(View.GONE);
		} else if (DataStore.customMode) {
			calendarHistoryButton.setVisibility(View.GONE);
		} else {
			calendarHistoryButton.setVisibility(View.VISIBLE);
		}
		if (item.wish == 1
				&& ((item.extraString1 != null) && (item.extraString1.length() > 0))) {
			buyButton.setVisibility(View.VISIBLE);
		} else {
			buyButton.setVisibility(View.GONE);
		}
		titleView.setText(item.getLabel());
	}

	/**
	 * Advances one item when not already on the last. The next image is loaded into the following
	 * flipper child in the ring 0, 1, 2, and the child being left is cleared so only one decoded
	 * photo is kept. Example: at photoSlot 2 and index 4, index becomes 5 and the photo loads into
	 * photoZero.
	 */
	private void showNextPhoto() {
		if (index != lastIndex) {

			flipper.setInAnimation(slideLeftIn);
			flipper.setOutAnimation(slideLeftOut);
			if (index == lastIndex) {
				index = lastIndex;
			} else {
				index++;
			}

			if (photoSlot == 0) {
				photoSlot = 1;
				Picasso.with(getApplicationContext())
						.load(new File(getImagePath(index)))
						.resize(imageSize, imageSize).centerCrop().into(photoOne);
				updateBookmarkButton(bookmarkButton);
				photoZero.setImageDrawable(null);

			} else if (photoSlot == 1) {
				photoSlot = 2;
				Picasso.with(getApplicationContext())
						.load(new File(getImagePath(index)))
						.resize(imageSize, imageSize).centerCrop().into(photoTwo);
				updateBookmarkButton(bookmarkButton);
				photoOne.setImageDrawable(null);

			} else {
				photoSlot = 0;
				Picasso.with(getApplicationContext())
						.load(new File(getImagePath(index)))
						.resize(imageSize, imageSize).centerCrop().into(photoZero);
				updateBookmarkButton(bookmarkButton);
				photoTwo.setImageDrawable(null);

			}
			flipper.showNext();
			updateControls();
		}
	}

	/**
	 * Mirror of showNextPhoto: steps back one item unless at index 0, moving the ring 0 to 2 to 1
	 * to 0 to match flipper.showPrevious().
	 */
	private void showPreviousPhoto() {
		if (index != 0) {
			flipper.setInAnimation(slideRightIn);
			flipper.setOutAnimation(slideRightOut);

			if (index == 0) {
				index = 0;
			} else {
				index--;
			}

			if (photoSlot == 0) {
				photoSlot = 2;
				Picasso.with(getApplicationContext())
						.load(new File(getImagePath(index)))
						.resize(imageSize, imageSize).centerCrop().into(photoTwo);
				updateBookmarkButton(bookmarkButton);
				photoZero.setImageDrawable(null);

			} else if (photoSlot == 2) {
				photoSlot = 1;
				Picasso.with(getApplicationContext())
						.load(new File(getImagePath(index)))
						.resize(imageSize, imageSize).centerCrop().into(photoOne);
				updateBookmarkButton(bookmarkButton);
				photoTwo.setImageDrawable(null);

			} else {
				photoSlot = 0;
				Picasso.with(getApplicationContext())
						.load(new File(getImagePath(index)))
						.resize(imageSize, imageSize).centerCrop().into(photoZero);
				updateBookmarkButton(bookmarkButton);
				photoOne.setImageDrawable(null);

			}
			flipper.showPrevious();
			updateControls();
		}
	}
	
	/**
	 * All touches on the activity go through the gesture detector, which handles taps and
	 * horizontal flings.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			setOptionsVisible(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {

				// A fling with more than 250 pixels of vertical travel is treated as not
				// horizontal and ignored.
				if (Math.abs(e1.getY() - e2.getY()) > 250)
					return false;

				// A leftward fling of over 120 pixels with horizontal speed above 200 pixels per
				// second goes to the next photo, e.g. from x 600 to x 400. A matching rightward
				// fling goes back. Both ask about a pending rotation first.
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
					if (rotation != 0) {
						showRotateDialog(false, true);
					} else {
						showNextPhoto();
					}
				} else if (e2.getX() - e1.getX() > 120
						&& Math.abs(velocityX) > 200) {
					if (rotation != 0) {
						showRotateDialog(false, false);
					} else {
						showPreviousPhoto();
					}
				}
			} catch (Exception e) {
				// nothing
			}
			// Flings are never reported as consumed, even when they page.
			return false;
		}
	}

	/**
	 * Marks the options as visible and hides them three seconds later. The one-second ticks do
	 * nothing; only onFinish matters, and it clears the flag before calling
	 * setOptionsVisible(false) so that call is not ignored.
	 */
	public void startHideTimer() {
		hideTimer = new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				optionsVisible = false;
				setOptionsVisible(false);
			}
		};
		hideTimer.start();
		optionsVisible = true;
	}

	/**
	 * Does nothing while optionsVisible is true, so repeated taps do not stack timers; showing
	 * starts the hide timer, which sets the flag. Each view is null-checked before use.
	 */
	private void setOptionsVisible(boolean visible) {
		if (optionsVisible == false) {
			TextView tap = (TextView) findViewById(R.id.tapForOptions0);
			TextView tap1 = (TextView) findViewById(R.id.tapForOptions1);
			TextView tap2 = (TextView) findViewById(R.id.tapForOptions2);

			if (visible == true) {
				if (tap != null) {
					tap.setVisibility(View.VISIBLE);
				}
				if (tap1 != null) {
					tap1.setVisibility(View.VISIBLE);
				}
				if (tap2 != null) {
					tap2.setVisibility(View.VISIBLE);
				}
				if (rotateButton != null) {
					rotateButton.setVisibility(View.VISIBLE);
				}
				if (cropButton != null) {
					cropButton.setVisibility(View.VISIBLE);
				}
				startHideTimer();
			} else {
				if (tap != null) {
					tap.setVisibility(View.INVISIBLE);
				}
				if (tap1 != null) {
					tap1.setVisibility(View.INVISIBLE);
				}
				if (tap2 != null) {
					tap2.setVisibility(View.INVISIBLE);
				}
				if (rotateButton != null) {
					rotateButton.setVisibility(View.INVISIBLE);
				}
				if (cropButton != null) {
					cropButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void setItemFavorite(Item item, boolean favorite) {
		item.favorite = favorite;
		item.update();
	}

	private void updateBookmarkButton(ImageButton button) {
		// The bookmark badge mirrors the shown item's favorite flag; it is refreshed on every page
		// change and on focus return.
		if (items.get(index).favorite) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	private void updateFavoriteMenu(MenuItem favorite) {
		favorite.setChecked(items.get(index).favorite);
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.ClosetImageView");
		super.onStart();
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.ClosetImageView");
		super.onResume();
	}

	private void openCalendarHistory() {
		Intent i = new Intent(this, ItemCalendarHistory.class);
		ItemCalendarHistory.item = items.get(index);
		startActivityForResult(i, 0);
	}

	private void openWebsite() {
		Item item = items.get(index);
		String url = item.extraString1;
		String site = "";
		
		if (url.startsWith("http://") || url.startsWith("https://")) {
			site = url;
		} else {
			site = "http://" + url;
		}

                // launch in webview
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("extra_webview_url", site);
		intent.putExtra("extra_webview_title", item.extraString2);
		startActivity(intent);
	}

	/**
	 * Returns the shorter display side in pixels, e.g. a 1080 by 1920 portrait screen gives 1080,
	 * and the same screen in landscape gives 1080 too.
	 */
	private int screenSize() {
		int screenSizeWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenSizeHeight = getWindowManager().getDefaultDisplay()
				.getHeight();

		return screenSizeWidth >= screenSizeHeight ? screenSizeHeight
				: screenSizeWidth;
	}
}
