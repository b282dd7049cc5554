/*
 * Holds app-wide constants and mutable static fields: a 480 by 854 reference screen size, server
 * endpoint URLs built from one host string, app key values, the SP_NAME string, and the database
 * name and version.
 */
package com.shop.zhe;

import android.widget.RelativeLayout;

import com.shop.zhe.model.Product;

import java.util.List;

import org.json.JSONObject;

public class Setting {
	
	public static final float SCREEN_W = 480;
	public static final float SCREEN_H = 854;
	
	public static JSONObject versionObject = null;
	
	public static List<Product> productList = null;

	public static RelativeLayout containerLayout;
	
	public static String host = "http://www.discount-shop.example/api/";
	/**
	 * Built once when the class loads, so reassigning host later does not change these URLs.
	 */
	public static String loginUrl = host+"start.php";
	public static String getApkUpdateUrl = host+"update/download.php";
	public static String getProductsUrl = host+"getProducts.php";
	
	public static final String SP_NAME = "zhehouzhe";
	
	public static final String AppKey= "YOUR_APP_KEY";
	public static final String AppSecret= "YOUR_APP_SECRET";
	public static final String AppTtid= "YOUR_APP_TTID";
	public static final String CHANNL="taoshuang11";
	
	//数据库名
	public static final String DB_NAME="zheDatabase";
	//数据库版本
	public static final int DB_VERSION=1;
	
}
