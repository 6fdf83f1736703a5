/*
 * Defines the broadcast Intent action strings, each built as the package prefix plus a dot suffix;
 * for example, PAY_ACTION is "com.bm.jubaopen.pay".
 */
package com.bm.jubaopen.core;

public class BroadcastActions {

    /**
     * These fields are not final, and each action string is concatenated once when the class
     * initialises. Reassigning PACKAGE_NAME later leaves the already-built actions unchanged.
     */
    public static String PACKAGE_NAME                = "com.bm.jubaopen";

    public static String PAY_ACTION                  = PACKAGE_NAME + ".pay";
    /** 登陆成功 */
    public static String LOGIN_OK_ACTION             = PACKAGE_NAME + ".login_ok";
    /**
     * Like every action here, this value is only a string key. A sender and its receivers must
     * both use this same field for the broadcast to match.
     */
    public static String MAIN_PAGE_ACTION            = PACKAGE_NAME + ".main_page";
    public static String USER_CONTRACT_RESULT_ACTION = PACKAGE_NAME + ".user_contract_result";
    /** 添加银行卡 */
    public static String BANK_ADD_SUCCESS_ACTION     = PACKAGE_NAME + ".user_set_bank_add_success_result";
    /** 充值成功 */
    public static String RECHARGE_SUCCESS_ACTION     = PACKAGE_NAME + ".user_recharge_success_result";
    /** 提现成功 */
    public static String WITHDRAWALS_SUCCESS_ACTION  = PACKAGE_NAME + ".user_withdrawals_success_result";

}
