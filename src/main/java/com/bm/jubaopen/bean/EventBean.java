/*
 * Plain, non-serializable holder of event text fields, an image string, an order and an author.
 */
package com.bm.jubaopen.bean;

public class EventBean {
	
	public String id;
	public String title;
	public String subTitle;
	public String summary;	
	public String datetime;
	public String img;
	public String order;
	public String author;

}
