package com.sysavio.stylicious.shell;

import android.content.Intent;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.NotesActivity;
import com.sysavio.stylicious.activities.RestoreActivity;
import com.sysavio.stylicious.activities.SettingsActivity;
import com.sysavio.stylicious.activities.SuitcaseActivity;
import com.sysavio.stylicious.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends ShellTestBase {

	@Test
	public void menuItemsOpenTheirScreensAndPages() {
		MainScreenActivity main = startMainScreen().get();
		idle();
		ShadowActivity screen = shadowOf(main);

		Object[][] opens = {
				{R.id.btnTravel, SuitcaseActivity.class},
				{R.id.btnRestore, RestoreActivity.class},
				{R.id.action_settings, SettingsActivity.class},
				{R.id.btnNotes, NotesActivity.class},
				{R.id.btnTermsAndCondition, WebViewActivity.class}};
		for (Object[] open : opens) {
			assertTrue(screen.clickMenuItem((Integer) open[0]));
			Intent started = screen.getNextStartedActivity();
			assertEquals(((Class<?>) open[1]).getName(), started.getComponent().getClassName());
			if (open[1] == NotesActivity.class) {
				assertEquals("notes.txt", started.getStringExtra("fileName"));
			}
			if (open[1] == WebViewActivity.class) {
				assertEquals("http://www.wardrobe-app.example/tac", started.getStringExtra("extra_webview_url"));
				assertEquals("Terms and conditions", started.getStringExtra("extra_webview_title"));
			}
		}

		Object[][] views = {
				{R.id.btnHelp, "http://www.wardrobe-app.example/android-help"},
				{R.id.btnRateUs, "https://play.google.com/store/apps/details?id=com.sysavio.modman"},
				{R.id.btnFacebook, "http://www.facebook.com/wardrobeapp"},
				{R.id.btnTwitter, "http://www.twitter.com/WardrobeApp"}};
		for (Object[] view : views) {
			assertTrue(screen.clickMenuItem((Integer) view[0]));
			Intent started = screen.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(view[1], started.getDataString());
		}

		assertTrue(screen.clickMenuItem(R.id.btnContactUs));
		Intent mail = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"helpdesk@mailbox.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertTrue(screen.clickMenuItem(R.id.btnShareStylicious));
	}
}
