/*
 * Serializable invite content: a url, a title and a description.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class InviteBean implements Serializable {

	public String url;
	//标题
	public String title;

	
	public String desc;//描述
}
