/*
 * Lets the user switch push notifications on and off in two groups, each with its own sub-options:
 * the message group, led by the "message" key, and the weixin group, led by the "service" key.
 * initView binds all toggles to this activity as listener and calls loadSettings, which fetches
 * user/cancer/setting and sets each toggle from the returned key/value list. A toggle change goes
 * through onToggle to updateSetting. That posts the one key and its new state to
 * user/cancer/update and redraws every listed toggle from the list the server sends back. The key
 * strings in onToggle must match those in both response switches.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.PushBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.widget.toggle.rebound.togglebutton.ToggleButton;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

@Deprecated
public class oldPushActivity extends BaseFragmentActivity implements ToggleButton.OnToggleChangedListener {

    /**
     * messageToggle and weixinToggle are the group master switches; their state also shows or
     * hides the group's sub-option layout.
     */
    private ToggleButton messageToggle, weixinToggle;
    private ToggleButton productExpireToggle, withdrawToggle, redPacketToggle;
    private ToggleButton fundsChangeToggle, investSuccessToggle, carryInterestToggle, refundToggle, orderExpireToggle;
    private LinearLayout messageLayout;
    private LinearLayout weixinLayout;
    private Toolbar toolbar;

    /**
     * btn is the toggle the user changed and open is the state it asked for. btn is captured so
     * the callbacks can set it back.
     */
    private void updateSetting(final ToggleButton btn, String bid, final Boolean open) {
        Map<String, String> map = RequestParamsFactory.createHeaders();
        map.put("bid", bid);
        // Sent as the text "true" or "false".
        map.put("open", open + "");
        // The update is a POST carrying the common headers plus bid, the key of the changed
        // setting.
        RetrofitClient.postWithParams("user/cancer/update", map, new ResultObserver<PushBean>() {
            @Override
            public void onResult(ResultCode resultCode, PushBean response) {
                if (resultCode.isSuccess()) {
                    // On success the server returns the whole setting list, so every listed toggle
                    // is refreshed, not only btn. Keys not named in the switch are skipped.
                    List<PushBean.ContentsBean> contentsBeanList = response.contents;
                    for (PushBean.ContentsBean bean : contentsBeanList) {
                        switch (bean.key) {
                            // A master key drives both its toggle and the layout holding its
                            // sub-options: true shows messageLayout, false collapses it with GONE.
                            case "message":
                                if (bean.value) {
                                    messageLayout.setVisibility(View.VISIBLE);
                                } else {
                                    messageLayout.setVisibility(View.GONE);
                                }
                                messageToggle.setToggleState(bean.value);
                                break;
                            case "message_time_limit":
                                productExpireToggle.setToggleState(bean.value);
                                break;
                            case "message_withdraw":
                                withdrawToggle.setToggleState(bean.value);
                                break;
                            // This key must be written exactly as in onToggle, or the response
                            // entry will not reach redPacketToggle.
                            case "message_redpackey":
                                redPacketToggle.setToggleState(bean.value);
                                break;
                            case "service":
                                if (bean.value) {
                                    weixinLayout.setVisibility(View.VISIBLE);
                                } else {
                                    weixinLayout.setVisibility(View.GONE);
                                }
                                weixinToggle.setToggleState(bean.value);
                                break;
                            case "service_transaction":
                                fundsChangeToggle.setToggleState(bean.value);
                                break;
                            case "service_invest":
                                investSuccessToggle.setToggleState(bean.value);
                                break;
                            case "service_interest":
                                carryInterestToggle.setToggleState(bean.value);
                                break;
                            case "service_money_back":
                                refundToggle.setToggleState(bean.value);
                                break;
                            case "service_order":
                                orderExpireToggle.setToggleState(bean.value);
                                break;
                        }
                    }
                } else {
                    // On failure btn goes back to the opposite of the requested state, where it
                    // stood before the tap, and the server message is shown.
                    btn.setToggleState(!open);
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                // onFinish also sets btn to the opposite of open, the same value the failure
                // branch uses.
                btn.setToggleState(!open);
            }
        });
    }

    /**
     * Each toggle gets this activity as its OnToggleChangedListener, so all ten changes arrive at
     * onToggle.
     */
    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("消息推送");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These two containers are what the master switches show or hide.
        messageLayout = (LinearLayout) findViewById(R.id.push_message_list_layout);
        weixinLayout = (LinearLayout) findViewById(R.id.push_weixin_list_layout);
        /**
         * 消息推送按钮
         */
        messageToggle = (ToggleButton) findViewById(R.id.btn_message_mainBtn);
        // Sub-options of the message group, keyed message_time_limit, message_withdraw and
        // message_redpackey.
        productExpireToggle = (ToggleButton) findViewById(R.id.btn_product_expire_commonBtn);
        withdrawToggle = (ToggleButton) findViewById(R.id.btn_withdraw_commonBtn);
        redPacketToggle = (ToggleButton) findViewById(R.id.btn_redPacket_commonBtn);

        /**
         * 微信推送按钮
         */
        weixinToggle = (ToggleButton) findViewById(R.id.btn_weixin_mainBtn);
        // Sub-options of the weixin group, keyed service_transaction, service_invest,
        // service_interest, service_money_back and service_order.
        fundsChangeToggle = (ToggleButton) findViewById(R.id.btn_funds_change_commonBtn);
        investSuccessToggle = (ToggleButton) findViewById(R.id.btn_invest_success_commonBtn);
        carryInterestToggle = (ToggleButton) findViewById(R.id.btn_carry_interest_commonBtn);
        refundToggle = (ToggleButton) findViewById(R.id.btn_refund_commonBtn);
        orderExpireToggle = (ToggleButton) findViewById(R.id.btn_order_expire_commonBtn);

        /**
         * 消息推送监听
         */
        messageToggle.setOnToggleChanged(this);
        productExpireToggle.setOnToggleChanged(this);
        withdrawToggle.setOnToggleChanged(this);
        redPacketToggle.setOnToggleChanged(this);

        /**
         * 微信推送监听
         */
        weixinToggle.setOnToggleChanged(this);
        fundsChangeToggle.setOnToggleChanged(this);
        investSuccessToggle.setOnToggleChanged(this);
        carryInterestToggle.setOnToggleChanged(this);
        refundToggle.setOnToggleChanged(this);
        orderExpireToggle.setOnToggleChanged(this);

        findViewById(R.id.load_layout).setVisibility(View.GONE);
        loadSettings();
    }

    /**
     * Fetches the saved settings at start-up with only the common headers. The loading dialog is
     * dismissed in both onResult and onFinish.
     */
    private void loadSettings() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        findViewById(R.id.load_layout).setClickable(true);

        // A non-success result leaves every toggle at its layout default and only toasts the
        // message.
        RetrofitClient.getWithParams("user/cancer/setting", RequestParamsFactory.createHeaders(), new ResultObserver<PushBean>() {
            @Override
            public void onResult(ResultCode resultCode, PushBean response) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    // This is the same key-to-toggle mapping as in updateSetting, so a change to
                    // one switch must be made in the other too.
                    List<PushBean.ContentsBean> contentsBeanList = response.contents;
                    for (PushBean.ContentsBean bean : contentsBeanList) {
                        switch (bean.key) {
                            case "message":
                                if (bean.value) {
                                    messageLayout.setVisibility(View.VISIBLE);
                                } else {
                                    messageLayout.setVisibility(View.GONE);
                                }
                                messageToggle.setToggleState(bean.value);
                                break;
                            case "message_time_limit":
                                productExpireToggle.setToggleState(bean.value);
                                break;
                            case "message_withdraw":
                                withdrawToggle.setToggleState(bean.value);
                                break;
                            case "message_redpackey":
                                redPacketToggle.setToggleState(bean.value);
                                break;
                            // Example: an entry with key "service" and value false hides
                            // weixinLayout and turns weixinToggle off. Its sub-toggles keep
                            // whatever state their own entries give.
                            case "service":
                                if (bean.value) {
                                    weixinLayout.setVisibility(View.VISIBLE);
                                } else {
                                    weixinLayout.setVisibility(View.GONE);
                                }
                                weixinToggle.setToggleState(bean.value);
                                break;
                            case "service_transaction":
                                fundsChangeToggle.setToggleState(bean.value);
                                break;
                            case "service_invest":
                                investSuccessToggle.setToggleState(bean.value);
                                break;
                            case "service_interest":
                                carryInterestToggle.setToggleState(bean.value);
                                break;
                            case "service_money_back":
                                refundToggle.setToggleState(bean.value);
                                break;
                            case "service_order":
                                orderExpireToggle.setToggleState(bean.value);
                                break;
                        }
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Maps the changed toggle's view ID to its server key and sends the new state; an ID not
     * listed falls through and nothing is sent. Example: turning on the withdraw toggle calls
     * updateSetting(withdrawToggle, "message_withdraw", true).
     */
    @Override
    public void onToggle(ToggleButton toggleButton, boolean checked) {
        switch (toggleButton.getId()) {
            case R.id.btn_message_mainBtn:
                updateSetting(messageToggle, "message", checked);
                break;
            case R.id.btn_product_expire_commonBtn:
                updateSetting(productExpireToggle, "message_time_limit", checked);
                break;
            case R.id.btn_withdraw_commonBtn:
                updateSetting(withdrawToggle, "message_withdraw", checked);
                break;
            case R.id.btn_redPacket_commonBtn:
                updateSetting(redPacketToggle, "message_redpackey", checked);
                break;
            case R.id.btn_weixin_mainBtn:
                updateSetting(weixinToggle, "service", checked);
                break;
            case R.id.btn_funds_change_commonBtn:
                updateSetting(fundsChangeToggle, "service_transaction", checked);
                break;
            case R.id.btn_invest_success_commonBtn:
                updateSetting(investSuccessToggle, "service_invest", checked);
                break;
            case R.id.btn_carry_interest_commonBtn:
                updateSetting(carryInterestToggle, "service_interest", checked);
                break;
            case R.id.btn_refund_commonBtn:
                updateSetting(refundToggle, "service_money_back", checked);
                break;
            case R.id.btn_order_expire_commonBtn:
                updateSetting(orderExpireToggle, "service_order", checked);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_push);
        applyStatusBarPadding();
        initView();
    }
}
