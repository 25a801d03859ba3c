/*
 * Serializable record for one entry, with getters for its id, title, summary text and image URL;
 * the two time fields have no accessors here.
 */
package com.lorredor.keephealth.adapter;

import java.io.Serializable;

public class WholseModel implements Serializable 
{
	private static final long serialVersionUID = 1L;
	private String  id;
	private String  title;
	private String  add_time;
	private String  update_time;
	private String  zhaiyao;
	private String  img_url;
	
	public String getId() {
		return id;
	}
	
	public String getImgUrl() {
		return img_url;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getZhaiyao() {
		return zhaiyao;
	}
}
