/*
 * Shows the home tab of the app: a banner carousel, platform totals, the user's account summary or
 * a login prompt, and one recommended product card. HomePresenterImpl makes the network calls, and
 * the results come back through the HomeView callbacks that fill the views. A pull-to-refresh
 * frame drives loading. One automatic refresh runs after the views are built. Later loads come
 * from pulling down, from a payment broadcast, or from a change in the stored access token when
 * the tab becomes visible. The fields user and productList hold the last loaded data, and click
 * handlers read them.
 */
package com.bm.jubaopen.ui.activity.home.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.LazyFragment;
import com.bm.jubaopen.ui.adapter.BannerHolder;
import com.bm.jubaopen.util.BankCardNavigator;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.bean.BannerBean;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.SumIncomeBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.home.web.HomeWebActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.product.detailHotSale.DetailHotSaleActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */

public class HomeFragment extends LazyFragment implements View.OnClickListener, HomeContract.HomeView {

    private View rootView;
    private String pagerTitle, pageName;
    private ConvenientBanner banner;
    private PtrFrameLayout mPtrFrame;

    private HomeContract.HomePresenter homePresenter;

    /**
     * Each array has two slots. Index 0 holds the "one" views and index 1 the "two" views found in
     * initViews. bindFirstProduct only writes to index 1.
     */
    public TextView[] productNameText = new TextView[2];
    public TextView[] productRateText = new TextView[2];
    public TextView[] productPeriodValue = new TextView[2];
    public TextView[] productPeriodUnitText = new TextView[2];
    public ImageView[] productTypeIcon = new ImageView[2];
    public ImageView[] promotionTypeIcon = new ImageView[2];
    public PercentRelativeLayout[] productLayout = new PercentRelativeLayout[2];

    /**
     * Allows up to ten fraction digits, so rates are computed through BigDecimal first. For
     * example, a rate of 0.07 as a plain double times 100 gives 7.000000000000001, which would
     * print in full. Through BigDecimal("0.07") it becomes 7.0 and prints as "7".
     */
    DecimalFormat rateFormat = new DecimalFormat("###0.##########");

    //存储图片的ID
    private int iconImgs[] = new int[]{
            R.drawable.icon_product_month_one,
            R.drawable.icon_product_month_two,
            R.drawable.icon_product_month_three,
            R.drawable.icon_product_month_four,
            R.drawable.icon_product_month_five,
            R.drawable.icon_product_month_six,
            R.drawable.icon_product_month_seven,
            R.drawable.icon_product_month_eight,
    };
    /**
     * Paired with iconImgs by index to build iconMap, so both arrays must keep the same length,
     * eight here. bindFirstProduct also uses iconImgs[7] as its fallback icon.
     */
    private String icons[] = new String[]{
            "1个月",
            "3个月",
            "4个月",
            "6个月",
            "12个月",
            "18个月",
            "24个月",
            "36个月",
    };
    /**
     * Period label to drawable id. It is built lazily on the first bindFirstProduct call.
     */
    private Map<String, Integer> iconMap;
    private List<ProductBean> productList;

    /**
     * True means the payment receiver is not registered. The flag keeps register and unregister to
     * one call each, even if onCreateView runs again before onDestroy.
     */
    private boolean receiverFalg = true;//广播接收器开关标示
    /**
     * Last access token this fragment acted on. It is compared in onVisible to decide whether to
     * reload.
     */
    private String tokenStr = "";

    private TextView investSumText, incomeSumText;
    private ImageView registerImage;
    /**
     * Flips on every tap of hideToggle. The onClick branch chosen depends on its value before the
     * flip.
     */
    private boolean amountHidden = false;//结余、总金额是否隐藏显示标示
    private TextView phoneText, depositButton;
    private TextView totalMoneyText, totalMoneyHiddenText, surplusMoneyText, surplusMoneyHiddenText;
    private TextView periodLabelText;
    private ImageView hideToggle;
    private LinearLayout userInfoLayout;
    private TextView registerMoneyText;
    private RelativeLayout registerLayout;
    /**
     * Set by setPendingDetailOpen and consumed by the next showProducts call.
     */
    private boolean pendingDetailOpen = false;

