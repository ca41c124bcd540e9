/* Stands in for HoloEverywhere's org.holoeverywhere.widget.LinearLayout: the platform LinearLayout (named in layouts). */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
