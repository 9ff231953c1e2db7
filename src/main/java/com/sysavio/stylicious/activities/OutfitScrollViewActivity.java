package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.model.DataStore;

/**
 * Pages through DataStore.visibleOutfits from the "index" extra. The shown outfit is the working
 * outfit (DataStore.currentOutfitIndex and selectedOutfit) that the menu and the screens opened from
 * here act on. In the suitcase or calendar browse modes the menu adds its items there instead of editing.
 */
public class OutfitScrollViewActivity extends Activity {
	ViewPager pager;
	TextView description;
	boolean browseSuitcase = false;
	boolean browseCalendar = false;

	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return DataStore.visibleOutfits.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(OutfitScrollViewActivity.this);
			image.setImageBitmap(BitmapFactory.decodeFile(DataStore.visibleOutfits.get(position).getCollagePath()));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Every page is made again on a change, as an edit replaces the outfit's collage.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outfitscrollview);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		browseSuitcase = extras.getBoolean("browseSuitcase");
		browseCalendar = extras.getBoolean("browseCalendar");
		description = (TextView) findViewById(R.id.outfitDescription);
		pager = (ViewPager) findViewById(R.id.outfitPager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(extras.getInt("index"));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showOutfit(position);
			}
		});
	}

	private void showOutfit(int position) {
		DataStore.currentOutfitIndex = position;
		DataStore.setSelectedOutfit(DataStore.visibleOutfits.get(position));
		description.setText(DataStore.selectedOutfit.getDescription());
	}

	@Override
	protected void onResume() {
		super.onResume();
		pagerAdapter.notifyDataSetChanged();
		// Deleting an outfit's last item deletes the outfit, which can leave none to show.
		if (DataStore.visibleOutfits.isEmpty())
			finish();
		else
			showOutfit(pager.getCurrentItem());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.outfitscrollview, menu);
		boolean browse = browseSuitcase || browseCalendar;
		menu.findItem(R.id.outfitEdit).setVisible(!browse);
		menu.findItem(R.id.outfitDelete).setVisible(!browse);
		menu.findItem(R.id.outfitAdd).setVisible(browse);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.outfitEdit) {
			// OutfitEditorActivity edits DataStore.editingOutfit's outfit; its save updates it in place.
			DataStore.editSelectedOutfit();
			startActivity(new Intent(this, OutfitEditorActivity.class));
		} else if (id == R.id.outfitDelete) {
			confirmDelete();
		} else if (id == R.id.outfitItems) {
			startActivity(new Intent(this, OutfitItemsDetails.class).putExtra("index", DataStore.currentOutfitIndex));
		} else if (id == R.id.outfitAdd) {
			// The calendar day is DataStore.currentDate; wish list items stay out of the suitcase.
			if (browseSuitcase)
				DataStore.addOutfitToSuitcase();
			else
				DataStore.stampOutfitItemsNow();
			setResult(RESULT_OK);
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void confirmDelete() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.deleteOutfitConfirm)
				.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DataStore.deleteOutfit(DataStore.selectedOutfit);
						finish();
					}
				})
				.setNegativeButton(R.string.No, null)
				.show();
	}
}
