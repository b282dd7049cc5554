/*
 * Runs ShijiuActivity and YugaoActivity against ShopServer's stub products. It checks a first
 * page, more on scrolling, the end toast, a failed page being asked for again at the next scroll,
 * and a noData view when there are no products.
 */
package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;

import com.shop.server.ShopServer;
import com.shop.zhe.Setting;
import com.shop.zhe.ShijiuActivity;
import com.shop.zhe.YugaoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: 十九块九 and 即将开始 load their first page on create and more on scroll. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private ShopServer server;

	@After
	public void stop() {
		server.stop();
		// Restores the data file that yugaoWithNothingShowsNoData swaps, so the next test reads
		// the stub products again.
		ShopServer.dataFile = "stubs/server/products.json";
	}

	@Test
	public void shijiuLoadsNineteenNinePagesToTheEnd() throws Exception {
		server = Host.serve(null, null, null);
		GridView grid = Robolectric.buildActivity(ShijiuActivity.class).setup().get().gridView;
		Host.settle();
		assertEquals(6, grid.getCount());
		assertEquals(Arrays.asList("修身牛仔连衣裙", "¥19.9"), Host.texts(grid.getChildAt(0)));
		Host.scrollToEnd(grid);
		// The second page adds 2, taking 6 to 8; the next scrolls find no more and end with the
		// end toast.
		assertEquals(8, grid.getCount());
		Host.scrollToEnd(grid);
		Host.scrollToEnd(grid);
		assertEquals("已经是最后一条啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yugaoLoadsItsPagesAndTellsTheEnd() throws Exception {
		server = Host.serve(null, null, null);
		YugaoActivity yugao = Robolectric.buildActivity(YugaoActivity.class).setup().get();
		Host.settle();
		assertEquals(Arrays.asList("蕾丝连衣裙", "¥9.9"), Host.texts(yugao.gridView.getChildAt(0)));
		Host.scrollToEnd(yugao.gridView);
		assertEquals(8, yugao.gridView.getCount());
		Host.scrollToEnd(yugao.gridView);
		assertEquals("已经是最后一条啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		server = Host.serve(null, null, null);
		GridView shijiu = Robolectric.buildActivity(ShijiuActivity.class).setup().get().gridView;
		GridView yugao = Robolectric.buildActivity(YugaoActivity.class).setup().get().gridView;
		Host.settle();
		// A path the server does not serve makes the next page fail for both lists.
		Setting.getProductsUrl = server.url() + "missing.php";
		Host.scrollToEnd(shijiu);
		Host.scrollToEnd(yugao);
		Setting.getProductsUrl = server.url() + "getProducts.php";
		Host.scrollToEnd(shijiu);
		Host.scrollToEnd(yugao);
		// The failed page was not counted as loaded: once the URL is restored, one scroll each
		// brings both lists to 8.
		assertEquals(8, shijiu.getCount());
		assertEquals(8, yugao.getCount());
	}

	@Test
	public void yugaoWithNothingShowsNoData() throws Exception {
		File empty = File.createTempFile("products", ".json");
		// pageSize 6 with an empty products array.
		Files.write(empty.toPath(), "{\"pageSize\": 6, \"products\": []}".getBytes());
		ShopServer.dataFile = empty.getPath();
		server = Host.serve(null, null, null);
		YugaoActivity yugao = Robolectric.buildActivity(YugaoActivity.class).setup().get();
		Host.settle();
		assertNotNull(yugao.getWindow().getDecorView().findViewWithTag("noData"));
	}
}
