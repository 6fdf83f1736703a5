/*
 * Lets the user enter and confirm the amount to invest in one product before moving on to
 * ConfirmBuyActivity. onCreate wires the views, reads the product from the intent and shows its
 * rate, term, remaining quota and per-order limit, and onResume refreshes the account balance. A
 * TextWatcher on the amount field tidies decimal input and shows expected earnings, while the
 * minus and plus buttons move the amount in steps bounded by the surplus and the start amount.
 * Pressing OK runs client checks for staged type 1 and then the server pre-check. A 2002 result
 * from the confirm screen closes this one.
 */
package com.bm.jubaopen.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.product.confirmBuy.ConfirmBuyActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 确认购买金额-废弃
 */
@Deprecated
public class oldConfirmAmountActivity extends BaseFragmentKeyBoardActivity implements
		View.OnClickListener {
	private Toolbar toolbar;
	private TextView titleView;
	private TextView rateView;
	//根据分段类型来显示名称
	private TextView lockOrTimeView;
	private TextView timeView;
	private TextView investLimitView;
	private LinearLayout editLayout;
	private ImageView minusButton;
	private EditText priceEdit;
	private ImageView plusButton;
	private TextView okButton;
	private TextView restAmountView;
	private TextView remainAmountView;
	private TextView expectHintView;
	private TextView expectAmountView;
	/**
	 * Product id from the intent, forwarded unchanged to ConfirmBuyActivity.
	 */
	private String pid;
	/**
	 * Product being bought, taken from the intent; the display, the stepping buttons and the
	 * purchase checks all read it.
	 */
	private DetailBean detailBean;
	private BriberyUseBean briberyUseBean;
	private TextView investLimitHintView;
	/**
	 * Filled by loadUserInfo on a successful response.
	 */
	private UserBean userBean;

	/**
	 * No grouping and zero to four decimals, so 8.25 prints "8.25" and 7.00 prints "7". It is used
	 * for percentages and for surplus values written back into the amount field.
	 */
	private DecimalFormat rateFormat = new DecimalFormat(
			"################0.####");
	/**
	 * Groups thousands with commas and shows two to four decimals, e.g. 12345.5 becomes
	 * "12,345.50".
	 */
	private DecimalFormat amountFormat = new DecimalFormat(
			"#####,###,###,###,##0.00##");

	private void initViews() {
		titleView = (TextView) findViewById(R.id.confirm_title);
		rateView = (TextView) findViewById(R.id.confirm_rate);
		lockOrTimeView = (TextView) findViewById(R.id.confirm_lock_or_time);
		timeView = (TextView) findViewById(R.id.confirm_time);
		investLimitHintView = (TextView) findViewById(R.id.invest_limit_hint);
		investLimitView = (TextView) findViewById(R.id.invest_limit);
		editLayout = (LinearLayout) findViewById(R.id.detail_edit_layout);

		minusButton = (ImageView) findViewById(R.id.detail_minus);
		priceEdit = (EditText) findViewById(R.id.detail_price);
		plusButton = (ImageView) findViewById(R.id.detail_plus);
		okButton = (TextView) findViewById(R.id.detail_ok);
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		restAmountView = (TextView) findViewById(R.id.confirm_rest_amount);
		remainAmountView = (TextView) findViewById(R.id.confirm_remain_amount);
		expectHintView = (TextView) findViewById(R.id.confirm_expect_hint);
		expectAmountView = (TextView) findViewById(R.id.confirm_expect_amount);
	}

	/**
	 * Must run after initViews because showDetail writes into the views. A missing detailBean
	 * closes the screen before anything is rendered.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			pid = intent.getStringExtra("pid");
			detailBean = (DetailBean) intent
					.getSerializableExtra("detailBean");
			// briberyUseBean may stay null here; the stagedType 1 check in checkAndInvest only
			// reads its fields when it is present.
			briberyUseBean = (BriberyUseBean) intent.getSerializableExtra("briberyUseBean");
		}
		if (detailBean == null) {
			ToastUtils.showToast("未知错误");
			finish();
			return;
		}
		showDetail();

		toolbar = getToolbar();
		toolbar.setTitle("");
		((TextView) findViewById(R.id.title)).setText("确认购买");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showDetail() {
		titleView.setText(detailBean.name);
		if (detailBean.stagedType == 0) {
			lockOrTimeView.setText("投资期限");
			// The rate is scaled with BigDecimal built from its string form, so 0.07 becomes
			// exactly 7 and prints "7%". In plain double arithmetic, 0.07 * 100 gives
			// 7.000000000000001.
			rateView.setText(rateFormat.format(new BigDecimal(String.valueOf(detailBean.rate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
		} else {
			lockOrTimeView.setText("锁定期");
			// A non-zero stagedType shows a start-to-end range, e.g. 0.06 and 0.09 give "6%~9%".
			rateView.setText(rateFormat.format(new BigDecimal(String.valueOf(detailBean.startRate)).multiply(new BigDecimal("100")).doubleValue()) + "%~" + rateFormat.format(new BigDecimal(String.valueOf(detailBean.endRate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
		}
		timeView.setText(detailBean.period);

		// The remaining quota shown is the weekly limit for stagedType 1 and the product surplus
		// otherwise.
		if (detailBean.stagedType == 1) {
			restAmountView.setText("" + amountFormat.format(detailBean.weeklyLimitAvailable));
		} else {
			restAmountView.setText("" + amountFormat.format(new BigDecimal(String.valueOf(detailBean.surplus))));
		}
		// An investMaxAmount of 0 means no per-order limit, so the limit row is hidden.
		// checkAndInvest likewise applies the limit only when it is positive.
		if (detailBean.investMaxAmount == 0) {
			investLimitHintView.setVisibility(View.INVISIBLE);
			investLimitView.setVisibility(View.INVISIBLE);
        } else {
			investLimitHintView.setVisibility(View.VISIBLE);
			investLimitView.setVisibility(View.VISIBLE);
			investLimitView.setText("" + amountFormat.format(new BigDecimal(String.valueOf(detailBean.investMaxAmount))));
		}

		// Each branch that rewrites the text returns, because setText fires onTextChanged again
		// with the corrected text, which is then handled from the top. Here start is the index
		// where the edit began.
		priceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

				if (text.toString().contains(".")) {
					// A dot just typed in front of more than two digits is removed. Inserting "."
					// at index 2 of "12345" gives "12.345", and since 6 - 2 = 4 > 3, the text goes
					// back to "12345".
					if (text.toString().indexOf(".") == start) {
						if (text.toString().length() - start > 3) {
							priceEdit.setText(text.toString().substring(0,
									start)
									+ text.toString().substring(start + 1,
											text.toString().length()));
							priceEdit
									.setSelection(priceEdit.toString().length() <= start ? priceEdit
											.toString().length() : start);
							return;
						}
					}
					// A second dot is dropped by removing the character at start. Typing "." after
					// "1.2" gives "1.2.", which is cut back to "1.2".
					if (text.toString()
							.substring(text.toString().indexOf(".") + 1,
									text.toString().length()).contains(".")
							&& text.toString().length() > start) {
                        priceEdit.setText(text.toString().substring(0, start)
                                + text.toString().substring(start + 1, text.toString().length()));
						priceEdit
								.setSelection(priceEdit.toString().length() <= start ? priceEdit
										.toString().length() : start);
						return;
					}

					// More than two decimals are truncated, not rounded. "1.234" has 5 - 1 - 1 = 3
					// decimals, so it becomes "1.23" with the cursor at the end.
					if (text.length() - 1 - text.toString().indexOf(".") > 2) {
						CharSequence cs = text.toString().subSequence(0,
								text.toString().indexOf(".") + 3);
						priceEdit.setText(cs);
						priceEdit.setSelection(cs.length());
						return;
					}
				}
				// A lone dot becomes "0." with the cursor placed after the dot.
				if (text.toString().trim().substring(0).equals(".")) {
					text = "0" + text;
					priceEdit.setText(text);
					priceEdit.setSelection(2);
				} else if (detailBean != null) {
					// Expected earnings are the amount times a per-unit rate from the product,
					// formatted by NumberUtil.formatOneDecimal; e.g. 1000 × 0.05 = 50 before
					// formatting. stagedType 0 uses anticipated_rate, and an empty field shows
					// "0.00元".
					if (detailBean.stagedType == 0) {
						if (detailBean.anticipated_rate != 0) {
							if (text != null && text.toString().length() > 0) {
								BigDecimal bg;

									bg = new BigDecimal(text.toString()).multiply(new BigDecimal("" + detailBean.anticipated_rate));

								expectAmountView.setText(NumberUtil.formatOneDecimal(bg.doubleValue()) + "元");
                                expectAmountView.setVisibility(View.VISIBLE);
                            } else {
								expectAmountView.setText("0.00元");
							}
                        }
                    } else {
						// For staged products, a minimum hot rate alone gives an open-ended "元起"
						// figure, both hot rates give a min~max range, and otherwise the plain
						// anticipated_rate is used. If that is zero as well, the earnings text is
						// left as it was.
						if (detailBean.anticipated_rate_hot_max == 0 && detailBean.anticipated_rate_hot_min > 0) {
							if (text != null && text.toString().length() > 0) {
								BigDecimal bg;

									bg = new BigDecimal(text.toString()).multiply(new BigDecimal("" + detailBean.anticipated_rate_hot_min));

								expectAmountView.setText(NumberUtil.formatOneDecimal(bg.doubleValue()) + "元起");
                                expectAmountView.setVisibility(View.VISIBLE);
                            } else {
								expectAmountView.setText("0.00元");
							}
                        } else if (detailBean.anticipated_rate_hot_max > 0 && detailBean.anticipated_rate_hot_min > 0){
							if (text != null && text.toString().length() > 0) {
								BigDecimal bg;
								BigDecimal bg2;

									bg = new BigDecimal(text.toString()).multiply(new BigDecimal("" + detailBean.anticipated_rate_hot_min));
									bg2 = new BigDecimal(text.toString()).multiply(new BigDecimal("" + detailBean.anticipated_rate_hot_max));

								expectAmountView.setText(NumberUtil.formatOneDecimal(bg.doubleValue()) + "元~" + NumberUtil.formatOneDecimal(bg2.doubleValue()) + "元");
                                expectAmountView.setVisibility(View.VISIBLE);
                            } else {
								expectAmountView.setText("0.00元");
							}
                        } else if (detailBean.anticipated_rate != 0) {
							if (text != null && text.toString().length() > 0) {
								BigDecimal bg;

									bg = new BigDecimal(text.toString()).multiply(new BigDecimal("" + detailBean.anticipated_rate));

								expectAmountView.setText(NumberUtil.formatOneDecimal(bg.doubleValue()) + "元");
                                expectAmountView.setVisibility(View.VISIBLE);
                            } else {
								expectAmountView.setText("0.00元");
							}
                        }
                    }
                }

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * Fetches the account from "user/detail" with the common request headers and shows its
	 * balance. A failure only shows the server message and leaves the previous balance on screen.
	 */
	private void loadUserInfo() {
		RetrofitClient.getWithParams("user/detail", RequestParamsFactory.createHeaders(), new ResultObserver<UserBean>() {
			@Override
			public void onResult(ResultCode code, UserBean bean) {
				if (code.isSuccess()) {
					userBean = bean;
					remainAmountView.setText("" + amountFormat.format(userBean.balance));
				} else {
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	/**
	 * Reads the trimmed amount. For stagedType 1 it runs the checks below in order, so only the
	 * first failing rule is reported; other staged types skip client checks and go straight to the
	 * server pre-check in invest.
	 */
	private void checkAndInvest() {
		final String pric = priceEdit.getText().toString().trim();
		if (detailBean == null) {
			ToastUtils.showToast("未知错误");
			finish();
		} else if (pric == null || pric.length() == 0) {
			ToastUtils.showToast("请输入投资金额");
		} else {
			if (detailBean.stagedType == 1) {
				if (detailBean.percent == 100) {
					ToastUtils.showToast("已投满，不能再购买");
                } else if (briberyUseBean != null && !briberyUseBean.invest) {
					ToastUtils.showToast("" + briberyUseBean.msg);
                } else if (CommonUtils.toBigDecimal(pric).compareTo(new BigDecimal("0")) < 1) {
					ToastUtils.showToast("请输入投资金额");
				} else if (CommonUtils.toBigDecimal(pric).compareTo(new BigDecimal(String.valueOf(detailBean.startAmount))) < 0) {
					if (CommonUtils.toBigDecimal(String.valueOf(detailBean.weeklyLimitAvailable)).compareTo(CommonUtils.toBigDecimal(String.valueOf(detailBean.startAmount))) < 0) {
						if (CommonUtils.toBigDecimal(pric).compareTo(CommonUtils.toBigDecimal(String.valueOf(detailBean.weeklyLimitAvailable))) != 0) {
							ToastUtils.showToast("剩余额度不足最小起投，请全投");
							priceEdit.setText(CommonUtils.toBigDecimal(String.valueOf(detailBean.weeklyLimitAvailable)).toPlainString());
						} else {
							Intent intent = new Intent(this, ConfirmBuyActivity.class);
							intent.putExtra("pid", pid);
							intent.putExtra("amount", CommonUtils.toBigDecimal(pric));
							intent.putExtra("briberyUseBean", briberyUseBean);
							startActivityForResult(intent, 2001);
						}
					} else {
						ToastUtils.showToast("不足起投金额");
					}
				} else if (new BigDecimal(String.valueOf(pric)).compareTo(new BigDecimal(detailBean.weeklyLimitAvailable)) > 0) {
					ToastUtils.showToast("可投资额度不足");
                } else if (detailBean.investMaxAmount > 0 && new BigDecimal(pric).compareTo(new BigDecimal(detailBean.investMaxAmount)) > 0) {
					ToastUtils.showToast("不能超过单笔投资限额");
                } else if (CommonUtils.toBigDecimal(pric).compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0) {
					ToastUtils.showToast("剩余可投金额不足");
				} else {
					invest(pric);
				}
            } else {
				invest(pric);
			}
        }
	}

	/**
	 * Sends the product pid and the plain-string amount in the request map to
	 * "plan/invest/amount". Only a successful result opens ConfirmBuyActivity with request code
	 * 2001; a failure shows the server message and leaves the amount editable.
	 */
	public void invest(final String pric) {
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		Map<String, String> headers = RequestParamsFactory.createHeaders();
		headers.put("pid", detailBean.pid);
		headers.put("amount", CommonUtils.toBigDecimal(pric).toPlainString());
		RetrofitClient.postWithParams("plan/invest/amount", headers, new ResultObserver() {
			@Override
			public void onFinish() {
				// Dismissing in both onFinish and onResult closes the loading dialog on either
				// callback path.
				LoadingDialogManager.getInstance().dismiss();
			}

			@Override
			public void onResult(ResultCode code, Object data) {
				LoadingDialogManager.getInstance().dismiss();
				if (code.isSuccess()) {
					Intent intent = new Intent(oldConfirmAmountActivity.this, ConfirmBuyActivity.class);
					intent.putExtra("pid", pid);
					intent.putExtra("amount", CommonUtils.toBigDecimal(pric));
					intent.putExtra("briberyUseBean", briberyUseBean);
					startActivityForResult(intent, 2001);
				} else {
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2001:
			// Only result code 2002 from the confirm screen closes this one; any other result
			// brings the user back here to adjust the amount.
			if (resultCode == 2002) {
				finish();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An amount equal to the surplus that is not a multiple of step is rounded down to one,
		// e.g. surplus 1050 with step 100 gives 1000. An amount above the surplus is clamped to
		// it; otherwise one step is subtracted, with a floor of "0".
		case R.id.detail_minus:
			BigDecimal bgq = CommonUtils.toBigDecimal(priceEdit.getText().toString());
			if (detailBean != null && bgq.divideAndRemainder(new BigDecimal(detailBean.step))[1].compareTo(new BigDecimal("0")) != 0 && bgq.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) == 0) {
				priceEdit.setText(bgq.subtract(bgq.divideAndRemainder(new BigDecimal(detailBean.step))[1]).stripTrailingZeros().toPlainString());
			} else if (detailBean != null && bgq.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0) {
				priceEdit.setText("" + rateFormat.format(detailBean.surplus));
            } else {
				priceEdit.setText(bgq.compareTo(new BigDecimal(detailBean.step)) <= 0 ? "0" : (bgq.subtract(new BigDecimal(detailBean.step))).stripTrailingZeros().toPlainString());
			}
			// Whatever the branch, the result is then raised to the start amount. For example, 150
			// with step 100 becomes 50 and is replaced by a start amount of 100.
			if ((new BigDecimal(priceEdit.getText().toString()).compareTo(new BigDecimal(detailBean.startAmount))) < 0) {
				priceEdit.setText("" + detailBean.startAmount);
			}
			priceEdit.setSelection(priceEdit.getText().toString().length());
			break;
		// Adds one step but never goes past the surplus: 900 + 100 with surplus 950 shows "950".
		// It then applies the same start-amount floor as the minus button.
		case R.id.detail_plus:
			BigDecimal bg = CommonUtils.toBigDecimal(priceEdit.getText().toString());
			if (detailBean != null) {
				priceEdit.setText(bg.add(new BigDecimal(detailBean.step)).compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0 ? ("" + rateFormat.format(detailBean.surplus)) : ("" + (bg.add(new BigDecimal(detailBean.step))).stripTrailingZeros().toPlainString()));
			} else {
				priceEdit.setText(("" + (bg.add(new BigDecimal(detailBean.step))).stripTrailingZeros().toPlainString()));
			}
			if ((new BigDecimal(priceEdit.getText().toString()).compareTo(new BigDecimal(detailBean.startAmount))) < 0) {
				priceEdit.setText("" + detailBean.startAmount);
			}
			priceEdit.setSelection(priceEdit.getText().toString().length());
			break;
		case R.id.detail_ok:
			// Users who are not logged in are sent to login instead of validating, and onResume
			// reloads the balance once the screen resumes while logged in.
			if (PrefsManager.getInstance().isLoggedIn()) {
				checkAndInvest();
			} else {
				MyApplication.getInstance().toLogin();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_amount);
		// The keyboard and views are set up before initData, which renders the product into them
		// and may finish the activity.
		initKeyBoard();
		initViews();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the balance also refreshes after returning from login or from
		// the confirm screen.
		if (PrefsManager.getInstance().isLoggedIn()) {
			loadUserInfo();
		}
	}
}
