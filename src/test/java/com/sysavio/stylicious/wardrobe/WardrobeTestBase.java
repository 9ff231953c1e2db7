package com.sysavio.stylicious.wardrobe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.BrowseGallery;
import com.sysavio.stylicious.activities.CameraActivity;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.adapters.MainPagerAdapter;
import com.sysavio.stylicious.adapters.WardrobeAdapter;
import com.sysavio.stylicious.fragments.WardrobeFragment;
import com.sysavio.stylicious.model.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The closet tab of the main screen, and items added the way a user adds them there. */
abstract class WardrobeTestBase extends AppTestBase {
	ActivityController<MainScreenActivity> mainController;
	MainScreenActivity main;

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The app's start, then its closet tab. */
	WardrobeFragment openCloset() {
		mainController = startMainScreen();
		main = mainController.get();
		idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(0)).getChildAt(1).performClick();
		idle();
		return (WardrobeFragment) ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(pager, 1);
	}

	/** Back on the main screen after another screen. */
	void backToMain() {
		mainController.pause().resume();
		idle();
	}

	/** The next screen the activity started, of the given class. */
	static Intent next(Activity from, Class<?> screen) {
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
		}
		throw new AssertionError("not started: " + screen.getSimpleName());
	}

	static File writeJpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	static int width(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o.outWidth;
	}

	/** The closet's camera button: the camera app writes an 8x6 JPEG, then the details screen saves the item. */
	Item addByCamera(WardrobeFragment closet, int kind, String tags, int season) throws Exception {
		closet.getView().findViewById(R.id.cameraButton).performClick();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next(main, CameraActivity.class)).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		writeJpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 8, 6);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		return saveInfo(next(camera, ItemInfo.class), kind, tags, season);
	}

	/** The closet's gallery button: a 6x8 JPEG is picked, then the details screen saves the item. */
	Item addByGallery(WardrobeFragment closet, int kind, String tags, int season) throws Exception {
		closet.getView().findViewById(R.id.galleryButton).performClick();
		BrowseGallery gallery = Robolectric.buildActivity(BrowseGallery.class, next(main, BrowseGallery.class)).setup().get();
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File picked = writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 6, 8);
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		return saveInfo(next(gallery, ItemInfo.class), kind, tags, season);
	}

	/** The details screen: kind (1 tops .. 4 accessories), season (1 any, 2 spring ..), tags, Save. */
	static Item saveInfo(Intent info, int kind, String tags, int season) {
		ItemInfo screen = Robolectric.buildActivity(ItemInfo.class, info).setup().get();
		select((Spinner) screen.findViewById(R.id.itemType), kind - 1);
		select((Spinner) screen.findViewById(R.id.itemSeason), season - 1);
		((EditText) screen.findViewById(R.id.itemTags)).setText(tags);
		screen.findViewById(R.id.saveItemInfo).performClick();
		assertNotNull(ItemInfo.item);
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
