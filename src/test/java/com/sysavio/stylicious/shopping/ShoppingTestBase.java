package com.sysavio.stylicious.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.WalktroughActivity;
import com.sysavio.stylicious.adapters.MainPagerAdapter;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.wardrobe.NoPackageMonitor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import productapi.ProductApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in product API on a loopback port, serving the shipped catalogue's categories, brands,
 * colours and sizes with the products below, and the app pointed at it.
 */
@Config(shadows = NoPackageMonitor.class)
abstract class ShoppingTestBase extends AppTestBase {

	/** id, name, brand, category, retailer, price, sale price, colours, sizes, added, popularity */
	static final String[] PRODUCTS = {
			"2001	Oxford Shirt	101	mens-longsleeve-shirts	1	60		6	201,202	2024-01-01	10",
			"2002	Poplin Shirt	104	mens-longsleeve-shirts	2	90	63	2	202,203	2024-02-01	20",
			"2003	Flannel Shirt	103	mens-longsleeve-shirts	3	45		7	201	2024-03-01	30",
			"2004	Linen Shirt	105	mens-longsleeve-shirts	1	70	49	9	203	2024-04-01	40",
			"2005	Denim Shirt	101	mens-longsleeve-shirts	2	80		6	204	2024-05-01	50",
			"2006	Twill Shirt	102	mens-longsleeve-shirts	3	55	44	8	202	2024-06-01	60",
			"2007	Chambray Shirt	106	mens-longsleeve-shirts	1	65		3	201,202	2024-07-01	70",
			"2008	Silk Shirt	104	mens-longsleeve-shirts	2	150		1,2	203	2024-08-01	80",
			"2009	Suede Boots	106	mens-boots	3	185	150	4	221	2024-09-01	90" };

	ProductApiServer server;
	ActivityController<MainScreenActivity> mainController;

	@Before
	public void startServer() throws Exception {
		List<String> catalogue = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/catalog.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("product")) catalogue.add(line);
		}
		for (String p : PRODUCTS) catalogue.add("product	" + p + "	men	" + p.split("	")[1] + " for men.");
		File file = File.createTempFile("catalog", ".tsv");
		file.deleteOnExit();
		Files.write(file.toPath(), catalogue, StandardCharsets.UTF_8);
		server = ProductApiServer.start(0, file.getPath());
		System.setProperty("api.host", "127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		System.clearProperty("api.host");
		server.stop();
		AppSettings.reminderDays = 30;
	}

	/** Runs the main looper and its clock until cond holds, while the fetch tasks and the server work. */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The app from its start. Activity.getPreferences names the walkthrough's file after its full class name. */
	MainScreenActivity startApp() {
		RuntimeEnvironment.getApplication().getSharedPreferences(WalktroughActivity.class.getName(), 0).edit()
				.putBoolean("preferences_walktrough_shown", true).commit();
		mainController = startMainScreen();
		idle();
		return mainController.get();
	}

	/** The page of the app's main pager at position (0 home, 4 shopping). */
	static Object page(MainScreenActivity main, int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		return ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(pager, position);
	}

	/** Clicks the view, then starts the screen that click asked for, the way Android would. */
	static <T extends Activity> ActivityController<T> open(Activity from, View clicked, Class<T> screen) {
		clicked.performClick();
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}
}
