package com.bm.jubaopen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 详情
 */
public class DetailBean implements Serializable {

	//日化利率曲线
	public List<SimpleBarValueBean> rateConf;

	//区间年化利率
	public double startRate;
	/**
	 * Both bounds are doubles, and nothing here enforces an order between them.
	 */
	public double endRate;

	public String pid;

	public String name;

	//预期年化利率
	public double rate;

	//可加投的最大金额
	public double investMaxAmount;

	//剩余可加投金额 <0 不再显示
	public double surplus;

	//产品期限
	public String period;

	//当前状态PROCESSING("处理中"),BIDDING1("已经开始,公开投标"),BIDDING2("已经开始,内部投标"),BEGIN("已开始"),FAILED("已流标"),ROLLINGOUT("转让中"),REDEEMING("赎回中"),OPENED("即将开放TODO"),ENDING("即将结束TOD"),ENDED("已结束"),FILLED("已满额"),DEBTABLE("可转让"),PUBLISHED("已经发布");
	public String status;

	//持有方式 按月计算利息/MONTHLY  按天计算利息/DAYLY
	public String type;

	//基础周利率
	public double anticipated_rate;

	//热销周利率 RangeMax
	public double anticipated_rate_hot_max;

	//热销周利率 RangeMin
	public double anticipated_rate_hot_min;

	//排序
	public String rank;

	//进度百分比 <100 不再显示
	public int percent;

	//投资数目
	public int invest_count;

	//描述
	public String desc;

	//阶梯收益设置 	0 阶梯收益设置
	//1 复利本金
	//2 复利本金+产品利息
	public int stagedType;

	//平台周限额
	public long weeklyLimitAvailable = -1;

	//本期最大期限,返回均按照月返回,如 1个月,2个月等
	public int maxTimeLimit;

	/**
	 * amount is a double, unlike startAmount and step, which are longs.
	 */
	public double amount;

	/**
	 * Date-time fields are strings. The note naming each one sits in the block comment below the
	 * field, not above it.
	 */
	public String datetime_publish;
	/*发布时间*/

	public String datetime_approved;
	/*开始时间*/

	public String datetime_filled;
	/*满标时间*/

	//最小投资金额
	public long startAmount;

	public long step;

	/*借款说明*/
	public String summary;

	//产品还款方式
	public String repay;

	//免佣金,
	public List<DetailWaysBean> cashWays;
}
