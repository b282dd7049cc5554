/*
 * Builds a screen whose only content is a two-column GridView inside a LinearLayout that fills the
 * window. createLayout installs it through body(), which also stores the grid in gridView.
 * onResume and onPause forward each lifecycle step to MobileProbe after the superclass.
 */
package com.shop.zhe.layout;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.BaseActivity;

public class Shijiu extends BaseActivity {

	protected TextView connectionStatus;
	protected GridView gridView;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobileProbe.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobileProbe.onPause(this);
	}
	
	protected void createLayout() {
		setContentView(body());
	}
	
	protected LinearLayout body() {
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		{
			gridView = new GridView(this);
			// Spacing scales with WindowConfig.OFFSET; with OFFSET 1 it is 15 px between columns
			// and 30 px between rows.
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing((int)(15 * WindowConfig.OFFSET));
			gridView.setVerticalSpacing((int)(30 * WindowConfig.OFFSET));
			gridView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			contentLayout.addView(gridView);
		}
		return contentLayout;
	}
}
