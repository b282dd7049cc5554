/*
 * Logs in through UserFromServer against ShopServer before each test, then drives MainActivity. It
 * covers the home grid built from the login products and paged to the end, a failed page asked for
 * again, two stops loading a page once, the bottom menu placing each screen in
 * Setting.containerLayout through the LocalActivityManager, and cell pictures. The @Config shadow
 * lets those LocalActivityManager launches run.
 */
package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shop.server.ShopServer;
import com.shop.zhe.FavoriteActivity;
import com.shop.zhe.ItemActivity;
import com.shop.zhe.MainActivity;
import com.shop.zhe.R;
import com.shop.zhe.SearchActivity;
import com.shop.zhe.Setting;
import com.shop.zhe.ShijiuActivity;
import com.shop.zhe.YugaoActivity;
import com.shop.zhe.model.Product;
import com.shop.zhe.util.UserFromServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4 and 11, and the tap that opens the item page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MainActivityTest {
	private ShopServer server;

	@Before
	public void login() throws Exception {
		server = Host.serve(null, null, null);
		// The activity here is only built, not set up; login leaves the products in
		// Setting.productList, which the tests below read and edit.
		UserFromServer.login(Robolectric.buildActivity(MainActivity.class).get());
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void homeGridShowsLoginProductsAndPagesOnToTheEnd() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.gridView;
		// until waits only for the first row to be laid out, not for every picture thread.
		Host.until(() -> grid.getChildCount() > 0);
		assertEquals(Arrays.asList("纯棉短袖T恤", "¥9.9"), Host.texts(grid.getChildAt(0)));
		assertEquals(6, grid.getCount());
		grid.getChildAt(1).performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
		// Cell 1 is the second login product, sid 1002, and its title and yuanjia travel as extras
		// too.
		assertEquals("1002", item.getStringExtra("sid"));
		assertEquals("碎花连衣裙", item.getStringExtra("title"));
		assertEquals("39.0", item.getStringExtra("yuanjia"));

		Host.scrollToEnd(grid);
		assertEquals(8, grid.getCount());
		// Setting.productList grows with each page; its eighth entry comes from page two.
		assertEquals("迷你充电宝", Setting.productList.get(7).getTitle());
		Host.scrollToEnd(grid);
		assertEquals("已经是最后一条啦！", ShadowToast.getTextOfLatestToast());
		// Scrolling again after the end repeats the toast and adds nothing.
		Host.scrollToEnd(grid);
		assertEquals("已经是最后一条啦！", ShadowToast.getTextOfLatestToast());
		assertEquals(8, grid.getCount());
	}

	@Test
	public void aFailedPageIsAskedForAgainAndTwoStopsLoadItOnce() throws Exception {
		GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().gridView;
		Host.settle();
		Setting.getProductsUrl = server.url() + "missing.php";
		// The failed page leaves 6 rows. After the URL is restored, two stops must add page two
		// once, giving 8 rather than 10.
		Host.scrollToEnd(grid);
		assertEquals(6, grid.getCount());
		Setting.getProductsUrl = server.url() + "getProducts.php";
		Host.scrollToEnd(grid, 2);
		assertEquals(8, grid.getCount());
		assertEquals("迷你充电宝", ((Product) grid.getAdapter().getItem(7)).getTitle());
	}

	@Test
	public void bottomMenuPutsEachScreenIntoTheContainer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// each: what is clicked, the screen it puts in the container, the tab then marked
		List<Object[]> tabs = Arrays.asList(new Object[] { main.search, SearchActivity.class, main.jkjBtn },
				new Object[] { main.sjkjBtn, ShijiuActivity.class, main.sjkjBtn },
				new Object[] { main.mrBtn, YugaoActivity.class, main.mrBtn },
				new Object[] { main.favBtn, FavoriteActivity.class, main.favBtn },
				new Object[] { main.jkjBtn, MainActivity.class, main.jkjBtn });
		// After each click the container must hold exactly one view, the current activity's decor
		// view, and only the named tab may carry bottom_selected. The search button marks jkjBtn.
		for (Object[] tab : tabs) {
			((android.view.View) tab[0]).performClick();
			assertSame(tab[1], main.getLocalActivityManager().getCurrentActivity().getClass());
			assertSame(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(),
					Setting.containerLayout.getChildAt(0));
			assertEquals(1, Setting.containerLayout.getChildCount());
			for (LinearLayout menu : new LinearLayout[] { main.jkjBtn, main.sjkjBtn, main.mrBtn, main.favBtn }) {
				int background = menu == tab[2] ? R.drawable.bottom_selected : R.drawable.bottom;
				assertEquals(background, shadowOf(menu.getBackground()).getCreatedFromResId());
			}
		}
	}

	private static boolean showsServerPicture(ImageView image) {
		// The cast expects a BitmapDrawable, so a resource placeholder is read through
		// getCreatedFromResId instead.
		return "".equals(image.getTag()) && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 60;
	}

	@Test
	public void cellsShowWaitingThenThePictureAndLaterTheCachedOne() throws Exception {
		// Product 1 gets a picture the server lacks, so its cell keeps the waiting drawable while
		// the others load.
		Setting.productList.get(1).setImage(server.url() + "img/none.png");
		GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().gridView;
		Host.settle();
		for (int i : new int[] { 0, 2, 3, 4, 5 }) {
			assertTrue(showsServerPicture((ImageView) ((LinearLayout) grid.getChildAt(i)).getChildAt(0)));
		}
		ImageView failing = (ImageView) ((LinearLayout) grid.getChildAt(1)).getChildAt(0);
		assertEquals(R.drawable.waiting, shadowOf(failing.getDrawable()).getCreatedFromResId());

		// With the server stopped, the second activity can get cell 0's picture only from the
		// cache files the first one wrote.
		server.stop();
		GridView again = Robolectric.buildActivity(MainActivity.class).setup().get().gridView;
		Host.settle();
		assertTrue(showsServerPicture((ImageView) ((LinearLayout) again.getChildAt(0)).getChildAt(0)));
	}
}
