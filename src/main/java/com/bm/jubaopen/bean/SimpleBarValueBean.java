/*
 * Serializable chart point of a double value and a period label; DetailBean lists these in
 * rateConf.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class SimpleBarValueBean implements Serializable {

	//值
	public double value;

	//类别
	public String period;

	public SimpleBarValueBean() {
		super();
	}

	public SimpleBarValueBean(String period, double value) {
		super();
		this.value = value;
		this.period = period;
	}
}
