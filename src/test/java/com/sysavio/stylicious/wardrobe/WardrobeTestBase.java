package com.sysavio.stylicious.wardrobe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.BrowseGallery;
import com.sysavio.stylicious.activities.CameraActivity;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.adapters.WardrobeAdapter;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.model.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The closet tab of the main screen, and items added the way a user adds them there. */
abstract class WardrobeTestBase extends AppTestBase {

	/** The app's start, then its closet tab. */
	WardrobeFragment openCloset() {
		return (WardrobeFragment) openTab(startMainScreen(), 1);
	}

	static int width(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o.outWidth;
	}

	/** The closet's camera button: the camera app writes an 8x6 JPEG, then the details screen saves the item. */
	Item addByCamera(WardrobeFragment closet, int kind, String tags, int season) throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		closet.getView().findViewById(R.id.cameraButton).performClick();
		CameraActivity camera = next(main, CameraActivity.class);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		writeJpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 8, 6);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		return saveInfo(camera, kind, tags, season);
	}

	/** The closet's gallery button: a 6x8 JPEG is picked, then the details screen saves the item. */
	Item addByGallery(WardrobeFragment closet, int kind, String tags, int season) throws Exception {
		closet.getView().findViewById(R.id.galleryButton).performClick();
		BrowseGallery gallery = next(main, BrowseGallery.class);
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File picked = writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 6, 8);
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		return saveInfo(gallery, kind, tags, season);
	}

	/** The details screen: kind (1 tops .. 4 accessories), season (1 any, 2 spring ..), tags, Save. */
	static Item saveInfo(Activity from, int kind, String tags, int season) {
		ItemInfo screen = next(from, ItemInfo.class);
		select((Spinner) screen.findViewById(R.id.itemType), kind - 1);
		select((Spinner) screen.findViewById(R.id.itemSeason), season - 1);
		((EditText) screen.findViewById(R.id.itemTags)).setText(tags);
		screen.findViewById(R.id.saveItemInfo).performClick();
		return ItemInfo.item;
	}

	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		idle();
	}

	/** The tags of the items the grid shows, in grid order. */
	static List<String> shown(GridView grid) {
		return tags(((WardrobeAdapter) grid.getAdapter()).getItems());
	}

	static List<String> tags(List<Item> items) {
		List<String> tags = new ArrayList<>();
		for (Item i : items) tags.add(i.tags);
		return tags;
	}

	static GridView grid(WardrobeFragment closet) {
		return (GridView) closet.getView().findViewById(R.id.resultsGrid_products);
	}
}
