package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * 用户详情
 */
public class DetailUserBean implements Serializable {

	/**
	 * Nested product detail, null unless set. Its maxTimeLimit is a separate field from the
	 * maxTimeLimit in this class.
	 */
	public DetailBean plan;
	//收益
	public String planInvestProfit;
	//本金
	public String planInvestAmount;
	//开始日期
	public String planInvestDatetimeStart;
	//当前持有周期,最大周期为 maxTimeLimit
	public int holdingTime;
	//最大扣息周期,结合 holdingTime 计算
	public int maxTimeLimit;
	/**
	 MATCHING("债权匹配中",1),
	 MATCHED("债权匹配成功",2),
	 AFFIRMED("确认投资",3),
	 PENDING("等待满标",4),
	 SPLITMEMENTS("放款成功",5),
	 SETTLED("财产已清算",6),
	 PRISEDEFAUT("违约",7),
	 CLOSED("自动投资已停止",8);

	 */
	public String planInvestStatus;

	//当前利率,扣息
	public double currentRate;

	public boolean canRequestComplete;
	public boolean matched;
	
}
