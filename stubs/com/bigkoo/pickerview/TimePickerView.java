// Stand-in for the Android-PickerView library's TimePickerView (com.bigkoo.pickerview), written from
// this app's calls: year / month / day wheels in a bottom dialog; confirm hands the chosen date to
// the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    /** Which wheels the picker shows. */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1970;
    private static final int END_YEAR = 2100;

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final Calendar time = Calendar.getInstance();
    private boolean cyclic;
    private OnTimeSelectListener listener;

    /**
     * The type argument is ignored: this stub always shows year, month and day wheels, while the
     * library shows the wheels that the type names.
     */
    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearWheel.setOnValueChangedListener(dayRange);
        monthWheel.setOnValueChangedListener(dayRange);
    }

    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShow() {
        yearWheel.setMaxValue(END_YEAR);
        yearWheel.setMinValue(START_YEAR);
        yearWheel.setValue(Math.max(START_YEAR, Math.min(END_YEAR, time.get(Calendar.YEAR))));
        monthWheel.setMaxValue(12);
        monthWheel.setMinValue(1);
        monthWheel.setValue(time.get(Calendar.MONTH) + 1);
        dayWheel.setMaxValue(31);
        dayWheel.setMinValue(1);
        updateDayRange();
        dayWheel.setValue(time.get(Calendar.DAY_OF_MONTH));
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    /** The day wheel ends at the last day of the selected month. */
    private void updateDayRange() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    @Override
    protected void onSubmit() {
        // Only the date changes; the time of day set by setTime stays.
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.YEAR, yearWheel.getValue());
        time.set(Calendar.MONTH, monthWheel.getValue() - 1);
        time.set(Calendar.DAY_OF_MONTH, dayWheel.getValue());
        if (listener != null) {
            listener.onTimeSelect(time.getTime());
        }
    }
}
