/*
 * Application object that other code reaches through getInstance, for example for resources and
 * the application context. onCreate stores the instance, sets up ImageLoader, and records every
 * activity between its creation and destruction. exitApp uses that record to finish all screens.
 * The login helpers open LoginActivity, and logout clears the stored token and ends the chat
 * session; logout does not close any screen.
 */
package com.bm.jubaopen.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.util.PrefsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import cn.xiaoneng.uiapi.Ntalker;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; RetrofitClient.getBaseUrl and MainActivity.start depend on it
     * being set.
     */
    private static MyApplication instance;

    /** 打开着的界面，exitApp 用它们关掉整个应用 */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Sets up ImageLoader with the default configuration before any screen is created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Pairs with the removal in onActivityDestroyed, so the list holds exactly the
                // activities that are created and not yet destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package cannot be looked up.
            return "";
        }
    }

    /** 关掉所有界面 */
    public void exitApp() {
        // Iterates over a copy, so removals made by onActivityDestroyed while screens finish
        // cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** 打开登录界面 */
    public void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * goToLogin, showLogin and startLogin all just call toLogin.
     */
    public void goToLogin() {
        toLogin();
    }

    public void showLogin() {
        toLogin();
    }

    public void startLogin() {
        toLogin();
    }

    /** 退出登录：清掉本地的 token，结束客服会话 */
    public void logout() {
        // Clears only local state and the chat session; the caller decides whether to close
        // screens or open login.
        PrefsManager.getInstance().clearAccessToken();
        Ntalker.getInstance().logout();
    }

    /**
     * Alias for logout.
     */
    public void onLogout() {
        logout();
    }
}
