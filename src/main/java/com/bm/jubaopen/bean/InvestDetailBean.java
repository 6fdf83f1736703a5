/*
 * Serializable holder of a ProductBean plan, a list of InvestsBean and four plan strings, all null
 * by default.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;
import java.util.List;

public class InvestDetailBean implements Serializable {

	public ProductBean plan;
	public List<InvestsBean> invests;

	public String planInvestAmount;
	public String planInvestProfit;
	public String planInvestDatetimeStart;
	public String planInvestDatetimeRepay;

	public InvestDetailBean() {
	}

}
