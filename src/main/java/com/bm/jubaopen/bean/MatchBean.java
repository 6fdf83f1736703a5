/*
 * Serializable match entry; unlike InvestsBean, it stores investAmount as a double rather than a
 * string.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class MatchBean implements Serializable {

	public String investId;
	public String investLoanId;
	public String investLoanObjectName;

	public double investAmount;
	public String investDatetime;
	public String investRank;

}
