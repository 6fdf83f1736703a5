/*
 * Serializable product-list entry that combines double rate and amount fields, int staging and
 * progress fields, and string fields for status, period and the publish, approval and fill dates.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * 产品列表
 */
public class ProductBean implements Serializable {

    public String pid;
    public String summary;
    public String name;
    public boolean is_bidding;
    public double rate;
    /*借款金额,变更为,剩余金额*/
    public double amount;
    /*借款期限*/
    public String period;
    //阶梯收益设置
    //0 阶梯收益设置
    //1 复利本金
    //2 复利本金+产品利息
    public int stagedType;
    /*产品状态*/
    public String status;

    public int percent;
    public String desc;

    //开始利率
    public double startRate;
    //结束利率
    public double endRate;

    /**
     * Kept as a string here, whereas DetailBean keeps surplus as a double and startAmount as a
     * long.
     */
    public String surplus;

    /*是否更新*/
    public boolean isNew;

    public String rank;

    public int invest_count;

    public String startAmount;

    public String datetime_publish;
    /*发布时间*/

    public String datetime_approved;
    /*开始时间*/

    public String datetime_filled;
    /*满标时间*/

}
