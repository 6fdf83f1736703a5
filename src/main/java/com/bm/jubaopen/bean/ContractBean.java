/*
 * Serializable contract that holds a url string and a body string.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * 合同
 */
public class ContractBean implements Serializable {

	public String url;
	public String body;
}
