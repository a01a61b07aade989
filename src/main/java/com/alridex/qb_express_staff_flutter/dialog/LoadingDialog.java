/*
 * Builds a loading dialog from a layout. The Builder collects the message and two cancel flags;
 * create then inflates dialog_loading, puts the message in its text view and applies the flags to
 * a new dialog with the MyProgressDialog style. create does not show the dialog: the caller calls
 * show and later dismiss.
 */
package com.alridex.qb_express_staff_flutter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alridex.qb_express_staff_flutter.R;

/**
 * A small dialog with a progress indicator beside a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both flags start false, so a dialog built without setting them ignores back and outside
         * taps, and only dismiss closes it.
         */
        private boolean cancelable;
        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Inflated with no parent, because the dialog's window becomes the parent once
            // setContentView runs.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView messageTextView = view.findViewById(R.id.messageTextView);
            // A null message leaves the text view empty, since TextView shows null as empty text.
            messageTextView.setText(message);
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.MyProgressDialog);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelOutside);
            return loadingDialog;
        }
    }
}
