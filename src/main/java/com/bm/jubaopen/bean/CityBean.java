/*
 * Serializable city entry made of three strings: aid, name and code.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class CityBean implements Serializable {

	public String aid;
	public String name;
	public String code;
}
