/*
 * Robolectric tests of the launcher activity main. Utils and ShopHandler are shadowed so that each
 * call meant for native code is recorded as text in game, and calls for AnySDK are recorded in
 * anySdk. Tests launch main as the launcher would, drive its lifecycle, keys and static helpers,
 * and compare the recorded calls, toasts, dialogs and started intents. The download tests run a
 * local HttpServer that can omit the length or pause midway, which exercises resume, failure and
 * install. reset clears the recorded calls and main's static payment clients before each test,
 * since these outlive a single activity.
 */
package com.velbedor.pet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.anysdk.framework.PluginWrapper;
import com.sun.net.httpserver.HttpServer;
import com.velbedor.ShopHandler;
import com.velbedor.Tools;
import com.velbedor.Utils;
import com.velbedor.alipay.AlipayListener;
import com.velbedor.shenzhoufu.ShenZhouPayListener;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTest.ShadowUtils.class, MainTest.ShadowShopHandler.class})
public class MainTest {
	// What main hands to the game's native library, and its answer to "exit"
	static final List<String> game = new CopyOnWriteArrayList<>();
	// Read by the shadow of nativeIsSupportFunction. It is false by default, so back finishes the
	// activity unless a test sets it.
	static boolean supportsExit;

	// Robolectric routes each call on Utils here, so no native library has to load. Each call
	// records its name and argument in game.
	@Implements(Utils.class)
	public static class ShadowUtils {
		@Implementation protected static void nativeSetJniClassName(String name) { game.add("className " + name); }
		@Implementation protected static void nativeInitPlugins() { game.add("initPlugins"); }
		/**
		 * True only for "exit", and only while supportsExit is set.
		 */
		@Implementation protected static boolean nativeIsSupportFunction(String f) { return supportsExit && f.equals("exit"); }
		@Implementation protected static void nativeExit() { game.add("exit"); }
		@Implementation protected static void nativeSaveDataAndExit() { game.add("saveDataAndExit"); }
		@Implementation protected static void nativePause() { game.add("pause"); }
		@Implementation protected static void nativeDestroy() { game.add("destroy"); }
		@Implementation protected static void nativeLogout() { game.add("logout"); }
		@Implementation protected static void nativeLogin() { game.add("login"); }
		@Implementation protected static void setAntiAddiction(int status) { game.add("antiAddiction " + status); }
	}

	// main's payment listeners show and hide the waiting layer, and recording both lets the Alipay
	// test check how often each happens.
	@Implements(ShopHandler.class)
	public static class ShadowShopHandler {
		@Implementation protected static void nativeShowWaitingLayer() { game.add("showWaiting"); }
		@Implementation protected static void nativeHideWaitingLayer() { game.add("hideWaiting"); }
	}

	// Filled only in the test whose Config adds ShadowPluginWrapper; nothing clears it between
	// tests.
	static final List<String> anySdk = new CopyOnWriteArrayList<>();

	// Active only with instrumentedPackages com.anysdk, because Robolectric applies shadows only
	// to classes it instruments.
	@Implements(PluginWrapper.class)
	public static class ShadowPluginWrapper {
		@Implementation protected static void onActivityResult(int requestCode, int resultCode, Intent data) { anySdk.add("result " + requestCode); }
		@Implementation protected static void onNewIntent(Intent intent) { anySdk.add("intent " + intent.getAction()); }
	}

	// Only the download tests start it, so stopServer skips the null case.
	private HttpServer server;

