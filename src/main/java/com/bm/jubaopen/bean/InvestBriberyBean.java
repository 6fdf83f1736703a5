/*
 * Serializable red-packet usage data: a rate raise, a packet count, one BriberyBean and the
 * maximum usable balance.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * 红包使用
 */
public class InvestBriberyBean implements Serializable {
	
	//提升利率描述
	public String raiseRateDesc;
	//提升利率
	public String raiseRate;
	
	public long  redPackets;
	
	public BriberyBean redPacket;

	//最大可用余额
	public double balance;


}
