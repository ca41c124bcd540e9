/* Stands in for HoloEverywhere's org.holoeverywhere.widget.EditText: the platform EditText (named in layouts). */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