    /**
     * Null until showUserInfo first runs. The recharge and invite paths check it before using
     * account data.
     */
    private UserBean user;
    //数字千位分割
    private DecimalFormat integerFormat = new DecimalFormat(",##0");
    /**
     * Example: the total 1234.5 shows as "1,234.50" and 1234.56789 as "1,234.5679". integerFormat
     * above gives 1234567.6 as "1,234,568".
     */
    private DecimalFormat decimalFormat = new DecimalFormat(",##0.00##");

    /**
     * A payment broadcast reloads the recommended products, which also refreshes the login state
     * and user info through the presenter.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.PAY_ACTION)) {
                homePresenter.loadProducts();
            }
        }
    };

    /**
     * The two strings are read back in onCreate under the same "PAGER" and "NAME" keys.
     */
    public static HomeFragment newInstance(String pager, String name) {

        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("PAGER", pager);
        args.putString("NAME", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pagerTitle and pageName stay null.
        if (getArguments() != null) {
            pagerTitle = getArguments().getString("PAGER");
            pageName = getArguments().getString("NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // initViews must run before registerUserReceiver, because it creates homePresenter and the
        // receiver calls it.
        initViews();
        registerUserReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than onDestroyView, so the receiver outlives the view
        // between those two callbacks.
        unregisterUserReceiver();
    }

    @Override
    public void onVisible() {
        // Runs on resume and when the tab is shown again. Reload only when the stored access token
        // differs from the one last seen, e.g. after a login or logout on another screen or tab. A
        // null token is kept as "".
        if (!tokenStr.equals(PrefsManager.getInstance().getAccessToken())) {
            tokenStr = (PrefsManager.getInstance().getAccessToken() != null) ? PrefsManager.getInstance().getAccessToken() : "";
            homePresenter.loadProducts();
        }
    }

    private void initViews() {
        // Created first, because the refresh handler, the receiver and onVisible all call it.
        homePresenter = new HomePresenterImpl(this);
        banner = (ConvenientBanner) rootView.findViewById(R.id.home_banner);

        productTypeIcon[0] = (ImageView) rootView.findViewById(R.id.home_bean_one_img);
        productNameText[0] = (TextView) rootView.findViewById(R.id.home_bean_one_name);
        promotionTypeIcon[0] = (ImageView) rootView.findViewById(R.id.home_bean_one_bribery);
        productRateText[0] = (TextView) rootView.findViewById(R.id.home_bean_one_rate);
        productPeriodValue[0] = (TextView) rootView.findViewById(R.id.home_bean_one_date);
        productLayout[0] = (PercentRelativeLayout) rootView.findViewById(R.id.home_bean_one_layout);
        productPeriodUnitText[0] = (TextView) rootView.findViewById(R.id.home_bean_one_date_unit);

        productTypeIcon[1] = (ImageView) rootView.findViewById(R.id.home_bean_two_img);
        productNameText[1] = (TextView) rootView.findViewById(R.id.home_bean_two_name);
        promotionTypeIcon[1] = (ImageView) rootView.findViewById(R.id.home_bean_two_bribery);
        productRateText[1] = (TextView) rootView.findViewById(R.id.home_bean_two_rate);
        productPeriodValue[1] = (TextView) rootView.findViewById(R.id.home_bean_two_date);
        productLayout[1] = (PercentRelativeLayout) rootView.findViewById(R.id.home_bean_two_layout);
        productPeriodUnitText[1] = (TextView) rootView.findViewById(R.id.home_bean_two_date_unit);
        periodLabelText = (TextView) rootView.findViewById(R.id.home_bean_two_date_name);

        investSumText = (TextView) rootView.findViewById(R.id.tv_invest_sum);
        incomeSumText = (TextView) rootView.findViewById(R.id.tv_income_amount_sum);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        depositButton = (TextView) rootView.findViewById(R.id.tv_recharge);
        totalMoneyText = (TextView) rootView.findViewById(R.id.tv_home_total_money);
        totalMoneyHiddenText = (TextView) rootView.findViewById(R.id.tv_home_total_money_hide);
        surplusMoneyText = (TextView) rootView.findViewById(R.id.tv_home_surplus_money);
        surplusMoneyHiddenText = (TextView) rootView.findViewById(R.id.tv_home_surplus_money_hide);
        hideToggle = (ImageView) rootView.findViewById(R.id.iv_is_hidden);
        hideToggle.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        registerLayout = (RelativeLayout) rootView.findViewById(R.id.register_layout);
        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.home_user_info_layout);
        registerImage = (ImageView) rootView.findViewById(R.id.iv_home_register);

        registerLayout.setOnClickListener(this);
        registerMoneyText = (TextView) rootView.findViewById(R.id.home_bean_two_price);

        mPtrFrame = (PtrFrameLayout) rootView.findViewById(R.id.home_ptr);
        final MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // The arguments are MATCH_PARENT width and WRAP_CONTENT height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(mPtrFrame);
        // The content stays in place while the header is pulled down over it.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Starting a refresh reloads both banners and products. The spinner stops when the
        // presenter calls showLoading.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        rootView.findViewById(R.id.home_security_layout).setOnClickListener(this);
        rootView.findViewById(R.id.home_data_layout).setOnClickListener(this);
        rootView.findViewById(R.id.home_expect_layout).setOnClickListener(this);
        rootView.findViewById(R.id.home_bottom_layout).setOnClickListener(this);

        // Baseline for the token comparison in onVisible, so the first resume does not reload
        // again.
        tokenStr = (PrefsManager.getInstance().getAccessToken() != null) ? PrefsManager.getInstance().getAccessToken() : "";

        // Posted with a 100 ms delay so the frame is laid out first. The automatic refresh calls
        // onRefreshBegin and so performs the first data load.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
    }

    private void registerUserReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.PAY_ACTION);
        // Registering once per flag cycle keeps the receiver from being added twice.
        if (receiverFalg) {
            getActivity().registerReceiver(receiver, filter);
            receiverFalg = false;
        }
    }

