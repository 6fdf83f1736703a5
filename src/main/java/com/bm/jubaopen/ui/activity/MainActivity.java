/*
 * Main screen with four tab fragments, shown one at a time by hiding and showing them inside
 * R.id.main_content. onCreate either reuses fragments the FragmentManager restored, found by tag,
 * or creates them. It then shows page 0 and handles the launch intent. Page changes come from tab
 * clicks, from MAIN_PAGE_ACTION broadcasts and from intent extras ("page", "listType",
 * "registered"). All of them go through setCurrentPage, which also marks the matching tab button
 * as selected. The static launch methods start it from the application context and clear the
 * screens above it.
 */
package com.bm.jubaopen.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseFragmentMainActivity;
import com.bm.jubaopen.ui.activity.home.contract.HomeFragment;
import com.bm.jubaopen.ui.activity.more.main.MoreFragment;
import com.bm.jubaopen.ui.activity.product.list.ProductListFragment;
import com.bm.jubaopen.ui.activity.user.bribery.BriberyActivity;
import com.bm.jubaopen.ui.activity.user.callback.UserFragment;
import com.bm.jubaopen.ui.widget.RegisterAwardDialog;

/**
 * 主界面：首页、产品、账户、更多四个标签页（名字见 AppConfig.fragmentNames），底部按钮切换。
 */
public class MainActivity extends BaseFragmentMainActivity implements View.OnClickListener {

    /**
     * Index i here matches fragments[i] and AppConfig.fragmentNames[i]: 0 home, 1 product, 2 user,
     * 3 more.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_product, R.id.main_tab_user, R.id.main_tab_more};

    /** 当前显示的标签页 */
    public int currentPage = 0;

    private final Fragment[] fragments = new Fragment[4];

    /** BannerWebActivity 等用 MAIN_PAGE_ACTION 广播要求切到 "page" 页 */
    private final BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "page" switches to page 0.
            setCurrentPage(intent.getIntExtra("page", 0), false);
        }
    };

    public static void launch() {
        start(new Intent());
    }

    public static void start() {
        launch();
    }

    /** 打开产品页的第 listType 个列表 */
    public static void launchWithListType(int listType) {
        // handleIntent checks "listType" before "page", so the extra that takes effect here is
        // listType, which opens the product page.
        start(new Intent().putExtra("page", 1).putExtra("listType", listType));
    }

    /** 注册完成后回到主界面，并显示注册奖励 */
    public static void launchWithRate(String price, String rateRange) {
        start(new Intent().putExtra("price", price).putExtra("rateRange", rateRange).putExtra("registered", true));
    }

    public static void onRegisterComplete(String price) {
        // Leaves rateRange null for RegisterAwardDialog.
        launchWithRate(price, null);
    }

    private static void start(Intent intent) {
        Context context = MyApplication.getInstance();
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP removes screens stacked above an existing MainActivity; NEW_TASK is needed
        // because the context is the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the FragmentManager has already restored fragments under these
            // tags, so they are reused instead of being added a second time.
            fragments[i] = manager.findFragmentByTag(AppConfig.fragmentNames[i]);
            if (fragments[i] == null) {
                fragments[i] = newFragment(i);
                transaction.add(R.id.main_content, fragments[i], AppConfig.fragmentNames[i]);
            }
            transaction.hide(fragments[i]);
            findViewById(TAB_IDS[i]).setOnClickListener(this);
        }
        // commitNow makes the adds and hides happen immediately, before setCurrentPage starts its
        // own transaction on the same fragments.
        transaction.show(fragments[0]).commitNow();
        // Resets currentPage to 0 and selects tab 0, including after recreation.
        setCurrentPage(0, false);
        registerReceiver(pageReceiver, new IntentFilter(BroadcastActions.MAIN_PAGE_ACTION));
        // Runs last, so any page switch requested by the intent finds the fragments already in
        // place.
        handleIntent(getIntent());
    }

    private Fragment newFragment(int page) {
        String name = AppConfig.fragmentNames[page];
        // Any index other than 0, 1 and 2 yields MoreFragment; the tag name is passed as both
        // arguments.
        switch (page) {
            case 0:
                return HomeFragment.newInstance(name, name);
            case 1:
                return ProductListFragment.newInstance(name, name);
            case 2:
                return UserFragment.newInstance(name, name);
            default:
                return MoreFragment.newInstance(name, name);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // For example, launchWithListType(2) leads to showPageWithListType(1, 2).
        if (intent.hasExtra("listType")) {
            showPageWithListType(1, intent.getIntExtra("listType", 0));
        } else if (intent.hasExtra("page")) {
            setCurrentPage(intent.getIntExtra("page", 0), false);
        }
        if (intent.getBooleanExtra("registered", false)) {
            // The flag is removed so the award dialog is shown only once for this intent.
            intent.removeExtra("registered");
            new RegisterAwardDialog(this, R.style.my_dialog, intent.getStringExtra("price"),
                    intent.getStringExtra("rateRange"), new RegisterAwardDialog.OnRegisterAwardListener() {
                @Override
                public void onRegister() {
                    // "onRegister" in the dialog moves to the product page, while onRedPacket
                    // opens BriberyActivity.
                    setCurrentPage(1, false);
                }

                @Override
                public void onRedPacket() {
                    startActivity(new Intent(MainActivity.this, BriberyActivity.class));
                }
            }).show();
        }
    }

    /** 切到第 page 页；smooth 为 true 时带淡入淡出 */
    public void setCurrentPage(int page, boolean smooth) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (smooth) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // page must be 0 to 3 to index fragments; commitNowAllowingStateLoss allows switching even
        // after the state has been saved, for example from the broadcast receiver.
        transaction.hide(fragments[currentPage]).show(fragments[page]).commitNowAllowingStateLoss();
        currentPage = page;
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Only the button at index page is selected; the other three are cleared.
            findViewById(TAB_IDS[i]).setSelected(i == page);
        }
    }

    /** 切到第 page 页（产品页），并选中它的第 listType 个列表 */
    public void showPageWithListType(int page, int listType) {
        setCurrentPage(page, false);
        ((ProductListFragment) fragments[1]).selectTab(listType);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Clicks on views whose id is not in TAB_IDS change nothing.
            if (TAB_IDS[i] == v.getId()) {
                setCurrentPage(i, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
        unregisterReceiver(pageReceiver);
        super.onDestroy();
    }
}
