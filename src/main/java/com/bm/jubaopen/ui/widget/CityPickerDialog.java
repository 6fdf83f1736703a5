/*
 * Shows a wheel of cities, or provinces when provinceMode is set, and reports the one chosen. The
 * wheel's select listener keeps the latest item label and its CityBean in two fields. The OK
 * button passes both to the listener and closes the dialog, while cancel closes it without a call.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.CityBean;

import java.util.List;

public class CityPickerDialog extends Dialog implements View.OnClickListener {
    private TextView cityHintText;
    private WheelView wheelView;
    OnCitySelectListener listener = null;
    private List<CityBean> cities = null;
    private boolean provinceMode = false;
    private String selectedCityName = null;
    private CityBean selectedCity = null;

    public CityPickerDialog(Context context, int themeResId, List<CityBean> cities, boolean provinceMode, OnCitySelectListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.cities = cities;
        this.provinceMode = provinceMode;
    }
    public void initViews() {
        cityHintText = (TextView) findViewById(R.id.text);
        wheelView = (WheelView) findViewById(R.id.wheel);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // 设置控件监听，监听当前选中
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int position, String item, Object city) {
                super.onItemSelected(position, item, city);
                selectedCityName = item;
                selectedCity = (CityBean) city;
            }
        });
        wheelView.setItemsWithFormatter(cities, new WheelView.TextFormatter() {
            @Override
            public String format(Object item) {
                // Labels each CityBean by its name; any other item shows as an empty string.
                return item instanceof CityBean ? ((CityBean)item).name : "";
            }
        });
        // Only the prompt changes with provinceMode: it asks for the account-opening province,
        // otherwise for the district.
        cityHintText.setText(provinceMode ? "请选择开户省份" : "请选择开户区县");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.ok:
                listener.onCitySelected(selectedCityName, selectedCity);
                cancel();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_depository_city_dialog);
        // initViews runs after setContentView because it looks the views up in that layout.
        initViews();
    }
    public interface OnCitySelectListener {
        void onCitySelected(String name, CityBean city);
    }
}
