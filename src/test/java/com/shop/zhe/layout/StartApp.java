/*
 * Runs the whole start once and prints instead of asserting: it passes null code, log and APK to
 * Host.serve, builds SplashActivity from a launcher intent, then builds MainActivity from the
 * intent the splash started and prints each grid cell's texts.
 */
package com.shop.zhe.layout;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.shop.server.ShopServer;
import com.shop.zhe.MainActivity;
import com.shop.zhe.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app in its host, Robolectric, against the shop server's replacement. Launches
 * SplashActivity as the launcher does, follows it to MainActivity and prints the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer server = Host.serve(null, null, null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent[] next = new Intent[1];
		// The intent is stored inside the condition so the one that ended the wait is kept.
		Host.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		GridView grid = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get().gridView;
		// The grid fills after the activity is set up, so the print waits for its first child.
		Host.until(() -> grid.getChildCount() > 0);
		System.out.println("== home grid ==");
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println(String.join("  ", Host.texts(grid.getChildAt(i))));
		}
		server.stop();
	}
}
