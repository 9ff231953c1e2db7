/*
 * Robolectric tests of app start-up: the storage paths set up at launch, the walkthrough that
 * appears on the first start only, reloading saved items and outfits after a restart, and the
 * currency symbol taken from the device locale. Each test drives the activities and then reads the
 * static state in DataStore and AppSettings. Because that state outlives a test in the same JVM,
 * the locale test restores the default locale and the dollar symbol in a finally block.
 */
package com.sysavio.stylicious.shell;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.WalktroughActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.model.Outfit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsTheWalkthroughOnceThenTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// The database is expected in the app's standard database directory under the file name
		// db.sql, as Android's getDatabasePath resolves it.
		assertEquals(app.getDatabasePath("db.sql").getPath(), DataStore.database.getPath());
		assertTrue(new File(AppSettings.exportDir).isDirectory());

		WalktroughActivity walkthrough = Robolectric.buildActivity(WalktroughActivity.class).setup().get();
		ViewPager pager = (ViewPager) walkthrough.findViewById(R.id.walktrough_viewpager);
		TextView link = (TextView) walkthrough.findViewById(R.id.walktrough_skip_textview);
		// There are four walkthrough pages, indices 0 to 3. The link reads Finish only on index 3,
		// the last page, and turns back to Skip when the pager returns to index 2.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Skip", link.getText().toString());
		pager.setCurrentItem(3);
		assertEquals("Finish", link.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("Skip", link.getText().toString());

		// Skip and Finish are one view, so clicking it from page 2 still hands over to the main
		// screen and closes the walkthrough.
		link.performClick();
		assertEquals(MainScreenActivity.class.getName(), shadowOf(walkthrough).getNextStartedActivity().getComponent().getClassName());
		assertTrue(walkthrough.isFinishing());

		// A second launch of the walkthrough goes straight to the main screen without inflating
		// the pager, so the first run's completion has to outlast the first activity.
		WalktroughActivity second = Robolectric.buildActivity(WalktroughActivity.class).setup().get();
		assertEquals(MainScreenActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());
		assertNull(second.findViewById(R.id.walktrough_viewpager));
	}

	@Test
	public void startLoadsStoredItemsAndOutfitsWithTheirLastWornDate() throws Exception {
		Date worn = new Date(120, 0, 5, 10, 30);
		Item top = addItem(1, "top.jpg", 0);
		top.extraDate = worn;
		// update() stores the worn date, so the restart below has to read it back from the
		// database.
		top.update();
		Item unworn = addItem(1, "tee.jpg", 0);
		Outfit outfit = addOutfit(0, "", top, unworn);
		addOutfit(0, ""); // an outfit without items is not loaded

		restartApp();

		// Both saved items come back and both count as tops; the empty outfit is dropped, which
		// leaves one outfit holding its two items.
		assertEquals(2, DataStore.allItems.size());
		assertEquals(2, DataStore.topItems.size());
		Item loaded = DataStore.allItems.get(DataStore.allItems.indexOf(top));
		assertEquals(worn, loaded.extraDate);
		assertNull(DataStore.allItems.get(DataStore.allItems.indexOf(unworn)).extraDate);
		assertEquals(1, DataStore.outfits.size());
		assertEquals(outfit.id, DataStore.outfits.get(0).id);
		assertEquals(2, DataStore.outfits.get(0).outfitItems.size());
	}

	@Test
	public void aFrenchDevicePricesInEuros() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRANCE);
			restartApp();
			assertEquals("€", AppSettings.currencySymbol);
		} finally {
			// Restores the JVM default locale and the static currency symbol even when the
			// assertion fails, since both persist into later tests.
			Locale.setDefault(locale);
			AppSettings.currencySymbol = "$";
		}
	}
}
