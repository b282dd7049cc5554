/*
 * Callback that receives a downloaded bitmap with its URL and target view.
 */
package com.shop.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	
	public void onDownloadSucc(Bitmap bmp,String url,final ImageView imageView);
}
