/*
 * Shows the account page: a pull-to-refresh screen that, when logged in, asks a UserPresenter to
 * fetch the user and asset figures and fills balances, the message count and the depository label
 * from the callbacks it receives. When logged out it hides the account widgets, resets the three
 * investment amounts and shows the login area and the scanner icon. Taps go through onClick. The
 * scanner works without login, and every other tap sends a logged-out user to login first. Most
 * account actions also need a loaded user with a phone number and otherwise schedule a refresh.
 * Scanner and investment-list results come back through onActivityResult. The host activity must
 * be a MainActivity, since several methods cast getActivity() to it.
 */
package com.bm.jubaopen.ui.activity.user.callback;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.BankCardNavigator;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.StatusBarUtil;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.UserAmountBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.LazyFragment;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.user.ContractSuccessActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.auto.AutoActivity;
import com.bm.jubaopen.ui.activity.user.bribery.BriberyActivity;
import com.bm.jubaopen.ui.activity.user.depository.DepositoryActivity;
import com.bm.jubaopen.ui.activity.user.investProject.InvestProjectActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;
import com.bm.jubaopen.ui.activity.user.message.MessageActivity;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;
import com.bm.jubaopen.ui.activity.user.record.RecordActivity;
import com.bm.jubaopen.ui.activity.user.redPacket.RedPacketActivity;
import com.bm.jubaopen.ui.activity.user.set.SetActivity;
import com.bm.jubaopen.ui.activity.user.withdrawals.WithdrawalsActivity;
import com.bm.jubaopen.ui.widget.AuthDialog;
import com.bm.jubaopen.ui.widget.zxing.activity.CaptureActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.text.DecimalFormat;

/**
 * Serves as the UserView that UserPresenter calls back through onUserLoaded, onAmountLoaded,
 * onContractLoaded, onComplete, onError and onRefreshComplete.
 */
public class UserFragment extends LazyFragment implements View.OnClickListener, DataCallback.UserView {
    private View rootView;
    private String pager;
    private String name;
    private RelativeLayout loadLayout;
    private RelativeLayout topLayout;
    private RelativeLayout loginLayout;
    private TextView balanceText;
    private TextView availableText;
    private TextView accrualText;
    private TextView depositoryText;
    private TextView messageNumberText;
    private RelativeLayout leftMessageLayout;
    private ImageView settingIcon;
    private ImageView scannerIcon;

    private ImageView redPacketIcon;
    /**
     * Latest user from onUserLoaded, null until the first successful load. This is why several
     * taps check it and call refreshLater instead of opening a screen.
     */
    private UserBean user;
    private PtrFrameLayout refreshLayout;
    /**
     * Created in initViews, so it is null until onCreateView has run. Every refresh path goes
     * through it.
     */
    private DataCallback.StatusCallback presenter;
    /**
     * A compile-time constant, so it can serve as a case label in onActivityResult, where a
     * RESULT_OK under this code opens the dialer.
     */
    private final int dialRequestCode = 3001;
    private TextView hotAmountText;
    private TextView investAmountText;
    private TextView bondInvestAmountText;

