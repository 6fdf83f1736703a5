/*
 * Wraps a nested DataBean with an income sum, an invest sum and a strategy string.
 */
package com.bm.jubaopen.bean;

/**
 * 累计收益
 */
public class SumIncomeBean
{
	public DataBean data;
	public static class DataBean
	{
		public double incomeAmountSum;
		public String redPacketStrategy;
		public double investSum;
	}
}
