/*
 * Base activity group that removes the title bar, sets up WindowConfig from Setting's design size
 * and builds a cancelable progress dialog for subclasses to show and dismiss. It also offers a
 * network check that shows a toast and an error path. Subclasses set errTitle, errMsg and
 * is_resume, then send message 0 or 1 to errHandler, which shows an alert on the main thread.
 */
package com.shop.zhe;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.shop.android.util.WindowConfig;

public class BaseActivity extends ActivityGroup {

	public Dialog progressDialog;
	protected String errTitle;
	protected String errMsg;
	protected boolean is_resume;
	public float screenWidth;
	public float screenOffset;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before content is set, so subclasses must call setContentView only
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Done before subclasses build their layouts, so the OFFSET values are ready for sizing.
        WindowConfig.initWithContext(this, Setting.SCREEN_W, Setting.SCREEN_H);
        
		progressDialog = new Dialog(this,android.R.style.Theme_Light_Panel);		
		LinearLayout progress = new LinearLayout(this);
		progress.setGravity(Gravity.CENTER);		
		ProgressBar pb = new ProgressBar(this);
		progress.addView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));		
		progressDialog.setContentView(progress);
		progressDialog.setCancelable(true);
	}

	/**
	 * context is used only for the toast. A missing connectivity service gives one message, and no
	 * active or unavailable network gives another; when connected, nothing is shown.
	 */
	public void netStatus(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) this
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivitymanager == null) {
			Toast.makeText(context, "网络未打开", Toast.LENGTH_SHORT).show();
		} else {
			NetworkInfo networkinfo = connectivitymanager
					.getActiveNetworkInfo();
			if ((networkinfo == null) || (!networkinfo.isAvailable())) {
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * The fields are read when the message is handled, not when it is sent, so they must be set
	 * before sending. Message 0 uses errTitle, message 1 uses the string resource title, and other
	 * values are ignored.
	 */
	protected Handler errHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showErrorDialog(errTitle, errMsg, is_resume);
				break;
			case 1:
				showErrorDialog(errMsg, is_resume);
				break;
			}
		}

	};
	private void showErrorDialog(String errMsg, final boolean is_resume) {
		showErrorDialog(getString(R.string.exit_tilte), errMsg, is_resume);
	}

	private void showErrorDialog(String errTitle, String errMsg,
			final boolean is_resume) {
		AlertDialog ad = new AlertDialog.Builder(this).setTitle(errTitle)
				.setMessage(errMsg)
				.setNegativeButton(R.string.exit_btn, 
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// With is_resume false, dismissing the dialog ends the whole
								// process.
								if (!is_resume) {
									System.exit(0);
								}
							}
						}).create();
		ad.show();
	}

}
