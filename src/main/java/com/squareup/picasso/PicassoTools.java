package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach its package-private memory cache.
 */
public class PicassoTools {
	// Drops every cached bitmap, so rewritten image files are decoded again
	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}
