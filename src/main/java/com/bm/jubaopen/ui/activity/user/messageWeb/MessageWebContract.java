/*
 * Pairs the callbacks the notice screen implements with the single load request its presenter
 * serves.
 */
package com.bm.jubaopen.ui.activity.user.messageWeb;

public interface MessageWebContract {
    interface MessageWebViewContract {
        void showUrl(String url);

        void showLoading();

        void hideLoading();
    }

    interface MessageWebPresenterContract {
        void loadMessage(String id);
    }
}
