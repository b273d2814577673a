/*
 * Immutable description of one day cell. CalendarPickerView builds one for each position of a
 * month grid, and CalendarRowView reads it back from the tapped cell's tag.
 */
package com.valmevex.upsrtcors;

import java.util.Date;

/** One day cell of a month page. */
public class MonthCellDescriptor {
    public enum RangeState {
        /**
         * CalendarPickerView builds only NONE; any other value makes CalendarCellView paint the
         * cell as selected.
         */
        NONE, FIRST, MIDDLE, LAST
    }

    /**
     * Midnight of the cell's day, also for the leading and trailing days of neighbouring months.
     */
    private final Date date;
    /**
     * Day of the month, 1 to 31, taken from Calendar.DAY_OF_MONTH.
     */
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isSelected;
    private final boolean isToday;
    private final RangeState rangeState;

    public MonthCellDescriptor(Date date, boolean isCurrentMonth, boolean isSelectable, boolean isSelected,
            boolean isToday, int value, RangeState rangeState) {
        this.date = date;
        this.isCurrentMonth = isCurrentMonth;
        this.isSelectable = isSelectable;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.value = value;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    /** The day of the month. */
    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isToday() {
        return isToday;
    }

    public RangeState getRangeState() {
        return rangeState;
    }
}
