/*
 * Helpers shared by the layout tests. serve starts ShopServer and repoints Setting's static URLs,
 * and tests call it before building an activity. until and settle pump Robolectric's main looper
 * while the app's own threads run. scrollToEnd stands in for a finger stopping at the end of a
 * list, and texts reads what a cell shows.
 */
package com.shop.zhe.layout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.shop.server.ShopServer;
import com.shop.zhe.Setting;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: the server, the looper and reading cells. */
public class Host {

	/** Starts the server on a free loopback port and points Setting's three URLs at it. */
	public static ShopServer serve(String code, String log, File apk) throws Exception {
		// A null code picks the one-argument server; otherwise code, log and apk go to the server
		// as given.
		ShopServer server = code == null ? new ShopServer(0) : new ShopServer(0, code, log, apk);
		Setting.loginUrl = server.url() + "start.php";
		Setting.getProductsUrl = server.url() + "getProducts.php";
		Setting.getApkUpdateUrl = server.url() + "update/download.php";
		return server;
	}

	/**
	 * Runs the main looper, its clock 100 ms a step, until done holds; the app's fetches run on
	 * real threads, so it waits for them up to 10 s.
	 */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// The deadline is wall-clock time, because idleFor moves the looper's clock regardless of
		// real time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A short real sleep gives worker threads time to run between looper steps.
			Thread.sleep(10);
		}
	}

	/**
	 * Lets the posted work run, waits for the app's worker threads (fetches and pictures) to end,
	 * then runs what they sent to the main looper.
	 */
	public static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A thread is waited for while its class name starts with "com.shop.", which matches the
		// app's Thread subclasses, such as ImageDownloader's anonymous one. A plain
		// java.lang.Thread would not be matched.
		until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith("com.shop.")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its last row and stops there, as a finger would. */
	public static void scrollToEnd(AbsListView list) throws InterruptedException {
		scrollToEnd(list, 1);
	}

	/** Scrolls to the last row and stops there stops times before the page asked for comes. */
	public static void scrollToEnd(AbsListView list, int stops) throws InterruptedException {
		// setSelection only moves the list. The scroll listener is taken to be the activity that
		// owns the list, and it receives IDLE once for each stop.
		list.setSelection(list.getCount() - 1);
		settle();
		for (int i = 0; i < stops; i++) {
			((AbsListView.OnScrollListener) list.getContext()).onScrollStateChanged(list,
					AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		settle();
	}

	/** The texts of every TextView in a cell, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