	@Before
	public void reset() {
		game.clear();
		supportsExit = false;
		// The payment clients are static, so without this reset a launch in an earlier test could
		// satisfy startsFromLauncher's assertNotNull.
		main.mAlipayClient = null;
		main.mShenZhouPayClient = null;
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	// Starts the activity that the manifest gives as MAIN/LAUNCHER, as the phone's launcher does
	static ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolves the MAIN/LAUNCHER activity from the manifest. If none is declared this gives
		// null, and the next line then throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and makes the activity visible.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void idle() {
		// Runs tasks queued on the main looper, such as toasts and dialogs posted from other
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsFromLauncher() throws Exception {
		ActivityController<? extends Activity> c = launch();
		assertTrue(c.get() instanceof main);
		// On create, main names its JNI class in slash form and then initialises plugins, in that
		// order, and it also creates both payment clients.
		assertEquals(Arrays.asList("className com/velbedor/pet/main", "initPlugins"), game);
		assertNotNull(main.mAlipayClient);
		assertNotNull(main.mShenZhouPayClient);
		// A wake lock is held while main is resumed and released on pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.stop().destroy();
		// destroy reaches native code when the activity is destroyed.
		assertTrue(game.contains("destroy"));
	}

	@Test
	public void backKeyGoesToTheGameWhenItSupportsExit() throws Exception {
		Activity m = launch().get();
		supportsExit = true;
		// Both the down and the up event are consumed, yet exit is sent only once.
		assertTrue(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, Collections.frequency(game, "exit"));
		assertFalse(m.isFinishing());

		supportsExit = false;
		// Without exit support, back finishes the activity instead.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
	}

	@Test
	public void pausesTheGameOnlyWhenComingBackFromTheBackground() throws Exception {
		ActivityController<? extends Activity> c = launch();
		// With the default process list, a pause-restart round sends no pause.
		c.pause().stop().restart().resume();
		assertFalse(game.contains("pause"));

		ActivityManager am = (ActivityManager) c.get().getSystemService(Context.ACTIVITY_SERVICE);
		// An empty running-process list makes main count itself as having been in the background,
		// and only then does returning send pause.
		shadowOf(am).setProcesses(Collections.emptyList());
		c.pause().stop().restart().resume();
		assertTrue(game.contains("pause"));
	}

	@Test
	@Config(instrumentedPackages = "com.anysdk", shadows = ShadowPluginWrapper.class)
	public void relaysResultsAndIntentsToAnySdk() throws Exception {
		ActivityController<? extends Activity> c = launch();
		// Request code 7 must reach PluginWrapper.onActivityResult unchanged, and a new intent's
		// action must reach onNewIntent.
		c.get().startActivityForResult(new Intent("pick"), 7);
		shadowOf(c.get()).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
		c.newIntent(new Intent("login"));
		assertEquals(Arrays.asList("result 7", "intent login"), anySdk);
	}

	@Test
	public void dialogShowShowsTitleMessageAndOk() throws Exception {
		launch();
		// The dialog only exists after the main looper runs, so idle comes before the lookup.
		main.dialogShow("提示", "内容");
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("提示", shadowOf(d).getTitle());
		assertEquals("内容", shadowOf(d).getMessage());
		assertEquals("Ok", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void givesDeviceFactsToTheGame() throws Exception {
		Activity m = launch().get();
		// checkSdCard follows the external storage state: mounted gives true and removed gives
		// false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(main.checkSdCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(main.checkSdCard());
		assertEquals("1.0.0", main.getAppVersion());

		// getIMEI reads TelephonyManager's device id, and getMacAddress reads WifiManager's
		// connection info.
		shadowOf((TelephonyManager) m.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		assertEquals("861234567890123", main.getIMEI());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf((WifiManager) m.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("02:11:22:33:44:55", main.getMacAddress());
	}

	@Test
	public void sharesTextToSns() throws Exception {
		Activity m = launch().get();
		// Shares through ACTION_SEND with type text/plain, with the text as EXTRA_TEXT.
		main.shareToSns("来玩宠物");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("text/plain", i.getType());
		assertEquals("来玩宠物", i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadOpensOnlyNetworkUrls() throws Exception {
		Activity m = launch().get();
		// A file URL starts nothing and leaves the activity open.
		main.download("file:///sdcard/pet.apk");
		assertNull(shadowOf(m).getNextStartedActivity());
		assertFalse(m.isFinishing());

		// An http URL opens a view intent and finishes the activity.
		main.download("http://example.com/pet.apk");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://example.com/pet.apk", i.getDataString());
		assertTrue(m.isFinishing());
	}

	// Serves apk, honouring "RANGE: bytes=N-"; without a length when noLength; stops after stallAt bytes until released
	private final List<String> ranges = new CopyOnWriteArrayList<>();
	// When set, the header's length is 0, which HttpServer sends chunked with no Content-Length.
	private volatile boolean noLength;
	// -1 means no pause. A positive value is the number of bytes sent before waiting on release,
	// and it applies to every request while set.
	private volatile int stallAt = -1;
	// Counted down once; after that, any stalled response continues at once.
	private final CountDownLatch release = new CountDownLatch(1);

	private String serve(byte[] apk) throws Exception {
		// Port 0 lets the system choose a free port, and the returned URL uses it.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("RANGE");
			// Records each request's RANGE header, or "null" when there is none, so the resume
			// test can check the sequence.
			ranges.add(String.valueOf(range));
			// Every digit in the header forms the start offset, so "bytes=8192-" gives 8192.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// The length is the bytes left from the offset, for example 20480 - 8192 = 12288 on
			// resume. The status is 200 for a full body and 206 for a range.
			ex.sendResponseHeaders(range == null ? 200 : 206, noLength ? 0 : apk.length - from);
			try (OutputStream os = ex.getResponseBody()) {
				if (stallAt > 0) {
					os.write(apk, from, stallAt);
					os.flush();
					// Blocks this handler until the test releases it; the first stallAt bytes are
					// already flushed to the client.
					release.await();
					from += stallAt;
				}
				os.write(apk, from, apk.length - from);
			} catch (Exception e) {
				// the client went away
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pet.apk";
	}

	static void joinDownloads() throws InterruptedException {
		// Waits up to 10 s for each live main.Download thread, then runs the looper so progress
		// and install steps posted by them take effect.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof main.Download) t.join(10000);
		idle();
	}

	static String progressText() {
		// Reads tv_download from the latest alert dialog, which is the download progress dialog.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_download)).getText().toString();
	}

	@Test
	public void downloadPackageResumesAfterCancelAndInstalls() throws Exception {
		Activity m = launch().get();
		// 20 KB of seeded random bytes, so the final compare checks real content.
		byte[] apk = new byte[20 * 1024];
		new java.util.Random(1).nextBytes(apk);
		// The first response pauses after 8 KB.
		stallAt = 8 * 1024;
		String url = serve(apk);
		// The folder ends with a slash because the file is named pet.apk inside it.
		String path = m.getCacheDir() + "/update/";

		main.downloadPackage(url, path, "1.0.1");
		idle();
		// Polls for up to about 5 s until the dialog shows whole-KB progress of 8 KB out of 20 KB.
		for (int i = 0; i < 100 && !progressText().equals("8 KB / 20 KB"); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("8 KB / 20 KB", progressText());
		// The negative button cancels the download, and main then asks native code to save and
		// exit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Releasing lets the stalled response end so the Download thread can finish.
		release.countDown();
		joinDownloads();
		// DllastPos in Tools keeps the 8192 bytes already written for the next attempt.
		assertEquals(8 * 1024, Tools.getIntegerForKey("DllastPos", 0));
		assertTrue(game.contains("saveDataAndExit"));
		// Until the download completes, nothing sits at pet.apk.
		assertFalse(new File(path + "pet.apk").exists());

		stallAt = -1;
		main.downloadPackage(url, path, "1.0.1");
		joinDownloads();
		// The first request had no RANGE header, and the second resumed from the saved 8192.
		assertEquals(Arrays.asList("null", "bytes=8192-"), ranges);
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(path + "pet.apk")));
		assertEquals("下载完成", progressText());
		Intent install = shadowOf(m).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + path + "pet.apk", install.getDataString());
		// After success, the saved position is back to 0.
		assertEquals(0, Tools.getIntegerForKey("DllastPos", -1));
	}

	@Test
	public void downloadPackageInstallsAnApkOfThisVersionAtOnce() throws Exception {
		Activity m = launch().get();
		String url = serve(new byte[1]);
		File dir = new File(m.getCacheDir(), "have");
		dir.mkdirs();
		// The build's resources.ap_ stands in as an apk already present in the folder; given
		// version 1.0.0, main installs it with no request.
		Files.copy(Paths.get("target/resources.ap_"), Paths.get(dir + "/pet.apk"));

		main.downloadPackage(url, dir + "/", "1.0.0");
		idle();
		assertTrue(ranges.isEmpty());
		assertEquals("下载完成", progressText());
		assertEquals("file://" + dir + "/pet.apk", shadowOf(m).getNextStartedActivity().getDataString());
	}

	@Test
	public void downloadPackageShowsErrors() throws Exception {
		Activity m = launch().get();
		String path = m.getCacheDir() + "/err/";
		// An empty URL fails at once and shows the failure text.
		main.downloadPackage("", path, "1.0.1");
		idle();
		assertEquals("下载失败", progressText());
		// An unreachable port with an empty folder also fails.
		main.downloadPackage("http://127.0.0.1:1/pet.apk", "", "1.0.1");
		idle();
		assertEquals("下载失败", progressText());

		// A body sent without a length fails too and leaves no pet.apk behind.
		noLength = true;
		main.downloadPackage(serve(new byte[100]), path, "1.0.1");
		joinDownloads();
		assertEquals("下载失败", progressText());
		assertFalse(new File(path + "pet.apk").exists());
	}

	@Test
	public void initAnySdkAndLogoutGoToTheGame() throws Exception {
		launch();
		// Clears the calls made during launch, so only these two are compared.
		game.clear();
		main.initAnySdk();
		main.logout();
		assertEquals(Arrays.asList("initPlugins", "logout"), game);
	}

	@Test
	public void chekStatusEnforcesAntiAddiction() throws Exception {
		launch();
		// Status 1 shows an anti-addiction toast, then sends login followed by antiAddiction 1.
		// Only the last two records are compared because launch recorded calls earlier.
		main.chekStatus("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":1}]}}");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("防沉迷系统提示"));
		assertEquals(Arrays.asList("login", "antiAddiction 1"), game.subList(game.size() - 2, game.size()));

		game.clear();
		ShadowToast.reset();
		// Status 0 sends only antiAddiction 0 and shows no toast.
		main.chekStatus("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":0}]}}");
		assertEquals(Arrays.asList("antiAddiction 0"), game);
		assertNull(ShadowToast.getLatestToast());

		// A reply without content shows the query-error toast.
		main.chekStatus("{\"error_code\":0}");
		assertEquals("查询出现异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayFeedbackShowsWaitingLayerAndToasts() throws Exception {
		Activity m = launch().get();
		// The listener main gave the client is read from its private field.
		AlipayListener l = ReflectionHelpers.getField(main.mAlipayClient, "mListener");
		game.clear();
		l.startGetTradNo();
		// These toasts appear only after the looper runs.
		idle();
		assertEquals(m.getString(R.string.paywaiting), ShadowToast.getTextOfLatestToast());
		l.startAlipay();
		idle();
		assertEquals(m.getString(R.string.startpay), ShadowToast.getTextOfLatestToast());
		l.erro(42);
		idle();
		assertEquals(m.getString(R.string.payerrobycode) + 42, ShadowToast.getTextOfLatestToast());
		l.fail(1);
		idle();
		assertEquals(m.getString(R.string.payerrobymsg), ShadowToast.getTextOfLatestToast());
		l.success();
		// Across the five calls, the layer is shown once and hidden three times.
		assertEquals(Arrays.asList("showWaiting", "hideWaiting", "hideWaiting", "hideWaiting"), game);
	}

	@Test
	public void shenZhouPayFeedbackShowsToasts() throws Exception {
		Activity m = launch().get();
		ShenZhouPayListener l = ReflectionHelpers.getField(main.mShenZhouPayClient, "mListener");
		// No idle is needed here, since these toasts appear directly. 9999 gives the network-error
		// text, while other codes give the generic text followed by the code.
		l.erro(9999);
		assertEquals(m.getString(R.string.paynetworkerro), ShadowToast.getTextOfLatestToast());
		l.erro(5);
		assertEquals(m.getString(R.string.payothererro) + 5, ShadowToast.getTextOfLatestToast());
		l.success();
		assertEquals(m.getString(R.string.serve_interacting), ShadowToast.getTextOfLatestToast());
	}
}
