/*
 * Declares the push screen's callbacks, keyed by setting name, and the presenter's load and update
 * requests that drive them.
 */
package com.bm.jubaopen.ui.activity.user.push;

public interface PushContract {
    interface PushViewContract {
        void setSectionVisible(String key, boolean on);

        void setToggleState(String key, boolean on);

        void showLoading();

        void hideLoading();
    }

    interface PushPresenterContract {
        void loadSettings();

        void updateSetting(String key, Boolean on);
    }
}
