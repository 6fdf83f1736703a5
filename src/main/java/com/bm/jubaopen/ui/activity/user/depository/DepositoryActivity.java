/*
 * Collects the real name, ID number and bank-reserved phone number for opening a bank depository
 * account, checks them locally, and hands them to a DepositoryPresenterImpl. The presenter calls
 * back through the DepositoryView methods here to toggle the submit button, show the loading
 * dialog and open the returned contract page. onCreate must inflate the layout before initViews
 * looks up the views. It also registers a broadcast receiver that onDestroy unregisters, and the
 * receiverUnregistered flag keeps those two calls paired. When the contract-result broadcast
 * arrives, the receiver closes this screen without a transition animation.
 */
package com.bm.jubaopen.ui.activity.user.depository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardTransparentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

/**
 * 界面：银行存管账户开通
 */
public class DepositoryActivity extends BaseFragmentKeyBoardTransparentActivity implements View.OnClickListener,DepositoryContract.DepositoryView {

    // 标题栏
    private Toolbar toolbar;

    // 视图
    private TextView nameView;
    private TextView identificationView;
    private EditText phoneEdit;
    private TextView okButton;

    // Presenter
    private DepositoryContract.DepositoryPresenter presenter;

    // 广播接收器未注册标志
    private boolean receiverUnregistered = true;

    // 广播接收器,在接收到相关广播后,结束当前页面
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        // Only the USER_CONTRACT_RESULT_ACTION action closes the screen, which is also the only
        // action the filter in registerFinishReceiver lets through.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 在接收到指定广播时,结束当前界面
            if (intent.getAction().equals(BroadcastActions.USER_CONTRACT_RESULT_ACTION) && this != null) {
                // 不使用切换动画
                overridePendingTransition(0, 0);
                // overridePendingTransition(0, 0) runs just before finish, so the close happens
                // with no exit animation.
                DepositoryActivity.this.finish();
            }
        }
    };

    /**
     * 初始化界面
     */
    private void initViews() {
        // 初始化标题栏
        toolbar = getToolbar();
        // The title is set on the Toolbar before it becomes the support action bar, so the action
        // bar shows this text.
        toolbar.setTitle("开通银行存管");
        setSupportActionBar(toolbar);

        // 初始化Presenter
        presenter = new DepositoryPresenterImpl(this);

        // 设置标题栏的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon simply finishes the activity. There is no confirmation, and
                // nothing entered in the form is kept.
                finish();
            }
        });

        // 根据ID找到“真实姓名”输入框
        nameView = findViewById(R.id.depository_name);

        // 根据ID找到“身份证号”输入框
        identificationView = findViewById(R.id.depository_identification);

        // 找到“手机号”输入框
        phoneEdit = findViewById(R.id.depository_phone);

        // 找到“确定”按钮
        okButton = findViewById(R.id.depository_ok);

        // 设置“确定”按钮的点击事件监听器
        okButton.setOnClickListener(this);
    }

    /**
     * 注册结束界面广播接收器
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.USER_CONTRACT_RESULT_ACTION);
        // The flag makes repeated calls harmless: the receiver is registered once, and the flag is
        // then cleared so unregisterFinishReceiver knows there is something to remove.
        if (receiverUnregistered) {
            registerReceiver(finishReceiver, filter);
            receiverUnregistered = false;
        }
    }

    /**
     * 反注册结束界面广播接收器
     */
    private void unregisterFinishReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so it is only called while the flag says registration happened.
        if (!receiverUnregistered) {
            unregisterReceiver(finishReceiver);
            receiverUnregistered = true;
        }
    }

    /********************************* View **********************************************公开(View层)方法*/
    /**
     * 显示银行存管开户协议WEB界面
     *
     * @param contract 银行存管开户协议
     */
    @Override
    public void showContract(ContractBean contract) {
        // 修复url中的无效字符
        contract.url = contract.url.replaceAll("''", "");

        // 修复body中的无效字符
        contract.body = contract.body.replaceAll("''", "");

        // 跳转到银行存管开户协议WEB界面
        Intent intent = new Intent(this, ResultWebActivity.class);
        // By this point both url and body have had every doubled single quote removed, e.g. a''b
        // becomes ab, and those cleaned strings are what the web screen receives.
        intent.putExtra("title", "银行存管签约");
        intent.putExtra("url", contract.url);
        intent.putExtra("body", contract.body);

        // 指定返回地址结尾为:“/aries/bank/account/open/return”
        intent.putExtra("resultUrl", "/aries/bank/account/open/return");
        // resultUrl is only a path suffix, not a full address, and it goes along with the url and
        // body extras.
        startActivity(intent);
    }

    /**
     * 设置提交按钮是否有效
     *
     * @param enabled 是否有效
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        // The presenter disables the button when a submit starts and enables it again in both of
        // its request callbacks.
        okButton.setEnabled(enabled);
    }

    /**
     * 显示正在加载进度框
     */
    @Override
    public void showProgress() {
        // Each call starts a new fragment transaction for the dialog. Hiding it is not part of
        // this view: the presenter dismisses it directly through LoadingDialogManager.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    /********************************* 重写(Override)方法*********************************************************公有方法*/
    /**
     * 视图点击事件处理
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        // 根据视图源ID,进行分类判别
        switch (view.getId()) {
            // 如果是“确定”按钮
            case R.id.depository_ok:
                // 真实姓名不能为空
                if (TextUtils.isEmpty(nameView.getText().toString())) {
                    // The checks run in a fixed order, and the first one that fails shows its
                    // toast and breaks out of the switch, so the presenter is called only when
                    // every check passes.
                    ToastUtils.showToast("请输入真实姓名");
                    break;
                }

                // 身份证号不能为空
                if (TextUtils.isEmpty(identificationView.getText().toString())) {
                    ToastUtils.showToast("请输入身份证号码");
                    break;
                }

                // 手机号不能为空
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请输入银行预留手机号");
                    break;
                }

                // 手机号位数有效性验证
                if (phoneEdit.getText().toString().trim().length() < 11) {
                    // Only a trimmed length below 11 is rejected; for example, a 10-character
                    // entry fails here, while 11 or more characters pass.
                    ToastUtils.showToast("请输入正确的银行预留手机号");
                    break;
                }

                // 提交银行存管开户申请
                presenter.submit(nameView.getText().toString().trim(), identificationView.getText().toString().trim(), phoneEdit.getText().toString().trim());
                break;
        }
    }

    /**
     * 创建界面
     *
     * @param savedInstanceState 保存实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initViews, because findViewById returns views only
        // from the inflated layout.
        super.onCreate(savedInstanceState);

        // 设置银行存管账户开通界面
        setContentView(R.layout.user_depository);

        // 初始化界面
        initViews();

        // 应用状态栏填充
        applyStatusBarPadding();

        // 注册“结束界面”广播接收器
        registerFinishReceiver();
    }

    /**
     * 销毁界面
     */
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        super.onDestroy();

        // 反注册结束界面广播接收器
        unregisterFinishReceiver();
    }
}
