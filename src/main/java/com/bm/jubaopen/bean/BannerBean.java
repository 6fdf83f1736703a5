package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * Banner entry. All fields are strings and stay null unless set.
 */
public class BannerBean implements Serializable {
	
	public String image;//链接
	public String desc;//描述
	public String link;//转跳
	
	public String name;//理财计划名

}
