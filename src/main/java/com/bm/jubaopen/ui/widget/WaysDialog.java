/*
 * Binds PickerDialog to DetailWaysBean. Each way's name is the wheel label, and confirming passes
 * the chosen name and bean to the listener through onWaySelected. The title comes from titleRes,
 * and the layout's own title is kept when titleRes is 0.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.bm.jubaopen.bean.DetailWaysBean;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * 提现方式选择：滚轮列出产品的提现方式，确定后把最后选中的一项交给监听器并关闭。
 */
public class WaysDialog extends PickerDialog<DetailWaysBean> {

    /**
     * 两个方法互为默认实现，调用方只需实现其中一个（新页面用 onWaySelected，旧页面用 onWaySelect）。
     */
    public interface OnWaySelectListener {
        default void onWaySelected(String name, DetailWaysBean way) {
            onWaySelect(name, way);
        }

        default void onWaySelect(String name, DetailWaysBean way) {
            onWaySelected(name, way);
        }
    }

    /**
     * 标题文字资源，0 时保留布局里的默认标题。
     */
    protected int titleRes = 0;

    /**
     * The listener is only used when OK is pressed with a selection. titleRes is read when the
     * dialog is first created on show, so a subclass or caller must set it before that.
     */
    public WaysDialog(Context context, int themeResId, List<DetailWaysBean> ways, OnWaySelectListener listener) {
        super(context, themeResId, DetailWaysBean.class, ways,
                new Function<DetailWaysBean, String>() {
                    @Override
                    public String apply(DetailWaysBean way) {
                        return way.name;
                    }
                },
                new BiConsumer<String, DetailWaysBean>() {
                    @Override
                    public void accept(String name, DetailWaysBean way) {
                        // onWaySelected's default forwards to onWaySelect, so a listener
                        // overriding either one receives the choice.
                        listener.onWaySelected(name, way);
                    }
                });
    }

    @Override
    protected void initTitle(TextView titleText) {
        if (titleRes != 0) {
            titleText.setText(titleRes);
        }
    }
}
