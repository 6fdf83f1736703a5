/*
 * Serializable wrapper around a single string field named data.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class DataBean implements Serializable {

	public String data;
}
