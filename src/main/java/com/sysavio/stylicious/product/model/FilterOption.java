package com.sysavio.stylicious.product.model;

public class FilterOption {
	public int filterId;
	public String label;
	public int sortOrder;
	public boolean selected;
	
	/**
	 * Equality uses filterId alone and ignores label, sortOrder and selected.
	 */
	@Override
	public boolean equals(Object o) {
		return filterId == ((FilterOption)o).filterId;
	}
}
