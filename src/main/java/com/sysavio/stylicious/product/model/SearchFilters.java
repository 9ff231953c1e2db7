/*
 * Holds the state of one product search (category, keyword, paging, price-bucket range, flags and
 * the chosen brand, size and color options) and turns it into query-string fragments. Most
 * fragment methods return text that starts with "&" or is empty, so callers can concatenate them
 * directly; buildSearchParam picks one primary selector, and the histogram builders reuse the same
 * fragment methods. reset clears results and paging but keeps the filters, while clearFilters does
 * the opposite. The price labels are a static cache shared by all instances.
 */
package com.sysavio.stylicious.product.model;

import java.util.ArrayList;

import com.sysavio.stylicious.globals.AppSettings;

public class SearchFilters {
	/**
	 * Static, so one value is shared by every instance; getExtraFilter and the useExtra branch of
	 * buildSearchParam both read it.
	 */
	public static String extraFilter;
	private static ArrayList<String> priceLabels = null;
	
	public String category, query, brandName;
	public ArrayList<Product> results;
	public ArrayList<ProductList> pages;
	public boolean loaded, useProductId, useBrandId, verified;
	public int pageNumber, subCategoryNumber, minPriceBucket, maxPriceBucket, itemType, itemExtraValue, brandId;
	private String name;
	public boolean discounted, inStockOnly, showAll, useExtra, featured;
	public ArrayList<FilterOption> brandFilters, colorFilters, sizeFilters;
	
	/**
	 * Builds the label list once, from the currency symbol in effect at the first call, and
	 * returns that same cached list afterwards, so a later change of currency is not reflected.
	 * "$" yields eleven labels, "£" ten, and any other symbol ten euro labels that use "." as the
	 * thousands separator; every list ends with "-".
	 */
	static public ArrayList<String> buildPriceLabels() {
		if (priceLabels == null) {
			priceLabels = new ArrayList<String>();

			if (AppSettings.currencySymbol.equals("$")) {
				priceLabels.add("$0");
				priceLabels.add("$25");
				priceLabels.add("$50");
				priceLabels.add("$100");
				priceLabels.add("$150");
				priceLabels.add("$250");
				priceLabels.add("$500");
				priceLabels.add("$1,000");
				priceLabels.add("$2,500");
				priceLabels.add("$5,000");
				priceLabels.add("-");
				
			} else if (AppSettings.currencySymbol.equals("£")) {
				priceLabels.add("£0");
				priceLabels.add("£10");
				priceLabels.add("£25");
				priceLabels.add("£50");
				priceLabels.add("£100");
				priceLabels.add("£150");
				priceLabels.add("£250");
				priceLabels.add("£500");
				priceLabels.add("£1,000");
				priceLabels.add("-");

			} else {
				priceLabels.add("€0");
				priceLabels.add("€25");
				priceLabels.add("€50");
				priceLabels.add("€100");
				priceLabels.add("€150");
				priceLabels.add("€250");
				priceLabels.add("€500");
				priceLabels.add("€1.000");
				priceLabels.add("€2.500");
				priceLabels.add("-");
			}
		}
		return priceLabels;
	}
	
	public SearchFilters(String categoryValue, String nameValue, int itemTypeValue, int subCategoryValue, int extraValue) {
		category = categoryValue;
		if (category == null || category.isEmpty()) {
			category = "womens-clothes";
		}
		setName(nameValue);
		results = new ArrayList<Product>();
		pages = new ArrayList<ProductList>();
		loaded = false;
		pageNumber = 0;
		// priceBucketParams treats the bounds 7 and 16 as "no price filter"; moving either bound
		// inward adds bucket parameters.
		minPriceBucket = 7;
		this.maxPriceBucket = 16;
		discounted = false;
		useExtra = false;
		inStockOnly = false;
		brandId = -1;
		verified = false;
		itemType = itemTypeValue;
		subCategoryNumber = subCategoryValue;
		itemExtraValue = extraValue;
		brandFilters = new ArrayList<FilterOption>();
		sizeFilters = new ArrayList<FilterOption>();
		colorFilters = new ArrayList<FilterOption>();
		featured = false;
	}
	
	
    public String priceBucketParams() {
    	String params = "";
    	// Example: buckets 9 to 11 give "&fl=p9&fl=p10&fl=p11". A range widened past the defaults,
    	// such as 5 to 16, passes neither test and sends nothing.
    	if ((minPriceBucket > 7) || (maxPriceBucket < 16)) {
        	for (int i = minPriceBucket; i <= maxPriceBucket; ++i) {
        		params += "&fl=p" + i;
        	}
    	}
    	return params;
    }
	    
