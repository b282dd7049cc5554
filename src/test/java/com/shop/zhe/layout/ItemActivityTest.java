package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.shop.zhe.ItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

	@Test
	public void loadsLink() {
		Intent intent = new Intent().putExtra("sid", "1001").putExtra("link", "http://shop.example/1001").putExtra("title", "T");
		ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("http://shop.example/1001", shadowOf(item.webView).getLastLoadedUrl());
	}
}
