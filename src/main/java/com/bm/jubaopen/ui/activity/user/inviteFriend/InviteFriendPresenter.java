/*
 * Loads the referral share info using only the default headers from RequestParamsFactory and
 * passes it to the view.
 */
package com.bm.jubaopen.ui.activity.user.inviteFriend;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ShareBean;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

public class InviteFriendPresenter implements InviteFriendContract.Presenter {

    private InviteFriendContract.View view;

    public InviteFriendPresenter(InviteFriendContract.View view) {
        this.view = view;
    }

    @Override
    public void loadReferral() {

        Map<String, String> headers = RequestParamsFactory.createHeaders();

        RetrofitClient.getWithParams("user/share/referral", headers, new ResultObserver<ShareBean>() {

            @Override
            public void onResult(ResultCode code, ShareBean response) {

                if (code.isSuccess()) {
                    // A successful but empty response is dropped, which leaves the view's share
                    // fields null so share() uses its fallback texts; a failure code only shows
                    // the server message in a toast.
                    if (response != null) {
                        view.showShareInfo(response);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });

    }
}
