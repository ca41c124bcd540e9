/* Stands in for HoloEverywhere's org.holoeverywhere.widget.DatePicker: the platform DatePicker. */
package org.holoeverywhere.widget;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }
}
