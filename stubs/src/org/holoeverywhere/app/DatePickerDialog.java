/* Stands in for HoloEverywhere's org.holoeverywhere.app.DatePickerDialog: an AlertDialog holding a DatePicker. */
package org.holoeverywhere.app;

import android.content.Context;

import org.holoeverywhere.widget.DatePicker;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        datePicker = new DatePicker(context);
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(datePicker);
        if (callBack != null) {
            // DatePickerDialog clears the picker's focus first to commit typed input, but this
            // reads the date as it stands.
            setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (d, which) -> callBack.onDateSet(datePicker,
                    datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()));
        }
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }
}
