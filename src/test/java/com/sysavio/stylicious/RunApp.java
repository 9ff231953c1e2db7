package com.sysavio.stylicious;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.adapters.MainPagerAdapter;
import com.sysavio.stylicious.activities.WalktroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) from the launcher, the way a device does on the first
 * start: the walkthrough, its Skip link, then the main screen. Prints what each screen shows.
 * Run with: mvn test -Dtest=RunApp (its name keeps it out of the normal test run); it prints to
 * target/surefire-reports/com.sysavio.stylicious.RunApp-output.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		// Shopping talks to the stand-in product API unless -Dapi.host names another on this machine.
		if (System.getProperty("api.host") == null) {
			System.setProperty("api.host", "127.0.0.1:" + productapi.ProductApiServer.start(0, "stubs/server/catalog.tsv").port());
		}
		Activity walkthrough = Robolectric.buildActivity(WalktroughActivity.class).setup().get();
		ViewPager pages = (ViewPager) walkthrough.findViewById(R.id.walktrough_viewpager);
		System.out.println("Screen: " + walkthrough.getClass().getSimpleName() + ", " + pages.getAdapter().getCount() + " pages");
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			TextView text = (TextView) ((FragmentActivity) walkthrough).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + pages.getId() + ":" + i).getView().findViewById(R.id.walktrought_textview);
			TextView link = (TextView) walkthrough.findViewById(R.id.walktrough_skip_textview);
			System.out.println("  page " + (i + 1) + ": " + text.getText() + "  [" + link.getText() + "]");
		}
		walkthrough.findViewById(R.id.walktrough_skip_textview).performClick();

		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class,
				shadowOf(walkthrough).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_pager_indicator_main_view)).getChildAt(0);
		System.out.println("Screen: " + main.getClass().getSimpleName() + ", action bar: " + main.getString(R.string.app_name));
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("  tab " + (i + 1) + ": " + ((TextView) tabs.getChildAt(i)).getText()
					+ (i == pager.getCurrentItem() ? "  (shown: " + adapter.getFragmentAt(pager, i).getClass().getSimpleName() + ")" : ""));
		}
	}
}
