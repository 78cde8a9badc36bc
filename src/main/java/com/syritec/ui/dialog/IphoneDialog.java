/*
 * Builds a custom dialog from R.layout.iphone_dialog. The Builder collects a title, a message and
 * two button labels with their listeners, and create inflates the layout and fills it. Each button
 * click is forwarded to its listener together with the dialog and the matching BUTTON_POSITIVE or
 * BUTTON_NEGATIVE constant.
 */
package com.syritec.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syritec.ui.R;

/**
 * A dialog without a system title: a title, a message and two buttons, built by its Builder.
 */
public class IphoneDialog extends Dialog {

    public IphoneDialog(Context context) {
        super(context, R.style.IphoneDialog);
    }

    /**
     * Holds the values until create is called; the setters may be called in any order, and each
     * returns the builder for chaining.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values, so one builder can make several
         * dialogs.
         */
        public IphoneDialog create() {
            IphoneDialog dialog = new IphoneDialog(context);
            // The layout must be set before the findViewById calls below, or they find nothing.
            dialog.setContentView(R.layout.iphone_dialog);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            bind(dialog, R.id.btn_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, R.id.btn_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * The click handler captures the listener and the which constant, so values set on the
         * builder after create do not affect this dialog.
         */
        private static void bind(final IphoneDialog dialog, int id, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does not close the dialog by itself; a listener that should close
                    // it calls dismiss on the dialog it is given.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
