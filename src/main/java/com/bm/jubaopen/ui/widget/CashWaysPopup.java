package com.bm.jubaopen.ui.widget;

import android.content.Context;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.DetailWaysBean;

import java.util.List;

/**
 * 旧版详情页的提现方式选择，与 WaysDialog 相同，只是标题由调用方给出。
 */
public class CashWaysPopup extends WaysDialog {

    public CashWaysPopup(Context context, int titleRes, List<DetailWaysBean> ways, OnWaySelectListener listener) {
        super(context, R.style.my_dialog, ways, listener);
        this.titleRes = titleRes;
    }
}
