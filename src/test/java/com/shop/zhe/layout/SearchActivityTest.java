/*
 * Builds SearchActivity against ShopServer, types into searchText and clicks searchBtn. It checks
 * a first page of matches with more on scroll, the end toast, one load for two stops, an empty box
 * asking for keywords, a noData view for no match, and a new search discarding the reply to an
 * earlier one still in flight.
 */
package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.shop.server.ShopServer;
import com.shop.zhe.SearchActivity;
import com.shop.zhe.Setting;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: search by keywords, paging on, no match, and a new search. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private ShopServer server;
	private SearchActivity search;

	@Before
	public void open() throws Exception {
		server = Host.serve(null, null, null);
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	private void search(String keywords) throws InterruptedException {
		search.searchText.setText(keywords);
		search.searchBtn.performClick();
		// settle waits for the search's fetch thread and its picture threads before the grid is
		// read.
		Host.settle();
	}

	@Test
	public void findsMatchesAndPagesOn() throws Exception {
		search("连衣裙");
		assertEquals(6, search.gridView.getCount());
		assertEquals(Arrays.asList("碎花连衣裙", "¥9.9"), Host.texts(search.gridView.getChildAt(0)));
		Host.scrollToEnd(search.gridView);
		// 连衣裙 matches 7 products: 6 on page one and 1 on page two.
		assertEquals(7, search.gridView.getCount());
		Host.scrollToEnd(search.gridView);
		assertEquals("已经是最后一条啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoStopsAtTheEndLoadTheNextPageOnce() throws Exception {
		search("连衣裙");
		Host.scrollToEnd(search.gridView, 2);
		// Two IDLE stops at the end still give 7 rows, not 8.
		assertEquals(7, search.gridView.getCount());
	}

	@Test
	public void aNewSearchDropsThePageOfTheSearchBefore() throws Exception {
		// A socket that accepts but does not answer holds the first search's request open until
		// the test chooses to reply.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			slow.setSoTimeout(10000);
			Setting.getProductsUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/getProducts.php";
			search.searchText.setText("连衣裙");
			search.searchBtn.performClick();
			// Idling lets the click start its fetch; accept then blocks until that request
			// connects, or fails after the 10 s timeout.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try (Socket earlier = slow.accept()) {
				Setting.getProductsUrl = server.url() + "getProducts.php";
				search.searchText.setText("保温杯");
				search.searchBtn.performClick();
				// the earlier search's page comes only now
				byte[] page = ("{\"product\":[{\"sid\":\"1\",\"link\":\"\",\"image\":\"" + server.url()
						+ "img/1.png\",\"title\":\"连衣裙\",\"xianjia\":\"9.9\",\"yuanjia\":\"20\",\"zhekou\":\"5\"}]}")
						.getBytes(StandardCharsets.UTF_8);
				// The reply is sent only after the second search has begun, so the activity must
				// drop it and not show 连衣裙.
				earlier.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + page.length + "\r\n\r\n").getBytes());
				earlier.getOutputStream().write(page);
				Host.settle();
			}
		}
		assertEquals(Arrays.asList("不锈钢保温杯", "¥9.9"), Host.texts(search.gridView.getChildAt(0)));
		Host.scrollToEnd(search.gridView);
		// Only the new search's single match stands, so scrolling on reaches the end.
		assertEquals("已经是最后一条啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyBoxAsksForKeywords() throws Exception {
		search("");
		assertEquals("请输入检索商品的关键字", ShadowToast.getTextOfLatestToast());
		// No search runs, so the grid never gets an adapter.
		assertNull(search.gridView.getAdapter());
	}

	@Test
	public void noMatchShowsNoDataAndANewSearchStartsAgain() throws Exception {
		search("连衣裙");
		// Paging the earlier search first checks that a new search starts again from page one.
		Host.scrollToEnd(search.gridView);
		search("不存在的商品");
		assertEquals(0, search.gridView.getCount());
		assertNotNull(search.contentLayout.findViewWithTag("noData"));
		search("保温杯");
		// A match removes the noData view and shows a single row.
		assertNull(search.contentLayout.findViewWithTag("noData"));
		assertEquals(Arrays.asList("不锈钢保温杯", "¥9.9"), Host.texts(search.gridView.getChildAt(0)));
		assertEquals(1, search.gridView.getCount());
	}
}
