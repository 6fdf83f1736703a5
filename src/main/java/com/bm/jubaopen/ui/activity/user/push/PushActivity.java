/*
 * Lets the user switch push notification settings with ten ToggleButtons in two groups. Each group
 * has a main toggle, keyed "message" or "service", and that group's list layout is visible only
 * while its main setting is on. On start the presenter loads every setting and calls
 * setToggleState and setSectionVisible for each key. When the user flips a toggle, onToggleChanged
 * maps the view id to a key and the presenter posts it, then feeds the server's returned settings
 * back through the same two callbacks. The key strings are shared by onToggleChanged,
 * setToggleState and setSectionVisible, so a new toggle needs matching cases in each switch that
 * applies to it.
 */
package com.bm.jubaopen.ui.activity.user.push;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.widget.toggle.rebound.togglebutton.ToggleButton;

/**
 * The activity is itself the toggle listener, so a single callback serves all ten buttons and
 * tells them apart by view id.
 */
public class PushActivity extends BaseFragmentActivity implements
        PushContract.PushViewContract, ToggleButton.OnToggleChangedListener {

    private Toolbar toolbar;
    /**
     * Shown or hidden by setSectionVisible for the "message" key.
     */
    private LinearLayout messageListLayout;
    /**
     * Shown or hidden by setSectionVisible for the "service" key.
     */
    private LinearLayout weixinListLayout;

    /**
     * Main toggle of the first group, key "message"; the three fields after it hold that group's
     * sub-settings.
     */
    private ToggleButton messageToggle;
    private ToggleButton productExpireToggle;
    private ToggleButton withdrawToggle;
    private ToggleButton redPacketToggle;

    /**
     * Main toggle of the second group, key "service"; the five fields after it have keys starting
     * with "service_".
     */
    private ToggleButton weixinToggle;
    private ToggleButton fundsChangeToggle;
    private ToggleButton investSuccessToggle;
    private ToggleButton carryInterestToggle;
    private ToggleButton refundToggle;
    private ToggleButton orderExpireToggle;

    private PushContract.PushPresenterContract presenter;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("消息推送");
        setSupportActionBar(toolbar);
        // Created before the listeners are registered, because onToggleChanged forwards every
        // change to it.
        presenter = new PushPresenter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageListLayout = (LinearLayout) findViewById(R.id.push_message_list_layout);
        weixinListLayout = (LinearLayout) findViewById(R.id.push_weixin_list_layout);

        messageToggle = (ToggleButton) findViewById(R.id.btn_message_mainBtn);
        productExpireToggle = (ToggleButton) findViewById(R.id.btn_product_expire_commonBtn);
        withdrawToggle = (ToggleButton) findViewById(R.id.btn_withdraw_commonBtn);
        redPacketToggle = (ToggleButton) findViewById(R.id.btn_redPacket_commonBtn);

        weixinToggle = (ToggleButton) findViewById(R.id.btn_weixin_mainBtn);
        fundsChangeToggle = (ToggleButton) findViewById(R.id.btn_funds_change_commonBtn);
        investSuccessToggle = (ToggleButton) findViewById(R.id.btn_invest_success_commonBtn);
        carryInterestToggle = (ToggleButton) findViewById(R.id.btn_carry_interest_commonBtn);
        refundToggle = (ToggleButton) findViewById(R.id.btn_refund_commonBtn);
        orderExpireToggle = (ToggleButton) findViewById(R.id.btn_order_expire_commonBtn);

        // Every toggle reports to this activity. The ids found above must match the cases in
        // onToggleChanged, or a flip is silently dropped by the default branch.
        messageToggle.setOnToggleChanged(this);
        productExpireToggle.setOnToggleChanged(this);
        withdrawToggle.setOnToggleChanged(this);
        redPacketToggle.setOnToggleChanged(this);
        weixinToggle.setOnToggleChanged(this);
        fundsChangeToggle.setOnToggleChanged(this);
        investSuccessToggle.setOnToggleChanged(this);
        carryInterestToggle.setOnToggleChanged(this);
        refundToggle.setOnToggleChanged(this);
        orderExpireToggle.setOnToggleChanged(this);

        // Loading runs last, after every field is assigned, because its callbacks write to the
        // toggles and the layouts.
        presenter.loadSettings();
    }

    @Override
    public void onToggleChanged(ToggleButton toggleButton, boolean on) {
        // Maps the view id to the server key. For example, switching the refund toggle on sends
        // updateSetting("service_money_back", true). Visibility is not changed here; sections open
        // or close only when the presenter replays the server's result. The key strings must match
        // the cases in setToggleState exactly.
        switch (toggleButton.getId()) {
            case R.id.btn_message_mainBtn:
                presenter.updateSetting("message", on);
                break;
            case R.id.btn_product_expire_commonBtn:
                presenter.updateSetting("message_time_limit", on);
                break;
            case R.id.btn_withdraw_commonBtn:
                presenter.updateSetting("message_withdraw", on);
                break;
            case R.id.btn_redPacket_commonBtn:
                presenter.updateSetting("message_redpackey", on);
                break;

            case R.id.btn_weixin_mainBtn:
                presenter.updateSetting("service", on);
                break;
            case R.id.btn_funds_change_commonBtn:
                presenter.updateSetting("service_transaction", on);
                break;
            case R.id.btn_invest_success_commonBtn:
                presenter.updateSetting("service_invest", on);
                break;
            case R.id.btn_carry_interest_commonBtn:
                presenter.updateSetting("service_interest", on);
                break;
            case R.id.btn_refund_commonBtn:
                presenter.updateSetting("service_money_back", on);
                break;
            case R.id.btn_order_expire_commonBtn:
                presenter.updateSetting("service_order", on);
                break;
            default:
                break;
        }

    }

    @Override
    public void setSectionVisible(String key, boolean on) {
        // A switch on a String throws NullPointerException when key is null.
        switch (key) {
            case "message":
                if (on) {
                    messageListLayout.setVisibility(View.VISIBLE);
                } else {
                    messageListLayout.setVisibility(View.GONE);
                }
                break;
            case "service":
                if (on) {
                    weixinListLayout.setVisibility(View.VISIBLE);
                } else {
                    weixinListLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setToggleState(String key, boolean on) {
        switch (key) {
            case "message":
                messageToggle.setToggleState(on);
                break;
            case "message_time_limit":
                productExpireToggle.setToggleState(on);
                break;
            case "message_withdraw":
                withdrawToggle.setToggleState(on);
                break;
            case "message_redpackey":
                redPacketToggle.setToggleState(on);
                break;

            case "service":
                weixinToggle.setToggleState(on);
                break;
            case "service_transaction":
                fundsChangeToggle.setToggleState(on);
                break;
            case "service_invest":
                investSuccessToggle.setToggleState(on);
                break;
            case "service_interest":
                carryInterestToggle.setToggleState(on);
                break;
            case "service_money_back":
                refundToggle.setToggleState(on);
                break;
            case "service_order":
                orderExpireToggle.setToggleState(on);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // Each call opens the shared loading dialog through a fresh fragment transaction.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager()
                .beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        // Runs after setContentView and before initView, so the layout exists when the padding is
        // applied.
        applyStatusBarPadding();
        initView();
    }
}
