/*
 * Configures PickerDialog for BankBean. The bank list and the class go to the base class, and a
 * function supplies each bank's label from its name. The selection callback forwards the name and
 * bank it receives to BankPickerListener.onBankSelected.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.bm.jubaopen.bean.BankBean;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * 开户行选择：滚轮列出银行，确定后把最后选中的银行交给监听器并关闭。
 */
public class BankPickerDialog extends PickerDialog<BankBean> {

    public interface BankPickerListener {
        void onBankSelected(String bankName, BankBean bank);
    }

    public BankPickerDialog(Context context, int themeResId, List<BankBean> banks, BankPickerListener listener) {
        super(context, themeResId, BankBean.class, banks,
                new Function<BankBean, String>() {
                    @Override
                    public String apply(BankBean bank) {
                        return bank.name;
                    }
                },
                new BiConsumer<String, BankBean>() {
                    @Override
                    public void accept(String name, BankBean bank) {
                        listener.onBankSelected(name, bank);
                    }
                });
    }

    @Override
    protected void initTitle(TextView titleText) {
        // initTitle is the base class's hook for the heading; this subclass fills it with the
        // prompt to choose an account bank.
        titleText.setText("请选择开户银行");
    }
}
