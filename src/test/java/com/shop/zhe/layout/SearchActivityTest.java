package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.shop.server.ShopServer;
import com.shop.zhe.SearchActivity;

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
		Host.settle();
	}

	@Test
	public void findsMatchesAndPagesOn() throws Exception {
		search("连衣裙");
		assertEquals(6, search.gridView.getCount());
		assertEquals(Arrays.asList("碎花连衣裙", "¥9.9"), Host.texts(search.gridView.getChildAt(0)));
		Host.scrollToEnd(search.gridView);
		assertEquals(7, search.gridView.getCount());
		Host.scrollToEnd(search.gridView);
		assertEquals("已经是最后一条啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyBoxAsksForKeywords() throws Exception {
		search("");
		assertEquals("请输入检索商品的关键字", ShadowToast.getTextOfLatestToast());
		assertNull(search.gridView.getAdapter());
	}

	@Test
	public void noMatchShowsNoDataAndANewSearchStartsAgain() throws Exception {
		search("连衣裙");
		Host.scrollToEnd(search.gridView);
		search("不存在的商品");
		assertEquals(0, search.gridView.getCount());
		assertNotNull(search.contentLayout.findViewWithTag("noData"));
		search("保温杯");
		assertNull(search.contentLayout.findViewWithTag("noData"));
		assertEquals(Arrays.asList("不锈钢保温杯", "¥9.9"), Host.texts(search.gridView.getChildAt(0)));
		assertEquals(1, search.gridView.getCount());
	}
}
