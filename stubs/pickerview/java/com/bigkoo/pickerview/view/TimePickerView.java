// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): not served here.
// Written from the app's callers: a bottom dialog with cancel / title / confirm and one wheel per chosen field,
// each wheel limited to the range date; confirm hands the picked Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    /** Range bounds and the picked value, field by field (month 0-based as in Calendar). */
    private final int[] start = new int[6], end = new int[6], picked = new int[6];
    private final WheelView[] wheels = new WheelView[6];
    private final List<List<Integer>> values = new ArrayList<>();

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Calendar s = options.startDate != null ? options.startDate : new GregorianCalendar(1900, 0, 1, 0, 0, 0);
        Calendar e = options.endDate != null ? options.endDate : new GregorianCalendar(2100, 11, 31, 23, 59, 59);
        Calendar now = Calendar.getInstance();
        if (now.before(s)) now = s;
        if (now.after(e)) now = e;
        for (int i = 0; i < 6; i++) {
            start[i] = s.get(FIELDS[i]);
            end[i] = e.get(FIELDS[i]);
            picked[i] = now.get(FIELDS[i]);
            values.add(new ArrayList<>());
        }

        android.content.Context ctx = options.context;
        float dp = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(ctx);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(ctx, "取消", options.cancelColor, dp);
        TextView title = barText(ctx, options.titleText, options.titleColor, dp);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(ctx, "确定", options.submitColor, dp);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp)));

        LinearLayout row = new LinearLayout(ctx);
        for (int i = 0; i < 6; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            WheelView wheel = new WheelView(ctx, null);
            wheel.setCyclic(false);
            final int level = i;
            wheel.setOnItemSelectedListener(index -> onPicked(level, index));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshFrom(0);

        // This stub always shows the picker in a Dialog. The library's picker is added to the
        // activity's decor view by default and uses a Dialog only when isDialog is set.
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar c = new GregorianCalendar(picked[0], picked[1], picked[2], picked[3], picked[4], picked[5]);
            if (options.listener != null) options.listener.onTimeSelect(c.getTime(), null);
            dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }

    private static TextView barText(android.content.Context ctx, String text, int color, float dp) {
        TextView t = new TextView(ctx);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        return t;
    }

    private void onPicked(int level, int index) {
        picked[level] = values.get(level).get(index);
        refreshFrom(level + 1);
    }

    /** Refits the fields from level down to the range left by the fields above them, and their wheels. */
    private void refreshFrom(int level) {
        for (int i = level; i < 6; i++) {
            int min = atBound(start, i) ? start[i] : absoluteMin(i);
            int max = atBound(end, i) ? end[i] : absoluteMax(i);
            picked[i] = Math.max(min, Math.min(picked[i], max));
            List<Integer> list = values.get(i);
            list.clear();
            for (int v = min; v <= max; v++) list.add(v);
            WheelView wheel = wheels[i];
            if (wheel == null) continue;
            List<String> texts = new ArrayList<>();
            for (int v : list) texts.add((i == 1 ? v + 1 : v) + options.labels[i]);
            wheel.setAdapter(new ArrayWheelAdapter<>(texts));
            wheel.setCurrentItem(picked[i] - min);
        }
    }

    /** Whether every field above level equals the bound's, so the bound limits this field. */
    private boolean atBound(int[] bound, int level) {
        for (int i = 0; i < level; i++) if (picked[i] != bound[i]) return false;
        return true;
    }

    private int absoluteMin(int level) {
        return level == 2 ? 1 : 0;
    }

    private int absoluteMax(int level) {
        switch (level) {
            case 1: return 11;
            case 2: return new GregorianCalendar(picked[0], picked[1], 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }
}
