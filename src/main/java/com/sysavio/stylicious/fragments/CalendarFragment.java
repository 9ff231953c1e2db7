/*
 * Shows a month calendar and, below it, the items saved for one selected day. From there the user
 * can add items from the closet or from outfits, open an item, or clear the day. onCreate picks
 * the starting day from the argument millis, or today at midnight when none is given, and keeps it
 * in selectedDate. onViewCreated binds the views, wires the listeners and builds the first marks.
 * refreshList rebuilds the grid from DataStore.loadItemsForDate, and updateDayMarks pushes a
 * CalendarEvent array to calendarView. Both read views bound in onViewCreated, so they must not
 * run before it. onResume runs both again, so returning from a started activity shows the current
 * data.
 */
package com.sysavio.stylicious.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.activities.AddFromClosetActivity;
import com.sysavio.stylicious.activities.AddFromOutfitActivity;
import com.sysavio.stylicious.activities.ClosetImageView;
import com.sysavio.stylicious.adapters.WardrobeAdapter;
import com.sysavio.stylicious.calendar.CalendarEvent;
import com.sysavio.stylicious.calendar.CalendarView;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;
import com.google.android.gms.analytics.HitBuilders;
import com.quickreturn.library.view.listeners.QuickReturnScrollListener;
import com.quickreturn.library.view.types.QuickReturnMode;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapterWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends Fragment {
    /**
     * The argument key holds the starting day as epoch millis; a value of 0 is read as "not
     * given".
     */
    private static final String ARG_SELECTED_TIME = "param1";

    /**
     * Stays 0 when there are no arguments, so newInstance(0) behaves the same as having no
     * arguments and opens on today.
     */
    long selectedMillis;

    TextView addClosetText;
    TextView addOutfitText;
    ImageButton clearButton;
    TextView emptyText;
    ArrayList<Date> eventDates;

    StickyGridHeadersGridView itemGrid;

    WardrobeAdapter adapter = null;

    /**
     * Starts as the current moment, but onCreate always replaces it, and it is later kept at local
     * midnight.
     */
    Date selectedDate = new Date();

    private LinearLayout addClosetLayout, addOutfitLayout;

    private CalendarView calendarView;
    /**
     * Stays null until the first updateDayMarks(true) at the end of onViewCreated.
     * onSelectedDayChanged writes index 1 in place, so it depends on that array already holding at
     * least two slots.
     */
    CalendarEvent[] dayMarks;

    /**
     * The millis go into the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static CalendarFragment newInstance(long selectedTime) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SELECTED_TIME, selectedTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendarmain, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedMillis = getArguments().getLong(ARG_SELECTED_TIME, 0);
        }

        Calendar cal = Calendar.getInstance();
        // The deprecated Date constructor takes the year minus 1900 and sets the time fields to
        // zero. The result is today's local midnight, the same truncation onSelectedDayChanged
        // applies.
        if (selectedMillis != 0) {
            selectedDate = new Date(selectedMillis);
        } else {
            selectedDate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        }
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
        // Sets the calendar's own selected-day Calendar in place, so the view opens on
        // selectedDate's month.
        calendarView.getSelectedDay().setTime(selectedDate);
        clearButton = (ImageButton) view.findViewById(R.id.calendarClear);
        addClosetText = (TextView) view.findViewById(R.id.calendarAddMyCloset);
        addClosetLayout = (LinearLayout) view.findViewById(R.id.calendar_add_closet_layout);
        addOutfitLayout = (LinearLayout) view.findViewById(R.id.calendar_add_outft_layout_layout);
        addOutfitText = (TextView) view.findViewById(R.id.calendarAddOutfit);
        itemGrid = (StickyGridHeadersGridView) view.findViewById(R.id.calendarItems);
        emptyText = (TextView) view.findViewById(R.id.emptyGallery);


        // Runs only after every view above is bound, because refreshList changes the visibility of
        // clearButton, emptyText and itemGrid.
        refreshList();

        Calendar date = Calendar.getInstance();
        DataStore.currentDate = selectedDate;
        // These two interim marks stand only until updateDayMarks(true) at the end of this method
        // replaces them.
        markSelectedDay(date);

        ArrayList<Item> items = new ArrayList<Item>();
        DataStore.loadItemsForDate(selectedDate, items);

        RelativeLayout bottomBar = (RelativeLayout) view.findViewById(R.id.bottom_bar2_layout_calendar);
        int height = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
        // In footer mode the bottom bar slides out as the grid scrolls, by its height in pixels,
        // and slides back in once scrolling stops.
        QuickReturnScrollListener bottomBarDetector = new QuickReturnScrollListener(QuickReturnMode.FOOTER, null, 0, bottomBar, height);
        bottomBarDetector.setSlideInWhenIdle(true);
        itemGrid.setOnScrollListener(bottomBarDetector);

        calendarView.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(CalendarView view) {
                Calendar month = view.getSelectedDay();
                // updateDayMarks(true) fetches the month's dates again itself from the calendar's
                // selected day.
                eventDates = DataStore.getDatesInMonth(month.getTime());
                updateDayMarks(true);
            }
        });
        calendarView.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener() {
            @Override
            public void onSelectedDayChanged(CalendarView view) {
                Calendar date = view.getSelectedDay();
                // Only slot 1 is replaced, and the array is re-sent without a rebuild, so the grey
                // marks for the month's saved days stay in place.
                dayMarks[1] = new CalendarEvent(date.getTime(), getResources().getColor(R.color.red_title));
                updateDayMarks(false);
                // Truncated to midnight, in the same form onCreate uses, before it is stored for
                // list loading and for clearing the day.
                selectedDate = new Date(date.get(Calendar.YEAR) - 1900, date.get(Calendar.MONTH), date.get(Calendar.DATE));
                DataStore.currentDate = selectedDate;
                refreshList();
            }
        });

        addOutfitText.setText("+ " + getResources().getString(R.string.myOutfits));
        addClosetText.setText("+ " + getResources().getString(R.string.myCloset));
        // Each tap first sends an analytics event through the application's tracker, then opens
        // the picker.
        addClosetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Application)getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().
                        setCategory("Calendar").
                        setAction("Add from closet click").
                        build());
                addFromCloset();
            }
        });

        addOutfitLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((Application)getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().
                        setCategory("Calendar").
                        setAction("Add from lookbook click").
                        build());
                addFromOutfit();
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                confirmClearDay();
            }
        });

        updateDayMarks(true);

    }

    /**
     * Request code 0 is used. The return is picked up by onResume, which rebuilds the marks and
     * the list.
     */
    private void addFromCloset() {
        DataStore.customMode = false;
        Intent myIntent = new Intent(getActivity(), AddFromClosetActivity.class);
        myIntent.putExtra("browseCalendar", true);
        myIntent.putExtra("addCalendar", true);
        startActivityForResult(myIntent, 0);
    }

    private void addFromOutfit() {
        DataStore.customMode = false;
        Intent myIntent = new Intent(getActivity(), AddFromOutfitActivity.class);
        myIntent.putExtra("browseCalendar", true);

        // Sent as millis of selectedDate, the day the list, the marks and "+ My closet" use.
        myIntent.putExtra("selectedDayMillis", selectedDate.getTime());
        startActivityForResult(myIntent, 0);
    }

    /**
     * true rebuilds the marks from DataStore for the shown month; false only re-sends the current
     * array after in-place edits.
     */
    private void updateDayMarks(boolean rebuild) {
        // Only a rebuild builds a new array. With false, the existing array, including any
        // in-place change to slot 1, is simply sent again.
        if (rebuild) {
            Calendar selectedDay = Calendar.getInstance();
            selectedDay.setTime(selectedDate);

            // The shown month is the calendar's selected day's, which paging moves on its own.
            eventDates = DataStore.getDatesInMonth(calendarView.getSelectedDay().getTime());

            // If building slots 0 or 1 throws, the exception is only logged. The loop then still
            // fills the slots from index 2 onward.
            try {
                // slot 0: today, slot 1: selected day, the rest: days with saved items
                dayMarks = new CalendarEvent[eventDates.size() + 2];
                dayMarks[0] = new CalendarEvent(Calendar.getInstance(), Color.DKGRAY);
                dayMarks[1] = new CalendarEvent(selectedDay, getResources().getColor(R.color.red_title));
            } catch (Exception e) {
                Log.d("d", e.toString());
            }
            for (int i = 0; i < eventDates.size(); i++) {
                dayMarks[i + 2] = new CalendarEvent(eventDates.get(i), Color.LTGRAY);
            }
        }
        // A failure in the calendar view while applying the marks is also only logged, so it never
        // reaches the lifecycle caller.
        try {
            calendarView.setDaysWithEvents(dayMarks);
        } catch (Exception e) {
            Log.d("d", e.toString());
        }
    }

    /**
     * Replaces every mark with just two: today in dark grey and the given day in a dark red.
     */
    private void markSelectedDay(Calendar date) {
        calendarView.setDaysWithEvents(new CalendarEvent[]{
                new CalendarEvent(Calendar.getInstance(), Color.DKGRAY),
                new CalendarEvent(date, Color.rgb(155, 50, 50))
        });
    }

    /**
     * Back and outside taps cannot dismiss the dialog. Yes deletes the log for selectedDate, then
     * refreshes the list and rebuilds the marks so the cleared day loses its grey mark.
     */
    private void confirmClearDay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.deleteCalendarConfirm)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataStore.deleteDateLog(selectedDate);
                        refreshList();
                        updateDayMarks(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Each call loads the selected day's items into a fresh list and sets a new adapter, wrapped
     * for sticky headers, so any earlier adapter is dropped.
     */
    public void refreshList() {
        ArrayList<Item> items = new ArrayList<Item>();
        DataStore.loadItemsForDate(selectedDate, items);
        adapter = new WardrobeAdapter(getActivity(), items, 90);

        StickyGridHeadersSimpleAdapterWrapper headerAdapter = new StickyGridHeadersSimpleAdapterWrapper(adapter);
        itemGrid.setAdapter(headerAdapter);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
                // The tapped grid position goes to ClosetImageView as "index", with the calendar
                // browsing flag set and the add flag cleared.
                Intent myIntent = new Intent(v.getContext(), ClosetImageView.class);
                myIntent.putExtra("type", -3);
                myIntent.putExtra("browseCalendar", true);
                myIntent.putExtra("addCalendar", false);
                myIntent.putExtra("index", index);
                CalendarFragment.this.startActivityForResult(myIntent, 0);
            }
        });

        // With no items, the clear button and the grid are hidden and the empty text shows
        // instead, so a day with nothing logged cannot be cleared.
        if (items.isEmpty()) {
            clearButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            itemGrid.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            itemGrid.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        // This brings back the changes made in the activities started from this fragment: new
        // items move the grey marks and the list.
        updateDayMarks(true);
        refreshList();
        super.onResume();
    }

}
