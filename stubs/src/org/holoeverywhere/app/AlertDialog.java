/* Stands in for HoloEverywhere's org.holoeverywhere.app.AlertDialog and its Builder: the platform AlertDialog;
   the Builder keeps what it is given and applies it to the dialog it creates. */
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * This builder has only these setters, each stored and replayed in call order on a new dialog
     * in create; the platform AlertDialog.Builder also offers item lists, a neutral button and
     * cancel settings.
     */
    public static class Builder {

        private final Context context;
        private final List<Consumer<AlertDialog>> settings = new ArrayList<Consumer<AlertDialog>>();

        public Builder(Context context) {
            this.context = context;
        }

        private Builder set(Consumer<AlertDialog> setting) {
            settings.add(setting);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            return set(d -> d.setTitle(title));
        }

        public Builder setMessage(CharSequence message) {
            return set(d -> d.setMessage(message));
        }

        public Builder setIcon(int iconId) {
            return set(d -> d.setIcon(iconId));
        }

        public Builder setView(View view) {
            return set(d -> d.setView(view));
        }

        public Builder setView(View view, int left, int top, int right, int bottom) {
            return set(d -> d.setView(view, left, top, right, bottom));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return set(d -> d.setButton(BUTTON_POSITIVE, text, listener));
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return set(d -> d.setButton(BUTTON_NEGATIVE, context.getText(textId), listener));
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            for (Consumer<AlertDialog> setting : settings) {
                setting.accept(dialog);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
