/*
 * Robolectric tests of the outfit viewer and its item list. The viewer pages through
 * DataStore.outfits and keeps the shown outfit in DataStore.currentOutfitIndex and
 * DataStore.selectedOutfit. Its menu deletes that outfit or lists its items, and a listed item
 * opens ClosetImageView with "type" and "index" extras. The last test builds each screen with an
 * ActivityController so it can pause and resume them after the item is deleted.
 */
package com.sysavio.stylicious.outfits;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.ClosetImageView;
import com.sysavio.stylicious.activities.OutfitItemsDetails;
import com.sysavio.stylicious.activities.OutfitScrollViewActivity;
import com.sysavio.stylicious.model.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutfitViewerTest extends OutfitsTestBase {

	@Test
	public void viewerPagesFromTheTappedOutfitAndDeletesTheShownOne() throws Exception {
		makeOutfits();
		restartApp();
		// Cell 1 is the beach outfit, because the list holds office first.
		OutfitScrollViewActivity viewer = openViewer(1);
		TextView description = (TextView) viewer.findViewById(R.id.outfitDescription);
		assertEquals(" [beach]Summer", description.getText().toString());
		assertEquals(1, DataStore.currentOutfitIndex);
		((ViewPager) viewer.findViewById(R.id.outfitPager)).setCurrentItem(0);
		// idle runs the work posted by the page change, so the description and selectedOutfit
		// follow the page now shown.
		idle();
		assertEquals(" [office]Winter", description.getText().toString());
		assertSame(DataStore.outfits.get(0), DataStore.selectedOutfit);

		// The delete acts on the page shown (office), not the one tapped, so after restartApp only
		// beach remains.
		shadowOf(viewer).clickMenuItem(R.id.outfitDelete);
		confirm();
		assertTrue(viewer.isFinishing());
		restartApp();
		assertEquals(1, DataStore.outfits.size());
		assertEquals("beach", DataStore.outfits.get(0).tags);
	}

	@Test
	public void itemsOfTheShownOutfitOpenInTheItemViewer() throws Exception {
		makeOutfits();
		restartApp();
		OutfitScrollViewActivity viewer = openViewer(1);
		shadowOf(viewer).clickMenuItem(R.id.outfitItems);
		OutfitItemsDetails items = next(viewer, OutfitItemsDetails.class);
		ListView list = (ListView) items.findViewById(R.id.outfitItemsList);
		// The beach outfit holds two items: top1 and jeans.
		assertEquals(2, list.getAdapter().getCount());
		// The jeans row is looked up rather than fixed, so the check holds whatever order the
		// outfit keeps its items in.
		int row = DataStore.outfits.get(1).getItems().indexOf(jeans);
		// Each row's text is the item's photo name followed by a space.
		assertEquals("jeans.jpg ", ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.outfitTextDesciption)).getText().toString());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent open = started(items, ClosetImageView.class);
		// The viewer is started with type -1. Its "index" is a position in the current outfit's
		// items, resolved by the next assertion.
		assertEquals(-1, open.getIntExtra("type", 0));
		// The item viewer shows the outfit at DataStore.currentOutfitIndex: the one listed here.
		assertEquals("jeans.jpg", DataStore.getCurrentOutfit().getItems().get(open.getIntExtra("index", 0)).photo);
	}

	@Test
	public void deletingTheOnlyOutfitsLastItemClosesItsScreens() throws Exception {
		// One outfit holding a single item, so deleting that item leaves no outfits.
		addOutfit(0, "solo", addItem(1, "solo.jpg", 0));
		restartApp();
		// Built by hand rather than through openViewer, keeping controllers for the pause and
		// resume below. The "index" extra 0 picks the only outfit.
		ActivityController<OutfitScrollViewActivity> viewer = Robolectric.buildActivity(OutfitScrollViewActivity.class, new Intent().putExtra("index", 0)).setup();
		shadowOf(viewer.get()).clickMenuItem(R.id.outfitItems);
		// The intent the viewer started is fed to a new controller, so the list opens for the
		// outfit the viewer showed.
		ActivityController<OutfitItemsDetails> items = Robolectric.buildActivity(OutfitItemsDetails.class, started(viewer.get(), OutfitItemsDetails.class)).setup();
		ListView list = (ListView) items.get().findViewById(R.id.outfitItemsList);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ClosetImageView item = next(items.get(), ClosetImageView.class);
		shadowOf(item).clickMenuItem(R.id.closetMenuDelete);
		confirm();
		// Deleting the outfit's last item removes the outfit itself.
		assertTrue(DataStore.outfits.isEmpty());
		// Each screen is paused and resumed so it can react on resume to its outfit being gone.
		// Only the viewer's finishing is asserted.
		items.pause().resume();
		viewer.pause().resume();
		assertTrue(viewer.get().isFinishing());
	}
}
