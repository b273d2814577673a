package com.valmevex.upsrtcors;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The rows of a month page, stacked: child 0 is the weekday header, children 1 to 6 the weeks. */
public class CalendarGridView extends LinearLayout {
    /**
     * Six is the most week rows a month can need: 6 leading days plus 31 days fill six weeks.
     */
    private int numRows = 6;

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The number of week rows in use; MonthView hides the others. */
    public void setNumRows(int numRows) {
        // Stores the count only; nothing here hides rows or requests a layout.
        this.numRows = numRows;
    }

    // A ListView marks its selected item as selected outside touch mode. Passing that on would
    // make every day cell look selected, so the cells keep their own selected state.
    @Override
    public void dispatchSetSelected(boolean selected) {
    }
}
