/*
 * Serializable bank-card record of plain string fields that nests a BankPropBean for the bank's
 * own properties.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class BandBankBean implements Serializable {

	public String bank;
	public String city;
	public String name;
	public String province;
	public String num;
	public String cellphone;
	public String subbranch;

	public String logo;
	public BankPropBean bankPropPojo;
}