    /**
     * Stores the two strings under "PAGER" and "NAME". initViews reads them back into pager and
     * name.
     */
    public static UserFragment newInstance(String pager, String name) {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PAGER", pager);
        bundle.putString("NAME", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        // The presenter keeps this fragment as its view and calls back on it from its network
        // observers.
        presenter = new UserPresenter(this);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("我的");
        StatusBarUtil.applyStatusBarPadding(getActivity(), mToolbar);
        loadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        topLayout = (RelativeLayout) view.findViewById(R.id.user_top_layout);
        loginLayout = (RelativeLayout) view.findViewById(R.id.user_login_layout);
        balanceText = (TextView) view.findViewById(R.id.user_balance);
        availableText = (TextView) view.findViewById(R.id.user_available);
        accrualText = (TextView) view.findViewById(R.id.user_accrual);
        depositoryText = (TextView) view.findViewById(R.id.user_depository);
        messageNumberText = (TextView) view.findViewById(R.id.user_message_number);
        leftMessageLayout = (RelativeLayout) view.findViewById(R.id.left_message_layout);
        settingIcon = (ImageView) view.findViewById(R.id.setting);
        scannerIcon = (ImageView) view.findViewById(R.id.scanner);
        redPacketIcon = (ImageView) view.findViewById(R.id.red_packet_event);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.user_ptrFrameLayout);

        final MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width. The vertical
        // padding is toPx(10.0F) on the top and on the bottom.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);

        // Keeps the content in place while the header is pulled down over it.
        refreshLayout.setPinContent(true);
        refreshLayout.setHeaderView(header);
        // Registering the header as a UI handler lets its indicator follow the pull progress and
        // the refresh state.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads everything. The indicator stays until the presenter calls
                // onRefreshComplete.
                presenter.onStart();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is scrolled to its top, so normal scrolling
                // is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        view.findViewById(R.id.scanner).setOnClickListener(this);
        view.findViewById(R.id.user_recharge_layout).setOnClickListener(this);
        view.findViewById(R.id.user_withdrawals_layout).setOnClickListener(this);
        view.findViewById(R.id.user_bribery_layout).setOnClickListener(this);

        view.findViewById(R.id.user_hot_layout).setOnClickListener(this);
        view.findViewById(R.id.user_invest_layout).setOnClickListener(this);
        view.findViewById(R.id.user_bond_invest_layout).setOnClickListener(this);

        hotAmountText = (TextView) view.findViewById(R.id.user_hot_amount);
        investAmountText = (TextView) view.findViewById(R.id.user_invest_amount);
        bondInvestAmountText = (TextView) view.findViewById(R.id.user_bond_invest_amount);

        view.findViewById(R.id.user_depository_layout).setOnClickListener(this);
        view.findViewById(R.id.user_record_layout).setOnClickListener(this);
        view.findViewById(R.id.user_auto_layout).setOnClickListener(this);
        view.findViewById(R.id.user_credit_layout).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        redPacketIcon.setOnClickListener(this);
        view.findViewById(R.id.icon_message).setOnClickListener(this);
        view.findViewById(R.id.user_login_layout).setOnClickListener(this);
        view.findViewById(R.id.user_qrcode_layout).setOnClickListener(this);

        // Arguments exist only when the fragment was built through newInstance.
        if (getArguments() != null) {
            pager = getArguments().getString("PAGER");
            name = getArguments().getString("NAME");
        }
    }

