/*
 * Shows a generic result screen whose toolbar title and body come from the "title" and "text"
 * extras. Both the action button and the back key finish the activity.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class ResultSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView contentView;
    private TextView actionView;

    private void initViews() {
        toolbar = getToolbar();
        setSupportActionBar(toolbar);

        contentView = (TextView) findViewById(R.id.text_content);
        actionView = (TextView) findViewById(R.id.text_action);
        actionView.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        String title = getIntent().getStringExtra("title");
        String text = getIntent().getStringExtra("text");

        // Concatenating with "" turns a missing extra into the text "null" instead of throwing.
        contentView.setText(text + "");
        setTitle(title + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_result_success);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_action:
                finish();
                break;
        }
    }

    /**
     * Back now does the same as the action button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
