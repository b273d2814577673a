/*
 * Lays out one week row horizontally and passes taps on its day cells to a MonthView.Listener,
 * along with the MonthCellDescriptor stored in the tapped cell's tag.
 */
package com.valmevex.upsrtcors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** One row of seven equal-width cells (widths come from the layout weights). */
public class CalendarRowView extends LinearLayout implements View.OnClickListener {
    private MonthView.Listener listener;

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are attached once after inflation, so only cells inflated with the row respond
        // to taps.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarCellView) {
                child.setOnClickListener(this);
            }
        }
    }

    public void setListener(MonthView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is cast to MonthCellDescriptor; a null tag reaches handleClick as null, and
            // a tag of any other type throws ClassCastException.
            listener.handleClick((MonthCellDescriptor) v.getTag());
        }
    }
}
