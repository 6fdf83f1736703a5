/*
 * Shows an agreement for either UserInvestAgreement or UserInvestAgreementLoan. Each public
 * constructor wraps that activity's loadHtmlContent and loadWebUrl in consumers and passes them to
 * the private constructor, so one onSuccess serves both screens.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.bean.InvestAgreementBean;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;

import java.util.function.Consumer;

/** 协议内容：type 为 "00" 时是 HTML 正文，否则是网页地址（投资协议和借款协议共用） */
class AgreementCallback extends LoadingCallback<InvestAgreementBean> {

    /**
     * Gets data.html when type is "00".
     */
    private final Consumer<String> loadHtmlContent;
    /**
     * Gets data.html for any other type, including null, and treats it as a web address.
     */
    private final Consumer<String> loadWebUrl;

    AgreementCallback(UserInvestAgreement activity) {
        this(new Consumer<String>() {
            @Override
            public void accept(String html) {
                activity.loadHtmlContent(html);
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String url) {
                activity.loadWebUrl(url);
            }
        });
    }

    AgreementCallback(UserInvestAgreementLoan activity) {
        this(new Consumer<String>() {
            @Override
            public void accept(String html) {
                activity.loadHtmlContent(html);
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String url) {
                activity.loadWebUrl(url);
            }
        });
    }

    private AgreementCallback(Consumer<String> loadHtmlContent, Consumer<String> loadWebUrl) {
        this.loadHtmlContent = loadHtmlContent;
        this.loadWebUrl = loadWebUrl;
    }

    @Override
    protected void onSuccess(InvestAgreementBean data) {
        // "00".equals(...) keeps a null type from throwing and sends it to the web-URL branch.
        if ("00".equals(data.type)) {
            loadHtmlContent.accept(data.html);
        } else {
            loadWebUrl.accept(data.html);
        }
    }
}
