/*
 * Shows one invested plan's detail: name, remaining amount, progress, rate, period, investor count
 * and an HTML description, with tabs that switch between the description and an investor list.
 * onResume calls loadDetail only while detailBean is null and the user is logged in. fetchDetail
 * sends the "detailId" extra to "user/planinvest/detail" for InvestDetailCallback, and bindProduct
 * fills the views from a ProductBean. A buy tap works through a chain of checks before it opens
 * InvestmentActivity or the login flow.
 */
package com.bm.jubaopen.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LogUtil;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.InvestDetailBean;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.adapter.InvestorListAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.product.InvestmentActivity;
import com.bm.jubaopen.ui.activity.product.InvestorActivity;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class InvestDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private TextView productName;
	private TextView surplusText;
	private TextView percentText;
	private TextView rateText;
	private TextView periodValueText;
	private TextView periodUnitText;
	private TextView investCountText;
	private TextView surplusAmountText;
	private TextView detailTabIndicator;
	private TextView investorTabIndicator;
	private TextView detailTabText;
	private TextView investorTabText;
	
	RelativeLayout progressContainer;
	
	private ListView investorList;
	
	private LinearLayout detailTab;
	private LinearLayout investorTab;
	
	private ProgressBar progressBar;
	
	private WebView descWebView;
	
	private Toolbar toolbar;
	
	/**
	 * Formats with no grouping and at most four decimals, dropping trailing zeros, so 8.5 prints
	 * as "8.5" and 12.0 as "12".
	 */
	private DecimalFormat rateFormat = new DecimalFormat("################0.####");

	private String detailId;
	
	/**
	 * Both start null, and onClick and onResume read them to choose the next request. They are
	 * package-private, so classes in this package can set them.
	 */
	InvestDetailBean detailBean;
	BriberyUseBean briberyUseBean;
	
	InvestorListAdapter investorAdapter;
	
	private void initView() {
		toolbar = getToolbar();
		toolbar.setTitle("产品详情");
		setSupportActionBar(toolbar);
		
		productName = (TextView) findViewById(R.id.productName);
		surplusText = (TextView) findViewById(R.id.surplusText);
		percentText = (TextView) findViewById(R.id.percentText);
		rateText = (TextView) findViewById(R.id.rateText);
		periodValueText = (TextView) findViewById(R.id.periodValueText);
		periodUnitText = (TextView) findViewById(R.id.periodUnitText);
		investCountText = (TextView) findViewById(R.id.investCountText);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		descWebView = (WebView) findViewById(R.id.descWebView);
		surplusAmountText = (TextView) findViewById(R.id.surplusAmountText);
		progressContainer = (RelativeLayout) findViewById(R.id.progressContainer);
		investorList = (ListView) findViewById(R.id.investorList);
		detailTabIndicator = (TextView) findViewById(R.id.detailTabIndicator);
		investorTabIndicator = (TextView) findViewById(R.id.investorTabIndicator);
		detailTab = (LinearLayout) findViewById(R.id.detailTab);
		investorTab = (LinearLayout) findViewById(R.id.investorTab);
		detailTabText = (TextView) findViewById(R.id.detailTabText);
		investorTabText = (TextView) findViewById(R.id.investorTabText);
		
		investCountText.setOnClickListener(this);
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		findViewById(R.id.buyButton).setOnClickListener(this);
		findViewById(R.id.protocolButton).setOnClickListener(this);
		findViewById(R.id.detailTab).setOnClickListener(this);
		findViewById(R.id.investorTab).setOnClickListener(this);
		
		investorAdapter = new InvestorListAdapter(this);
		investorList.setAdapter(investorAdapter);
		
		// The id arrives as a Serializable extra cast to String; it is sent as "id" by fetchDetail
		// and passed on to the agreement screen.
		detailId = (String) getIntent().getSerializableExtra("detailId");
		
		switchTab(true);
	}
	
	/**
	 * 在第一个非数字字符处拆分期限，number 为 true 时返回数字部分，否则返回单位部分
	 */
	public String splitPeriodPart(String period, boolean number) {
		if (period == null || period.length() < 0) {
			return "";
		} else {
			// Finds the first character outside '0' to '9' (codes 48 to 57). For "12个月" that is
			// index 2, giving number "12" and unit "个月". If every character is a digit, splitIndex
			// stays 0, so the number part is "" and the unit part is the whole string. A null
			// period gives "" for both parts.
			int splitIndex = 0; // 拆分位置
			for (int i = 0; i < period.length(); i++) {
				char chr = period.charAt(i);
				if (chr < 48 || chr > 57) {
					splitIndex = i;
					break;
				}
			}
			if (number) {
				return period.substring(0, splitIndex);
			} else {
				return period.substring(splitIndex, period.length());
			}
		}
	}

	public void checkInvestBefore(InvestDetailBean detailBean, boolean fullCheck, boolean doInvest) {
		// fullCheck only decides whether the loading dialog shows. The request carries just the
		// plan's pid, while the bean and doInvest go to InvestBeforeCallback.
		if (fullCheck) {
			LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		}
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("pid", detailBean.plan.pid);
		ApiClient.get(getActivityContext(), "plan/invest/before", params, new InvestBeforeCallback(this, detailBean, doInvest));
	}

	public void bindProduct(ProductBean productBean) {
		productName.setText(productBean.name);
		surplusText.setText("¥" + productBean.surplus);
		progressBar.setProgress(productBean.percent);
		percentText.setText(productBean.percent + "%");
		// The rate is a fraction scaled to percent through BigDecimal built from its string form,
		// so 0.085 becomes exactly 8.5 and is shown as "8.5".
		rateText.setText("" + rateFormat.format(new BigDecimal(String.valueOf(productBean.rate)).multiply(new BigDecimal("100")).doubleValue()));
		periodValueText.setText(splitPeriodPart(productBean.period, true));
		periodUnitText.setText(splitPeriodPart(productBean.period, false));
		investCountText.setText(Html.fromHtml("<u>" + productBean.invest_count + "人已加入</u>"));
		surplusAmountText.setText("¥" + productBean.surplus);
		String defaultDesc = "该计划还没有详细说明！";

		WebSettings webSettings = descWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 给第一张图片加上半屏宽度
		if (productBean.desc != null && productBean.desc.length() > 0) {
			if (productBean.desc.contains("<img")) {
				int insertIndex = productBean.desc.indexOf("<img") + 4;
				int windowWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
						.getWidth();
				productBean.desc = productBean.desc.substring(0, insertIndex) + " width=\"" + (windowWidth / 2) + "\"  height=\"auto\" " + productBean.desc.substring(insertIndex, productBean.desc.length());
			}
		}
		
		LogUtil.d("desc", "desc=" + productBean.desc);
		
		// A null or empty description falls back to the default text, and relative links in the
		// HTML resolve against the fixed base URL.
		descWebView.loadDataWithBaseURL("http://finance.example", productBean.desc == null || productBean.desc.length() < 1 ?
				defaultDesc : productBean.desc, "text/html", "utf-8", null);
		
		// Selected only when percent is exactly 100; any other value clears it.
		progressContainer.setSelected(productBean.percent == 100);
	}
	
	/**
	 * true shows the description, its indicator and the detail label in the app color, and false
	 * does the same for the investor list. The hidden indicator is INVISIBLE and keeps its space,
	 * while the hidden content is GONE.
	 */
	public void switchTab(boolean switchDetail) {
		detailTabIndicator.setVisibility(switchDetail ? View.VISIBLE : View.INVISIBLE);
		investorTabIndicator.setVisibility(!switchDetail ? View.VISIBLE : View.INVISIBLE);
		descWebView.setVisibility(switchDetail ? View.VISIBLE : View.GONE);
		investorList.setVisibility(switchDetail ? View.GONE : View.VISIBLE);
		detailTabText.setTextColor(switchDetail ? ContextCompat.getColor(this, R.color.app_color)
				: ContextCompat.getColor(this, R.color.text_gray_color));
		investorTabText.setTextColor(!switchDetail ? ContextCompat.getColor(this, R.color.app_color)
				: ContextCompat.getColor(this, R.color.text_gray_color));
	}
	
	public void loadDetail() {
		fetchDetail(false);
	}

	public void fetchDetail(boolean fullRefresh) {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("id", detailId);
		ApiClient.get(getActivityContext(), "user/planinvest/detail", params, new InvestDetailCallback(this, fullRefresh));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each tap does one step. With no detail it fetches one. With a detail but no
			// briberyUseBean it runs the pre-invest check with the loading dialog and doInvest
			// true. A plan at exactly 100 percent gets a toast. Otherwise a logged-in user opens
			// InvestmentActivity with both beans, and anyone else goes to login.
			case R.id.buyButton:
				if (detailBean == null) {
					fetchDetail(false);
				} else if (briberyUseBean == null) {
					checkInvestBefore(detailBean, true, true);
				} else if (detailBean.plan.percent == 100) {
					ToastUtil.show("已投满，不能再购买");
				} else {
					if (UserSession.getInstance().isLoggedIn()) {
						Intent intent = new Intent(InvestDetailActivity.this, InvestmentActivity.class);
						intent.putExtra("briberyUseBean", briberyUseBean);
						intent.putExtra("productBean", detailBean.plan);
						startActivity(intent);
					} else {
						MyApplication.getInstance().startLogin();
					}
				}
				break;
			case R.id.protocolButton:
				Intent intent = new Intent(InvestDetailActivity.this, UserInvestAgreement.class);
				intent.putExtra("title", "钜计划服务协议");
				intent.putExtra("id", detailId);
				startActivity(intent);
				break;
			case R.id.detailTab:
				switchTab(true);
				break;
			case R.id.investorTab:
				switchTab(false);
				break;
			case R.id.investCountText:
				// With no detail loaded there is no pid to pass, so the tap fetches the detail
				// instead of opening the investor list.
				if (detailBean == null) {
					fetchDetail(false);
				} else {
					Intent investor = new Intent(this, InvestorActivity.class);
					investor.putExtra("pid", detailBean.plan.pid);
					startActivity(investor);
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_detail_padding);

		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Once a detail has been set, returning to the screen sends no new request.
		if (detailBean == null) {
			if (UserSession.getInstance().isLoggedIn()) {
				loadDetail();
			}
		}

	}

}
