package com.bravonor.smartwatchclient;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravonor.smartwatchclient.lib.common.DatetimeUtil;

/**
 * Text view of the status bar that shows today's date.
 */
public class MyCalendar extends TextView {

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(DatetimeUtil.getDateTime("yyyy/MM/dd (EEE)"));
    }
}
