/*
 * Holds a list of key-value string pairs in the nested static ContentsBean class.
 */
package com.bm.jubaopen.bean;

import java.util.List;

public class EventImageBean {

	public List<ContentsBean> contents;

	public static class ContentsBean {
	
		public String key;
		public String value;
	}
}