	public String allFilterParams() {
		String result = "";
		result += getBrandParams();
		result += getSizeParams();
		result += getColorParams();
		return result;
	}
	
    public String keywordParam() {
    	// A null query still sends "&fts=men", and a query made only of spaces sends nothing.
    	// Otherwise spaces become "+": with useProductId off, "red dress" gives
    	// "&fts=men+red+dress".
    	if (query != null) {
    		if (query.replaceAll(" ", "").length() > 0) {
    			if (useProductId) {
    				return "&fts=men" + queryWithPlus();
				} else {
    				return "&fts=men+" + queryWithPlus();
    			}
    		}
    		return "";
    	}
    	return "&fts=men";
    }
    
    public String discountParam() {
    	if (discounted) {return "&fl=d0";}
    	return "";
    }
    
	public String getQuery() {
		if (query == null) {
			return "";
		} else {
			return query;
		}
	}
	

	public String getExtraFilter() {
		return extraFilter;
	}

	public String queryWithPlus() {
		// Throws on a null query; keywordParam calls it only after its null check. Only spaces are
		// replaced, not tabs or other whitespace.
		return query.replaceAll(" ", "+");
	}

	public void setName(String nameValue) {
		name = nameValue;
	}

	/**
	 * Keeps the category, query and every filter list, so the same search can be reloaded from
	 * page zero.
	 */
	public void reset() {
		loaded = false;
		pageNumber = 0;
		results.clear();
		pages.clear();
	}
	
	public void clearFilters() {
		brandFilters.clear();
		sizeFilters.clear();
		colorFilters.clear();
	}		
	
	
    /**
     * Joins labels with commas and no spaces: "Red" and "Blue" give "Red,Blue", and an empty list
     * gives "".
     */
    public String joinNames(ArrayList<FilterOption> filters) {
    	String result = "";
    	if (filters.size() > 0) {
    		String f = "";
    		for (int i = 0; i < filters.size() - 1; ++i) {
        		f += filters.get(i).label + ",";
        	}
    		result += f + filters.get(filters.size() - 1).label;
    	}
    	return result;
    }
	
    /**
     * Produces one "&fl=" pair per option in list order, the letter followed by the id: color ids
     * 3 and 8 give "&fl=c3&fl=c8".
     */
    public String buildFilterParams(ArrayList<FilterOption> filters, char categoryChar) {
    	String result = "";
    	for (int i = 0; i < filters.size(); ++i) {
    		result += "&fl=" + categoryChar + filters.get(i).filterId;
    	}
    	return result;
    }
    
    public String getBrandNames() {
   		return joinNames(brandFilters);
    }
    
    public String getSizeNames() {
   		return joinNames(sizeFilters);
    }
    
    public String getColorNames() {
   		return joinNames(colorFilters);
    }
    
    public String getBrandParams() {
   		return buildFilterParams(brandFilters, 'b');
    }
    
    public String getSizeParams() {
   		return buildFilterParams(sizeFilters, 's');
    }
    
    public String getColorParams() {
   		return buildFilterParams(colorFilters, 'c');
    }
    
    /**
     * The first set flag wins: product id, then brand id, then extra filter, else category.
     */
    public String buildSearchParam() {
    	if (useProductId) {
    		return "&prodid=" + buildQueryString();
        } else if(useBrandId) {
        	return "&fl=" + brandIdParam();
        } else if (useExtra) {
        	return "&fl=" + getExtraFilter();
        } else {
        	return "&cat=" + category;
        }
    }
    
    public String buildQueryString() {
		// The order is price, brand, size, color, discount, keyword. With default buckets, no
		// filters and a null query, only "&fts=men" remains.
		return priceBucketParams() + allFilterParams() + discountParam() + keywordParam();
	}
    
	/**
	 * Starts with "b" plus the brand id and leaves brand filters out. With brandId 5,
	 * discount on, a null query and nothing else set, this gives "b5&fl=d0&fts=men".
	 */
	public String brandIdParam() {
		return "b" + brandId + priceBucketParams() + discountParam() + keywordParam() + getSizeParams()  + getColorParams();
	}
}
