package com.sysavio.stylicious.outfits;

import android.app.Activity;
import android.widget.GridView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.AddFromOutfitActivity;
import com.sysavio.stylicious.activities.OutfitFilterActivity;
import com.sysavio.stylicious.activities.OutfitScrollViewActivity;
import com.sysavio.stylicious.model.Item;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two outfits made through the app's model code, and the lookbook's viewer. */
abstract class OutfitsTestBase extends AppTestBase {
	Item top1, top2, jeans;

	/** Two outfits of two items each sharing the jeans: "beach" (summer), then "office" (winter). */
	void makeOutfits() throws Exception {
		top1 = addItem(1, "top1.jpg", 0);
		top2 = addItem(1, "top2.jpg", 0);
		jeans = addItem(2, "jeans.jpg", 0);
		addOutfit(3, "beach", top1, jeans);
		addOutfit(5, "office", top2, jeans);
	}

	/** "+ My outfits" on the host: the picker (its search leaves it open), its first outfit in the viewer, Add; the picker closes. */
	static AddFromOutfitActivity addFirstOutfit(Activity host, int button) {
		host.findViewById(button).performClick();
		AddFromOutfitActivity pick = next(host, AddFromOutfitActivity.class);
		shadowOf(pick).clickMenuItem(R.id.outfitFilter);
		OutfitFilterActivity search = next(pick, OutfitFilterActivity.class);
		search.findViewById(R.id.goOutfitInfo).performClick();
		shadowOf(pick).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
		assertFalse(pick.isFinishing());
		GridView outfits = (GridView) pick.findViewById(R.id.gvOutfits);
		outfits.getAdapter().getView(0, null, outfits).findViewById(R.id.gvImage).performClick();
		OutfitScrollViewActivity viewer = next(pick, OutfitScrollViewActivity.class);
		shadowOf(viewer).clickMenuItem(R.id.outfitAdd);
		shadowOf(pick).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
		assertTrue(pick.isFinishing());
		return pick;
	}

	/** The app's start, the lookbook, its cell at position: the outfit viewer there. */
	OutfitScrollViewActivity openViewer(int position) {
		GridView grid = (GridView) openTab(startMainScreen(), 2).getView().findViewById(R.id.gvOutfits);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.gvImage).performClick();
		return next(main, OutfitScrollViewActivity.class);
	}
}
