/*
 * Wraps the app's private SharedPreferences file "com.bm.jubaopen" behind a lazily created
 * singleton with typed getters and setters for login, guide, gesture lock and hint flags. Every
 * read and write reopens that file through the application object, and writes use commit, which
 * stores synchronously on the calling thread. The access token is also kept in a public field
 * loaded once at construction; isLoggedIn reads that field, so token changes must go through
 * setAccessToken or clearAccessToken to keep memory and storage in step.
 */
package com.bm.jubaopen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bm.jubaopen.core.MyApplication;

public class PrefsManager {
    public static PrefsManager instance;

    /**
     * Creates the instance on first use; the constructor reads preferences, so the application
     * object must exist by then. Calling the public constructor directly yields a separate
     * instance with its own token copy.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * Key strings for the preferences file; renaming one leaves values stored under the old key
     * unreachable.
     */
    public final String keyFirstRegister = "FIRST_REGISTER";

    public final String keyAccessToken = "ACCESS_TOKEN";
    public final String keyUserName = "USER_NAME";
    public final String keyPassWord = "PASS_WORD";
    public final String keyGuideVersion = "GUIDE_VERSION";
    public final String keyIsGesture = "IS_GESTURE";
    public final String keyDepositoryLogin = "DEPOSITORY_LOGIN";
    public final String keyGesturePassword = "GESTURE_PASSWORD";
    public final String keyGestureNumber = "GESTURE_NUMBER";
    public final String keySafeType = "SAFE_TYPE";
    public final String keyScanHint = "SCAN_HINT";

    public PrefsManager() {
        accessToken = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE).getString(keyAccessToken, null);
    }

    /**
     * 用户名
     */
    public String getUserName() {
        // Returns "" rather than null when no name is stored.
        return getString(keyUserName);
    }

    public void setUserName(String userName) {
        saveString(keyUserName, userName);
    }

    /**
     * 密码
     */
    public void setPassWord(String passWord) {
        saveString(keyPassWord, null);
    }

    public boolean isGuideVersion() {
        return getBoolean(keyGuideVersion);
    }

    public void setGuideVersion(boolean isGuideVersion) {
        putBoolean(keyGuideVersion, isGuideVersion);
    }

    /**
     * Access token
     */
    public String accessToken;

    public boolean isLoggedIn() {
        // Checks the in-memory copy only; a token written to the file by other means is not seen
        // until a new instance is built.
        return accessToken != null && accessToken.length() > 0;
    }

    public void clearAccessToken() {
        accessToken = null;
        // Writing null through putString removes the key from SharedPreferences.
        saveString(keyAccessToken, null);
    }

    public void setGesturePassword(String pwd, String gesturePassword) {
        // The key is the base key with pwd appended, so each distinct pwd keeps its own entry;
        // e.g. pwd "abc" stores under "GESTURE_PASSWORDabc".
        putString(keyGesturePassword + pwd, gesturePassword);
    }

    public String getGesturePassword(String pwd) {
        return getStringValue(keyGesturePassword + pwd);
    }

    public void setSafeType(int safeType) {
        putInt(keySafeType, safeType);
    }

    public void setGestureNumber(int gestureNumber) {
        putInt(keyGestureNumber, gestureNumber);
    }

    public int getSafeType() {
        // Defaults to 0 when no type has been saved.
        return getInt(keySafeType, 0);
    }

    public int getGestureNumber() {
        // Defaults to 5 when nothing has been stored.
        return getInt(keyGestureNumber, 5);
    }

    public boolean isDepositoryLogin() {
        return getBoolean(keyDepositoryLogin);
    }

    public void setDepositoryLogin(boolean isDepositoryLogin) {
        putBoolean(keyDepositoryLogin, isDepositoryLogin);
    }

    public String getAccessToken() {
        // Reads the file rather than the field, and returns "" when absent where the field would
        // be null.
        return getString(keyAccessToken);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        saveString(keyAccessToken, accessToken);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public String getString(String key) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Same lookup as getString, with "" as the default.
     */
    public String getStringValue(String key) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Identical to putString; both commit immediately.
     */
    public void saveString(String key, String value) {
        SharedPreferences.Editor edit = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Missing keys read as false, so flags such as the guide and depository login start false.
     */
    public boolean getBoolean(String key) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * The first call finds no flag, stores true and returns true so the hint is shown; every later
     * call returns false.
     */
    public boolean consumeScanHint() {
        SharedPreferences settings =
                MyApplication.getInstance().getSharedPreferences("com.bm.jubaopen", Context.MODE_PRIVATE);

        boolean hasShown = settings.getBoolean(keyScanHint, false);
        if (! hasShown) {
            settings.edit().putBoolean(keyScanHint, true).commit();
            return true;
        }

        return false;
    }
}
