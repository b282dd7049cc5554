/*
 * Builds a screen where body() creates a LinearLayout filling the window with a two-column
 * GridView, stores both in fields, and createLayout installs it. noData() builds a separate,
 * unattached view with an image and a grey hint message for an empty result. onResume and onPause
 * forward each lifecycle step to MobileProbe after the superclass.
 */
package com.shop.zhe.layout;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.BaseActivity;
import com.shop.zhe.R;

/**
 * 预告
 */
public class Yugao extends BaseActivity {
	protected TextView connectionStatus;
	protected GridView gridView;
	protected LinearLayout contentLayout;
	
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
		// Assigning the field means each body() call replaces contentLayout and gridView with new
		// views.
		contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		{
			gridView = new GridView(this);
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing((int)(15 * WindowConfig.OFFSET));
			gridView.setVerticalSpacing((int)(30 * WindowConfig.OFFSET));
			gridView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			contentLayout.addView(gridView);
		}
		return contentLayout;
	}

	protected LinearLayout noData() {
		// This local shadows the field, so noData() never touches the layout built by body().
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setTag("noData");
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(android.view.Gravity.CENTER);
		// With centre gravity, the 130*OFFSET left padding centres the image and message within
		// the padded area, which shifts them right by 65*OFFSET. With OFFSET 1 that is 65 px right
		// of the screen centre.
		contentLayout.setPadding((int) (WindowConfig.OFFSET * 130),
				(int) (WindowConfig.OFFSET * 120), 0, 0);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		{
			ImageView pic = new ImageView(this);
			pic.setImageResource(R.drawable.not_find);
			contentLayout.addView(pic);
		}
		{
			TextView msg = new TextView(this);
			msg.setPadding(0, (int) (WindowConfig.OFFSET * 26), 0, 0);
			msg.setTextColor(Color.GRAY);
			msg.setGravity(android.view.Gravity.CENTER_VERTICAL);
			msg.setSingleLine(true);
			msg.setHint("未找到您想要的结果");
			msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) (24 * WindowConfig.OFFSET_H));
			msg.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			contentLayout.addView(msg);
		}
		return contentLayout;
	}
}
