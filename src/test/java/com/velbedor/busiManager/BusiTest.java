/*
 * Robolectric tests of BusiUtl, BusiManager, DESUtil and the busi activities, run against a local
 * GameServer. Each test writes the JSON the server should answer into a temporary folder and calls
 * a BusiUtl method on a Caller activity. It then waits for BusiUtl's worker threads and drains the
 * main looper, and only after that checks the form the server received and the UI that resulted.
 * The server starts before every test and stops after it, and its answers live only in that test's
 * folder.
 */
package com.velbedor.busiManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbedor.busiManager.utl.DESUtil;
import com.velbedor.pet.R;

import gameserver.GameServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class BusiTest {
	// The app's activity that hands itself to BusiUtl, as in the README's example
	public static class Caller extends Activity implements BusiClient {
		/**
		 * Holds the last config passed in; it stays null until BusiUtl calls back.
		 */
		String adConfig;

		@Override
		public void busiGetAdConfig(String config) {
			adConfig = config;
		}
	}

	/**
	 * A fresh folder per test serves as the server's data root, and JUnit deletes it afterwards,
	 * so answers from one test never reach the next.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		// GameServer binds the port of BusiManager.ServerURL, so only one server can run at a
		// time, and stopping it after each test frees the port.
		server = new GameServer(data.getRoot());
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Writes the reply for an object path such as gameversions/check to gameversions/check.json
	 * under the data root, creating subfolders. Where no file exists, the server answers with an
	 * empty body.
	 */
	private void answer(String object, String json) throws Exception {
		File f = new File(data.getRoot(), object + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Waits up to 10 s for each live thread whose own class is nested in BusiUtl, meaning its name
	 * starts with BusiUtl$. Plain Thread objects running a Runnable are not matched. It then runs
	 * the main looper so that UI work posted by the workers takes effect before the asserts.
	 */
	static void joinWorkers() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(BusiUtl.class.getName() + "$")) t.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Caller caller;

	/**
	 * Builds a Caller through create, start and resume, then builds a BusiUtl for the game name
	 * pet. The caller field is replaced on every call, so later asserts see the newest activity.
	 */
	private BusiUtl busi() {
		caller = Robolectric.buildActivity(Caller.class).setup().get();
		return new BusiUtl(caller, "pet");
	}

	/**
	 * Answers the update check with the given responseCode and forceUpdate. It clears
	 * Robolectric's dialog record first, so a run that shows no dialog returns null rather than an
	 * earlier dialog.
	 */
	private Dialog checkUpdate(String code, String force) throws Exception {
		answer("gameversions/check", "{\"responseCode\":\"" + code + "\",\"gameURL\":\"http://example.com/pet.apk\","
				+ "\"updateInfo\":\"修复问题\",\"forceUpdate\":\"" + force + "\",\"newVersion\":\"1.0.1\",\"size\":\"12 MB\"}");
		ShadowDialog.reset();
		busi().CheckUpdate();
		joinWorkers();
		return ShadowDialog.getLatestDialog();
	}

	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void checkUpdateShowsTheUpdateDialog() throws Exception {
		// Code 00 with forceUpdate 0 fills the dialog from the answer, and cancel closes it while
		// the activity keeps running.
		Dialog d = checkUpdate("00", "0");
		// The stub's form is URL-decoded, so the fields compare as plain text in the order sent:
		// version, game name, platform.
		assertEquals("gameVersion=1.0.0&gameName=pet&platform=android", server.form("gameversions/check"));
		assertEquals("版本：1.0.1", text(d, R.id.busi_update_version));
		assertEquals("大小：12 MB", text(d, R.id.busi_update_size));
		assertEquals("修复问题", text(d, R.id.busi_update_info));
		d.findViewById(R.id.busi_btn_cancel).performClick();
		assertFalse(d.isShowing());
		assertFalse(caller.isFinishing());

		d = checkUpdate("00", "0");
		// Update opens gameURL through a started intent whose data is that URL, and a non-forced
		// update still leaves the activity open.
		d.findViewById(R.id.busi_btn_update).performClick();
		assertEquals("http://example.com/pet.apk", shadowOf(caller).getNextStartedActivity().getDataString());
		assertFalse(d.isShowing());
		assertFalse(caller.isFinishing());

		// With forceUpdate 1 either button finishes the activity, and the update button still
		// launches the URL first.
		checkUpdate("00", "1").findViewById(R.id.busi_btn_cancel).performClick();
		assertTrue(caller.isFinishing());
		checkUpdate("00", "1").findViewById(R.id.busi_btn_update).performClick();
		assertEquals("http://example.com/pet.apk", shadowOf(caller).getNextStartedActivity().getDataString());
		assertTrue(caller.isFinishing());

		// responseCode 01 shows no dialog, so the cleared record gives null.
		assertNull(checkUpdate("01", "0"));
	}

	@Test
	public void uploadRunInfoSendsDeviceLocationAndUser() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The imei field comes from TelephonyManager's device id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// No last known location: it listens on GPS and network, and the first fix ends both
		busi();
		// Any fix will do here. The check is that after the first one, no location listener is
		// left registered.
		Location near = new Location(LocationManager.NETWORK_PROVIDER);
		lm.simulateLocation(near);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lm.getLocationUpdateListeners().isEmpty());

		// With a last known GPS location, the form gets its coordinates as latitude,longitude:
		// 30.5,114.25.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.5);
		here.setLongitude(114.25);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		BusiUtl busi = busi();
		// setUserInfo must come before UploadRunInfo; the name and id become displayName and
		// platformPlayerId.
		busi.setUserInfo("小明", "42");
		busi.UploadRunInfo();
		joinWorkers();
		assertEquals("imei=861234567890123&location=30.5,114.25&gameVersion=1.0.0&gameName=pet&platform=android&osVersion="
				+ Build.VERSION.RELEASE + "&deviceModel=" + Build.MODEL + "&displayName=小明&platformPlayerId=42",
				server.form("checkinrecords/upload"));
	}

	@Test
	public void getAdConfigHandsTheConfigToTheClient() throws Exception {
		// This form puts gameName before gameVersion, unlike the update check's order.
		answer("gameversions/adconfig", "{\"responseCode\":\"00\",\"adConfig\":\"banner\"}");
		busi().getAdConfig();
		joinWorkers();
		assertEquals("gameName=pet&gameVersion=1.0.0&platform=android", server.form("gameversions/adconfig"));
		// The answer's adConfig field reaches the Caller through BusiClient.
		assertEquals("banner", caller.adConfig);
	}

	@Test
	public void notificationOpensNotifyActivity() throws Exception {
		// The content is HTML, and the test expects it to reach NotifyActivity's WebView
		// unchanged.
		answer("gameversions/notification", "{\"responseCode\":\"00\",\"title\":\"维护公告\",\"content\":\"<b>停服</b>\"}");
		busi().getNotification();
		joinWorkers();
		NotificationManager nm = (NotificationManager) caller.getSystemService(Context.NOTIFICATION_SERVICE);
		// 1 is the id under which this flow posts its notification.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("新公告", n.tickerText.toString());

		// A tap is imitated by starting the activity with the intent saved inside the
		// notification's PendingIntent.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		NotifyActivity a = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
		// Opening NotifyActivity cancels the notification.
		assertEquals(0, shadowOf(nm).size());
		assertEquals("维护公告", ((TextView) a.findViewById(R.id.busi_title)).getText().toString());
		assertEquals("<b>停服</b>", shadowOf((WebView) a.findViewById(R.id.busi_notification)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void webActivityBrowsesAndGoesBack() throws Exception {
		Intent it = new Intent().putExtra("url", "http://example.com/a");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, it).setup().get();
		WebView wv = (WebView) a.findViewById(R.id.busi_web_container);
		assertEquals("http://example.com/a", shadowOf(wv).getLastLoadedUrl());

		// true means the WebViewClient takes the link itself; it loads the link in the same view
		// and shows a loading dialog.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/b"));
		Dialog first = ShadowAlertDialog.getLatestAlertDialog();
		// A second link before the first page is done
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/c"));
		// The second link loads, and a loading dialog is still up.
		assertEquals("http://example.com/c", shadowOf(wv).getLastLoadedUrl());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Progress 100 closes the latest loading dialog and the first one too, so none is left
		// open.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(first.isShowing());

		// An apk download is handed off as a view intent for its URL.
		a.onDownloadStart("http://example.com/pet.apk", "", "", "application/vnd.android.package-archive", 10);
		assertEquals("http://example.com/pet.apk", shadowOf(a).getNextStartedActivity().getDataString());

		// Back walks the WebView's history while there is one, and finishes the activity only when
		// there is none.
		shadowOf(wv).setCanGoBack(true);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		shadowOf(wv).setCanGoBack(false);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		// A fresh activity is needed because the last one is finishing. Its busi_back button
		// finishes it too.
		a = Robolectric.buildActivity(WebActivity.class, it).setup().get();
		a.findViewById(R.id.busi_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void busiManagerBuildsAndReadsMessages() throws Exception {
		// Instance() returns the shared BusiManager.
		BusiManager bm = BusiManager.Instance();
		// genReqPairData pairs the values in order with the message type's field names. A wrong
		// value count (1 instead of 3) or an unknown type such as 9 gives null.
		assertEquals("gameVersion=1.0.0&gameName=pet&platform=android",
				EntityUtils.toString(bm.genReqPairData(BusiManager.Busi_Update, new String[] {"1.0.0", "pet", "android"})));
		assertNull(bm.genReqPairData(BusiManager.Busi_Update, new String[] {"1.0.0"}));
		assertNull(bm.genReqPairData(9, new String[] {"1.0.0", "pet", "android"}));

		// genReqJson turns the quantity "3" into the number 3 and a null value into an empty
		// string. It also gives null on a short array or an unknown type.
		JSONObject jo = new JSONObject(bm.genReqJson(BusiManager.Busi_UploadPurchaseRecord, new String[] {"gem", "3", "s1", null}));
		assertEquals(3, jo.get("quantity"));
		assertEquals("gem", jo.get("constantId"));
		assertEquals("", jo.get("platformPlayerId"));
		assertNull(bm.genReqJson(BusiManager.Busi_UploadPurchaseRecord, new String[] {"gem"}));
		assertNull(bm.genReqJson(-1, new String[] {"gem"}));

		// getResponseResult returns responseCode followed by the type's fields, and an empty body
		// gives null.
		assertArrayEquals(new String[] {"00", "banner"},
				bm.getResponseResult(BusiManager.Busi_GetAdConfig, "{\"responseCode\":\"00\",\"adConfig\":\"banner\"}"));
		assertNull(bm.getResponseResult(BusiManager.Busi_GetAdConfig, ""));
	}

	@Test
	public void desUtilGivesTheMessageBack() {
		// Only the round trip is checked: the obscured text differs from the input and decrypts
		// back, Chinese characters included.
		String message = "宠物 pet message";
		String obscured = DESUtil.encryptAndObscureMessage(message);
		assertNotEquals(message, obscured);
		assertEquals(message, DESUtil.decryptObscuredMessage(obscured));
	}
}
