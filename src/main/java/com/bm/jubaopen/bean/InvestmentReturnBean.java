/*
 * Holds a single double, the returned cash amount, and has no methods.
 */
package com.bm.jubaopen.bean;

public class InvestmentReturnBean {
	
	public double returnCashAmount;

}
