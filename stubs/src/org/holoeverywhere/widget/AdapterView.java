/* Stands in for HoloEverywhere's org.holoeverywhere.widget.AdapterView: the type its Spinner hands to an
   OnItemSelectedListener (the Spinner stand-in is a platform Spinner that also is this type). */
package org.holoeverywhere.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

    interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
