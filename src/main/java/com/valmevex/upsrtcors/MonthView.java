/*
 * Shows one month of a calendar: a title, a weekday header row and up to six week rows whose cells
 * are filled from MonthCellDescriptor data. create inflates the layout and labels the header.
 * onFinishInflate must have found the title and grid before init fills the cells. The Listener
 * passed to create is attached to every week row, so cell clicks reach the caller.
 */
package com.valmevex.upsrtcors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class MonthView extends LinearLayout {
    TextView title;
    CalendarGridView grid;
    private Listener listener;

    /**
     * Labels the header cells from the Calendar's first day of the week, so a Monday-first
     * calendar begins with Monday. It does this by moving the caller's Calendar through seven
     * weekdays in place, then sets DAY_OF_WEEK back to its original value.
     */
    public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat,
            Listener listener, Calendar today) {
        final MonthView view = (MonthView) inflater.inflate(R.layout.calendar_month, parent, false);
        final int originalDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        final int firstDayOfWeek = today.getFirstDayOfWeek();
        final CalendarRowView headerRow = (CalendarRowView) view.grid.getChildAt(0);
        for (int offset = 0; offset < 7; offset++) {
            today.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + offset);
            final TextView textView = (TextView) headerRow.getChildAt(offset);
            textView.setText(weekdayNameFormat.format(today.getTime()));
        }
        today.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);
        view.listener = listener;
        return view;
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        grid = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    /**
     * Grid child 0 is the weekday header, so week i sits at child i+1. All six week rows are
     * visited, and rows past cells.size() are hidden; a five-week month, for example, hides the
     * sixth row.
     */
    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells) {
        title.setText(month.getLabel());

        final int numRows = cells.size();
        grid.setNumRows(numRows);
        for (int i = 0; i < 6; i++) {
            CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(1 + i); // offset for weekday header row.
            weekRow.setListener(listener);

            if (i < numRows) {
                weekRow.setVisibility(VISIBLE);
                List<MonthCellDescriptor> week = cells.get(i);
                for (int c = 0; c < week.size(); c++) {
                    MonthCellDescriptor cell = week.get(c);
                    CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);

                    String cellDate = Integer.toString(cell.getValue());
                    cellView.setText(cellDate);

                    // Days outside the month are shown but disabled. The descriptor is kept as the
                    // view's tag so a click handler can get it back.
                    cellView.setEnabled(cell.isCurrentMonth());
                    cellView.setSelectable(cell.isSelectable());
                    cellView.setSelected(cell.isSelected());
                    cellView.setCurrentMonth(cell.isCurrentMonth());
                    cellView.setToday(cell.isToday());
                    cellView.setRangeState(cell.getRangeState());
                    cellView.setTag(cell);
                }
            } else {
                weekRow.setVisibility(GONE);
            }
        }
    }

    public interface Listener {
        void handleClick(MonthCellDescriptor cell);
    }
}
