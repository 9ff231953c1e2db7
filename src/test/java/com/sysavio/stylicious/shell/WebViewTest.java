/*
 * Checks that the main screen's terms menu item opens the web screen on the terms page under the
 * matching action bar title, and that the home (Up) item closes that screen.
 */
package com.sysavio.stylicious.shell;

import android.webkit.WebView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTestBase {

	@Test
	public void termsOpenInTheWebViewUnderTheirTitle() {
		shadowOf(startMainScreen()).clickMenuItem(R.id.btnTermsAndCondition);
		WebViewActivity web = next(main, WebViewActivity.class);
		// Robolectric's WebView shadow records the last URL passed to load, so the check needs no
		// network fetch.
		assertEquals("http://www.wardrobe-app.example/tac", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("Terms and conditions", web.getActionBar().getTitle().toString());
		shadowOf(web).clickMenuItem(android.R.id.home);
		assertTrue(web.isFinishing());
	}
}
