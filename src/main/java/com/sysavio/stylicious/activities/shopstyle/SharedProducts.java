/*
 * Static slots that hold the selected product and the live product grid screen.
 */
package com.sysavio.stylicious.activities.shopstyle;

import com.sysavio.stylicious.product.model.Product;

public class SharedProducts {

	public static Product selectedProduct;
	/**
	 * SSProductsView.onCreate sets this to its newest instance, and that class does not clear it
	 * when the screen finishes.
	 */
	public static SSProductsView currentActivity;
}
