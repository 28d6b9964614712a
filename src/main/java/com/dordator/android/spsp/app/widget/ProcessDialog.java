/*
 * Builds a dialog that shows an inflated progress layout and starts its circular progress
 * animation before handing the dialog back. Builder holds the context, and create() inflates
 * process_dialog, attaches it to a dialog themed with R.style.mystyle, and starts the ProgressView
 * found in that layout.
 */
package com.dordator.android.spsp.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordator.android.material.widget.ProgressView;
import com.dordator.android.spsp.R;

public class ProcessDialog extends Dialog {

    public ProcessDialog(Context context) {
        super(context);
    }

    public ProcessDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private ProgressView pv_circular;

        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * The animation is already running when the dialog is returned, but the dialog is not
         * shown yet, so the caller still has to call show() on the result.
         */
        public ProcessDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ProcessDialog dialog = new ProcessDialog(context,
                    R.style.mystyle);
            View layout = inflater.inflate(R.layout.process_dialog, null);

            // Kept in a Builder field, so a second create() on the same Builder replaces it with
            // the new dialog's progress view.
            pv_circular = (ProgressView) layout.findViewById(R.id.progress_pv_circular);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            pv_circular.start();
            return dialog;
        }
    }

}
