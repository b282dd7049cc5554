/*
 * Derives static scale factors from the display's pixel size against a design size of w by h.
 * initWithContext must run before anything reads these fields.
 */
package com.shop.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class WindowConfig {
	
	public static float PHONE_W;
	public static float PHONE_H;
	
	public static float OFFSET;
	public static float OFFSET_W;
	public static float OFFSET_H;
	
	public static void initWithContext(Context context,float w,float h){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		PHONE_W = dm.widthPixels;
		PHONE_H = dm.heightPixels;
		System.out.println("widthPixels:"+PHONE_W);
		System.out.println("heightPixels:"+PHONE_H);
        OFFSET_W = PHONE_W/w;
        OFFSET_H = PHONE_H/h;
        // The smaller ratio is taken so scaled layouts fit both ways; for example, 720×1280
        // against 480×800 gives 1.5 and 1.6, so OFFSET is 1.5.
        if(OFFSET_W<OFFSET_H){
        	OFFSET = OFFSET_W;
        }else{
        	OFFSET = OFFSET_H;
        }
	}

}
