/*
 * Holds broadcast action names: a refresh action built as BroadcastActions.PACKAGE_NAME plus
 * ".refresh", and a login action that is the same string as BroadcastActions.LOGIN_OK_ACTION.
 */
package com.bm.jubaopen.core;

public class AppConstants {

    public static final String ACTION_REFRESH = BroadcastActions.PACKAGE_NAME + ".refresh";

    /** 登录成功的广播，与 BroadcastActions.LOGIN_OK_ACTION 是同一个 */
    public static final String LOGIN_ACTION = BroadcastActions.LOGIN_OK_ACTION;
}
