/*
 * Shows a splash screen, logs the user in on a background thread, and compares the server's
 * version code with the installed one. It then either opens MainActivity or offers an update. An
 * accepted update is downloaded, checked against the installed app's signature and handed to the
 * installer. Background threads report back by sending numbered messages to handler, whose cases
 * show or hide the dialog, set the status text and navigate. The APK path is built in both
 * DownloadApkHandler and message 7, so pathName and downloadFileName must match in both places.
 */
package com.shop.zhe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.shop.android.util.AppManager;
import com.shop.android.util.ManifestInformation;
import com.shop.zhe.layout.Splash;
import com.shop.zhe.util.UserFromServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.json.JSONException;

public class SplashActivity extends Splash{
	
	/**
	 * Bytes written so far, updated by the download thread and read when message 6 is handled.
	 */
	private long downLoadFileSize;
	/**
	 * Content-Length of the APK; the download throws before any progress message unless it is
	 * above zero, so message 6 never divides by zero.
	 */
	private long fileSize;
	/**
	 * Created while the activity is constructed on the main thread, so every case below runs
	 * there, whichever thread sent the message.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		    switch (msg.what) {
				case 0://显示loading进度框
					if (getWindow() != null && getWindow().isActive()) {
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
					break;
				case 1://关闭loading进度框
					if (getWindow() != null && getWindow().isActive()) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					break;
				case 2://执行默认程序的处理
					startMain();
					break;
				case 3://显示升级提示框
					showUpdateDialog();
					break;
				case 5://下载apk
					connectionStatus.setText(" 开始更新...");
					// DownloadApkHandler only starts a thread, so running it on the main thread
					// does no network work there.
					handler.postAtTime(new DownloadApkHandler(), 100);
					break;
				case 6://正在下载进度提醒
					// Multiplying by 100L before dividing keeps integer precision, e.g. 512000 of
					// 1024000 bytes gives 51200000 / 1024000 = 50%.
					connectionStatus.setText(" 已下载..."+downLoadFileSize * 100L / fileSize+"%");
					break;
				case 7:
					// Builds the same path DownloadApkHandler wrote to; only sent after the
					// signature check passed.
					AppManager.installApk(SplashActivity.this,new File(getExternalFilesDir(null).getAbsolutePath()+File.separator+pathName+File.separator+downloadFileName));//安装新版本
					break;
				case 8://执行自定义程序的处理(初始化错误)
					connectionStatus.setText(" 初始化错误...外部存储卡不存在");
					// Messages 8 and 9 leave the status text up for three seconds, then continue
					// to the main screen as message 2 does.
					handler.sendEmptyMessageDelayed(2,3000);
					break;
				case 9://执行自定义程序的处理(升级失败)
					connectionStatus.setText(" 升级失败，请稍后再试");
					handler.sendEmptyMessageDelayed(2,3000);
					break;
	        }
	        super.handleMessage(msg);
	    }
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createLayout();
		/*
		 * 检查网络状态后登录
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread; the login is posted back to handler after 100 ms
					// only if netStatus returns without throwing.
					netStatus(SplashActivity.this);
					handler.postDelayed(new LoginHandler(), 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 	统一登录处理
	 */
	class LoginHandler implements Runnable{
		@Override
		public void run() {
			// Login and the version check do network work, so they run on a fresh thread rather
			// than on the main thread that runs this Runnable.
			new Thread(){
				@Override
				public void run() {
					try {
						UserFromServer.login(SplashActivity.this);//获取用户
						// A missing version object or an empty code skips the update check and
						// goes straight to the main screen.
						if(Setting.versionObject!=null&&!Setting.versionObject.getString("code").equals("")){
							int code = Integer.parseInt(Setting.versionObject.getString("code"));
							 //版本对比
						    ManifestInformation manifestInformation = new ManifestInformation(SplashActivity.this);
						    int localCode = manifestInformation.getVersionCode();
						    // Only a strictly higher server code prompts, e.g. server 12 against
						    // local 12 opens the main screen.
						    if(code>localCode){//服务端版本大于本地版本，提示升级
						    	 handler.sendEmptyMessage(3);
						    }else{
						       handler.sendEmptyMessage(2);
						    }
						}else{
							handler.sendEmptyMessage(2);
						}
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						// Any failure, including a non-numeric code, closes the loading dialog and
						// still opens the main screen.
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}
	/**
	 * 	弹出升级提示框
	 */
	private void showUpdateDialog(){
		String updateLog = "";
		try {
			// A missing log key throws JSONException, which is caught, so the message then has no
			// log text.
			if(Setting.versionObject.getString("log") != null && !Setting.versionObject.getString("log").equals("")){
				updateLog = Setting.versionObject.getString("log");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("检测到新版本");
        builder.setMessage("是否升级到最新版本?"+updateLog);
    	// Not cancelable, so the user must choose one of the two buttons to leave the splash.
    	builder.setCancelable(false);
	    builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) {
	        	 handler.sendEmptyMessage(5);
	        }
	    });
	    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        	handler.sendEmptyMessage(2);
	        }
	    });
	    builder.show();
	}
	
