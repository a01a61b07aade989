/*
 * The Builder only collects options. Each startPicker call builds three fresh NumberPicker columns
 * in code, links the day range to the year and month, and shows them in an AlertDialog. Nothing
 * carries over between calls. A hidden column still holds its value, so a picker showing only year
 * and month reports the default date's day, cut to the chosen month's length.
 */
package com.alridex.qb_express_staff_flutter.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A year/month/day picker in a dialog. It starts at the default date, offers ten years either side of it, and keeps
 * the day range in step with the chosen year and month. Confirm reports the picked date (with the default date's
 * time of day); cancel only closes.
 */
public class LinkageBoxUtil {

    public interface ClickListenerInterface {
        void selectionData(Date date);
    }

    /**
     * The whole builder is kept, and startPicker reads its fields each time it runs.
     */
    private final Builder builder;

    private LinkageBoxUtil(Builder builder) {
        this.builder = builder;
    }

    public void startPicker() {
        Context context = builder.context;
        // The same Calendar seeds the columns and later receives the picked date, which is why the
        // default date's time of day survives into the result.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(builder.defaultShowDate != null ? builder.defaultShowDate : new Date());
        // For example, a default date in 2024 gives years 2014 to 2034.
        final NumberPicker year = picker(context, calendar.get(Calendar.YEAR) - 10,
                calendar.get(Calendar.YEAR) + 10, calendar.get(Calendar.YEAR), builder.yearString);
        final NumberPicker month = picker(context, 1, 12, calendar.get(Calendar.MONTH) + 1, builder.monthString);
        // The first day range comes from the default month, for example 1 to 29 for February 2024.
        final NumberPicker day = picker(context, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), "");
        NumberPicker.OnValueChangeListener linkage = (picker, oldVal, newVal) -> {
            // Built fresh with clear() and day 1, so the month length depends only on the chosen
            // year and month and not on the current time, and day 1 cannot roll into the next
            // month.
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(year.getValue(), month.getValue() - 1, 1);
            // NumberPicker pulls its value down when the maximum drops below it, so day 31 becomes
            // 30 when April is picked.
            day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(linkage);
        month.setOnValueChangedListener(linkage);

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setPadding(24, 24, 24, 24);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        columns.addView(year, params);
        columns.addView(month, params);
        columns.addView(day, params);
        // The show flags start false, so each column stays hidden unless the builder turns it on.
        year.setVisibility(builder.year ? View.VISIBLE : View.GONE);
        month.setVisibility(builder.month ? View.VISIBLE : View.GONE);
        day.setVisibility(builder.day ? View.VISIBLE : View.GONE);

        new AlertDialog.Builder(context)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The linkage has already kept the day within the month's length, so set does
                    // not roll the date over into the next month.
                    calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
                    if (builder.listener != null) {
                        builder.listener.selectionData(calendar.getTime());
                    }
                })
                .show();
    }

    private static NumberPicker picker(Context context, int min, int max, int value, final String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // A null unit adds nothing, so the column shows only the bare number.
        picker.setFormatter(v -> v + (unit != null ? unit : ""));
        // Blocking focus on the inner edit field stops typed input, so a value can come only from
        // scrolling and stays within min to max.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public static class Builder {
        private final Context context;
        private Date defaultShowDate;
        private boolean year, month, day;
        private String yearString, monthString;
        private ClickListenerInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDefaultShowDate(Date date) {
            defaultShowDate = date;
            return this;
        }

        public Builder yearDate(boolean show) {
            year = show;
            return this;
        }

        public Builder yearString(String unit) {
            yearString = unit;
            return this;
        }

        public Builder monthDate(boolean show) {
            month = show;
            return this;
        }

        public Builder monthString(String unit) {
            monthString = unit;
            return this;
        }

        public Builder dayDate(boolean show) {
            day = show;
            return this;
        }

        public Builder listenerInterfaceClick(ClickListenerInterface listener) {
            this.listener = listener;
            return this;
        }

        public LinkageBoxUtil build() {
            return new LinkageBoxUtil(this);
        }
    }
}
