package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BankBean;

import java.util.List;

/**
 * 开户行选择：滚轮列出银行，确定后把最后选中的银行交给监听器并关闭。
 */
public class BankPickerDialog extends Dialog implements View.OnClickListener {

    public interface BankPickerListener {
        void onBankSelected(String bankName, BankBean bank);
    }

    private BankPickerListener listener;
    private List<BankBean> banks;
    private String selectedName;
    private BankBean selectedBank;

    public BankPickerDialog(Context context, int themeResId, List<BankBean> banks, BankPickerListener listener) {
        super(context, themeResId);
        this.banks = banks;
        this.listener = listener;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.picker_title)).setText("请选择开户银行");
        findViewById(R.id.picker_cancel).setOnClickListener(this);
        findViewById(R.id.picker_ok).setOnClickListener(this);
        WheelView wheelView = (WheelView) findViewById(R.id.picker_wheel);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int position, String item, Object value) {
                selectedName = item;
                selectedBank = (BankBean) value;
            }
        });
        wheelView.setItemsWithFormatter(banks, new WheelView.TextFormatter() {
            @Override
            public String format(Object item) {
                return item instanceof BankBean ? ((BankBean) item).name : "";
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
                if (selectedBank != null) {
                    listener.onBankSelected(selectedName, selectedBank);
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
