/*
 * Serializable investment entry whose six fields, including the amount, are all kept as strings.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class InvestsBean implements Serializable {

	public String investAmount;
	public String investDatetime;
	public String investId;
	public String investLoanId;
	public String investLoanObjectName;
	public String investRank;
}
