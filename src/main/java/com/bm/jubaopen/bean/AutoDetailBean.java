package com.bm.jubaopen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自动投资详情(债权)
 */
public class AutoDetailBean implements Serializable
{
    public String aid;

    /**
     * 预留金额
     */
    public String reservedAmount;

    /**
     * 排序方式(onlyOnce;onlyOut;)
     */
    public String sortTime;

    /**
     * 投资期数
     */
    public String investPeriod;

    /**
     * 可选期数
     */
    public List<Integer> investPeriodList;

    /**
     * 0-初始化
     * 1-自动投资跳转易极付确认投资页面
     * 2-自动投资成功
     * 3-债权匹配投资订单失败
     * 4-自动投资中
     * 5-可用余额不足
     * 6-短信验证码错误
     * 7-易极付支付错误
     * 8-关闭自动投资
     * 9-完成首次自动投资
     */
    public int status;

    /**
     * Text label for status. This class never derives it from the numeric code, so the two are set
     * independently.
     */
    public String statusName;
}
