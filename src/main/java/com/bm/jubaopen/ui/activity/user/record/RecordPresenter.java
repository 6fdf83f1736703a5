/*
 * Fetches transaction types and pages of transaction records over HTTP and passes them to its
 * view. loadRecords turns the view's filters into request parameters and fills defaults for a
 * missing date or type. Each records response closes the refresh header before it shows records or
 * marks the footer as failed.
 */
package com.bm.jubaopen.ui.activity.user.record;

import android.text.TextUtils;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.RecordBean;
import com.bm.jubaopen.bean.RecordTypeBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RecordPresenter implements RecordContract.Presenter {
    /**
     * The screen this presenter reports to, set once in the constructor.
     */
    private RecordContract.View view;

    public RecordPresenter (RecordContract.View view){
        this.view = view;
    }

    @Override
    public void loadTypes() {
        RetrofitClient.getWithParams("common/transactions/types", RequestParamsFactory.createHeaders(), new ResultObserver<ResultBean<List<RecordTypeBean>>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultBean<List<RecordTypeBean>> resultBean) {
                if (resultCode.isSuccess()) {
                    view.showTypes(resultBean.contents);
                }else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    @Override
    public void loadRecords(int page, final boolean refresh, String beginDate, String typeCode) {
        // The header map also carries the query parameters. The page size of 20 here must match
        // the 20 that the activity divides by and compares against. With no start date the range
        // begins at 2000-01-01, and it always ends today.
        Map<String,String> requestParams = RequestParamsFactory.createHeaders();
        requestParams.put("page",page+"");
        requestParams.put("size","20");
        if (beginDate == null) {
            requestParams.put("begin_date", "2000-01-01");
        } else {
            requestParams.put("begin_date", beginDate);
        }
        requestParams.put("end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // A null or empty type is sent as an empty string.
        requestParams.put("type", TextUtils.isEmpty(typeCode) ? "" : typeCode);

        RetrofitClient.getWithParams("user/transactions", requestParams, new ResultObserver<ResultListBean<List<RecordBean>>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultListBean<List<RecordBean>> resultBean) {
                // The header is closed first, whatever the outcome, and a success without contents
                // counts as a failure for the footer.
                view.finishRefresh();
                if (resultCode.isSuccess()) {
                    if (resultBean != null && resultBean.contents != null) {
                        view.showRecords(refresh, resultBean.contents);
                    }else{
                        view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                    }
                }else{
                    ToastUtils.showToast(resultCode.getMsg());
                    view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                }
            }

            @Override
            public void onFinish() {
                view.finishRefresh();
                view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
            }
        });

    }
}
