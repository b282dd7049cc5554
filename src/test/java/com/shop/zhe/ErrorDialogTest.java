/*
 * Sends what 0 and what 1 to BaseActivity.errHandler and reads the dialog each one shows. What 0
 * is titled from errTitle and what 1 from the app's own title; both carry errMsg and a negative
 * button that closes the dialog.
 */
package com.shop.zhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 12: the error dialogs behind BaseActivity.errHandler. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

	@Test
	public void whatZeroShowsTheTitleGivenAndWhatOneTheAppsTitle() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activity.errTitle = "网络错误";
		activity.errMsg = "请稍后再试";
		activity.is_resume = true;
		String[] titles = { "网络错误", "出错了" };
		for (int what = 0; what <= 1; what++) {
			activity.errHandler.sendEmptyMessage(what);
			// The handler runs on the main looper, so the looper must be idled before the dialog
			// exists to be read.
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(titles[what], shadowOf(dialog).getTitle().toString());
			assertEquals("请稍后再试", shadowOf(dialog).getMessage().toString());
			assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// Each dialog must be closed by its negative button before the next what is sent, so
			// getLatestAlertDialog returns the new one.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(dialog.isShowing());
		}
	}
}
