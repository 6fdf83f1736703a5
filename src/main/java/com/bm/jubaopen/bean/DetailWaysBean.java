/*
 * Serializable name-and-code pair; DetailBean keeps a list of these in cashWays.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class DetailWaysBean implements Serializable {

	//免佣金要求error,code
	public String name;
	public String code;
}
