/*
 * Serializable message with ids, sender and receiver, title, text, type, status, a long datetime
 * and a formatted status.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	
	public String id;
	public String fmUser;
	public String toUser;
	
	public String title;  
	public String text;  
	public String type;
	public String status;
	public long datetime;
	
	public String formatStatus;

}
