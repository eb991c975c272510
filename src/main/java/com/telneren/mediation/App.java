/*
 * Plain holder for one offered app's title, description, image URL and app URL; the accessors only
 * store and return the values, with no checks, so any of them may be null.
 */
package com.telneren.mediation;

/**
 * Application offered on the wall or in a notification
 * 
 */
public class App {

	private String title;
	private String desc;
	private String urlImg;
	private String urlApp;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrlImg() {
		return urlImg;
	}

	public void setUrlImg(String urlImg) {
		this.urlImg = urlImg;
	}

	public String getUrlApp() {
		return urlApp;
	}

	public void setUrlApp(String urlApp) {
		this.urlApp = urlApp;
	}
}
