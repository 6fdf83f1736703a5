/*
 * Data for one bar: a double value plus top and bottom labels, set through the fields or the
 * three-argument constructor.
 */
package com.bm.jubaopen.bean;

public class BarValueBean {

	//数值
	public double value;

	//标题
	public String topText;

	//类别
	public String bottomText;

	public BarValueBean() {
		super();
	}

	public BarValueBean(double value, String topText, String bottomText) {
		super();
		this.value = value;
		this.topText = topText;
		this.bottomText = bottomText;
	}

	

}
