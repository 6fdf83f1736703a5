/*
 * Serializable bank properties: a name, a code, an id and the day, month and single-payment
 * limits, all kept as strings.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class BankPropBean implements Serializable {

	public String name;
	public String code;
	public String bankId;
	public String limitedDay;
	public String limitedMonth;
	public String limitedOnce;
}
