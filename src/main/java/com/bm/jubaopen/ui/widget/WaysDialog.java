package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.DetailWaysBean;

import java.util.List;

/**
 * 提现方式选择：滚轮列出产品的提现方式，确定后把最后选中的一项交给监听器并关闭。
 */
public class WaysDialog extends Dialog implements View.OnClickListener {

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

    private OnWaySelectListener listener;
    private List<DetailWaysBean> ways;
    /**
     * 标题文字资源，0 时保留布局里的默认标题。
     */
    protected int titleRes = 0;
    private String selectedName;
    private DetailWaysBean selectedWay;

    public WaysDialog(Context context, int themeResId, List<DetailWaysBean> ways, OnWaySelectListener listener) {
        super(context, themeResId);
        this.ways = ways;
        this.listener = listener;
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.picker_title);
        if (titleRes != 0) {
            titleText.setText(titleRes);
        }
        findViewById(R.id.picker_cancel).setOnClickListener(this);
        findViewById(R.id.picker_ok).setOnClickListener(this);
        WheelView wheelView = (WheelView) findViewById(R.id.picker_wheel);
        // 监听先设置，设置数据时滚轮会立即报告第一项
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int position, String item, Object value) {
                selectedName = item;
                selectedWay = (DetailWaysBean) value;
            }
        });
        wheelView.setItemsWithFormatter(ways, new WheelView.TextFormatter() {
            @Override
            public String format(Object item) {
                return item instanceof DetailWaysBean ? ((DetailWaysBean) item).name : "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_cancel:
                cancel();
                break;
            case R.id.picker_ok:
                if (selectedWay != null) {
                    listener.onWaySelected(selectedName, selectedWay);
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
