package com.bm.jubaopen.bean;

import java.io.Serializable;

public class SubareaBean implements Serializable {
	
	/**
	 * rate and period are strings, each paired with a separate rateDesc or periodName field.
	 */
	public String rate;//利率
	public String rateDesc;
	public String name;
	public String period;//期限
	public String periodName;
	public String image;
	public String desc;
	public String reward;//提示
	/**
	 * 类别 
	 * H5项目 H5
	 * Cut 砍价
	 * Register 理财计划
	 * LOANPACKAGE 散标
	 */
	public String type;
	public String uri;
	/**
	 * 标签名称:太阳号
	 * 太阳号一期
	 * 太阳号二期
	 * 太阳号三期
	 * 太阳号四期
	 */
	public String tabName;
}
