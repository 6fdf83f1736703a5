/*
 * Collects free-text feedback from the user and posts it to the server. initView binds the views,
 * starts the submit button disabled and attaches a FeedbackTextWatcher that receives this
 * activity. onClick checks the entered text and, when it is long enough, calls submitFeedback.
 * submitFeedback shows the loading indicator and sends a POST to "user/feedback" with
 * authenticated parameters, handled by FeedbackCallback.
 */
package com.bm.jubaopen.ui.activity.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 */
public class MoreSuggestionActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
    private Toolbar toolbar;
    EditText feedbackEdit;
    Button submitButton;
    TextView tipText;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("意见反馈");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        submitButton = (Button) findViewById(R.id.submit_button);
        tipText = (TextView) findViewById(R.id.tips_text);
        findViewById(R.id.submit_button).setOnClickListener(this);

        feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        // The button starts disabled. No code in this class enables it again, so any later change
        // comes from outside it, such as the text watcher.
        submitButton.setEnabled(false);
    }

    public void submitFeedback(String content) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        // Uses authenticated parameters, so the feedback is tied to the logged-in session.
        RequestParams params = RequestParamsFactory.createAuthParams();
        params.put("desc", content);
        ApiClient.post(getContext(), "user/feedback", params, new FeedbackCallback(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                String content = feedbackEdit.getText().toString();
                // Empty input shows a prompt and sends nothing.
                if (content == null || content.length() == 0) {
                    ToastUtil.show("请输入反馈内容");
                } else if (content != null && content.length() <= 5) {
                    ToastUtil.show("反馈内容不能少于5个字");
                } else {
                    submitFeedback(content);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_suggestion_layout);
        initView();
    }
}
