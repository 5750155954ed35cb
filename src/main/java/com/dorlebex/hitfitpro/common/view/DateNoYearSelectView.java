package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link DateSelectView} that shows only the month and day wheels. The year given to
 * {@link #setDate} is kept (and returned by {@link #getCurYear()}); it decides the days of
 * February.
 */
public class DateNoYearSelectView extends DateSelectView {

    public DateNoYearSelectView(Context context) {
        this(context, null);
    }

    public DateNoYearSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        yearPicker.setVisibility(GONE);
    }
}
