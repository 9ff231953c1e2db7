/*
 * Orders Dates newest first by comparing the second argument to the first, for CalendarEntry's
 * sorting.
 */
package com.sysavio.stylicious.model;

import java.util.Comparator;
import java.util.Date;

class DescendingDateComparator implements Comparator {
	
		public int compare(Object o1, Object o2) {
			return compareDates((Date) o1, (Date) o2);
		}
		
	    public int compareDates(Date fromDate, Date toDate) {
	        return toDate.compareTo(fromDate);
	    }
	
}
