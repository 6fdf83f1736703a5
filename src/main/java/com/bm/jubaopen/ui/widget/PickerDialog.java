/*
 * PickerDialog is a generic picker over items of type T, and a subclass supplies only the title.
 * onCreate sets the layout and then wires the two buttons and the wheel. The wheel listener keeps
 * the last reported name and item in two fields, and OK passes that pair to onPicked. The wheel
 * sees items only as Object, so the Class token casts them back and nameOf gives each one its
 * text.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * 滚轮选择框（布局 dialog_picker）：滚轮列出各项的名称，确定后把最后选中的一项交给 onPicked 并关闭，取消只关闭。
 */
abstract class PickerDialog<T> extends Dialog implements View.OnClickListener {

    /**
     * Cast target for the Object values the wheel hands back, both in the selection listener and
     * in the formatter.
     */
    private final Class<T> type;
    private final List<T> items;
    private final Function<T, String> nameOf;
    private final BiConsumer<String, T> onPicked;
    /**
     * Both stay null until the wheel reports a selection, and each report overwrites them.
     */
    private String selectedName;
    private T selectedItem;

    /** nameOf：一项在滚轮上显示的名称；onPicked：确定时选中的一项 */
    PickerDialog(Context context, int themeResId, Class<T> type, List<T> items,
                 Function<T, String> nameOf, BiConsumer<String, T> onPicked) {
        super(context, themeResId);
        this.type = type;
        this.items = items;
        this.nameOf = nameOf;
        this.onPicked = onPicked;
    }

    /** 设置标题 */
    protected abstract void initTitle(TextView titleText);

    /**
     * findViewById only works once the content view is set, so this runs from onCreate after
     * setContentView.
     */
    private void initViews() {
        initTitle((TextView) findViewById(R.id.picker_title));
        findViewById(R.id.picker_cancel).setOnClickListener(this);
        findViewById(R.id.picker_ok).setOnClickListener(this);
        WheelView wheelView = (WheelView) findViewById(R.id.picker_wheel);
        // 监听先设置，设置数据时滚轮会立即报告第一项
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int position, String item, Object value) {
                selectedName = item;
                // A null value stays null here, and OK then only closes the dialog.
                selectedItem = type.cast(value);
            }
        });
        wheelView.setItemsWithFormatter(items, new WheelView.TextFormatter() {
            @Override
            public String format(Object item) {
                // An item that is not a T gets an empty label instead of a cast failure.
                return type.isInstance(item) ? nameOf.apply(type.cast(item)) : "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_cancel:
                // cancel also fires any OnCancelListener before dismissing, so both buttons end in
                // the same way.
                cancel();
                break;
            case R.id.picker_ok:
                // With no selection reported yet, OK just closes and onPicked is not called.
                if (selectedItem != null) {
                    onPicked.accept(selectedName, selectedItem);
                }
                cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picker);
        initViews();
    }
}
