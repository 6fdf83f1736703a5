/*
 * List of amount entries, each with a key, a name and a double value.
 */
package com.bm.jubaopen.bean;

import java.util.List;

/**
 * 所有金额
 */
public class UserAmountBean {

	public List<ContentsBean> contents;

	public static class ContentsBean {

		public String key;
		public String name;
		public double value;
	}
}
