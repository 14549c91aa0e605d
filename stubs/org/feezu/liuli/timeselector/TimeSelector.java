// Stand-in for liuli's TimeSelector: a date-and-time picker dialog on platform NumberPickers, bounded by a start and end time, handing back "yyyy-MM-dd HH:mm".
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeSelector {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /** Calendar fields of the five wheels, in display order. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    public enum MODE {
        YMD, YMDHM
    }

    public enum SCROLLTYPE {
        HOUR, MINUTE
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final TextView[] unitTexts = new TextView[5];
    private final TextView titleText;
    private final Button nextButton;
    private boolean refreshing;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        start.setTime(parse(startDate));
        end.setTime(parse(endDate));
        selected.setTime(start.getTime());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        nextButton = new Button(context);
        nextButton.setText("完成");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                handler.handle(new SimpleDateFormat(FORMAT).format(selected.getTime()));
            }
        });
        bar.addView(cancelButton);
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            final int index = i;
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (!refreshing) {
                        select(index, newVal);
                    }
                }
            });
            unitTexts[i] = new TextView(context);
            unitTexts[i].setText(UNITS[i]);
            wheels.addView(pickers[i]);
            wheels.addView(unitTexts[i]);
        }
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        refresh();
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("time must be " + FORMAT + ": " + time, e);
        }
    }

    /** Sets one wheel's value, keeping the day inside its month and the whole time between start and end. */
    private void select(int index, int value) {
        int field = FIELDS[index];
        Calendar candidate = (Calendar) selected.clone();
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            candidate.set(Calendar.DAY_OF_MONTH, 1);
            candidate.set(field, field == Calendar.MONTH ? value - 1 : value);
            candidate.set(Calendar.DAY_OF_MONTH, Math.min(selected.get(Calendar.DAY_OF_MONTH), candidate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            candidate.set(field, value);
        }
        if (candidate.before(start)) {
            candidate.setTime(start.getTime());
        } else if (candidate.after(end)) {
            candidate.setTime(end.getTime());
        }
        selected.setTime(candidate.getTime());
        refresh();
    }

    /** Gives each wheel the range allowed by the units before it and shows the selected time. */
    private void refresh() {
        refreshing = true;
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = atStart ? start.get(field) + offset : selected.getActualMinimum(field) + offset;
            int max = atEnd ? end.get(field) + offset : selected.getActualMaximum(field) + offset;
            int value = selected.get(field) + offset;
            pickers[i].setMinValue(min);
            pickers[i].setMaxValue(max);
            pickers[i].setValue(value);
            atStart = atStart && value == start.get(field) + offset;
            atEnd = atEnd && value == end.get(field) + offset;
        }
        refreshing = false;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setNextBtTip(String tip) {
        nextButton.setText(tip);
    }

    public void setIsLoop(boolean loop) {
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    public void setMode(MODE mode) {
        int visibility = mode == MODE.YMD ? View.GONE : View.VISIBLE;
        for (int i = 3; i < FIELDS.length; i++) {
            pickers[i].setVisibility(visibility);
            unitTexts[i].setVisibility(visibility);
        }
    }

    /** The given units keep their current value: their wheels do not turn. */
    public void disScrollUnit(SCROLLTYPE... types) {
        for (SCROLLTYPE type : types) {
            pickers[type == SCROLLTYPE.HOUR ? 3 : 4].setEnabled(false);
        }
    }

    public void show() {
        // Here a start after the end just skips the dialog, and a start equal to the end still
        // shows it. Liuli's TimeSelector shows a toast instead and refuses both.
        if (start.after(end)) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
