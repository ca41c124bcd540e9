/* Stands in for HoloEverywhere's org.holoeverywhere.widget.Toast: the platform Toast; makeText_2 and makeText_3 are
   the platform's makeText(Context, CharSequence, int) and makeText(Context, int, int). */
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {

    public Toast(Context context) {
        super(context);
    }

    public static Toast makeText_2(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeText_3(Context context, int resId, int duration) {
        return makeText_2(context, context.getResources().getText(resId), duration);
    }
}
