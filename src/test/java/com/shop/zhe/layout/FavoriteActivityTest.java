/*
 * Saves 21 products to favorite_mst through DbHandler, then drives FavoriteActivity. It checks a
 * first page of 20 with the newest first, the 21st arriving on scroll, a row tap opening
 * ItemActivity with that row's sid, and the heart removing a row. Host.settle waits for the
 * activity's threads before the list is read.
 */
package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.shop.zhe.FavoriteActivity;
import com.shop.zhe.ItemActivity;
import com.shop.zhe.handler.DbHandler;
import com.shop.zhe.model.Product;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	/** Saves 21 favourites, 商品1 first, so that 商品21 is the newest. */
	private static DbHandler save21() {
		// The rows are written before any activity is built, so the activity's first load sees all
		// 21.
		DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 21; i++) {
			Product p = new Product();
			p.setSid("" + i);
			p.setTitle("商品" + i);
			p.setXianjia("9.9");
			p.setYuanjia("20.0");
			p.setImage("http://127.0.0.1:1/img/" + i + ".png");
			db.saveFavorite(p);
		}
		return db;
	}

	/** The heart of the row shown at index. */
	private static View heart(FavoriteActivity favorite, int index) {
		// Walks a fixed child path: the row's second child, its second child, that child's second
		// child, then its first child. A change to the row layout moves the heart away from this
		// path.
		ViewGroup right = (ViewGroup) ((ViewGroup) favorite.listView.getChildAt(index)).getChildAt(1);
		return ((ViewGroup) ((ViewGroup) right.getChildAt(1)).getChildAt(1)).getChildAt(0);
	}

	@Test
	public void listsNewestFirstPagesOnRemovesAndOpens() throws Exception {
		DbHandler db = save21();
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		Host.settle();
		// With 21 saved and 20 per page, the 21st appears only after a scroll to the end.
		assertEquals(20, favorite.listView.getCount());
		assertEquals(Arrays.asList("商品21", "原价:¥20.0  现价:¥9.9"), Host.texts(favorite.listView.getChildAt(0)));
		Host.scrollToEnd(favorite.listView);
		assertEquals(21, favorite.listView.getCount());
		// Index 20 holds the oldest product, 商品1, because the list runs newest first.
		assertEquals("商品1", ((Product) favorite.listView.getAdapter().getItem(20)).getTitle());

		favorite.listView.setSelection(0);
		Host.settle();
		// Row 0 is 商品21, so row 1 is 商品20, and its sid "20" must reach ItemActivity.
		favorite.listView.getChildAt(1).performClick();
		Intent item = shadowOf(favorite).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("20", item.getStringExtra("sid"));

		heart(favorite, 0).performClick();
		assertEquals("已成功取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(db.getFavorite("21"));
		assertEquals(20, favorite.listView.getCount());
	}

	@Test
	public void comingBackOrRemovingARowKeepsThePagingRight() throws Exception {
		save21();
		ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
		FavoriteActivity favorite = controller.get();
		Host.settle();
		Host.scrollToEnd(favorite.listView);
		// Pausing and resuming reloads just the first page of 20, dropping the 21st that was
		// scrolled in.
		controller.pause().resume();
		Host.settle();
		assertEquals(20, favorite.listView.getCount());
		assertEquals("商品21", ((Product) favorite.listView.getAdapter().getItem(0)).getTitle());
		heart(favorite, 0).performClick();
		// One row is removed before scrolling, yet the next page must still bring 商品1 as the 20th
		// row, so no product is skipped or repeated.
		Host.scrollToEnd(favorite.listView);
		assertEquals(20, favorite.listView.getCount());
		assertEquals("商品1", ((Product) favorite.listView.getAdapter().getItem(19)).getTitle());
	}

	@Test
	public void emptyListShowsNoRows() throws Exception {
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		Host.settle();
		assertEquals(0, favorite.listView.getCount());
		Host.scrollToEnd(favorite.listView);
		// Scrolling an empty list only shows the no-data toast.
		assertEquals("没有获取到有效的商品数据！", ShadowToast.getTextOfLatestToast());
	}
}
