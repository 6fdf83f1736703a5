/*
 * Builds the More tab and routes its row clicks. Some rows open activities or WebActivity pages
 * directly. The customer-service and version rows call MorePresenter, which answers through the
 * MoreContractView callbacks here with a loading dialog, an update dialog or a chat window. The
 * presenter and all view fields are set in initViews from onCreateView, so clicks and callbacks
 * rely on that having run. Login state is read from PrefsManager whenever the logout row is
 * refreshed, and the chat SDK session is logged out on destroy and on resume while MainActivity
 * shows page 3.
 */
package com.bm.jubaopen.ui.activity.more.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.VersionBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.LazyFragment;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.more.event.EventActivity;
import com.bm.jubaopen.ui.activity.more.notice.MoreNoticeActivity;
import com.bm.jubaopen.ui.service.UpdateService;
import com.bm.jubaopen.ui.widget.VersionUpdateDialog;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.StatusBarUtil;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多页面.
 *
 * 1. 包含功能：
 * <ul>
 *     <li>公告中心</li>
 *     <li>活动中心</li>
 *     <li>在线客服</li>
 *     <li>大事记</li>
 *     <li>帮助中心</li>
 *     <li>版本信息</li>
 *     <li>安全保障</li>
 *     <li>联系我们</li>
 *     <li>退出账号</li>
 * </ul>
 */
public class MoreFragment extends LazyFragment implements View.OnClickListener, MoreContract.MoreContractView {

    /**
     * Copied from the PAGER and NAME arguments in initViews when arguments exist; otherwise both
     * stay null.
     */
    private String pager;
    private String name;

    private View rootView;
    private TextView versionText;

    private RelativeLayout loadLayout;//登录布局（账户信息）
    private LinearLayout loginOutLayout;//退出登录布局
    /**
     * Created in initViews, so it is null until onCreateView has run.
     */
    private MoreContract.MoreContractPresenter presenter;

    // 拨号请求码
    private final int dialRequestCode = 4001;

    /**
     * Stores pager and name in the argument Bundle under PAGER and NAME, so they are kept across
     * fragment recreation and read back in initViews.
     */
    public static MoreFragment newInstance(String pager, String name) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString("PAGER", pager);
        args.putString("NAME", name);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Called once from onCreateView with the inflated root; it finds views, creates the presenter,
     * makes this fragment the click listener for every row and fills the version label.
     */
    private void initViews(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("更多");
        StatusBarUtil.setToolbar(getActivity(), toolbar);

        //初始化presenter
        presenter = new MorePresenter(this);

        //获取布局信息
        loadLayout = (RelativeLayout) rootView.findViewById(R.id.load_layout);
        loginOutLayout = (LinearLayout) rootView.findViewById(R.id.more_loginOut_layout);
        //获取文本信息
        versionText = (TextView) rootView.findViewById(R.id.more_version);

        rootView.findViewById(R.id.more_notice_layout).setOnClickListener(this);   //公告中心
        rootView.findViewById(R.id.more_event_layout).setOnClickListener(this);    //活动中心
        rootView.findViewById(R.id.more_serve_layout).setOnClickListener(this);    //在线客服
        rootView.findViewById(R.id.more_memorabilia_layout).setOnClickListener(this);    //大事记
        rootView.findViewById(R.id.more_help_layout).setOnClickListener(this);     //帮助中心
        rootView.findViewById(R.id.more_version_layout).setOnClickListener(this);  //版本信息
        rootView.findViewById(R.id.more_security_layout).setOnClickListener(this); //安全保障
        rootView.findViewById(R.id.more_phone_layout).setOnClickListener(this);    //联系我们
        rootView.findViewById(R.id.more_loginOut).setOnClickListener(this);


        // Arguments are null when the fragment was constructed without newInstance.
        if (getArguments() != null) {
            pager = getArguments().getString("PAGER");
            name = getArguments().getString("NAME");
        }
        String version = MyApplication.getInstance().getVersionName();
        // A version name of 1.2.0 shows as V1.2.0; a null name leaves the label empty.
        versionText.setText(version == null ? "" : "V" + version);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        initViews(rootView);

        return rootView;
    }

