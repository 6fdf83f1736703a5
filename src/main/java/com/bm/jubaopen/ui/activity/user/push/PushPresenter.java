/*
 * Reads and writes the user's push settings. loadSettings fetches every setting while a loading
 * dialog shows, and updateSetting posts one key with its new state. On success both pass the
 * returned list of key/value items to the view, setting each toggle and each section's visibility.
 * On failure both show the server message as a toast.
 */
package com.bm.jubaopen.ui.activity.user.push;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.PushBean;
import com.bm.jubaopen.bean.ResultCode;

import java.util.Map;

public class PushPresenter implements PushContract.PushPresenterContract {
    private PushContract.PushViewContract view;

    public PushPresenter(PushContract.PushViewContract view) {
        this.view = view;
    }

    @Override
    public void loadSettings() {
        view.showLoading();
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/cancer/setting", headers,
                new ResultObserver<PushBean>() {

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onResult(ResultCode code, PushBean data) {
                        view.hideLoading();
                        if (code.isSuccess()) {
                            // Each item drives both callbacks, and the view ignores any key it has
                            // no toggle or section for.
                            for (PushBean.ContentsBean item : data.contents) {
                                view.setToggleState(item.key, item.value);
                                view.setSectionVisible(item.key, item.value);
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                        }
                    }
                });
    }

    @Override
    public void updateSetting(final String key, final Boolean on) {
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        // The key is sent as "bid" and the new state as "open". String concatenation turns the
        // Boolean into "true" or "false", or into "null" if on is null.
        headers.put("bid", key);
        headers.put("open", on + "");
        RetrofitClient.postWithParams("user/cancer/update", headers,
                new ResultObserver<PushBean>() {

                    @Override
                    public void onFinish() {
                        view.setToggleState(key, !on);
                    }

                    @Override
                    public void onResult(ResultCode code, PushBean data) {
                        if (code.isSuccess()) {
                            for (PushBean.ContentsBean item : data.contents) {
                                view.setToggleState(item.key, item.value);
                                view.setSectionVisible(item.key, item.value);
                            }
                        } else {
                            // On failure the toggle is set back to the state it had before the
                            // user flipped it.
                            view.setToggleState(key, !on);
                            ToastUtils.showToast(code.getMsg());
                        }
                    }
                });
    }
}
