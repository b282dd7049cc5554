/*
 * Opens ItemActivity with an intent that carries a product's fields, then checks the WebView it
 * drives. The checks cover the link being loaded, the back, forward, refresh and close buttons,
 * and the page built from sid when link is empty or the text "null". They also cover the favourite
 * button saving to and removing from favorite_mst, with its icon following.
 */
package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.shop.zhe.ItemActivity;
import com.shop.zhe.R;
import com.shop.zhe.handler.DbHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 8 and 9: the item page and its favourite button. */
@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

	private static ItemActivity open(String sid, String link) {
		Intent intent = new Intent().putExtra("sid", sid).putExtra("link", link).putExtra("title", "碎花连衣裙")
				.putExtra("image", "http://127.0.0.1:1/img/" + sid + ".png").putExtra("xianjia", "9.9")
				.putExtra("yuanjia", "39.0").putExtra("zhekou", "2.5");
		ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
		// Lets work posted during setup run before the WebView is read.
		ShadowLooper.idleMainLooper();
		return item;
	}

	@Test
	public void loadsLinkAndTheButtonsDriveThePage() {
		ItemActivity item = open("1002", "http://shop.example/1002.htm");
		ShadowWebView web = shadowOf(item.webView);
		assertEquals("http://shop.example/1002.htm", web.getLastLoadedUrl());
		// the page's own navigation, which the device's WebView records
		web.pushEntryToHistory("http://shop.example/1002.htm");
		// Two history entries give the shadow somewhere to go back and forward.
		web.pushEntryToHistory("http://shop.example/other.htm");
		item.btnBack.performClick();
		assertEquals(1, web.getGoBackInvocations());
		item.btnGo.performClick();
		assertEquals(1, web.getGoForwardInvocations());
		item.btnRefresh.performClick();
		ShadowLooper.idleMainLooper();
		// Refresh loads the same link again.
		assertEquals("http://shop.example/1002.htm", web.getLastLoadedUrl());
		item.back.performClick();
		assertTrue(item.isFinishing());
	}

	@Test
	public void emptyOrNullLinkLoadsThePageBuiltFromSid() {
		// The text "null", not a Java null, must take the same path as an empty link.
		for (String link : new String[] { "null", "" }) {
			assertTrue(shadowOf(open("1004", link).webView).getLastLoadedUrl().contains("/i1004.htm?"));
		}
	}

	@Test
	public void favouriteSavesAndRemovesAndTheIconFollows() {
		ItemActivity item = open("1002", "http://shop.example/1002.htm");
		DbHandler db = new DbHandler(item);
		assertNull(db.getFavorite("1002"));
		// getCreatedFromResId tells which drawable the icon was made from, so the icon's state can
		// be read.
		assertEquals(R.drawable.favorite, shadowOf(item.favorite.getDrawable()).getCreatedFromResId());

		item.favorite.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("已添加到收藏列表！", ShadowToast.getTextOfLatestToast());
		assertEquals("碎花连衣裙", db.getFavorite("1002").getTitle());
		assertEquals(R.drawable.favorite_on, shadowOf(item.favorite.getDrawable()).getCreatedFromResId());

		// The second tap undoes the first: a different toast, no row and the plain icon again.
		item.favorite.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast());
		assertNull(db.getFavorite("1002"));
		assertEquals(R.drawable.favorite, shadowOf(item.favorite.getDrawable()).getCreatedFromResId());
	}
}
