/*
 * Drives the item viewer that a tap on a closet grid cell opens, using the base class's helpers: a
 * camera item starts as an 8x6 JPEG and a gallery item as a 6x8 one. The first test pages,
 * rotates, crops, marks a favorite and deletes. The second uses the menus for details, share, find
 * outfits, wearing with a reminder, and the move to the wish list. Each result is checked on the
 * image files, on the screen, or in the rows that DataStore.loadItems reads back.
 */
package com.sysavio.stylicious.wardrobe;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soundcloud.android.crop.CropImageActivity;
import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.ClosetImageView;
import com.sysavio.stylicious.activities.ItemCalendarHistory;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.activities.OutfitScrollViewActivity;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemViewerTest extends WardrobeTestBase {

	/**
	 * The title shows the item's tags, so tests compare it with the tags they saved to tell which
	 * item the viewer is on.
	 */
	static String title(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void pagesRotatesCropsAndDeletes() throws Exception {
		WardrobeFragment closet = openCloset();
		Item top = addByCamera(closet, 1, "red shirt", 3);
		Item shoes = addByGallery(closet, 3, "black boots", 5);
		backToMain();
		// Position 0 is the item added last, the boots, as the title check shows.
		ClosetImageView viewer = tap(main, grid(closet), 0);
		assertEquals("black boots", title(viewer));
		viewer.findViewById(R.id.photoViewMenuNext).performClick();
		assertEquals("red shirt", title(viewer));
		// The shirt is the last item in the viewer's list, so Next is hidden there.
		assertEquals(View.GONE, viewer.findViewById(R.id.photoViewMenuNext).getVisibility());

		// A pending rotation is asked for before paging; OK writes it into the photo and the thumbnail.
		viewer.findViewById(R.id.photoViewRotate).performClick();
		viewer.findViewById(R.id.photoViewMenuBack).performClick();
		confirm();
		// The camera photo was 8 wide and 6 high, so a width of 6 shows the quarter turn swapped
		// its sides in the photo and in the thumbnail.
		assertEquals(6, width(Item.getPhotoPath(top)));
		assertEquals(6, width(Item.getThumbnailPath(top)));
		// After the dialog, the Back that waited for it still runs, so the viewer is on the
		// previous item.
		assertEquals("black boots", title(viewer));

		// Crop: android-crop's screen on the photo file; its result rebuilds the thumbnail.
		viewer.findViewById(R.id.photoViewCrop).performClick();
		// receiveResult below finds the request by this intent, so the crop result reaches the
		// viewer under the code it started with.
		ShadowActivity.IntentForResult crop = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(6709, crop.requestCode);
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(Item.getPhotoPath(shoes))), crop.intent.getData());
		// A started activity is only recorded, not run, so the test writes the cropped output
		// itself: a 4x4 JPEG over the photo.
		writeJpeg(new File(Item.getPhotoPath(shoes)), 4, 4);
		shadowOf(viewer).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertEquals(4, width(Item.getThumbnailPath(shoes)));

		shadowOf(viewer).clickMenuItem(R.id.photoViewMenuFavorite);
		// Reloading checks the stored flag rather than the Item object the viewer holds.
		DataStore.loadItems();
		assertTrue(DataStore.shoeItems.get(0).favorite);

		// Delete: the row and both files go; the viewer stays on the list it pages through.
		String thumbnail = Item.getThumbnailPath(shoes);
		shadowOf(viewer).clickMenuItem(R.id.closetMenuDelete);
		confirm();
		// Robolectric does not hand focus back to the window when the dialog closes, so the test
		// calls the handler before it reads the title.
		viewer.onWindowFocusChanged(true);
		assertFalse(viewer.isFinishing());
		assertEquals("red shirt", title(viewer));
		assertFalse(new File(Item.getPhotoPath(shoes)).exists());
		// The thumbnail is checked through the path read before the delete.
		assertFalse(new File(thumbnail).exists());
		DataStore.loadItems();
		assertEquals(Collections.singletonList("red shirt"), tags(DataStore.allItems));
	}

	@Test
	public void menusEditFindWearAndMove() throws Exception {
		WardrobeFragment closet = openCloset();
		addByCamera(closet, 1, "red shirt", 3);
		addByCamera(closet, 4, "green scarf", 1);
		backToMain();
		// Position 1 is the red shirt, because the scarf was added later.
		ClosetImageView viewer = tap(main, grid(closet), 1);
		// An item that was never worn hides the history button; it is shown and used after the
		// wear loop below.
		assertEquals(View.GONE, viewer.findViewById(R.id.photoViewCalendarHistory).getVisibility());

		// Details: the static item is edited and updated.
		shadowOf(viewer).clickMenuItem(R.id.closetMenuInfo);
		ItemInfo info = next(viewer, ItemInfo.class);
		((EditText) info.findViewById(R.id.itemTags)).setText("white shirt");
		info.findViewById(R.id.saveItemInfo).performClick();
		// The focus call again lets the viewer show the edited tags.
		viewer.onWindowFocusChanged(true);
		assertEquals("white shirt", title(viewer));
		DataStore.loadItems();
		assertEquals(Collections.singletonList("white shirt"), tags(DataStore.topItems));

		// Share: the photo and the tags go to the share provider.
		shadowOf(viewer).clickMenuItem(R.id.closetMenuShare);
		Intent shared = shared(viewer);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("white shirt"));
		assertEquals(Uri.fromFile(new File(Item.getPhotoPath(DataStore.topItems.get(0)))), shared.getParcelableExtra(Intent.EXTRA_STREAM));

		// Find outfits: none yet, then one made the way the outfit editor makes it.
		shadowOf(viewer).clickMenuItem(R.id.closetMenuFind);
		assertEquals(viewer.getString(R.string.noOutfitsFound), ShadowToast.getTextOfLatestToast());
		DataStore.resetEditedOutfit();
		// These three steps build the outfit through DataStore's shared edit state, so it holds
		// only the shirt.
		DataStore.getOrAddEditedItem(DataStore.topItems.get(0));
		DataStore.createOutfit();
		shadowOf(viewer).clickMenuItem(R.id.closetMenuFind);
		assertEquals(0, started(viewer, OutfitScrollViewActivity.class).getIntExtra("index", -1));

		// Wear it on two days, with a reminder: CALENDAR rows, then the worn history newest first.
		Date remindAt = null;
		for (int day : new int[] {3, 9}) {
			// Each pass taps the cell again, because confirming the wear dialog finishes the
			// viewer.
			viewer = tap(main, grid(closet), 1);
			shadowOf(viewer).clickMenuItem(R.id.wearThisItem);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((DatePicker) dialog.findViewById(R.id.dialog_datePicker)).updateDate(2020, 0, day);
			((CheckBox) dialog.findViewById(R.id.dialog_notification_checkbox)).setChecked(day == 9);
			TimePicker time = (TimePicker) dialog.findViewById(R.id.dialog_timePicker);
			// The deprecated Date constructor counts years from 1900 and months from 0, so 120 and
			// 0 match 2020 and January in updateDate; after the loop this holds day 9, the only
			// day with a reminder.
			remindAt = new Date(120, 0, day, time.getCurrentHour(), time.getCurrentMinute());
			confirm();
			assertTrue(viewer.isFinishing());
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The trigger is read on the elapsed-realtime clock and the reminder on the wall clock, so
		// both are turned into a delay from now; they may differ by up to 3,600,000 ms, one hour.
		assertEquals(remindAt.getTime() - System.currentTimeMillis(), alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 3600000);
		viewer = tap(main, grid(closet), 1);
		viewer.findViewById(R.id.photoViewCalendarHistory).performClick();
		Activity history = next(viewer, ItemCalendarHistory.class);
		ListView rows = (ListView) history.findViewById(R.id.itemHistoryList);
		assertEquals(2, rows.getAdapter().getCount());
		View newest = rows.getAdapter().getView(0, null, rows);
		// Two wears give two rows, and the newest, January 9, comes first.
		assertEquals("Jan 9, 2020", ((TextView) newest.findViewById(R.id.itemDateTextView)).getText().toString());
		assertEquals("Worn a long time ago", ((TextView) newest.findViewById(R.id.dateDescrTextView)).getText().toString());

		// To the wish list: the item moves once.
		shadowOf(viewer).clickMenuItem(R.id.closetMenuToWishBag);
		// The moved shirt is now only in the custom lists, which the wish page shows, and has its
		// wish flag set.
		assertEquals(Collections.singletonList("white shirt"), tags(DataStore.customAllItems));
		assertEquals(Collections.singletonList("green scarf"), tags(DataStore.allItems));
		assertEquals(1, DataStore.customTops.get(0).wish);
	}
}
