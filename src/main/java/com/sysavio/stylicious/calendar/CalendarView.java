/*
 * Draws a month calendar onto a canvas and turns touches into month paging or day selection.
 * selectedDay holds both the selected day and the shown month, so drawing and hit-testing read the
 * same field. Each change redraws the view and then calls the matching listener, if one is set.
 * Events only colour the circles behind their day numbers.
 */
package com.sysavio.stylicious.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month grid: a title row with the month between "<" and ">" to page months, a row of weekday
 * names and six week rows. Tapping a day selects it; paging moves the selected day by a month, so
 * the shown month is always the selected day's.
 */
public class CalendarView extends View {
	public interface OnMonthChangedListener {
		void onMonthChanged(CalendarView view);
	}

	public interface OnSelectedDayChangedListener {
		void onSelectedDayChanged(CalendarView view);
	}

	/**
	 * Six week rows fit any month: a 31-day month that starts on Saturday (first = 6) puts day 31
	 * in week row (6 + 30) / 7 = 5, which is grid row 7, the last.
	 */
	private static final int ROWS = 8;
	/**
	 * getSelectedDay returns this object itself, so a caller that changes it also moves the shown
	 * month.
	 */
	private Calendar selectedDay = Calendar.getInstance();
	private CalendarEvent[] events = new CalendarEvent[0];
	private OnMonthChangedListener monthListener;
	private OnSelectedDayChangedListener dayListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		monthListener = listener;
	}

	public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener) {
		dayListener = listener;
	}

	public Calendar getSelectedDay() {
		return selectedDay;
	}

	/**
	 * Where several events fall on one day, the one earliest in the array shows.
	 */
	public void setDaysWithEvents(CalendarEvent[] events) {
		this.events = events;
		invalidate();
	}

	// column of the shown month's first day, 0 being Sunday
	private int firstColumn() {
		// Works on a clone so that setting the date to 1 leaves the selected day alone.
		Calendar first = (Calendar) selectedDay.clone();
		first.set(Calendar.DATE, 1);
		// If the first day of the month is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so this
		// returns column 3.
		return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private boolean isShownDay(Calendar c, int day) {
		return c.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR)
				&& c.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH) && c.get(Calendar.DATE) == day;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f, cellHeight = getHeight() / (float) ROWS;
		// ascent is negative, so this offset puts the text's baseline where the glyphs sit centred
		// within a cell of height cellHeight.
		float textOffset = (cellHeight - paint.ascent() - paint.descent()) / 2;
		paint.setColor(Color.BLACK);
		canvas.drawText("<", cellWidth / 2, textOffset, paint);
		canvas.drawText(">", getWidth() - cellWidth / 2, textOffset, paint);
		canvas.drawText(String.format(Locale.getDefault(), "%tB %<tY", selectedDay), getWidth() / 2f, textOffset, paint);
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int col = 0; col < 7; col++)
			canvas.drawText(weekdays[Calendar.SUNDAY + col], cellWidth * (col + 0.5f), cellHeight + textOffset, paint);
		int first = firstColumn();
		for (int day = 1; day <= selectedDay.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			float left = cellWidth * ((first + day - 1) % 7), top = cellHeight * (2 + (first + day - 1) / 7);
			// Goes through the array from its end, so the circle of an earlier event is painted
			// last and covers any later event on the same day.
			for (int i = events.length - 1; i >= 0; i--) {
				if (events[i] != null && isShownDay(events[i].day, day)) {
					paint.setColor(events[i].color);
					canvas.drawCircle(left + cellWidth / 2, top + cellHeight / 2, Math.min(cellWidth, cellHeight) / 2 - 1, paint);
				}
			}
			paint.setColor(Color.BLACK);
			canvas.drawText(Integer.toString(day), left + cellWidth / 2, top + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the gesture keeps arriving, but only the release acts.
		if (event.getAction() != MotionEvent.ACTION_UP) return true;
		int col = (int) (event.getX() * 7 / getWidth());
		int row = (int) (event.getY() * ROWS / getHeight());
		if (row == 0 && (col == 0 || col == 6)) {
			// Calendar.add clamps the day to the new month's length, so paging back from March 31
			// lands on the last day of February.
			selectedDay.add(Calendar.MONTH, col == 0 ? -1 : 1);
			invalidate();
			if (monthListener != null) monthListener.onMonthChanged(this);
		} else if (row >= 2) {
			// With first = 3, a tap in row 2, column 3 gives day 1; a tap in column 0 gives -2,
			// which the range check rejects.
			int day = (row - 2) * 7 + col - firstColumn() + 1;
			if (day >= 1 && day <= selectedDay.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				selectedDay.set(Calendar.DATE, day);
				invalidate();
				if (dayListener != null) dayListener.onSelectedDayChanged(this);
			}
		}
		return true;
	}
}
