/*
 * Code, message and a nested DataBean that holds two principal-and-profit pairs; inside this
 * class, that nested DataBean shadows the package-level DataBean.
 */
package com.bm.jubaopen.bean;

public class InvestStatisticBean {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        //省息宝投资总收益
        public double planInvestProfit;
        //省息宝投资本金
        public double planInvestAmount;
        //借款投资总收益
        public double loanInvestProfit;
        //借款投资本金
        public double loanInvestAmount;
    }
}