    private void unregisterUserReceiver() {
        // Only unregisters if registration happened, so a second call does nothing.
        if (!receiverFalg) {
            getActivity().unregisterReceiver(receiver);
            receiverFalg = true;
        }
    }

    @Override
    public void showLoading() {
        // Despite the name, this only ends the pull-to-refresh animation. The presenter calls it
        // when a request completes.
        mPtrFrame.refreshComplete();
    }

    @Override
    public void showXiaonengToken(ResultDataBean<String> result) {
        // A non-empty string from the share call is used as the address of a web page. Otherwise
        // the code falls back to the native invite screen or to login.
        if (result != null && result.data != null && result.data.length() > 0) {
            Intent intent = new Intent(getActivity(), HomeWebActivity.class);
            intent.putExtra("title", "邀请好友");
            intent.putExtra("url", result.data);
            getActivity().startActivity(intent);

        } else {
            if (PrefsManager.getInstance().isLoggedIn()) {
                // A logged-in user whose info has not loaded yet gets no screen opened at all.
                if (user != null) {
                    Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                    if (user.referralCode != null) {
                        intent.putExtra("ReferalCode", user.referralCode);
                    }
                    if (user.referralUrl != null) {
                        intent.putExtra("QrCode", user.referralUrl);
                    }
                    startActivity(intent);
                }
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    @Override
    public void showIncome(SumIncomeBean income) {
        // A null response or null data leaves the totals and the image as they were.
        if (income != null && income.data != null) {
            investSumText.setText("" + integerFormat.format(income.data.investSum));
            incomeSumText.setText("" + integerFormat.format(income.data.incomeAmountSum));
            // The returned path is appended to a fixed base address, and the image is loaded into
            // the register banner.
            if (income.data.redPacketStrategy != null)
                ImageLoader.getInstance().displayImage("https://assets.example" + income.data.redPacketStrategy, registerImage, ImageOptions.getPlaceholderOptions());
        }
    }

    @Override
    public void showUserInfo(UserBean user) {
        this.user = user;
        // The phone number must be at least 7 characters long. For example, "12345678901" becomes
        // "，123****8901": the first three characters, four stars, then everything from index 7.
        phoneText.setText("，" + this.user.cellphone.substring(0, 3) + "****" + this.user.cellphone.substring(7));
        // The total sums three fields. For example, balance 100, frozen 50.5 and waitReceiveAmount
        // 849.5 give "1,000.00". The surplus shows the balance alone.
        totalMoneyText.setText("" + decimalFormat.format(this.user.balance + this.user.frozen + this.user.waitReceiveAmount));
        surplusMoneyText.setText("" + decimalFormat.format(this.user.balance));
    }

    @Override
    public void showBanners(List<BannerBean> banners) {
        // A null or empty list keeps whatever pages the banner already had.
        if (banners != null && banners.size() > 0) {
            banner.setPages(new CBViewHolderCreator<BannerHolder>() {
                @Override
                public BannerHolder createHolder() {
                    return new BannerHolder();
                }
            }, banners).setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);

            // Indicator dots and auto-turning every 3000 ms are used only with two or more pages.
            // A single page stops turning.
            if (banners != null && banners.size() > 1) {
                banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}); //添加指示点
                banner.startTurning(3000);//自动翻页
            } else {
                banner.stopTurning();
            }
        }
    }

