/*
 * Pairs a presenter that loads one notice page by index with a view that receives it; success
 * false means no result was delivered.
 */
package com.bm.jubaopen.ui.activity.more.notice;

import com.bm.jubaopen.bean.MoreNoticeBean;
import com.bm.jubaopen.bean.ResultCode;

/**
 * 描述：平台公告的合同类
 */

public interface MoreNoticeContract {

    interface Presenter {
        void loadPage(int page);
    }

    interface View {
        void showNotices(boolean success,int page, ResultCode result, MoreNoticeBean data);
    }

}
