package com.sysavio.stylicious.wardrobe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.BrowseGallery;
import com.sysavio.stylicious.activities.CameraActivity;
import com.sysavio.stylicious.activities.WardrobeFilterActivity;
import com.sysavio.stylicious.activities.WebViewActivity;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClosetTest extends WardrobeTestBase {

	@Test
	public void cameraAndGalleryAddItemsThroughTheDetailsScreen() throws Exception {
		WardrobeFragment closet = openCloset();
		View noItems = closet.getView().findViewById(R.id.aWardrobe_no_items_text);
		assertEquals(View.VISIBLE, noItems.getVisibility());
		assertEquals(View.VISIBLE, closet.getView().findViewById(R.id.fvtapforhelp).getVisibility());

		Item top = addByCamera(closet, 1, "red shirt", 3);
		Item shoes = addByGallery(closet, 3, "black boots", 5);
		// Photo (at most 400 px) under imagesDir, its thumbnail under thumbnailsDir, named after the new item.
		assertTrue(top.photo.matches("[-0-9a-f]{36}\\.jpg"));
		assertEquals(AppSettings.thumbnailsDir + top.photo.replace(".jpg", "_thumbnail.jpg"), Item.getThumbnailPath(top));
		assertEquals(8, width(Item.getPhotoPath(top)));
		assertEquals(6, width(Item.getPhotoPath(shoes)));
		assertEquals(Collections.singletonList(top), DataStore.topItems);
		assertEquals(Collections.singletonList(shoes), DataStore.shoeItems);
		assertEquals("", top.extraString2);
		assertEquals("", shoes.extraString3);

		// The closet rereads the ITEM rows when it comes back.
		backToMain();
		assertEquals(Arrays.asList("black boots", "red shirt"), shown(grid(closet)));
		assertEquals(View.INVISIBLE, noItems.getVisibility());
		Item reread = DataStore.shoeItems.get(0);
		assertEquals(shoes.id, reread.id);
		assertEquals(5, reread.season);
		assertEquals(3, reread.type);

		// A picked image that cannot be read adds nothing.
		closet.getView().findViewById(R.id.galleryButton).performClick();
		BrowseGallery gallery = next(main, BrowseGallery.class);
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		shadowOf(gallery).clearNextStartedActivities();
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(AppSettings.tempPhotoDir, "gone.jpg"))));
		assertTrue(gallery.isFinishing());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		// The camera screen recreated (say, turned) while the camera app is open: no second capture, its photo is kept.
		closet.getView().findViewById(R.id.cameraButton).performClick();
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, started(main, CameraActivity.class)).setup();
		Intent capture = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
		shadowOf(camera.get()).clearNextStartedActivities();
		camera.recreate();
		assertNull(shadowOf(camera.get()).getNextStartedActivity());
		writeJpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 8, 6);
		shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(8, width(Item.getPhotoPath(saveInfo(camera.get(), 4, "straw hat", 3))));
	}

	@Test
	public void cameraFallsBackToPngFilesWhenJpegFails() throws Exception {
		WardrobeFragment closet = openCloset();
		BitmapUtils.thumbQuality = 101; // out of range: the JPEG compress throws
		try {
			Item jeans = addByCamera(closet, 2, "grey jeans", 1);
			assertTrue(jeans.photo.matches("[-0-9a-f]{36}\\.png"));
			assertEquals(AppSettings.thumbnailsDir + jeans.photo.replace(".png", "_thumbnail.png"), Item.getThumbnailPath(jeans));
		} finally {
			BitmapUtils.thumbQuality = 80;
		}
	}

	@Test
	public void spinnersAndSearchFilterTheGrid() throws Exception {
		WardrobeFragment closet = openCloset();
		addByCamera(closet, 1, "red shirt", 3);
		addByCamera(closet, 1, "linen shirt", 3);
		addByCamera(closet, 3, "black boots", 5);
		backToMain();
		GridView grid = grid(closet);
		View page = closet.getView();
		// Kind "All" with a season: the grid of all items follows the season.
		select((Spinner) page.findViewById(R.id.itemSeason), 2);
		assertEquals(Arrays.asList("linen shirt", "red shirt"), shown(grid));

		// Search: the spinners come back with its kind and season, the grid keeps its text.
		search(closet, 0, "red");
		assertEquals(0, ((Spinner) page.findViewById(R.id.itemSeason)).getSelectedItemPosition());
		assertEquals(Collections.singletonList("red shirt"), shown(grid));
		search(closet, 1, "Linen");
		assertEquals(1, ((Spinner) page.findViewById(R.id.itemKind)).getSelectedItemPosition());
		assertEquals(Collections.singletonList("linen shirt"), shown(grid));
		search(closet, 0, "boots");
		assertEquals(Collections.singletonList("black boots"), shown(grid));
	}

	/** The closet page's search: kind and text on the filter screen, Go, and back on the main screen. */
	void search(WardrobeFragment page, int kind, String text) {
		page.getView().findViewById(R.id.searchButton).performClick();
		Activity filter = next(main, WardrobeFilterActivity.class);
		select((Spinner) filter.findViewById(R.id.itemKind), kind);
		((EditText) filter.findViewById(R.id.itemTags)).setText(text);
		filter.findViewById(R.id.searchGo).performClick();
		assertTrue(filter.isFinishing());
		shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		backToMain();
	}

	@Test
	public void wishListPageShowsWishItems() throws Exception {
		WardrobeFragment closet = openCloset();
		addByCamera(closet, 1, "red shirt", 3);
		// The shopping tab, then its wish list page.
		openTab(main, 4);
		main.findViewById(R.id.wish_list_text_view_shopping_container).performClick();
		idle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.shopping_pager)).getCurrentItem());
		WardrobeFragment wishes = (WardrobeFragment) page(main, 4).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.shopping_pager + ":1");
		Item wish = addByCamera(wishes, 2, "blue jeans", 1);
		assertEquals(1, wish.wish);
		addByCamera(wishes, 1, "wool coat", 5);
		backToMain();
		assertEquals(Arrays.asList("wool coat", "blue jeans"), shown(grid(wishes)));
		// A wish item with a shop link: the viewer's Buy opens it.
		wish.extraString1 = "shop.example/p/1";
		wish.update();
		backToMain();
		Activity viewer = tap(main, grid(wishes), 1);
		viewer.findViewById(R.id.buyButton).performClick();
		assertEquals("http://shop.example/p/1", started(viewer, WebViewActivity.class).getStringExtra("extra_webview_url"));
		// The wish page filters its own store: season Winter, and a search whose kind comes back to its spinner.
		Spinner season = (Spinner) wishes.getView().findViewById(R.id.itemSeason);
		select(season, 4);
		assertEquals(Collections.singletonList("wool coat"), shown(grid(wishes)));
		select(season, 0);
		search(wishes, 1, "wool");
		assertEquals(1, ((Spinner) wishes.getView().findViewById(R.id.itemKind)).getSelectedItemPosition());
		assertEquals(Collections.singletonList("wool coat"), shown(grid(wishes)));

		// Back on the closet tab, an item added by camera shows with the others.
		openTab(main, 1);
		assertEquals(Collections.singletonList("red shirt"), shown(grid(closet)));
		addByCamera(closet, 2, "denim jeans", 3);
		backToMain();
		assertEquals(Arrays.asList("denim jeans", "red shirt"), shown(grid(closet)));
	}
}
