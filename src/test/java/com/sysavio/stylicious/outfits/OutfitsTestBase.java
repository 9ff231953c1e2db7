package com.sysavio.stylicious.outfits;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.adapters.MainPagerAdapter;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.Outfit;
import com.sysavio.stylicious.model.OutfitItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Items with small photos and outfits made through the app's model code, and screen hopping. */
abstract class OutfitsTestBase extends AppTestBase {
	Item top1, top2, jeans;

	/** An item of the kind (1 top, 2 bottom) with a small JPEG photo, added the way the closet adds one. */
	static Item addItem(int type, String photo, int wish) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(AppSettings.apiKey, photo));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		Item item = new Item();
		item.photo = photo;
		item.tags = photo;
		item.extraString2 = "";
		item.size = "";
		item.type = type;
		item.wish = wish;
		if (type == 1) DataStore.addDrink(item); else DataStore.addFood(item);
		return item;
	}

	/** An outfit saved the way the details screen saves a new one. */
	static Outfit addOutfit(int season, String tags, Item... items) {
		DataStore.resetEditingOrder();
		DataStore.clearSelection();
		DataStore.activeOrder.season = season;
		DataStore.activeOrder.tags = tags;
		for (Item item : items) {
			OutfitItem line = DataStore.getOrAddSelectedLine(item);
			line.width = line.height = 40;  // the size the editors give a placed item
		}
		return DataStore.createOrder();
	}

	/** Two outfits of two items each sharing the jeans: "beach" (summer), then "office" (winter). */
	void makeOutfits() throws Exception {
		top1 = addItem(1, "top1.jpg", 0);
		top2 = addItem(1, "top2.jpg", 0);
		jeans = addItem(2, "jeans.jpg", 0);
		addOutfit(3, "beach", top1, jeans);
		addOutfit(5, "office", top2, jeans);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the dialog on screen with its positive button. */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the main screen's tab and returns its page's fragment. */
	static Fragment openTab(MainScreenActivity main, int position) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(0);
		tabs.getChildAt(position).performClick();
		idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		return ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(pager, position);
	}

	/** Starts the screen that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return screen;
	}
}