    private void openScanner() {
        // Runtime permission checks apply only from Android 6.0 (M). Older versions open the
        // scanner directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int judgeHasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (judgeHasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which opens the scanner there
                // if the permission was granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        2001);
            } else {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 3002 is handled in onActivityResult, which reads the "result"
                // extra.
                startActivityForResult(intent, 3002);
            }
        } else {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, 3002);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Stops the pull-to-refresh indicator. The presenter calls this at the end of both the
        // user and the asset requests.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onContractLoaded(ContractBean contract) {
        // Removes every pair of consecutive single quotes, e.g. "a''b" becomes "ab", before the
        // url and body go to the auth web page.
        contract.url = contract.url.replaceAll("''", "");
        contract.body = contract.body.replaceAll("''", "");
        Intent intent = new Intent(getActivity(), ResultWebActivity.class);
        intent.putExtra("title", "授权");
        intent.putExtra("url", contract.url);
        intent.putExtra("body", contract.body);
        intent.putExtra("resultUrl", "bank/auth/return");
        startActivity(intent);
    }

    /**
     * Gives no grouping, at least two and at most four decimals, e.g. 1234.5 becomes "1234.50" and
     * 12.34567 becomes "12.3457".
     */
    private DecimalFormat amountFormat = new DecimalFormat("################0.00##");
    private DecimalFormat groupedAmountFormat = new DecimalFormat(",##0.00##");
    @Override
    public void onAmountLoaded(UserAmountBean amount) {
        // amount.contents must be non-null. Keys not listed leave their views unchanged, and a
        // repeated key overwrites the earlier value.
        for (UserAmountBean.ContentsBean c : amount.contents) {
            switch (c.key) {
                case "balance":
                    balanceText.setText(amountFormat.format(c.value));
                    break;
                case "frozen":
                    availableText.setText(amountFormat.format(c.value));
                    break;
                case "waitReceiveAmount":
                    accrualText.setText(amountFormat.format(c.value));
                    break;
                case "normalWaitReceiveAmount":
                    investAmountText.setText(amountFormat.format(c.value));
                    break;
                case "loanWaitReceiveAmount":
                    bondInvestAmountText.setText(amountFormat.format(c.value));
                    break;
                case "hotWaitReceiveAmount":
                    hotAmountText.setText(amountFormat.format(c.value));
                    break;
            }
        }
    }

    @Override
    public void onUserLoaded(UserBean user) {
        this.user = user;
        redPacketIcon.setVisibility(this.user.redpacketSharingStatus ? View.VISIBLE : View.GONE);
        // Caps the badge text, e.g. 42 shows "42" and 150 shows "99+". The next line hides the
        // badge when the count is 0.
        messageNumberText.setText(this.user.msgNum >= 100 ? "99+" : "" + this.user.msgNum);
        messageNumberText.setVisibility(this.user.msgNum != 0 ? View.VISIBLE : View.GONE);
        depositoryText.setText(!this.user.fuyouAccount ? "存管开户" : "存管签约");
        // The depository-login flag is cleared only while MainActivity shows page 2.
        if (PrefsManager.getInstance().isDepositoryLogin() && ((MainActivity) getActivity()).currentPage == 2) {
            PrefsManager.getInstance().setDepositoryLogin(false);
        }

        // try to load the depository active dialog
        if (AppConfig.enabledFlagBoxed && this.user.needBankAuth) {
            // The flag is cleared before the dialog opens, so later refreshes do not show it again
            // unless something sets the flag back.
            AppConfig.enabledFlagBoxed = false;
            new AuthDialog(getActivity(), R.style.my_dialog, new AuthDialog.Listener() {
                @Override
                public void onConfirm() {
                    // Without a depository account the user goes to open one. With an account,
                    // presenter.onStop requests the auth contract, which onContractLoaded opens as
                    // a web page.
                    if (!UserFragment.this.user.fuyouAccount) {
                        Intent intent = new Intent(getActivity(), DepositoryActivity.class);
                        intent.putExtra("name", UserFragment.this.user.name);
                        startActivity(intent);
                    } else {
                        presenter.onStop();
                    }
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    @Override
    public void onVisible() {
        // Each time the fragment becomes visible, the layout switches to match the login state
        // and, when logged in, the data reloads.
        super.onVisible();
        refreshLoginState();
    }

    @Override
    public void onError() {
        // Shows the loading overlay. The presenter calls this at the start of the auth request,
        // and onComplete hides the overlay again.
        loadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        loadLayout.setVisibility(View.GONE);
    }

    public void refreshLoginState() {
        if (PrefsManager.getInstance().isLoggedIn()) {
            // Posting to topLayout runs the view changes on the UI thread after any pending layout
            // pass.
            topLayout.post(new Runnable() {
                @Override
                public void run() {
                    topLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    scannerIcon.setVisibility(View.GONE);
                    settingIcon.setVisibility(View.VISIBLE);
                    leftMessageLayout.setVisibility(View.VISIBLE);
                    // Every logged-in refresh reloads the user and, after that succeeds, the
                    // assets.
                    presenter.onStart();
                }
            });
        } else {
            topLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    messageNumberText.setVisibility(View.GONE);
                    settingIcon.setVisibility(View.GONE);
                    redPacketIcon.setVisibility(View.GONE);
                    leftMessageLayout.setVisibility(View.GONE);
                    scannerIcon.setVisibility(View.VISIBLE);
                    // Only the three investment amounts are reset here. The balance, available and
                    // accrual texts keep their last values.
                    hotAmountText.setText("0.00");
                    investAmountText.setText("0.00");
                    bondInvestAmountText.setText("0.00");
                    // When consumeScanHint returns true, the scanner hint is shown. It lives in
                    // the activity layout, not in this fragment's view, and its OK button hides
                    // it.
                    if (PrefsManager.getInstance().consumeScanHint()) {
                        final View scanHintLayout = getActivity().findViewById(R.id.scan_hint_layout);
                        scanHintLayout.setVisibility(View.VISIBLE);
                        scanHintLayout.findViewById(R.id.tv_scan_hint_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scanHintLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }
    }

    public void refreshLater() {
        // After 100 ms, autoRefresh starts a refresh as if the user had pulled. That calls
        // onRefreshBegin and then presenter.onStart, so a later tap can find a loaded user.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case dialRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // Opens the dialer with the number filled in. The user still has to place the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                    startActivity(intent);
                }
                break;
            case 3002:
                if (resultCode == Activity.RESULT_OK) {
                    // data is expected to be non-null whenever the scanner returns RESULT_OK.
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    if (scanResult != null && !"".equals(scanResult)) {
                        if (scanResult.trim().startsWith("http://")) {
                            Intent i = new Intent(getActivity(), WebActivity.class);
                            if (scanResult.contains("referral=")) {
                                String[] infos = scanResult.split("referral=");
                                if (infos.length == 2) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    intent.putExtra("deleteCache", true);
                                    intent.putExtra("referralCode", infos[1]);
                                    startActivity(intent);
                                    // Leaves the switch, so the web page below does not open.
                                    break;
                                } else {
                                    i.putExtra("title", "示例平台好友邀请");
                                }
                            } else {
                                i.putExtra("title", "");
                            }
                            i.putExtra("url", scanResult);
                            getActivity().startActivity(i);
                        } else {
                            ToastUtils.showToast("扫描结果是：" + scanResult);
                        }
                    } else {
                        ToastUtils.showToast("扫描结果为空！");
                    }
                }
                break;
            case 4001:
                // Result codes 8000, 8001 and 8002 show page 1 with list type 0, 1 or 2. Any other
                // result code does nothing.
                if (resultCode == 8000) {
                    ((MainActivity)getActivity()).showPageWithListType(1, 0);
                } else if (resultCode == 8001) {
                    ((MainActivity)getActivity()).showPageWithListType(1, 1);
                } else if (resultCode == 8002) {
                    ((MainActivity)getActivity()).showPageWithListType(1, 2);
                    return;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The scanner is checked before the login test, so it stays usable while logged out.
        if (v.getId() == R.id.scanner) {
            openScanner();
            return;
        }
        if (!PrefsManager.getInstance().isLoggedIn()) {
            MyApplication.getInstance().startLogin();
            return;
        }
        switch (v.getId()) {
            // Reached only when logged in, since logged-out taps returned above.
            case R.id.user_login_layout:
                MyApplication.getInstance().startLogin();
                break;
            case R.id.user_qrcode_layout: {
                if (user != null) {
                    Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                    // Each extra is added only when its value is non-null.
                    if (user.referralCode != null)
                        intent.putExtra("ReferalCode", user.referralCode);
                    if (user.referralUrl != null)
                        intent.putExtra("QrCode", user.referralUrl);
                    startActivity(intent);
                }
                break;
            }
            case R.id.user_recharge_layout: {
                if (user != null && user.cellphone != null) {
                    // The recharge screen opens only from the callback's onSuccess after
                    // BankCardNavigator.checkAccount.
                    BankCardNavigator.checkAccount(getActivity(), user, new BankCardNavigator.Callback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(getActivity(), RechargeActivity.class);
                            intent.putExtra("from", "userPage");
                            startActivity(intent);
                        }
                    });
                } else {
                    // The user, or its phone number, is not loaded yet. A refresh is scheduled so
                    // the next tap can proceed.
                    refreshLater();
                }
                break;
            }
            case R.id.user_withdrawals_layout: {
                if (user != null && user.cellphone != null) {
                    BankCardNavigator.checkAccount(getActivity(), user, new BankCardNavigator.Callback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(getActivity(), WithdrawalsActivity.class);
                            intent.putExtra("from", "userPage");
                            startActivity(intent);
                        }
                    });
                } else {
                    refreshLater();
                }
                break;
            }
            case R.id.user_bribery_layout:
                startActivity(new Intent(getActivity(), BriberyActivity.class));
                break;
            case R.id.user_hot_layout:
                // INVEST_TYPE is 2 for hot, 0 for normal and 1 for bond investments. All three
                // return under request code 4001.
                Intent intentHotLayout = new Intent(getActivity(), InvestProjectActivity.class);
                intentHotLayout.putExtra("INVEST_TYPE", 2);
                startActivityForResult(intentHotLayout, 4001);
                break;
            case R.id.user_invest_layout:
                Intent intentInvestLayout = new Intent(getActivity(), InvestProjectActivity.class);
                intentInvestLayout.putExtra("INVEST_TYPE", 0);
                startActivityForResult(intentInvestLayout, 4001);
                break;
            case R.id.user_bond_invest_layout:
                Intent intentBondInvestLayout = new Intent(getActivity(), InvestProjectActivity.class);
                intentBondInvestLayout.putExtra("INVEST_TYPE", 1);
                startActivityForResult(intentBondInvestLayout, 4001);
                break;
            case R.id.user_depository_layout: {
                if (user != null && user.cellphone != null) {
                    // Without a depository account this opens account setup, otherwise the
                    // signed-contract screen.
                    if (!user.fuyouAccount) {
                        Intent intent = new Intent(getActivity(), DepositoryActivity.class);
                        intent.putExtra("name", user.name);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ContractSuccessActivity.class);
                        intent.putExtra("name", user.name);
                        startActivity(intent);
                    }
                } else {
                    refreshLater();
                }
                break;
            }
            case R.id.user_record_layout:
                startActivity(new Intent(getActivity(), RecordActivity.class));
                break;
            case R.id.user_auto_layout: {
                if (user != null) {
                    Intent intent = new Intent(getActivity(), AutoActivity.class);
                    // Needs only a loaded user, not a phone number.
                    intent.putExtra("balance", user.balance);
                    startActivity(intent);
                } else {
                    refreshLater();
                }
                break;
            }
            case R.id.user_credit_layout: {
                if (user != null && user.cellphone != null) {
                    // Same account test as the depository row. With an account it requests the
                    // auth contract instead of opening a contract screen.
                    if (!user.fuyouAccount) {
                        Intent intent = new Intent(getActivity(), DepositoryActivity.class);
                        intent.putExtra("name", user.name);
                        startActivity(intent);
                    } else {
                        presenter.onStop();
                    }
                } else {
                    refreshLater();
                }
                break;
            }
            case R.id.icon_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.setting: {
                if (user != null && user.cellphone != null) {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    intent.putExtra("phone", user.cellphone);
                    startActivity(intent);
                } else {
                    refreshLater();
                }
                break;
            }
            case R.id.red_packet_event:
                startActivity(new Intent(getActivity(), RedPacketActivity.class));
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment system.
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles each returned permission. Only CAMERA is requested in this class.
        for (int i = 0; i < grantResults.length; i++) {
            // Read before checking the grant result. A false value after a denial means the system
            // will no longer prompt, so the settings dialog is shown instead of a toast.
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                //允许
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 3002);
            } else if (shouldShowRequestPermissionRationale) {
                //拒绝
                ToastUtils.showToast("当前无法使用扫描功能！");
            } else {
                //不再提示
                new AlertDialog.Builder(getContext())
                        .setCancelable(false)
                        .setMessage("当前已禁用相机功能，点击确定前往设置中打开相机权限！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the
                                // camera permission can be turned on.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 1001);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while MainActivity shows page 2, so resuming on another page does not
        // reload the data.
        if (((MainActivity) getActivity()).currentPage == 2) {
            refreshLoginState();
        }
    }
}
