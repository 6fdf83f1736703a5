/*
 * Serializable version info: two boolean flags and a url.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
	
	public boolean has_new_version;
	public boolean nessesary;
	public String url;

}
