package com.sysavio.stylicious.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * A day to mark on a CalendarView, and the colour of its mark.
 */
public class CalendarEvent {
	Calendar day;
	int color;

	public CalendarEvent(Calendar day, int color) {
		this.day = day;
		this.color = color;
	}

	public CalendarEvent(Date day, int color) {
		this.day = Calendar.getInstance();
		this.day.setTime(day);
		this.color = color;
	}
}
