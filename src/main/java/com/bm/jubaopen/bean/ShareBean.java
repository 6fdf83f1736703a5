/*
 * Serializable share content: a title, a url and a description.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

	public String title;
	public String url;
	public String desc;
}
