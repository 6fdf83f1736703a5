/*
 * Runs the recharge form. The user either pays with an already bound card or types in a new card's
 * bank, city, subbranch, number and reserved phone. initViews wires the click listeners and the
 * amount watcher, then loadCards fetches the user's cards. Each request method shows the shared
 * loading dialog where it calls show, then passes its result to a dedicated callback class. A
 * submit tap is checked locally first, then calls checkPayPasswordExists. The password and dialog
 * methods are public so these callbacks can drive the next step, which can end in recharge. Shared
 * state such as bandBank, bank, province, city and the pickers is filled in by those callbacks.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.DialogUtils;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.BankBean;
import com.bm.jubaopen.bean.CityBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.widget.BankPickerDialog;
import com.bm.jubaopen.ui.widget.CityPickerDialog;
import com.bm.jubaopen.ui.widget.ConfirmDialog;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class RechargeActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView submitButton;

    TextView balanceView;
    EditText amountInput;//充值金额
    TextView feeLabel;

    TextView bankNameView;//开户银行
    TextView cityView;//开户城市
    private EditText subbranchInput;//开户支行
    private EditText cardNumberInput;//银行卡号
    private EditText phoneInput;//银行预留手机号

    TextView agreementView;


    RelativeLayout bankCardLayout;
    ImageView bankIcon;
    TextView limitView;
    TextView hintView;

    TextView tipView;

    LinearLayout bankInfoLayout;

    TextView bankLabelView;

    UserBean user;

    BankBean bank;
    String pendingBankId;
    BankPickerDialog bankPicker;
    /**
     * Formats without grouping and with up to four fraction digits, dropping trailing zeros. For
     * example, 12.5 gives "12.5" and 0.123456 gives "0.1235" under the default half-even rounding.
     */
    DecimalFormat amountFormat = new DecimalFormat("################0.####");
    /**
     * True means a recharge may be sent. recharge clears it before building its request.
     */
    boolean submitting=true;

    List<BankBean> bankList;
    List<CityBean> cityList;
    List<CityBean> districtList;
    CityPickerDialog cityPicker;

    String province;
    String city;

    /**
     * When this and its bank field are non-null, recharge and onClick use the bound card instead
     * of the manual-entry fields.
     */
    BandBankBean bandBank;

    private void initViews() {

        toolbar = getToolbar();
        toolbar.setTitle("充值");

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        balanceView = (TextView) findViewById(R.id.text_balance);
        amountInput = (EditText) findViewById(R.id.input_amount);
        feeLabel = (TextView) findViewById(R.id.text_fee);
        submitButton = (TextView) findViewById(R.id.text_submit);

        bankCardLayout = (RelativeLayout) findViewById(R.id.layout_bank_card);
        bankIcon = (ImageView) findViewById(R.id.image_icon);
        limitView = (TextView) findViewById(R.id.text_limit);
        hintView = (TextView) findViewById(R.id.text_hint);

        tipView= (TextView) findViewById(R.id.text_tip);

        bankInfoLayout = (LinearLayout) findViewById(R.id.layout_bank_info);
        bankLabelView = (TextView) findViewById(R.id.text_bank);

        bankNameView = (TextView) findViewById(R.id.text_bank_name);
        cityView = (TextView) findViewById(R.id.text_city);
        subbranchInput = (EditText) findViewById(R.id.input_subbranch);
        cardNumberInput = (EditText) findViewById(R.id.input_number);
        phoneInput = (EditText) findViewById(R.id.input_phone);

        agreementView= (TextView) findViewById(R.id.text_agreement);
        // Makes links in the agreement text respond to taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        bankNameView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        amountInput.addTextChangedListener(new AmountTextWatcher(this));

        // Runs last, so every view and listener exists before the card response can update them.
        refreshCards();
    }

    private void refreshCards() {

        loadCards();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge);
        initViews();
    }

    /**
     * The result goes to CheckPayPasswordCallback. The raw password is sent as the pay_password
     * parameter.
     */
    public void checkPayPassword(String payPassword) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params = RequestParamsFactory.createTokenParams();
        params.put("pay_password", payPassword);
        ApiClient.post(this, "user/check_pay_password", params, new CheckPayPasswordCallback(this));
    }

    public void showPasswordDialog(String title, int type) {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.Dialog, title,
                new PasswordDialogCallback(this, type));
        DialogUtils.showDialog(this, dialog);
    }

    /**
     * An empty pid is what the city tap passes. updateCity is handed to AreasLoadCallback
     * unchanged. This method shows no loading dialog itself; the city tap shows it before calling.
     */
    public void loadAreas(String pid, boolean updateCity) {
        RequestParams params = RequestParamsFactory.createCommonParams();
        params.put("aid", pid);
        ApiClient.get(context, "common/areas", params, new AreasLoadCallback(this, updateCity));
    }

    public void setPayPassword(String payPassword) {
        RequestParams params = RequestParamsFactory.createTokenParams();
        params.put("pay_password", payPassword);
        ApiClient.post(this, "user/set_pay_password", params, new SetPayPasswordCallback(this, payPassword));
    }

    /**
     * CardsLoadCallback receives the response and presumably fills bandBank.
     */
    public void loadCards() {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        ApiClient.get(this, "user/cards/baofu", RequestParamsFactory.createTokenParams(), new CardsLoadCallback(this));
    }

    public void loadBanks() {
        ApiClient.get(this, "common/banks/baofu", RequestParamsFactory.createCommonParams(), new BanksLoadCallback(this));
    }

    public void checkPayPasswordExists() {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        ApiClient.post(this, "user/exist_pay_password", RequestParamsFactory.createTokenParams(), new PayPasswordExistsCallback(this));
    }

    /**
     * Builds base parameters and adds the session access token by hand, instead of calling
     * createTokenParams.
     */
    public void loadUserDetail() {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params = RequestParamsFactory.createBaseParams();
        params.put("access_token", UserSession.getInstance().accessToken);
        ApiClient.get(this, "user/detail", params, new UserDetailCallback(this));
    }

    public void recharge() {
        // only one recharge request at a time
        if(submitting) {

            // The flag is cleared before the request is built. Further calls then skip the body
            // until other code sets it to true again.
            submitting = false;

            LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
            RequestParams params = RequestParamsFactory.createTokenParams();
            // The trimmed text goes through toBigDecimal, then toPlainString, so no exponent
            // notation is sent. For example, 1E+3 is sent as "1000".
            params.put("amount", DensityUtil.toBigDecimal(amountInput.getText().toString().trim()).toPlainString());

            // A bound card supplies every card field, including the bank code from bankPropPojo.
            if(bandBank!=null && bandBank.bank!=null) {
                params.put("card",bandBank.num);
                params.put("bankName", bandBank.bank);
                params.put("bankCode", bandBank.bankPropPojo.code);
                params.put("subbranch", bandBank.subbranch);
                params.put("cellphone", bandBank.cellphone);
                params.put("province", bandBank.province);
                params.put("city",bandBank.city);
            }else{
                // Manual entry reads bank, which must have been chosen through the bank picker. It
                // also uses the province and city fields, while the other values come from the
                // inputs.
                params.put("card",cardNumberInput.getText().toString().trim());
                params.put("bankName", bank.name);
                params.put("bankCode", bank.bid);
                params.put("subbranch", subbranchInput.getText().toString().trim());
                params.put("cellphone", phoneInput.getText().toString().trim());
                params.put("province", province);
                params.put("city", city);
            }

            ApiClient.post(this, "user/recharge/baofu", params, new RechargeCallback(this));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_submit:
                // Without a bound card, checks run in a fixed order and show only the first
                // failure. The card number needs at least 13 characters and the phone at least 11.
                // The bank, subbranch and city must be non-empty before the amount is checked.
                if(bandBank==null || bandBank.bank==null){
                    if(cardNumberInput.getText().toString().trim().length()<1){
                        ToastUtil.show("请输入银行卡号");
                    }else if(cardNumberInput.getText().toString().trim().length()<13){
                        ToastUtil.show("请输入正确的银行卡号");
                    }else if(bankNameView.getText().toString().trim().length()<1){
                        ToastUtil.show("请选择开户银行");
                    }else if(subbranchInput.getText().toString().trim().length()<1){
                        ToastUtil.show("请输入开户支行");
                    }else if(cityView.getText().toString().trim().length()<1){
                        ToastUtil.show("请选择开户城市");
                    }else if(phoneInput.getText().toString().trim().length()<1){
                        ToastUtil.show("请输入银行预留手机号码");
                    }else if(phoneInput.getText().toString().trim().length()<11){
                        ToastUtil.show("请输入正确的手机号码");
                    }else if(amountInput.getText().toString().length()<1){
                        ToastUtil.show("请输入充值金额");
                    }else if(DensityUtil.toBigDecimal(amountInput.getText().toString().trim()).compareTo(new BigDecimal("0")) < 1) {
                        ToastUtil.show("充值金额必须大于0");
                    }else {
                        checkPayPasswordExists();
                    }
                }else {
                    // The emptiness test uses the untrimmed text, but the value test uses trimmed
                    // text. compareTo(0) < 1 rejects zero and negatives; for example, "0.00"
                    // compares as 0 and is refused.
                    if(amountInput.getText().toString().length()<1){
                        ToastUtil.show("请输入充值金额");
                    }else if(DensityUtil.toBigDecimal(amountInput.getText().toString().trim()).compareTo(new BigDecimal("0")) < 1) {
                        ToastUtil.show("充值金额必须大于0");
                    }else {
                        checkPayPasswordExists();
                    }
                }
                break;
            case R.id.text_bank_name:
                // A tap does nothing until some callback has built the bank picker.
                if(bankPicker != null) {
                    DialogUtils.showPicker(this, bankPicker);
                }
                break;
            case R.id.text_city:
                // The first tap loads the top-level areas with updateCity true. Later taps reuse
                // the picker that was already built.
                if(cityPicker==null){
                    LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
                    loadAreas("", true);
                }else{
                    DialogUtils.showPicker(this, cityPicker);
                }
                break;
        }
    }
}
