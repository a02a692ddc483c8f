// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder (Android-PickerView): builds the date picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The caller shows year, month and day only, which is what the date dialog shows. */
    public TimePickerBuilder setType(boolean[] type) {
        // The type flags are ignored in this stub, which always shows a day picker;
        // Android-PickerView shows only the columns whose flags are true.
        return this;
    }

    /** The caller passes (null, null): no limits. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener);
    }
}
