// Stand-in for the Android-PickerView library's OptionsPickerView (com.bigkoo.pickerview), written
// from this app's calls: two wheels of options in a bottom dialog; confirm hands the selected indexes
// to the select listener, cancel tells the cancel listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnOptionsCancelListener {
        void onOptionsCancel();
    }

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private ArrayList<T> options1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2 = new ArrayList<>();
    private boolean linkage;
    private boolean cyclic1, cyclic2;
    private int selected1, selected2;
    private OnOptionsSelectListener selectListener;
    private OnOptionsCancelListener cancelListener;

    public OptionsPickerView(Context context) {
        super(context);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    // The second wheel lists the options under the first wheel's choice.
                    fill(wheel2, secondList(newVal), 0, cyclic2);
                }
            }
        });
    }

    /**
     * options2Items.get(i) holds the second-level options of options1Items.get(i). With linkage the
     * second wheel follows the first; without it the second wheel always shows options2Items.get(0).
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1 = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2 = options2Items == null ? new ArrayList<ArrayList<T>>() : options2Items;
        this.linkage = linkage;
        wheel2.setVisibility(this.options2.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
    }

    public void setSelectOptions(int option1, int option2) {
        selected1 = option1;
        selected2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        selectListener = listener;
    }

    public void setOnOptionsCancelListener(OnOptionsCancelListener listener) {
        cancelListener = listener;
    }

    private List<T> secondList(int index1) {
        if (options2.isEmpty()) {
            return new ArrayList<>();
        }
        int i = linkage ? index1 : 0;
        return i >= 0 && i < options2.size() ? options2.get(i) : new ArrayList<T>();
    }

    @Override
    protected void onShow() {
        fill(wheel1, options1, selected1, cyclic1);
        fill(wheel2, secondList(wheel1.getValue()), selected2, cyclic2);
    }

    @Override
    protected void onSubmit() {
        selected1 = wheel1.getValue();
        selected2 = wheel2.getValue();
        if (selectListener != null) {
            selectListener.onOptionsSelect(selected1, selected2, 0);
        }
    }

    @Override
    protected void onCancel() {
        if (cancelListener != null) {
            cancelListener.onOptionsCancel();
        }
    }
}
