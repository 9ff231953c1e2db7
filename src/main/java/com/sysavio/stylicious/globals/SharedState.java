/*
 * Static holder shared across the app: four SearchFilters slots, the current ProductList and a
 * readiness flag, all null or false until assigned.
 */
package com.sysavio.stylicious.globals;

import com.sysavio.stylicious.product.model.ProductList;
import com.sysavio.stylicious.product.model.SearchFilters;

public class SharedState
{
	public static SearchFilters dbPrimary = null;
	public static SearchFilters dbSecondary = null;
	public static SearchFilters dbTertiary = null;
	public static SearchFilters dbQuaternary = null;
	
	public static ProductList productList = null;
	
	public static boolean dbReady = false;
}
