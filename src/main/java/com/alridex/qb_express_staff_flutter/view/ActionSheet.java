/*
 * The Builder collects the titles, the cancel text, the outside-tap flag and the listener. Each
 * show call builds a new sheet: it inflates dialog_actionsheet, adds one TextView per title to
 * llay_other, fills txt_cancel, then sets the window to full width at the bottom with a
 * transparent background and shows it. The constructor is private, so createBuilder is the only
 * way to get a Builder.
 */
package com.alridex.qb_express_staff_flutter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.qb_express_staff_flutter.R;

/**
 * A choice sheet at the bottom of the screen: one button per title, in order, above a cancel button. Tapping a
 * title closes the sheet and reports its index (0-based); cancel only closes it.
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onOtherButtonClick(int index);
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    private ActionSheet(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelTitle;
        /**
         * Starts as an empty array, so a builder that never sets titles shows only the cancel
         * button.
         */
        private String[] titles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.titles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(context);
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(context, R.layout.dialog_actionsheet, null);
            LinearLayout other = view.findViewById(R.id.llay_other);
            for (int i = 0; i < titles.length; i++) {
                // Copied into a final local so that each click lambda reports its own position;
                // for example, the second title reports 1.
                final int index = i;
                TextView button = new TextView(context);
                button.setText(titles[i]);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(17);
                button.setTextColor(Color.parseColor("#FF1E6FD9"));
                button.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_middle);
                // The minimum height is 48 dp converted to pixels by screen density, for example
                // 144 px at density 3.0.
                button.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
                button.setOnClickListener(v -> {
                    // The sheet is dismissed before the listener runs, so it closes whatever the
                    // listener then does.
                    sheet.dismiss();
                    if (listener != null) {
                        listener.onOtherButtonClick(index);
                    }
                });
                other.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView cancel = view.findViewById(R.id.txt_cancel);
            // A null cancel title leaves the button with empty text, but a tap on it still closes
            // the sheet.
            cancel.setText(cancelTitle);
            cancel.setOnClickListener(v -> sheet.dismiss());
            sheet.setContentView(view);
            // This flag covers only taps outside the sheet; the back key still cancels it, because
            // a Dialog is cancelable by default.
            sheet.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            Window window = sheet.getWindow();
            // These window calls run after setContentView, on the window the sheet will show in;
            // the transparent background leaves only the layout's own drawables visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            sheet.show();
            return sheet;
        }
    }
}
