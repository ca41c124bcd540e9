/* Stands in for HoloEverywhere's org.holoeverywhere.widget.TextView: the platform TextView. */
package org.holoeverywhere.widget;

import android.content.Context;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }
}
