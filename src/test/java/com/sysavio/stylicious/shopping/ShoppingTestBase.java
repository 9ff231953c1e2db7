package com.sysavio.stylicious.shopping;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.globals.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import productapi.ProductApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in product API on a loopback port, serving the shipped catalogue's categories, brands,
 * colours and sizes with the products below, and the app pointed at it.
 */
abstract class ShoppingTestBase extends AppTestBase {

	/** id, name, brand, category, retailer, price, sale price, colours, sizes, added, popularity */
	static final String[] PRODUCTS = {
			"2001\tOxford Shirt\t101\tmens-longsleeve-shirts\t1\t60\t\t6\t201,202\t2024-01-01\t10",
			"2002\tPoplin Shirt\t104\tmens-longsleeve-shirts\t2\t90\t63\t2\t202,203\t2024-02-01\t20",
			"2003\tFlannel Shirt\t103\tmens-longsleeve-shirts\t3\t45\t\t7\t201\t2024-03-01\t30",
			"2004\tLinen Shirt\t105\tmens-longsleeve-shirts\t1\t70\t49\t9\t203\t2024-04-01\t40",
			"2005\tDenim Shirt\t101\tmens-longsleeve-shirts\t2\t80\t\t6\t204\t2024-05-01\t50",
			"2006\tTwill Shirt\t102\tmens-longsleeve-shirts\t3\t55\t44\t8\t202\t2024-06-01\t60",
			"2007\tChambray Shirt\t106\tmens-longsleeve-shirts\t1\t65\t\t3\t201,202\t2024-07-01\t70",
			"2008\tSilk Shirt\t104\tmens-longsleeve-shirts\t2\t150\t\t1,2\t203\t2024-08-01\t80",
			"2009\tSuede Boots\t106\tmens-boots\t3\t185\t150\t4\t221\t2024-09-01\t90" };

	ProductApiServer server;

	@Before
	public void startServer() throws Exception {
		List<String> catalogue = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/catalog.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("product")) catalogue.add(line);
		}
		for (String p : PRODUCTS) catalogue.add("product\t" + p + "\tmen\t" + p.split("\t")[1] + " for men.");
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
		AppSettings.productBatchSize = 30;
	}

	/** Runs the main looper and its clock until cond holds, while the fetch tasks and the server work. */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Clicks the view, then starts the screen that click asked for, the way Android would. */
	static <T extends Activity> ActivityController<T> open(Activity from, View clicked, Class<T> screen) {
		clicked.performClick();
		idle();
		return Robolectric.buildActivity(screen, started(from, screen)).setup();
	}
}
