package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * positive defaults to 0, which is neither of the listed signs.
 */
public class RecordBean  implements Serializable{
	
	//详情
	public String remark;
	//类型
	public String type;
	//金额
	public double amount;
	//1--正        -1--负
	public int positive;
	//时间
	public long datetime;
	//余额
	public double balance;
	
}
