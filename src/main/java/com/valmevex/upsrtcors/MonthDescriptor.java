package com.valmevex.upsrtcors;

import java.util.Date;

/** One month shown by the calendar: its month (0-11, as in Calendar.MONTH), year, first day and title. */
public class MonthDescriptor {
    private final int month;
    private final int year;
    /**
     * CalendarPickerView sets this to the month's 1st at midnight.
     */
    private final Date date;
    private final String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Formatted as "MMMM yyyy" in the default locale.
     */
    public String getLabel() {
        return label;
    }
}
