package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * 红包使用
 */
public class BriberyBean implements Serializable {
	
	public String id;
	public String userId;
	/**
	 * amount and minInvest are ints, so fractional values cannot be stored in them.
	 */
	public int amount;
	
	public long startTime;//startTime 前能使用
	public long deadTime;//deadTime 后不能使用
	public int minInvest;
	//类型 REGISTERED 注冊赠送  CHECKEDIN 签到赠送
	public String category;
	/**
	 * Display name for category, set independently of the category code.
	 */
	public String categoryName;
	/**
	 * BRANDNEW 标识新手标
	 * COOPERATE 标识联合标
	 * PF 标识平台标
	 */
	public String type;
	public String name;
	public String code;
	
	public String typeName;
	public String period;

	//领取时间
	public long getTime;
	//到期时间
	public long issueTime;
	/**
	 * INITIALIZED(“红包使用状态： 已初始化”),
	 * USING(“红包使用状态：使用中”),
	 * USED（“红包使用状态： 使用完成” ),
	 * INVALIDED(“红包使用状态： 已失效”);
	 */
	public String status;
	
		
}
