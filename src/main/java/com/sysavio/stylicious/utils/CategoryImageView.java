/*
 * An ImageView that also carries a category name, category index and position, so code that
 * handles the view can read which catalog entry it shows.
 */
package com.sysavio.stylicious.utils;

import android.content.Context;
import android.widget.ImageView;

public class CategoryImageView extends ImageView {
	private String categoryName;
	private int categoryIndex;
	private int position;
	
	public CategoryImageView(Context context) {
		super(context);
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryIndex() {
		return categoryIndex;
	}

	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
