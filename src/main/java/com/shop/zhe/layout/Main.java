/*
 * Builds the main screen and its bottom tab menu. createLayout chooses between two forms on
 * isMenuOpen: when it is 1 the two-column grid from body() becomes the whole window; otherwise a
 * RelativeLayout stacks a 60-unit header with logo and search icon, a padded body area and a
 * bottom layer holding menu(). In the full form the grid is wrapped in a new white RelativeLayout
 * stored in the static Setting.containerLayout. menu() builds four equal tabs split by white lines
 * and keeps them in fields that addBackground later uses to highlight one tab.
 */
package com.shop.zhe.layout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.BaseActivity;
import com.shop.zhe.R;
import com.shop.zhe.Setting;

/**
 * 主界面，包含顶部标题栏、网格主体和底部菜单。
 */
public class Main extends BaseActivity {
    
	protected ImageView search;
	protected LinearLayout jkjBtn, sjkjBtn, mrBtn, favBtn;
	protected GridView gridView;
	protected TextView connectionStatus;
	/**
	 * Only the value 1 is checked; 0 and every other value build the full screen with header and
	 * menu.
	 */
	protected int isMenuOpen = 0;
	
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
		if (isMenuOpen == 1){
			// This path skips menu(), so the four tab fields are assigned only when the full
			// screen has been built at some point.
			setContentView(body());
		}else{
			RelativeLayout contentLayout = new RelativeLayout(this);
	    	contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    	
			/* 顶部标题栏 */
			LinearLayout titleLayout = new LinearLayout(this);
			titleLayout.setBackgroundResource(R.drawable.header);
			// Only the left side is padded here; the search icon gets its own 8-unit right padding
			// from toolsLayout.
			titleLayout.setPadding((int)(5 * WindowConfig.OFFSET), 0, 0, 0);
			titleLayout.setGravity(Gravity.CENTER_VERTICAL);
			titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(60 * WindowConfig.OFFSET)));
			
				ImageView logo = new ImageView(this);
				logo.setImageResource(R.drawable.logo);
				// The logo has a fixed size of 250 by 54 units; with OFFSET 2 that is 500 by 108
				// px.
				titleLayout.addView(logo, new LayoutParams((int)(250 * WindowConfig.OFFSET), (int)(54 * WindowConfig.OFFSET)));
				LinearLayout toolsLayout = new LinearLayout(this);
				toolsLayout.setPadding(0, 0, (int)(8 * WindowConfig.OFFSET), 0);
				toolsLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		    	toolsLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					search = new ImageView(this);
					search.setImageResource(R.drawable.search);
					toolsLayout.addView(search, new LayoutParams((int)(48 * WindowConfig.OFFSET), (int)(48 * WindowConfig.OFFSET)));
				titleLayout.addView(toolsLayout);
				
			contentLayout.addView(titleLayout);
			
			/* 主体显示区域 */
			RelativeLayout full = new RelativeLayout(this);
			// Padding matches the 60-unit header and menu heights so the grid is not covered by
			// either bar.
			full.setPadding(0, (int)(60 * WindowConfig.OFFSET), 0, (int)(60 * WindowConfig.OFFSET));
			full.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			// Each full build replaces the static container with a new one, so an earlier
			// reference to it no longer points at the view on screen.
			Setting.containerLayout = new RelativeLayout(this);
			Setting.containerLayout.setBackgroundColor(Color.WHITE);
			Setting.containerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// body() also reassigns gridView, so the field always refers to the grid added most
			// recently.
			Setting.containerLayout.addView(body());
			full.addView(Setting.containerLayout);
				
			contentLayout.addView(full);
			
			/* 屏幕底部 */
			RelativeLayout bottomLayout = new RelativeLayout(this);
			// Bottom gravity pins the 60-unit menu to the lower edge of this full-screen layer.
			bottomLayout.setGravity(Gravity.BOTTOM);
			bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				bottomLayout.addView(menu());
			contentLayout.addView(bottomLayout);
			
			setContentView(contentLayout);
		}
    }
	
	protected LinearLayout body(){
		LinearLayout contentLayout = new LinearLayout(this);
    	contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	
		gridView = new GridView(this);
		// Two columns, with 15-unit gaps between them and 30-unit gaps between rows.
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing((int)(15 * WindowConfig.OFFSET));
		gridView.setVerticalSpacing((int)(30 * WindowConfig.OFFSET));
		gridView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(gridView);
		
		return contentLayout;
	}
	
	protected LinearLayout menu(){
		LinearLayout bottom = new LinearLayout(this);
		bottom.setBackgroundResource(R.drawable.bottom);
		bottom.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(60 * WindowConfig.OFFSET)));
			// Each tab is a vertical stack of a 30-unit icon over a label. Weight 1 makes the four
			// tabs split the width left after the three separators equally: on a 480 px bar with
			// OFFSET 1 each tab gets (480 - 3) / 4, about 119 px.
			jkjBtn = new LinearLayout(this);
	    	jkjBtn.setOrientation(LinearLayout.VERTICAL);
	    	jkjBtn.setPadding(0, (int)(5 * WindowConfig.OFFSET), 0, 0);
	    	jkjBtn.setGravity(Gravity.CENTER);
	    	// Starting background only; addBackground later replaces it with bottom or
	    	// bottom_selected.
	    	jkjBtn.setBackgroundResource(R.layout.menu_pressed);
	    	jkjBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
	    	
	    		ImageView jkjImg = new ImageView(this);
	    		jkjImg.setImageResource(R.drawable.jkj);
	    		jkjBtn.addView(jkjImg, new LayoutParams((int)(30 * WindowConfig.OFFSET), (int)(30 * WindowConfig.OFFSET)));
	    		
	    		TextView jkj = new TextView(this);
	    		jkj.setTextColor(Color.WHITE);
	    		jkj.setText("九块九");
	    		jkj.setTypeface(Typeface.create("宋体",Typeface.NORMAL));
	    		// Unlike the header title in Item, the size here stays a float and is not
	    		// truncated.
	    		jkj.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20 * WindowConfig.OFFSET_H);
	    		jkj.setGravity(Gravity.CENTER);
	    		jkj.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    		jkjBtn.addView(jkj);
	    		
	    	bottom.addView(jkjBtn);
	    	
	    	// A 1-unit white separator between tabs; it has no weight, so it keeps its width.
	    	LinearLayout line1 = new LinearLayout(this);
			line1.setBackgroundColor(Color.WHITE);
			bottom.addView(line1, new LayoutParams((int)(1 * WindowConfig.OFFSET), LayoutParams.FILL_PARENT));
			
			sjkjBtn = new LinearLayout(this);
	    	sjkjBtn.setOrientation(LinearLayout.VERTICAL);
	    	sjkjBtn.setPadding(0, (int)(5 * WindowConfig.OFFSET), 0, 0);
	    	sjkjBtn.setGravity(Gravity.CENTER);
	    	sjkjBtn.setBackgroundResource(R.layout.menu_pressed);
	    	sjkjBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
	    	
	    		ImageView sjkjImg = new ImageView(this);
	    		sjkjImg.setImageResource(R.drawable.sjkj);
	    		sjkjBtn.addView(sjkjImg, new LayoutParams((int)(30 * WindowConfig.OFFSET), (int)(30 * WindowConfig.OFFSET)));
	    		
	    		TextView sjkj = new TextView(this);
	    		sjkj.setTextColor(Color.WHITE);
	    		sjkj.setText("十九块九");
	    		sjkj.setTypeface(Typeface.create("宋体",Typeface.NORMAL));
	    		sjkj.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20 * WindowConfig.OFFSET_H);
	    		sjkj.setGravity(Gravity.CENTER);
	    		sjkj.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    		sjkjBtn.addView(sjkj);
	    		
	    	bottom.addView(sjkjBtn);
	    	
	    	LinearLayout line2 = new LinearLayout(this);
			line2.setBackgroundColor(Color.WHITE);
			bottom.addView(line2, new LayoutParams((int)(1 * WindowConfig.OFFSET), LayoutParams.FILL_PARENT));
			
			mrBtn = new LinearLayout(this);
	    	mrBtn.setOrientation(LinearLayout.VERTICAL);
	    	mrBtn.setPadding(0, (int)(5 * WindowConfig.OFFSET), 0, 0);
	    	mrBtn.setGravity(Gravity.CENTER);
	    	mrBtn.setBackgroundResource(R.layout.menu_pressed);
	    	mrBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
	    	
	    		ImageView mrImg = new ImageView(this);
	    		mrImg.setImageResource(R.drawable.yugao);
	    		mrBtn.addView(mrImg, new LayoutParams((int)(30 * WindowConfig.OFFSET), (int)(30 * WindowConfig.OFFSET)));
	    		
	    		TextView mr = new TextView(this);
	    		mr.setTextColor(Color.WHITE);
	    		mr.setText("即将开始");
	    		mr.setTypeface(Typeface.create("宋体",Typeface.NORMAL));
	    		mr.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20 * WindowConfig.OFFSET_H);
	    		mr.setGravity(Gravity.CENTER);
	    		mr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    		mrBtn.addView(mr);
	    		
	    	bottom.addView(mrBtn);
	    	
	    	LinearLayout line3 = new LinearLayout(this);
			line3.setBackgroundColor(Color.WHITE);
			bottom.addView(line3, new LayoutParams((int)(1 * WindowConfig.OFFSET), LayoutParams.FILL_PARENT));
			
			favBtn = new LinearLayout(this);
			favBtn.setOrientation(LinearLayout.VERTICAL);
			favBtn.setPadding(0, (int)(5 * WindowConfig.OFFSET), 0, 0);
			favBtn.setGravity(Gravity.CENTER);
			favBtn.setBackgroundResource(R.layout.menu_pressed);
			favBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
			
				ImageView favImg = new ImageView(this);
				favImg.setImageResource(R.drawable.shouchang);
				favBtn.addView(favImg, new LayoutParams((int)(30 * WindowConfig.OFFSET), (int)(30 * WindowConfig.OFFSET)));
				
				TextView fav = new TextView(this);
				fav.setTextColor(Color.WHITE);
				fav.setText("收藏");
				fav.setTypeface(Typeface.create("宋体",Typeface.NORMAL));
				fav.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20 * WindowConfig.OFFSET_H);
				fav.setGravity(Gravity.CENTER);
				fav.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				favBtn.addView(fav);
				
			bottom.addView(favBtn);
				
		return bottom;
	}
	
	/**
	 * Resets all four tabs to the plain bottom background, then gives btn bottom_selected. The
	 * reset must come first so that btn ends up highlighted even when it is one of the four. The
	 * tab fields must already have been set by menu().
	 */
	protected void addBackground(LinearLayout btn){
		jkjBtn.setBackgroundResource(R.drawable.bottom);
        sjkjBtn.setBackgroundResource(R.drawable.bottom);
        mrBtn.setBackgroundResource(R.drawable.bottom);
        favBtn.setBackgroundResource(R.drawable.bottom);
		
		btn.setBackgroundResource(R.drawable.bottom_selected);
	}
}
