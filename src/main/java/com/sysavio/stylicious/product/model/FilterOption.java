package com.sysavio.stylicious.product.model;

public class FilterOption {
	public int filterId;
	public String label;
	public int count;
	public boolean selected;
	
	/**
	 * Equality and the hash use filterId alone and ignore label, count and selected.
	 */
	@Override
	public boolean equals(Object o) {
		return filterId == ((FilterOption)o).filterId;
	}

	@Override
	public int hashCode() {
		return filterId;
	}
}
