/*
 * Colours one day cell of the calendar from four flags kept on the view, plus the view's own
 * selected state. Each setter stores its flag and calls refreshDrawableState, which makes the
 * framework run drawableStateChanged. That method picks one background and one text colour by a
 * fixed precedence and makes today's text bold.
 */
package com.valmevex.upsrtcors;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A day cell. Its colours follow its state: selected, today, not selectable, or a day of another
 * month.
 */
public class CalendarCellView extends TextView {
    /**
     * Starts false, so until setSelectable(true) a current-month cell that is not selected gets
     * the unselectable text colour.
     */
    private boolean isSelectable;
    private boolean isCurrentMonth;
    private boolean isToday;
    private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        // Makes the framework call drawableStateChanged, so the new flag shows at once; storing
        // the field alone would leave the old colours until some other state change.
        refreshDrawableState();
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        this.isCurrentMonth = isCurrentMonth;
        refreshDrawableState();
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
        refreshDrawableState();
    }

    public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
        this.rangeState = rangeState;
        refreshDrawableState();
    }

    // Also runs when View.setSelected or setEnabled change the state.
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int background;
        int text;
        // The first matching branch wins. A day of another month keeps its other-month colours
        // even when selected or today, and a selected current-month day is coloured as selected
        // even when not selectable. Example: isSelected true and isToday true gives the selected
        // colours, with bold text from the typeface step below.
        if (!isCurrentMonth) {
            background = R.color.calendar_other_month_bg;
            text = R.color.calendar_other_month_text;
        } else if (isSelected() || rangeState != MonthCellDescriptor.RangeState.NONE) {
            background = R.color.calendar_selected_bg;
            text = R.color.calendar_selected_text;
        } else if (!isSelectable) {
            background = R.color.calendar_bg;
            text = R.color.calendar_unselectable_text;
        } else if (isToday) {
            background = R.color.calendar_bg;
            text = R.color.calendar_today_text;
        } else {
            background = R.color.calendar_bg;
            text = R.color.calendar_text;
        }
        setBackgroundColor(color(background));
        setTextColor(color(text));
        // Bold is set for today whichever colour branch was chosen, other-month and selected cells
        // included.
        setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
    }

    @SuppressWarnings("deprecation")
    private int color(int id) {
        // Turns a colour resource id into its ARGB value through the theme-less lookup, which the
        // suppression covers.
        return getResources().getColor(id);
    }
}
