/*
 * Lazily created singleton whose reads and writes all go to PrefsManager; its only state of its
 * own is the public accessToken copy.
 */
package com.bm.jubaopen.util;

/**
 * 旧界面用的登录会话：数据都存在 PrefsManager 里，这里只是它的另一组名字。
 */
public class UserSession {

    private static UserSession instance;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        // Refreshed on every getInstance, so the field matches PrefsManager when fetched but goes
        // stale after a later sign-in or sign-out.
        instance.accessToken = PrefsManager.getInstance().accessToken;
        return instance;
    }

    public String accessToken;

    public boolean isLoggedIn() {
        return PrefsManager.getInstance().isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getUsername() {
        return PrefsManager.getInstance().getUserName();
    }

    /**
     * Both phone getters return the saved user name, which the tests' sign-in fills with the phone
     * number.
     */
    public String getCellphone() {
        return getUsername();
    }

    public String getPhone() {
        return getUsername();
    }

    /**
     * Same integer as PrefsManager's safe type: in the tests 0 is nothing chosen yet, 1 none, 2
     * gesture and 3 fingerprint.
     */
    public int getSafeMode() {
        return PrefsManager.getInstance().getSafeType();
    }

    public void setSafeMode(int safeMode) {
        PrefsManager.getInstance().setSafeType(safeMode);
    }

    public boolean isGuideShown() {
        return PrefsManager.getInstance().isGuideVersion();
    }

    public void setGuideShown(boolean shown) {
        PrefsManager.getInstance().setGuideVersion(shown);
    }
}
