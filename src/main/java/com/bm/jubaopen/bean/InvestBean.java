package com.bm.jubaopen.bean;

import java.io.Serializable;

public class InvestBean implements Serializable {
	public String iid;
	public int amount;
	public long datetime_invest;
	public long datetime_repay;
	public String rate;
	public String name;
	public String statu;
	/**
	 * statu and status are separate fields.
	 */
	public String status;
	//#状态 预期还款日期， 格式化 yyyy-MM-dd
	public String format_datetime_repay;

	//还款日
	public long datetime_start;

	//付本金
	public String amountBack;

	//返现
	public String amountBackActual;

	//到当前流转退出后，预期收益
	public double profit;

	//最大持有期限(月) -1代表全部
	public int stagedType;

	//可转让时间(天)，daysRemain = -1 未知
	public int daysRemain = -1;
	/**
	 * An explicit false matches the default. daysRemain above starts at -1, so "unknown" differs
	 * from zero days.
	 */
	public boolean canRequestComplete = false;

	//填写自动赎回表单标识：0用户无自动赎回配置，且无需填写;1用户自动赎回配置在赎回天数内;2用户赎回需要填写赎回配置
	//-1查询失败
	public int requestFlag;

	/**
	 * statusName：已提交赎回申请(等待待复核)
	 * code=3
	 */
	public String statusCode;

	public String pid;

	//当前用户是否设置自动赎回
	public int autoFlag;
}
