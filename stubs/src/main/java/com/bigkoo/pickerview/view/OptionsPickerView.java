// Stand-in for Android-PickerView 4.x (not served): the members this app calls. A dialog with one
// number-picker column per level; the lower levels follow the choice above them.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Shows the items in a platform AlertDialog with three NumberPicker columns, where the library
 * uses its own wheel views. show() fills the first column, and follow() and level3() refill the
 * lower columns whenever a column above them changes.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final int titleBgColor;
    private final int textColorCenter;
    private final int contentTextSize;
    private final int cancelColor;
    private final int submitColor;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private final NumberPicker[] columns = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText, int titleBgColor,
                             int textColorCenter, int contentTextSize, int cancelColor, int submitColor) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
        this.titleBgColor = titleBgColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    /** options2Items.get(i) belongs to options1Items' item i; options3Items.get(i).get(j) to item j of that. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            NumberPicker column = new NumberPicker(context);
            column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            column.setWrapSelectorWheel(false);
            // Text colour and size are applied only from API 29, where NumberPicker has these
            // setters, while the library styles its wheels on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                if (textColorCenter != 0) {
                    column.setTextColor(textColorCenter);
                }
                if (contentTextSize > 0) {
                    column.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                            context.getResources().getDisplayMetrics()));
                }
            }
            row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            columns[i] = column;
        }
        fill(columns[0], options1Items);
        follow();
        columns[0].setOnValueChangedListener((picker, oldVal, newVal) -> follow());
        columns[1].setOnValueChangedListener((picker, oldVal, newVal) -> fill(columns[2], level3()));

        TextView title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        if (titleBgColor != 0) {
            title.setBackgroundColor(titleBgColor);
        }
        // The listener is passed null as the view, unlike the library, which passes the clicked
        // submit view.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onOptionsSelect(
                        columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), null))
                .show();
        if (cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
        if (submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
    }

    /** The second and third columns show what belongs to the choice above them. */
    private void follow() {
        int first = columns[0].getValue();
        fill(columns[1], options2Items == null || first >= options2Items.size() ? null : options2Items.get(first));
        fill(columns[2], level3());
    }

    private List<T> level3() {
        int first = columns[0].getValue();
        int second = columns[1].getValue();
        if (options3Items == null || first >= options3Items.size() || options3Items.get(first) == null
                || second >= options3Items.get(first).size()) {
            return null;
        }
        return options3Items.get(first).get(second);
    }

    /** Shows the items' texts from the first; a column without items is hidden and reads 0. */
    private void fill(NumberPicker column, List<T> items) {
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setValue(0);
        if (items == null || items.isEmpty()) {
            column.setMaxValue(0);
            column.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setVisibility(View.VISIBLE);
    }
}
