package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * 红包使用说明
 */
public class BriberyUseBean implements Serializable {
	
	public boolean invest;//是否可以使用
	/**
	 * redPackets is a long count. Both boolean flags default to false.
	 */
	public long redPackets;//数目
	public boolean investNewRedPacket;//是否可以使用新手标红包
	
	public String msg;//描述

}
