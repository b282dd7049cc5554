/*
 * Builds the favorites screen: createLayout makes the window content a full-size LinearLayout
 * holding one ListView, kept in listView for the code that fills it.
 */
package com.shop.zhe.layout;

import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.BaseActivity;
import com.shop.zhe.R;

/**
 * 收藏列表界面。
 */
public class Favorite extends BaseActivity {
    
	protected TextView connectionStatus;
    protected ListView listView;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobileProbe.onPause(this); 
	}

	protected void createLayout() {
		setContentView(body());
    }
	
	protected LinearLayout body(){
		LinearLayout contentLayout = new LinearLayout(this);
    	contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	
    	listView = new ListView(this);
    	listView.setDivider(getBaseContext().getResources().getDrawable(R.drawable.seperator));
		// Divider height is 10 units scaled by WindowConfig.OFFSET and truncated; with OFFSET 1.5
		// it is 15 px.
		listView.setDividerHeight((int)(10 * WindowConfig.OFFSET));
		// Tells the list its background is white, so scrolling is drawn against that color.
		listView.setCacheColorHint(Color.WHITE);
		listView.setScrollbarFadingEnabled(true);
		contentLayout.addView(listView);
		
		return contentLayout;
	}
}
