package com.shop.zhe.layout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.android.util.WindowConfig;
import com.shop.zhe.BaseActivity;
import com.shop.zhe.R;

public class Splash extends BaseActivity {
	protected TextView connectionStatus;

	protected void createLayout() {
		RelativeLayout contentLayout = new RelativeLayout(this);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		contentLayout.setBackgroundResource(R.drawable.splash);
		{
			RelativeLayout bottom = new RelativeLayout(this);
			bottom.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			bottom.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			{
				LinearLayout status = new LinearLayout(this);
				status.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				status.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				{
					ProgressBar progressBar = new ProgressBar(this, null,
							android.R.attr.progressBarStyleSmall);
					status.addView(progressBar, new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					connectionStatus = new TextView(this);
					connectionStatus.setTextColor(Color.GRAY);
					connectionStatus.setSingleLine();
					connectionStatus.setText("");
					connectionStatus.setTypeface(Typeface.create("宋体",
							Typeface.NORMAL));
					// Unlike the other sizes, 16*OFFSET_H is passed as a float without truncation
					// to int.
					connectionStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							16 * WindowConfig.OFFSET_H);
					status.addView(connectionStatus);
				}
				bottom.addView(status);
			}
			{
				TextView copyRight = new TextView(this);
				copyRight.setText("折后折天天特价 版权所有");
				copyRight.setTextColor(Color.rgb(255, 109, 94));
				copyRight.setGravity(Gravity.CENTER);
				copyRight.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						(int) (80 * WindowConfig.OFFSET)));
				bottom.addView(copyRight);
			}
			contentLayout.addView(bottom);
		}
		setContentView(contentLayout);
	}
}
