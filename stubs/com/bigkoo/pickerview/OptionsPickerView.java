// Stand-in for Android-PickerView 3.x (not served on Maven Central): a plain dialog with one to three linked
// NumberPicker columns that calls back with the chosen indices.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean cyclic1;
        private boolean cyclic2;
        private boolean cyclic3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            this.cyclic3 = cyclic3;
            return this;
        }

        // NumberPicker keeps its own text size
        public Builder setContentTextSize(int size) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Builder builder;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private int option1;
    private int option2;
    private int option3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public void show() {
        Context context = builder.context;
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker picker1 = addColumn(layout);
        final NumberPicker picker2 = options2Items == null ? null : addColumn(layout);
        final NumberPicker picker3 = options3Items == null ? null : addColumn(layout);
        fill(picker1, options1Items, option1, builder.cyclic1);
        fillLinked(picker1, picker2, picker3, option2, option3);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked(picker1, picker2, picker3, 0, 0);
            }
        });
        if (picker2 != null) {
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillLinked(picker1, picker2, picker3, newVal, 0);
                }
            });
        }
        // A plain AlertDialog with its own confirm and cancel buttons is shown here, unlike the
        // library, which slides its own wheel views up from the bottom of the window.
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        option1 = picker1.getValue();
                        option2 = picker2 == null ? 0 : picker2.getValue();
                        option3 = picker3 == null ? 0 : picker3.getValue();
                        builder.listener.onOptionsSelect(option1, option2, option3, layout);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker addColumn(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(layout.getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    // the second and third columns follow the rows chosen to their left
    private void fillLinked(NumberPicker picker1, NumberPicker picker2, NumberPicker picker3, int selected2, int selected3) {
        if (picker2 == null) {
            return;
        }
        int index1 = picker1.getValue();
        fill(picker2, index1 < options2Items.size() ? options2Items.get(index1) : null, selected2, builder.cyclic2);
        if (picker3 == null) {
            return;
        }
        int index2 = picker2.getValue();
        List<List<T>> rows = index1 < options3Items.size() ? options3Items.get(index1) : null;
        fill(picker3, rows != null && index2 < rows.size() ? rows.get(index2) : null, selected3, builder.cyclic3);
    }

    private static void fill(NumberPicker picker, List<?> items, int selected, boolean cyclic) {
        if (items == null) {
            items = Collections.emptyList();
        }
        String[] values = new String[Math.max(items.size(), 1)];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            values[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.min(Math.max(selected, 0), values.length - 1));
        picker.setWrapSelectorWheel(cyclic);
    }
}
