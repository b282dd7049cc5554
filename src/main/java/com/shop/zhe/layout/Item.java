/*
 * Builds the product detail screen as three full-size layers in one RelativeLayout: a 60-unit
 * header with a back icon and the product title, a body padded 60 units top and bottom so the
 * WebView sits between the bars, and a bottom layer whose gravity pushes a 60-unit toolbar to the
 * foot of the screen. The toolbar holds back, refresh and go icons on the left and a favorite icon
 * on the right. Interactive views are stored in protected fields for other code to wire up;
 * createLayout attaches no listeners and loads no page.
 */
package com.shop.zhe.layout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.BaseActivity;
import com.shop.zhe.R;

/**
 * 商品详细页面
 * 
 */
public class Item extends BaseActivity {
	
	protected ImageView back, btnBack, btnRefresh, btnGo, favorite;
	protected WebView webView;
	/**
	 * Product data; title must be set before createLayout, because the header copies it once with
	 * setText and later changes are not shown.
	 */
	protected String title, sid, link, image, yuanjia, xianjia, zhekou;
	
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
		RelativeLayout contentLayout = new RelativeLayout(this);
    	contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	
		/* 标题条 */
		LinearLayout titleLayout = new LinearLayout(this);
		titleLayout.setBackgroundResource(R.drawable.header);
		// Sizes are design units multiplied by WindowConfig.OFFSET and cast to int, which
		// truncates: 5 units at OFFSET 1.5 give 7 px.
		titleLayout.setPadding((int)(5 * WindowConfig.OFFSET), 0, (int)(5 * WindowConfig.OFFSET), 0);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(60 * WindowConfig.OFFSET)));
		
			back = new ImageView(this);
			back.setImageResource(R.drawable.back_normal);
			titleLayout.addView(back, new LayoutParams((int)(45 * WindowConfig.OFFSET), (int)(45 * WindowConfig.OFFSET)));
			
			LinearLayout toolsLayout = new LinearLayout(this);
			// The 65-unit right padding balances the left side (5 padding plus the 45-unit back
			// icon plus 20), so both sides take 70 units and the centered title sits in the middle
			// of the header.
			toolsLayout.setPadding((int)(20 * WindowConfig.OFFSET), 0, (int)(65 * WindowConfig.OFFSET), 0);
			toolsLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    	toolsLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
				TextView searchText = new TextView(this);
				searchText.setGravity(Gravity.CENTER);
				searchText.setSingleLine(true);
				searchText.setEllipsize(TextUtils.TruncateAt.END);
				searchText.setText(this.title);
				searchText.setTextColor(Color.WHITE);
				searchText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				// Text size is given in pixels and scaled by OFFSET_H rather than OFFSET.
				searchText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int)(26 * WindowConfig.OFFSET_H));
				searchText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				toolsLayout.addView(searchText);
			
			titleLayout.addView(toolsLayout);
			
		contentLayout.addView(titleLayout);
		
		/* 页面主体 */
		RelativeLayout full = new RelativeLayout(this);
		// The 60-unit top and bottom padding matches the header and toolbar heights, keeping the
		// web content clear of both bars.
		full.setPadding(0, (int)(60 * WindowConfig.OFFSET), 0, (int)(60 * WindowConfig.OFFSET));
		full.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
			LinearLayout webLayout = new LinearLayout(this);
			webLayout.setOrientation(LinearLayout.VERTICAL);
			webLayout.setBackgroundColor(Color.WHITE);
			webLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
				LinearLayout line = new LinearLayout(this);
				// A 1-unit empty strip above the WebView that shows webLayout's white background.
				webLayout.addView(line, new LayoutParams(LayoutParams.FILL_PARENT, (int)(1 * WindowConfig.OFFSET)));
				
				webView = new WebView(this);
				webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				webLayout.addView(webView);
				
			full.addView(webLayout);
			
		contentLayout.addView(full);
		
		/* 屏幕底部 */
		RelativeLayout bottomLayout = new RelativeLayout(this);
		// This layer fills the screen, and bottom gravity places the 60-unit toolbar along its
		// lower edge.
		bottomLayout.setGravity(Gravity.BOTTOM);
		bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			LinearLayout bottom = new LinearLayout(this);
			bottom.setBackgroundResource(R.drawable.bottom);
			bottom.setGravity(Gravity.CENTER_VERTICAL);
			bottom.setPadding((int)(10 * WindowConfig.OFFSET), 0, (int)(20 * WindowConfig.OFFSET), 0);
			bottom.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(60 * WindowConfig.OFFSET)));
				
				LinearLayout buttonLayout = new LinearLayout(this);
				buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
				buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
				
					btnBack = new ImageView(this);
					btnBack.setImageResource(R.drawable.btn_back);
					buttonLayout.addView(btnBack, new LayoutParams((int)(45 * WindowConfig.OFFSET), (int)(45 * WindowConfig.OFFSET)));
					
					LinearLayout line1 = new LinearLayout(this);
					// Empty 30-unit-wide spacers separate the toolbar icons.
					buttonLayout.addView(line1, new LayoutParams((int)(30 * WindowConfig.OFFSET), LayoutParams.FILL_PARENT));
					
					btnRefresh = new ImageView(this);
					btnRefresh.setImageResource(R.drawable.btn_refresh);
					buttonLayout.addView(btnRefresh, new LayoutParams((int)(45 * WindowConfig.OFFSET), (int)(45 * WindowConfig.OFFSET)));
					
					LinearLayout line2 = new LinearLayout(this);
					buttonLayout.addView(line2, new LayoutParams((int)(30 * WindowConfig.OFFSET), LayoutParams.FILL_PARENT));
					
					btnGo = new ImageView(this);
					btnGo.setImageResource(R.drawable.btn_go);
					buttonLayout.addView(btnGo, new LayoutParams((int)(45 * WindowConfig.OFFSET), (int)(45 * WindowConfig.OFFSET)));
				
				bottom.addView(buttonLayout);
				
				LinearLayout favLayout = new LinearLayout(this);
				favLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// Fills the width left after the button group, so right gravity puts the favorite
				// icon at the toolbar's right end.
				favLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					favorite = new ImageView(this);
					favorite.setImageResource(R.drawable.favorite);
					favLayout.addView(favorite, new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(40 * WindowConfig.OFFSET)));
				
				bottom.addView(favLayout);
				
			bottomLayout.addView(bottom);
			
		contentLayout.addView(bottomLayout);
		
		// Children of a RelativeLayout draw in the order added, so the body is drawn over the
		// header layer and the bottom layer over both; the body padding keeps their contents
		// apart.
		setContentView(contentLayout);
	}
}