    @Override
    public void setLoginState(boolean showLoginLayout) {
        // The two layouts swap visibility. True shows the register prompt, and false shows the
        // user's account info.
        registerLayout.setVisibility(showLoginLayout ? View.VISIBLE : View.INVISIBLE);
        userInfoLayout.setVisibility(showLoginLayout ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showProducts(List<ProductBean> products) {
        productList = products;
        bindFirstProduct(productList);

        // The flag is cleared before opening, so one request opens the detail only once.
        if (pendingDetailOpen) {
            pendingDetailOpen = false;
            openFirstProductDetail();
        }
    }

    /**
     * The two requests run independently. The banner call also triggers the income summary when it
     * succeeds.
     */
    public void refreshData() {
        homePresenter.loadBanners();
        homePresenter.loadProducts();
    }

    public void bindFirstProduct(List<ProductBean> firstProductList) {

        // Pairs icons[i] with iconImgs[i], for example "1个月" with the first drawable.
        if (iconMap == null) {
            iconMap = new HashMap<>();
            for (int i = 0; i < icons.length; i++) {
                iconMap.put(icons[i], iconImgs[i]);
            }
        }
        // A null or empty list leaves the card showing its previous content and click listener.
        if (firstProductList != null && firstProductList.size() > 0) {
            final ProductBean productBean = firstProductList.get(0);
            productNameText[1].setText(productBean.name); //设置产品名字
            // A fixed rate is shown when stagedType is 0 or both range ends are 0. Otherwise a
            // range is shown. For example, startRate 0.06 and endRate 0.1 display as "6%~10%".
            if (productBean.stagedType == 0 || (productBean.startRate == 0 && productBean.endRate == 0)) {
                //定期产品阶梯类型是0，或者产品利率范围码都为0，显示固定利率
                productRateText[1].setText(rateFormat.format(new BigDecimal(String.valueOf(productBean.rate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
            } else {
                //阶梯收益利率范围
                productRateText[1].setText(rateFormat.format(new BigDecimal(String.valueOf(productBean.startRate)).multiply(new BigDecimal("100")).doubleValue()) + "%~" +
                        rateFormat.format(new BigDecimal(String.valueOf(productBean.endRate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
            }

            // For stagedType 0, the icon comes from the period label. An unlisted period uses
            // iconImgs[7], and an empty or null period leaves the icon unchanged. Staged types 1
            // and 2 have their own icons, and any other type keeps the old icon.
            if (productBean.stagedType == 0) {
                periodLabelText.setText("期限");
                if (productBean.period != null && productBean.period.length() > 0) {
                    if (iconMap.containsKey(productBean.period)) {
                        String url = "drawable://" + String.valueOf(iconMap.get(productBean.period));
                        ImageLoader.getInstance().displayImage(url, productTypeIcon[1], ImageOptions.getPlaceholderOptions());
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://" + iconImgs[7], productTypeIcon[1], ImageOptions.getPlaceholderOptions());
                    }
                }
            } else {
                periodLabelText.setText("锁定期");
                if (productBean.stagedType == 1) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_staged_one, productTypeIcon[1], ImageOptions.getPlaceholderOptions());
                } else if (productBean.stagedType == 2) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_staged_two, productTypeIcon[1], ImageOptions.getPlaceholderOptions());
                }
            }

            productPeriodValue[1].setText("" + CommonUtils.substringByDigits(productBean.period, true));
            productPeriodUnitText[1].setText("" + CommonUtils.substringByDigits(productBean.period, false));
            // The promotion badge appears only for products with isNew set.
            promotionTypeIcon[1].setVisibility(productBean.isNew ? View.VISIBLE : View.GONE);
            //起投金额
            registerMoneyText.setText("" + firstProductList.get(0).startAmount);

            // The listener captures this productBean, so a tap opens the product bound at that
            // moment even after productList changes.
            productLayout[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (productBean.stagedType == 0) {
                        intent = new Intent(getActivity(), DetailActivity.class);
                    } else {
                        intent = new Intent(getActivity(), DetailHotSaleActivity.class);
                    }
                    // The tab name is "0" for stagedType 0 and "2" for every other type, matching
                    // the choice of detail screen.
                    intent.putExtra("tabName", productBean.stagedType == 0 ? "0" : "2");
                    intent.putExtra("pid", productBean.pid);
                    intent.putExtra("name", productBean.name);
                    startActivity(intent);
                }
            });

        }
    }

    public void openFirstProductDetail() {
        // Repeats the card's click logic, but reads the current productList instead of a captured
        // bean. It does nothing when there are no products.
        if (productList != null && productList.size() > 0) {
            Intent intent;
            if (productList.get(0).stagedType == 0) {
                intent = new Intent(getActivity(), DetailActivity.class);
            } else {
                intent = new Intent(getActivity(), DetailHotSaleActivity.class);
            }
            intent.putExtra("tabName", productList.get(0).stagedType == 0 ? "0" : "2");
            intent.putExtra("pid", productList.get(0).pid);
            intent.putExtra("name", productList.get(0).name);
            startActivity(intent);
        }
    }

    public void setPendingDetailOpen() {
        // Nothing opens right away, even if products are already loaded. The detail screen waits
        // for the next showProducts call.
        pendingDetailOpen = true;
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {
            case R.id.home_data_layout: //平台数据
                MobclickAgent.onEvent(getActivity(), "HomeDataWeb");
                intent = new Intent(getActivity(), HomeWebActivity.class);
                intent.putExtra("title", "平台介绍");
                intent.putExtra("url", "http://pages.example/introduce.html");
                getActivity().startActivity(intent);
                break;
            case R.id.home_security_layout: //安全保障
                MobclickAgent.onEvent(getActivity(), "HomeSecurityWeb");
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "安全保障");
                intent.putExtra("url", "http://pages.example/safe.html");
                getActivity().startActivity(intent);
                break;
            case R.id.home_expect_layout: //邀请好友
                // The result arrives in showXiaonengToken, which picks the web page, invite screen
                // or login.
                homePresenter.loadShareInfo();
                break;
            case R.id.register_layout:
                intent = new Intent(getActivity(), LoginActivity.class);
                // Opens the login screen with the deleteCache extra set to true.
                intent.putExtra("deleteCache", true);
                startActivity(intent);

                break;

            // Assumes the host activity is MainActivity, and switches it to page index 1.
            case R.id.home_bottom_layout:
                ((MainActivity) getActivity()).setCurrentPage(1, true);
                break;
            case R.id.tv_recharge:
                // Without loaded user info, a tap only requests it. A later tap, once the info has
                // arrived, goes on to the account check.
                if (user == null || user.cellphone == null) {
                    homePresenter.loadUserInfo();
                } else {
                    // The recharge screen opens only when BankCardNavigator reports success
                    // through the callback.
                    BankCardNavigator.checkAccount(getActivity(), new BankCardNavigator.Callback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(getActivity(), RechargeActivity.class);
                            intent.putExtra("from", "userPage");
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.iv_is_hidden:
                // Traced from the start value false: the first tap shows the real amounts and sets
                // the flag to true, and the next tap shows the hidden texts and sets it back to
                // false.
                if (amountHidden) {
                    hideToggle.setImageResource(R.drawable.icon_i_cant_see);
                    totalMoneyText.setVisibility(View.INVISIBLE);
                    totalMoneyHiddenText.setVisibility(View.VISIBLE);
                    surplusMoneyText.setVisibility(View.INVISIBLE);
                    surplusMoneyHiddenText.setVisibility(View.VISIBLE);
                } else {
                    hideToggle.setImageResource(R.drawable.icon_i_can_see);
                    totalMoneyText.setVisibility(View.VISIBLE);
                    totalMoneyHiddenText.setVisibility(View.INVISIBLE);
                    surplusMoneyText.setVisibility(View.VISIBLE);
                    surplusMoneyHiddenText.setVisibility(View.INVISIBLE);
                }
                amountHidden = !amountHidden;
                break;
        }

    }

}
