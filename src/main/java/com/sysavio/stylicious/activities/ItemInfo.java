package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.shopstyle.SSItemView;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Details of one item: type, category, season, style, tags, size and favourite. Started with the
 * extra "image" (a new photo under AppSettings.imagesDir) it creates a new item; otherwise it edits
 * the static item.
 */
public class ItemInfo extends Activity {
	public static Item item;
	private boolean newItem = false;
	private int typePosition;
	Spinner typeSpinner, categorySpinner, seasonSpinner, styleSpinner;

	private static final int[] categories = { R.array.categoryTops, R.array.categoryBottoms,
			R.array.categoryShoes, R.array.categoryAccessories };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iteminfo);

		String image = getIntent().getStringExtra("image");
		if (image != null) {
			newItem = true;
			item = new Item();
			item.photo = image;
			item.type = 1;
			item.season = 1;
			item.style = 1;
			item.category = 1;
			item.wish = DataStore.customMode ? 1 : 0;
		}

		Picasso.with(this).load(new File(Item.getThumbnailPath(item)))
				.error(R.drawable.usberror).into((ImageView) findViewById(R.id.itemPhoto));

		typeSpinner = (Spinner) findViewById(R.id.itemType);
		categorySpinner = (Spinner) findViewById(R.id.itemCategory);
		seasonSpinner = (Spinner) findViewById(R.id.itemSeason);
		styleSpinner = (Spinner) findViewById(R.id.itemStyle);
		populateSpinner(typeSpinner, R.array.kinds);
		populateSpinner(seasonSpinner, R.array.seasons);
		populateSpinner(styleSpinner, R.array.styles);
		// Types 1 to 4 are spinner positions 0 to 3; season, style and category are stored 1-based.
		typePosition = item.type >= 1 && item.type <= 4 ? item.type - 1 : 0;
		typeSpinner.setSelection(typePosition);
		populateSpinner(categorySpinner, categories[typePosition]);
		categorySpinner.setSelection(item.category - 1);
		seasonSpinner.setSelection(item.season - 1);
		styleSpinner.setSelection(item.style - 1);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The category list follows the type.
				if (position != typePosition) {
					typePosition = position;
					populateSpinner(categorySpinner, categories[position]);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((EditText) findViewById(R.id.itemTags)).setText(item.tags);
		((EditText) findViewById(R.id.itemSize)).setText(item.size);
		((CheckBox) findViewById(R.id.itemFavorite)).setChecked(item.favorite);

		findViewById(R.id.saveItemInfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveItem();
				finish();
			}
		});
	}

	private void populateSpinner(Spinner spinner, int array) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * A new item is inserted and put at the front of its type's list, as SSItemView.saveToCategory
	 * does; an existing one is updated in place.
	 */
	private void saveItem() {
		item.type = typeSpinner.getSelectedItemPosition() + 1;
		item.category = categorySpinner.getSelectedItemPosition() + 1;
		item.season = seasonSpinner.getSelectedItemPosition() + 1;
		item.style = styleSpinner.getSelectedItemPosition() + 1;
		item.tags = ((EditText) findViewById(R.id.itemTags)).getText().toString();
		item.size = ((EditText) findViewById(R.id.itemSize)).getText().toString();
		item.favorite = ((CheckBox) findViewById(R.id.itemFavorite)).isChecked();
		// Labels and text search read these without null checks.
		if (item.extraString2 == null) item.extraString2 = "";
		if (item.extraString3 == null) item.extraString3 = "";

		if (!newItem) {
			item.update();
			return;
		}
		SSItemView.saveToCategory(item);
	}
}
