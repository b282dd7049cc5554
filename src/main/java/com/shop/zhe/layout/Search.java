/*
 * Builds the search screen in code for a BaseActivity: a grey bar with a text box and a button,
 * above a two-column GridView, plus a separate empty-result view. createLayout installs the tree
 * from body(). body() keeps the root, text box, button and grid in protected fields so they can be
 * reached after layout. Sizes are pixels scaled by WindowConfig.OFFSET, and text sizes are scaled
 * by WindowConfig.OFFSET_H. onResume and onPause forward each lifecycle step to MobileProbe after
 * the superclass handles it.
 */
package com.shop.zhe.layout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.BaseActivity;
import com.shop.zhe.R;

public class Search extends BaseActivity {
	/**
	 * contentLayout, gridView, searchText and searchBtn are assigned by body(), so they are null
	 * until it runs, and each call to body() replaces them with new views.
	 */
	protected LinearLayout contentLayout;
	protected TextView connectionStatus;
	protected GridView gridView;
	protected EditText searchText;
	protected Button searchBtn;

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
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		RelativeLayout searchRe = new RelativeLayout(this);
		searchRe.setBackgroundColor(Color.rgb(240, 240, 240));
		searchRe.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (WindowConfig.OFFSET * 60)));
		{
			RelativeLayout searchLeft = new RelativeLayout(this);
			// The 100*OFFSET right padding keeps the text box out of the strip where searchRight
			// draws the 80*OFFSET-wide button and its 5*OFFSET padding. Neither container has
			// RelativeLayout rules, so both fill the bar and overlap.
			searchLeft.setPadding((int) (WindowConfig.OFFSET * 5),
					(int) (WindowConfig.OFFSET * 5),
					(int) (WindowConfig.OFFSET * 100),
					(int) (WindowConfig.OFFSET * 5));
			searchLeft.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			{
				searchText = new EditText(this);
				searchText.setPadding((int) (WindowConfig.OFFSET * 5),
						(int) (WindowConfig.OFFSET * 5),
						(int) (WindowConfig.OFFSET * 5),
						(int) (WindowConfig.OFFSET * 5));
				searchText.setTextColor(Color.GRAY);
				searchText.setGravity(android.view.Gravity.CENTER_VERTICAL);
				searchText.requestFocus();
				searchText.setHint("请输入商品关键字");
				searchText.setFocusable(true);
				searchText.setHintTextColor(Color.rgb(233, 233, 233));
				searchText.setBackgroundResource(R.layout.shape_input_box);
				// COMPLEX_UNIT_PX makes the size raw pixels, so it scales only through OFFSET_H
				// and not through the device font setting. 26*OFFSET_H is truncated to int first.
				searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) (26 * WindowConfig.OFFSET_H));
				searchText.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				searchLeft.addView(searchText);
			}
			searchRe.addView(searchLeft);
		}
		{
			RelativeLayout searchRight = new RelativeLayout(this);
			// Right and vertical-centre gravity pin the fixed-width button to the bar's right
			// edge, inside the 5*OFFSET padding.
			searchRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			searchRight.setPadding((int) (WindowConfig.OFFSET * 5),
					(int) (WindowConfig.OFFSET * 5),
					(int) (WindowConfig.OFFSET * 5),
					(int) (WindowConfig.OFFSET * 5));
			searchRight.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			{
				
				searchBtn = new Button(this);
				searchBtn.setBackgroundResource(R.layout.selector_button_search);
				searchBtn.setLayoutParams(new LayoutParams(
						(int) (WindowConfig.OFFSET * 80),
						LayoutParams.FILL_PARENT));
				searchBtn.setPadding(0,0,0,0);
				searchBtn.setTextColor(Color.rgb(182, 17, 17));
				searchBtn.setText("搜索");
				searchBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				searchBtn.setGravity(android.view.Gravity.CENTER);
				searchRight.addView(searchBtn);
			}
			searchRe.addView(searchRight);
		}
		contentLayout.addView(searchRe);
		{
			gridView = new GridView(this);
			// Columns are 15*OFFSET px apart and rows 30*OFFSET px apart; with OFFSET 2 that is 30
			// and 60 px.
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing((int)(15 * WindowConfig.OFFSET));
			gridView.setVerticalSpacing((int)(30 * WindowConfig.OFFSET));
			gridView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			contentLayout.addView(gridView);
		}
		return contentLayout;
	}

	protected LinearLayout noData() {
		// This local shadows the field, so building this view leaves the layout from body()
		// unchanged. The returned view is not attached here.
		LinearLayout contentLayout = new LinearLayout(this);
		// The tag lets this view be found later with findViewWithTag or recognised through
		// getTag().
		contentLayout.setTag("noData");
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(android.view.Gravity.CENTER);
		contentLayout.setPadding(0, (int) (WindowConfig.OFFSET * 120), 0, 0);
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
			// The message is set as a hint, not as text, so it shows in the hint colour rather
			// than the grey text colour set above.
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
