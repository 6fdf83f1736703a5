/*
 * Serializable investor row: a phone number, a double amount, three date strings, and profit and
 * status strings.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * 投资人
 */
public class InvestorBean implements Serializable {
	
	public String cellphone;
	public double amount;
	public String datetime_invest;
    public String datetime_start;
	public String datetime_repay;
	public String profit;
	public String status;

}
