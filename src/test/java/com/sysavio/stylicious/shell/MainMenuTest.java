/*
 * A Robolectric test that clicks main menu items and checks each started intent. It covers the
 * notes screen on "notes.txt", four ACTION_VIEW links, a mail intent with one recipient, and a
 * share carrying the share-body string.
 */
package com.sysavio.stylicious.shell;

import android.content.Intent;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.NotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The menu items whose screens no other test opens: Travel, Backup, Restore, Terms and Settings have their own. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTestBase {

	@Test
	public void menuItemsOpenNotesPagesMailAndShare() throws Exception {
		ShadowActivity screen = shadowOf(startMainScreen());
		screen.clickMenuItem(R.id.btnNotes);
		assertEquals("notes.txt", started(main, NotesActivity.class).getStringExtra("fileName"));

		// Each row pairs a menu item id with the exact data string its ACTION_VIEW intent must
		// carry.
		Object[][] views = {
				{R.id.btnHelp, "http://www.wardrobe-app.example/android-help"},
				{R.id.btnRateUs, "https://play.google.com/store/apps/details?id=com.sysavio.modman"},
				{R.id.btnFacebook, "http://www.facebook.com/wardrobeapp"},
				{R.id.btnTwitter, "http://www.twitter.com/WardrobeApp"}};
		for (Object[] view : views) {
			screen.clickMenuItem((Integer) view[0]);
			// getNextStartedActivity takes the started intents in order, so each click is checked
			// against its own intent.
			Intent started = screen.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(view[1], started.getDataString());
		}

		screen.clickMenuItem(R.id.btnContactUs);
		Intent mail = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail goes to a single address in EXTRA_EMAIL.
		assertArrayEquals(new String[] {"helpdesk@mailbox.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		screen.clickMenuItem(R.id.btnShareStylicious);
		assertEquals(main.getString(R.string.more_email_share_body), shared(main).getStringExtra(Intent.EXTRA_TEXT));
	}
}
