/*
 * Every call starts its own thread. imageDownload names the cache file, save fills that file only
 * when it is absent, and the decoded bitmap is then posted through the activity to OnImageDownload
 * together with the url and the ImageView. Calls share nothing but the files in cacheDirPath.
 */
package com.shop.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Loads a product picture off the UI thread: from the cache folder when it was saved there before,
 * else from its url, saving it there. The bitmap then goes to the callback on the UI thread. A
 * picture that can't be had gives no callback, so the cell keeps its placeholder.
 */
public class ImageDownloader {

	public void imageDownload(final String url, final ImageView imageView, final String cacheDirPath,
			final Activity activity, final OnImageDownload download) {
		new Thread() {
			public void run() {
				try {
					// The name is the MD5 of the url's UTF-8 bytes as unsigned hex. toString(16)
					// drops leading zeros, so a digest beginning 0x0f gives a name that begins
					// with "f" and is shorter than 32 digits. Each url still gets one fixed name.
					File file = new File(cacheDirPath, new BigInteger(1, MessageDigest.getInstance("MD5")
							.digest(url.getBytes("UTF-8"))).toString(16));
					if (!file.exists()) {
						save(url, file);
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					// A file that does not decode is deleted, so the next call for this url
					// downloads it again instead of failing on the same file each time.
					if (bitmap == null) {
						file.delete();
						return;
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							download.onDownloadSucc(bitmap, url, imageView);
						}
					});
				} catch (Exception e) {
					// Every failure ends here with no callback, including the RuntimeException
					// that save throws on a reply other than 200.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Writes the picture to a file of its own first, so an interrupted download never stands in
	 * the cache under the url's name.
	 */
	private void save(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new RuntimeException("HTTP " + conn.getResponseCode() + " " + url);
		}
		// The part file is created in the cache folder itself, so renameTo only moves it within
		// one directory.
		File part = File.createTempFile("img", ".part", file.getParentFile());
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(part);
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) != -1;) {
			os.write(buf, 0, n);
		}
		os.close();
		is.close();
		part.renameTo(file);
	}
}
