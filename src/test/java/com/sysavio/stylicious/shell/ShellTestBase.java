package com.sysavio.stylicious.shell;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.Outfit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Data made through the app's own model code, and a process restart. */
abstract class ShellTestBase extends AppTestBase {

	/** A top (kind 1) with a small JPEG photo, added the way the closet adds one. */
	static Item addTop(String photo, Date lastWorn) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(AppSettings.apiKey, photo));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		Item item = new Item();
		item.photo = photo;
		item.tags = photo;
		item.size = "";
		item.type = 1;
		item.extraDate = lastWorn;
		DataStore.addDrink(item);
		return item;
	}

	/** An outfit of the given items, saved the way the outfit editor saves one. */
	static Outfit addOutfit(Item... items) {
		DataStore.resetEditingOrder();
		for (Item item : items) {
			DataStore.getOrAddSelectedLine(item);
		}
		return DataStore.createOrder();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
