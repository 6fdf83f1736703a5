package com.bm.jubaopen.bean;

import java.io.Serializable;

public class BankBean implements Serializable
{
    /**
     * bid : 平台银行ID
     * limitedDay : 单日限额。单位：元
     * limitedMonth : 单月限额。单位：元
     * limitedOnce : 单次限额。单位：元
     * name : 银行名称
     */

    public String bid;
    /**
     * Limits are held as strings, so parse them before comparing them with amounts.
     */
    public String limitedDay;
    public String limitedMonth;
    public String limitedOnce;
    public String name;
}
