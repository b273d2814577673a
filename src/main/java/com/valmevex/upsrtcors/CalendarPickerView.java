/*
 * Shows a vertical list of month pages and lets the user pick one day between a minimum and a
 * maximum date. init sets both bounds to midnight, fills the months list, attaches or refreshes
 * the adapter, and returns a FluentInitializer for the mode and an initial selection. For each
 * list row, MonthAdapter reuses or creates a MonthView and passes it a grid freshly built by
 * getMonthCells. After each notifyDataSetChanged, selection, selectability and today are therefore
 * recomputed from selectedDay, minDay, maxDay and today. Taps come back through handleClick, which
 * stores the new day and refreshes the list.
 */
package com.valmevex.upsrtcors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A scrolling list of month pages, one per month from the min date's month to the month of the
 * last selectable day. Days are compared by calendar day: the min date's day is the first
 * selectable day and the max date's day is the first day that is not selectable.
 */
public class CalendarPickerView extends ListView implements MonthView.Listener {
    public enum SelectionMode {
        SINGLE
    }

    private final MonthAdapter adapter = new MonthAdapter();
    private final List<MonthDescriptor> months = new ArrayList<>();
    /**
     * Month titles are the full month name followed by the year, in the default locale read when
     * the view is constructed.
     */
    private final DateFormat monthNameFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private final DateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    /**
     * Only today keeps its time of day; the other three pass through startOfDay. sameDay compares
     * year and day of year, so the time part never matters there.
     */
    private Calendar today;
    private Calendar minDay;
    private Calendar maxDay;
    private Calendar selectedDay;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        // Taps go to the day cells; the list itself shows no highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the months from minDate's month up to the day before maxDate (maxDate is exclusive). */
    public FluentInitializer init(Date minDate, Date maxDate) {
        today = Calendar.getInstance();
        minDay = startOfDay(minDate);
        maxDay = startOfDay(maxDate);
        selectedDay = null;
        selectionMode = SelectionMode.SINGLE;

        // lastDay is the last selectable day. The loop compares year, then month, so a maxDate on
        // the first of a month adds no empty page. Example: min on the 15th of January and max on
        // the 1st of March give lastDay as the last day of February, so there is one page for
        // January and one for February.
        Calendar lastDay = (Calendar) maxDay.clone();
        lastDay.add(Calendar.DATE, -1);
        months.clear();
        Calendar month = (Calendar) minDay.clone();
        // Each MonthDescriptor's date is the first of its month; getMonthCells counts the leading
        // days from it.
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.get(Calendar.YEAR) < lastDay.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) <= lastDay.get(Calendar.MONTH))) {
            Date date = month.getTime();
            months.add(new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR), date,
                    monthNameFormat.format(date)));
            month.add(Calendar.MONTH, 1);
        }

        // The adapter is attached only here, so getView never runs before today and months are
        // set. Later calls only notify, because months is changed in place.
        if (getAdapter() == null) {
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /** Selects the date's day if it is selectable and scrolls to its month. */
        public FluentInitializer withSelectedDate(Date selectedDate) {
            Calendar day = startOfDay(selectedDate);
            // A day outside minDay inclusive to maxDay exclusive is ignored silently: nothing is
            // selected and the list does not scroll.
            if (isInRange(day)) {
                selectedDay = day;
                adapter.notifyDataSetChanged();
                // Scrolls the list so that the page of the selected day's month is at the top.
                setSelection(monthIndex(day));
            }
            return this;
        }
    }

    /** The selected day at midnight, or null when no day is selected. */
    public Date getSelectedDate() {
        return selectedDay == null ? null : selectedDay.getTime();
    }

    @Override
    public void handleClick(MonthCellDescriptor cell) {
        // A tap on a cell without a descriptor, or on a day outside the range or of another month,
        // leaves the selection unchanged.
        if (cell == null || !cell.isSelectable()) {
            return;
        }
        // SINGLE mode: the clicked day replaces any earlier selection.
        selectedDay = startOfDay(cell.getDate());
        adapter.notifyDataSetChanged();
    }

    /**
     * Half-open range: minDay is included and maxDay is excluded. Both bounds and the tested day
     * are at midnight, so only the calendar day decides.
     */
    private boolean isInRange(Calendar day) {
        return !day.before(minDay) && day.before(maxDay);
    }

    private int monthIndex(Calendar day) {
        for (int i = 0; i < months.size(); i++) {
            MonthDescriptor month = months.get(i);
            if (month.getYear() == day.get(Calendar.YEAR) && month.getMonth() == day.get(Calendar.MONTH)) {
                return i;
            }
        }
        // Position 0, the first page, when no page matches the day's month; withSelectedDate only
        // calls this for in-range days, whose month has a page.
        return 0;
    }

    private static Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The weeks of a month page, each of seven days, starting on the locale's first day of the week. */
    private List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(month.getDate());
        // Days of the previous month that fill the first week. Example: with Monday as first day
        // (2) and the first of the month a Thursday (5), (5 - 2 + 7) % 7 = 3. Adding 7 keeps the
        // value non-negative before the modulo.
        int leadingDays = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        int numDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds the row count up. Example: 3 leading days plus 31 days gives (34 + 6) / 7 = 5
        // rows.
        int numRows = (leadingDays + numDays + 6) / 7;
        // Moves back to the first grid cell; the loop then steps one day per cell.
        cal.add(Calendar.DATE, -leadingDays);

        List<List<MonthCellDescriptor>> cells = new ArrayList<>();
        for (int row = 0; row < numRows; row++) {
            List<MonthCellDescriptor> week = new ArrayList<>();
            for (int c = 0; c < 7; c++) {
                boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                boolean isSelectable = isCurrentMonth && isInRange(cal);
                // Only current-month cells show the selection, so a selected day is not also
                // marked in a neighbouring page's leading or trailing cells.
                boolean isSelected = isCurrentMonth && selectedDay != null && sameDay(cal, selectedDay);
                week.add(new MonthCellDescriptor(cal.getTime(), isCurrentMonth, isSelectable, isSelected,
                        sameDay(cal, today), cal.get(Calendar.DAY_OF_MONTH), MonthCellDescriptor.RangeState.NONE));
                cal.add(Calendar.DATE, 1);
            }
            cells.add(week);
        }
        return cells;
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a MonthView, so a recycled view can be cast directly.
            MonthView monthView = (MonthView) convertView;
            if (monthView == null) {
                monthView = MonthView.create(parent, LayoutInflater.from(getContext()), weekdayNameFormat,
                        CalendarPickerView.this, (Calendar) today.clone());
            }
            MonthDescriptor month = months.get(position);
            monthView.init(month, getMonthCells(month));
            return monthView;
        }
    }
}
