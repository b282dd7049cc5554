/*
 * A plain holder filled through setters and read through getters. Its seven fields match
 * favorite_mst's columns by name, apart from _id, which the table assigns itself.
 */
package com.shop.zhe.model;

/**
 * One product as the server and favorite_mst hold it; every field is kept as the server's string.
 */
public class Product {
	/**
	 * The tests save favourites with sid set to, say, "21", and look them up and remove them by
	 * the same string.
	 */
	private String sid;
	private String link;
	private String image;
	private String title;
	/**
	 * xianjia, yuanjia and zhekou stay strings such as "9.9", so no number is parsed or rounded
	 * here.
	 */
	private String xianjia;
	private String yuanjia;
	private String zhekou;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getXianjia() {
		return xianjia;
	}

	public void setXianjia(String xianjia) {
		this.xianjia = xianjia;
	}

	public String getYuanjia() {
		return yuanjia;
	}

	public void setYuanjia(String yuanjia) {
		this.yuanjia = yuanjia;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
}
