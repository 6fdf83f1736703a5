/*
 * Declares both sides of the record screen: the presenter loads types and pages of records for
 * given filters, and the view shows them, sets the footer and closes the refresh header.
 */
package com.bm.jubaopen.ui.activity.user.record;

import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.bean.RecordBean;
import com.bm.jubaopen.bean.RecordTypeBean;

import java.util.List;

public interface RecordContract {
    interface Presenter{
        void loadTypes ();
        void loadRecords (int page, boolean refresh, String beginDate, String typeCode);
    }

    interface View{
        void setLoadState (LoadMoreFooter.LoadState loadState);
        void showTypes (List<RecordTypeBean> recordTypes);
        void showRecords (boolean refresh,List<RecordBean> recordList);
        void finishRefresh();
    }
}
