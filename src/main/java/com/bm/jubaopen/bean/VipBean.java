/*
 * Serializable pair of strings, tabName and period, both null by default.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class VipBean implements Serializable {

	public String tabName;

	public String period;
	
	public VipBean() {
		super();
	}
	
}