	/**
	 * Folder under the app's external files dir that receives the APK.
	 */
	private String pathName = "zhehouzhe";
	private String downloadFileName = "Zhehouzhe.apk";
	/**
	 * 	下载apk文件
	 */
	class DownloadApkHandler implements Runnable{
		@Override
		public void run() {
			new Thread(){
				@SuppressLint("NewApi")
				public void run() {
					try {
						// Without mounted external storage nothing is downloaded and message 8
						// reports the error.
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
							//读取在sd卡中创建zhehouzhe.apk文件
							File sdcardPath=new File(getExternalFilesDir(null).getAbsolutePath()+File.separator+pathName);
							// mkdir creates only this last level; the app files dir above it is
							// taken from getExternalFilesDir.
							if(!sdcardPath.exists()){
								sdcardPath.mkdir();
							}
							File file = new File(getExternalFilesDir(null).getAbsolutePath()+File.separator+pathName+File.separator+downloadFileName);
					    	String url = Setting.getApkUpdateUrl+"?channl="+Setting.CHANNL;
					    	System.out.println("------------url:"+url);
					    	URL myURL = new URL(url);
					    	URLConnection conn = myURL.openConnection();
					    	//告诉对方服务器，不需要做压缩处理，不要对apk做压缩
					        conn.setRequestProperty("Accept-Encoding", "identity");
					        conn.connect(); 
					        InputStream is = conn.getInputStream();
					        /*
					         * 获取生成的文件的长度 ，不需要和旧版本的apk的长度
					         */
					        fileSize = conn.getContentLength();
					        // getContentLength returns -1 when the server sends no length; the
					        // throw lands in the catch, which sends message 9.
					        if (fileSize <= 0){ 
					        	throw new RuntimeException("无法获知文件大小 ");
					        }
					        if (is == null){
					        	throw new RuntimeException("获取的流为空");
					        }
					        /*
					         * 把数据存入路径+文件名
					         */
					        FileOutputStream fos = new FileOutputStream(file);
					        // Copies in 1 KB chunks and sends a progress message after each, so
					        // the status text updates once per chunk.
					        byte buf[] = new byte[1024];
					        downLoadFileSize = 0;
					        do{
					           //循环读取文件
					           int numread = is.read(buf);
					           if(numread == -1){
					             break;
					           }
					           fos.write(buf, 0, numread);
					           downLoadFileSize += numread;
					           handler.sendEmptyMessage(6);
					        }while (true);
					        is.close();
					        fos.close();
					        // Installs only when the downloaded package has our package name and
					        // the same signatures as the installed app; otherwise the file is
					        // removed and message 9 shown.
					        if(matchesInstalledSignature(file)){
					        	handler.sendEmptyMessage(7);
					        }else{
					        	file.delete();
					        	handler.sendEmptyMessage(9);
					        }
						}else{
							handler.sendEmptyMessage(8);
						}
				    	Thread.currentThread().interrupt();
					} catch (Exception e) {
						handler.sendEmptyMessage(9);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Returns true only when the archive parses, carries at least one signature, names this
	 * package and matches the installed signatures.
	 */
	private boolean matchesInstalledSignature(File apk){
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)){
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element in order, so both must list the
			// same signatures in the same sequence.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 	跳转到主页处理
	 */
	protected void startMain(){
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// Finishing the splash keeps Back on the main screen from returning here.
		finish();
	}
	
}