    /**
     * Shows the shared loading dialog through a new transaction of the host activity's fragment
     * manager; hideLoading dismisses the same singleton.
     */
    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getActivity().getSupportFragmentManager().beginTransaction());
    }

    /**
     * MorePresenter calls this only when the update request succeeded. If has_new_version is true,
     * an update dialog is shown whose OK button starts UpdateService with the download url, and
     * cancel does nothing more. Otherwise a toast says the version is current.
     */
    @Override
    public void showVersion(ResultCode result, VersionBean versionBean) {
        final String url = versionBean.url;
        if (versionBean.has_new_version) {

            final VersionUpdateDialog versionDialog = new VersionUpdateDialog(getActivity(), R.style.my_dialog, new VersionUpdateDialog.OnVersionActionListener() {
                @Override
                public void onOkClicked() {
                    Intent intent = new Intent(getActivity(), UpdateService.class);
                    intent.putExtra("url", url);
                    getActivity().startService(intent);
                }

                @Override
                public void onCancelClicked() {
                }
            });
            versionDialog.show();

            // After show(), the dialog window is widened to the full display width.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = versionDialog.getWindow().getAttributes();
            lp.width = display.getWidth();
            versionDialog.getWindow().setAttributes(lp);
        } else {
            ToastUtils.showToast("当前版本已是最新版本");
        }
    }

    /**
     * Receives the chat id from the presenter. For a logged-in user, the chat SDK login uses an id
     * and name both built from a fixed prefix plus the stored user name. Otherwise the SDK session
     * is logged out before the chat opens.
     */
    @Override
    public void startChat(String chatId) {
        if (PrefsManager.getInstance().isLoggedIn()) {
            Ntalker.getInstance().login("sampleapp_" + PrefsManager.getInstance().getUserName(),
                    "sampleapp_" + PrefsManager.getInstance().getUserName(),
                    5);
        } else {
            Ntalker.getInstance().logout();
        }
        // Only startPageTitle carries a value; the other page parameters are sent as empty
        // strings.
        ChatParamsBody body = new ChatParamsBody();
        /**
         * 咨询标题，必填
         */
        body.startPageTitle = "咨询标题（必填）";
        body.startPageUrl = "";
        body.matchstr = "";
        body.erpParam = "";
        Ntalker.getInstance().startChat(getActivity(), chatId, "",
                null, null, body);
    }

    /**
     * Each onVisible call, after the base handling, refreshes the login-dependent rows.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        updateLoginState();
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Both branches hide the account layout; only the logout row follows the login flag. The
     * change is posted to the view's queue, so it runs on the UI thread after the current message.
     */
    public void updateLoginState() {
        if (PrefsManager.getInstance().isLoggedIn()) {
            loginOutLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadLayout.setVisibility(View.GONE);
                    loginOutLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            loginOutLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadLayout.setVisibility(View.GONE);
                    loginOutLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Only dialRequestCode is handled. On RESULT_OK the dialer opens prefilled with a fixed
     * number, and the user still has to press call. Other codes reach the empty default.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // dialRequestCode can serve as a case label because it is a final int with a constant
            // initializer, which makes it a compile-time constant.
            case dialRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // 手动跳转到拨号页面
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the clicked view id. Notice and event rows open their activities, and the four
     * page rows open WebActivity with a title and url extra. The service and version rows go
     * through the presenter, whose answer comes back later via startChat or showVersion.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 公告中心
            case R.id.more_notice_layout:
                startActivity(new Intent(getActivity(), MoreNoticeActivity.class));
                break;

            // 活动中心
            case R.id.more_event_layout:
                startActivity(new Intent(getActivity(), EventActivity.class));
                break;
            // 在线客服
            case R.id.more_serve_layout:
                presenter.openCustomerService();
                break;
            // 大事记
            case R.id.more_memorabilia_layout:
                Intent memories = new Intent(getActivity(), WebActivity.class);
                memories.putExtra("title", "大事记");
                memories.putExtra("url", "http://slider.sampleapp.example/app/bigdeal.html");
                startActivity(memories);
                break;

            // 帮助中心
            case R.id.more_help_layout:
                Intent help = new Intent(getActivity(), WebActivity.class);
                help.putExtra("title", "帮助中心");
                help.putExtra("url", "http://slider.sampleapp.example/app/about.html");
                startActivity(help);
                break;
            // 版本信息
            case R.id.more_version_layout:
                presenter.checkVersion();
                break;
            // 安全保障
            case R.id.more_security_layout:
                Intent security = new Intent(getActivity(), WebActivity.class);
                security.putExtra("title", "安全保障");
                security.putExtra("url", "http://slider.sampleapp.example/app/safe.html");
                startActivity(security);
                break;
            // 联系我们
            case R.id.more_phone_layout:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("url", "file:///android_asset/more_contact.html");
                startActivity(intent);
                break;

            // 退出当前账号
            case R.id.more_loginOut:
                // The sign-out request is issued before clearAccessToken, so its header map is
                // built while the token is still stored. After that the logout row is hidden,
                // MainActivity returns to page 0, and MyApplication.onLogout runs last.
                MobclickAgent.onProfileSignOff();//友盟统计
                presenter.logout();
                PrefsManager.getInstance().clearAccessToken();
                updateLoginState();
                ((MainActivity) getActivity()).setCurrentPage(0, false);
                MyApplication.getInstance().onLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Ends any chat SDK session when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Ntalker.getInstance().logout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only while MainActivity's currentPage is 3. The chat session is logged out here, so
        // each startChat logs in again.
        if (((MainActivity) getActivity()).currentPage == 3) {
            updateLoginState();
            Ntalker.getInstance().logout();
        }
    }
}
