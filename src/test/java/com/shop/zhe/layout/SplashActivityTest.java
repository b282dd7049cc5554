/*
 * Each test passes a version code, the log 修复了收藏 and a 5000-byte zero-filled APK to Host.serve
 * through launch, then builds SplashActivity and waits for the result: the next started activity
 * through nextStarted, or the update dialog through updateDialog. The server field holds only the
 * latest server, and stop closes it after every test, so every test must call launch. The update
 * helper sets storage, the installed signature and the downloaded archive's signature before
 * pressing the positive button. The archive check therefore depends only on whether the two given
 * signature strings match.
 */
package com.shop.zhe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.shop.server.ShopServer;
import com.shop.zhe.MainActivity;
import com.shop.zhe.Setting;
import com.shop.zhe.SplashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 1 and 2: the login, the version check and the update. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private ShopServer server;
	private SplashActivity splash;
	/**
	 * A one-element array, because the lambda passed to Host.until can only capture effectively
	 * final variables but must hand back the intent it found.
	 */
	private final Intent[] next = new Intent[1];

	@After
	public void stop() {
		server.stop();
	}

	private void launch(String code) throws Exception {
		File apk = File.createTempFile("served", ".apk");
		// The 5000 zero bytes give matchingArchiveGoesToInstaller a known length to compare the
		// downloaded file against.
		Files.write(apk.toPath(), new byte[5000]);
		server = Host.serve(code, "修复了收藏", apk);
		// setup() drives the activity through create, start and resume, so the splash's work has
		// begun by the time launch returns.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private Intent nextStarted() throws Exception {
		// The intent is stored inside the condition because getNextStartedActivity removes it from
		// the shadow's queue, and a second call would not return it.
		Host.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	private AlertDialog updateDialog() throws Exception {
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void logsInAndOpensMainWhenServerCodeIsNotHigher() throws Exception {
		launch("1");
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// start.php answers with both the version and the first page of products, so one request
		// fills Setting.versionObject and Setting.productList.
		assertEquals("1", Setting.versionObject.getString("code"));
		// The count and the first title come from the server's data file, so editing that file
		// changes these expected values.
		assertEquals(6, Setting.productList.size());
		assertEquals("纯棉短袖T恤", Setting.productList.get(0).getTitle());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void emptyOrNonNumericCodeOpensMain() throws Exception {
		for (String code : new String[] { "", "v2" }) {
			launch(code);
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
			// Each server is stopped here before launch replaces the field, because the @After
			// method only reaches the last one.
			server.stop();
		}
	}

	@Test
	public void higherCodeOffersUpdateAndCancelOpensMain() throws Exception {
		// Code 1 opens Main and code 2 offers the update, so these tests expect an installed
		// version code of 1.
		launch("2");
		AlertDialog dialog = updateDialog();
		assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
		// The message is the fixed prompt followed directly by the log the server returned.
		assertEquals("是否升级到最新版本?修复了收藏", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Storage mounted, version 2 offered and 确定 pressed, with the installed app signed
	 * installed and the downloaded archive read as signed archived; returns the archive's file.
	 */
	private File update(String installed, String archived) throws Exception {
		// Mounted storage lets the download go ahead; storageNotMountedReportsAndMainFollows
		// covers the removed state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch("2");
		// The signatures can only be set after launch, once the activity exists to supply its
		// package manager and name, but they are set before the button is pressed, so the check
		// made after the download sees them.
		shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName()).signatures =
				new Signature[] { new Signature(installed) };
		File file = new File(splash.getExternalFilesDir(null), "zhehouzhe/Zhehouzhe.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = splash.getPackageName();
		archive.signatures = new Signature[] { new Signature(archived) };
		// Zero bytes are no real APK, so the shadow is told what archive info to return for
		// exactly this path.
		shadowOf(splash.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return file;
	}

	@Test
	public void matchingArchiveGoesToInstaller() throws Exception {
		File file = update("0a0b0c", "0a0b0c");
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(5000, file.length());
		// The status ends at 100% once all 5000 bytes have arrived.
		assertEquals(" 已下载...100%", splash.connectionStatus.getText().toString());
	}

	@Test
	public void archiveSignedOtherwiseIsDeletedAndMainFollows() throws Exception {
		File file = update("0a0b0c", "0d0e0f");
		// The failure text marks the end of the failed update, and only after it is the file's
		// deletion checked.
		Host.until(() -> splash.connectionStatus.getText().toString().equals(" 升级失败，请稍后再试"));
		assertFalse(file.exists());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void storageNotMountedReportsAndMainFollows() throws Exception {
		// Removed storage is set before launch, so pressing 确定 finds no external card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch("2");
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> splash.connectionStatus.getText().toString().equals(" 初始化错误...外部存储卡不存在"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
