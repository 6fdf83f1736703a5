/*
 * Serializable pair of a string key and an integer value, with no methods.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class AutoDateBean implements Serializable {
	public String key;
	public int value;
}
