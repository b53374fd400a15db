/*
 * Robolectric tests that drive the main activity and its plugins. They check what reaches the web
 * view as its last loaded URL, which panes and panels show, and what sits in the image cache. A
 * local HTTP server answers every path with the app icon PNG, so image downloads work without the
 * network. Each test starts a fresh activity through its controller.
 */
package www.conduit.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult.Status;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import www.conduit.app.pgplugins.PhotoGallery;
import www.conduit.app.pgplugins.PushNotification;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowser;

@RunWith(RobolectricTestRunner.class)
public class ConduitMainActTest {
	/**
	 * Prefix of the script the push plugin loads; each test appends the event type and its
	 * payload.
	 */
	private static final String PUSH = "javascript:navigator.pushNotification.__pushNotifEvent({type:'";
	private static HttpServer server;
	private ActivityController<ConduitMainAct> controller;
	private ConduitMainAct act;

	@BeforeClass
	public static void serve() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("res/drawable/icon.png"));
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
	}

	@Before
	public void start() {
		controller = Robolectric.buildActivity(ConduitMainAct.class).setup();
		act = controller.get();
	}

	static String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	static JSONObject model(int navType) throws Exception {
		// The second page's empty icon is skipped by the downloader, so only the first icon and
		// the background are fetched. In these tests navType 0 comes with bottom tabs and 2 with
		// the list layout.
		return new JSONObject("{title: 'My app', navType: " + navType + ", bgImgUrl: '" + url("bg") + "', colors: {appBG: "
				+ "'#336699'}, pages: [{title: 'Home', icon: '" + url("home") + "'}, {title: 'News', icon: ''}]}");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForImage(ImageView view) throws InterruptedException {
		// Downloads run on their own threads, so this polls up to 250 times at 20 ms, about five
		// seconds, running posted main-looper tasks between tries.
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertNotNull(view.getDrawable());
	}

	String page() {
		// The web view is webRoot's first child, and its last loaded URL holds the latest
		// javascript call, so most tests read results here.
		return shadowOf((WebView) ((ViewGroup) act.findViewById(R.id.webRoot)).getChildAt(0)).getLastLoadedUrl();
	}

	boolean shown(int id) {
		return act.findViewById(id).getVisibility() == View.VISIBLE;
	}

	String text(View view) {
		return ((TextView) view).getText().toString();
	}

	int pane(int id) {
		return ((ViewAnimator) act.findViewById(id)).getDisplayedChild();
	}

	ImageView image(int id) {
		return act.findViewById(id);
	}

	File[] cachedImages() {
		return new File(act.getCacheDir(), "images").listFiles();
	}

	boolean back() {
		// Returns whether the activity consumed the back key.
		return act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	<P extends Plugin> P plugin(P plugin) {
		// Points the plugin at the test activity, which its calls use as their host.
		plugin.ctx = act;
		return plugin;
	}

	@Test
	public void startLoadsPageInWebRootAndRequestsShortcutOnFirstRunOnly() {
		assertEquals("file:///android_asset/www/index.html", page());
		Intent shortcut = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		// A second activity in the same app must not request the shortcut again, so the broadcast
		// count stays at one.
		Robolectric.buildActivity(ConduitMainAct.class).setup();
		assertEquals(1, shadowOf(act.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void showApplicationShowsMenuPaneAndBackgroundAndHidesOldMenu() throws Exception {
		act.showApplication(model(0));
		assertTrue(shown(R.id.application));
		assertTrue(shown(R.id.bottom_tabs));
		assertEquals(2, pane(R.id.view_animator));
		// 0xff336699 is the opaque form of the configured "#336699".
		assertEquals(0xff336699, ((ColorDrawable) act.findViewById(R.id.background_color).getBackground()).getColor());
		waitForImage(image(R.id.background_img));
		// Showing again with navType 2 hides the bottom tabs and returns the animator to pane 0.
		act.showApplication(model(2));
		assertFalse(shown(R.id.bottom_tabs));
		assertEquals(0, pane(R.id.view_animator));
	}

	@Test
	public void renderHeaderShowsTitle() throws Exception {
		act.showApplication(model(2));
		act.renderHeader();
		assertEquals("My app", text(act.findViewById(R.id.header_title)));
	}

	@Test
	public void navigationItemsHandTheirIndexToThePageAndUpdate() throws Exception {
		act.showApplication(model(2));
		act.renderNavigation("cb");
		ViewGroup list = act.findViewById(R.id.list_layout);
		assertEquals(2, list.getChildCount());
		waitForImage((ImageView) ((ViewGroup) list.getChildAt(0)).getChildAt(0));
		list.getChildAt(1).performClick();
		// Clicking the second item sends index "1" as a success message to callback "cb".
		assertEquals("javascript:PhoneGap.callbackSuccess(\"cb\", {status: 0, message: \"1\"});", page());
		act.updateNavigationItem(1, "Sport", "");
		assertEquals("Sport", text(((ViewGroup) list.getChildAt(1)).getChildAt(1)));
	}

	@Test
	public void pageReadyBringsWebPaneOnTopOnce() throws Exception {
		act.showApplication(model(2));
		act.onPageReady();
		// A second call must not move the animator; it stays at pane 2 until onApplicationDone
		// shows pane 0.
		act.onPageReady();
		assertEquals(2, pane(R.id.view_animator));
		act.onApplicationDone();
		assertEquals(0, pane(R.id.view_animator));
	}

	@Test
	public void backTellsPageOnWebPaneElsePopsOrCloses() throws Exception {
		act.showApplication(model(2));
		act.onPageReady();
		// On the web pane, back goes to the page's back handler and is consumed. After
		// onApplicationDone the next back finishes the activity.
		assertTrue(back());
		assertEquals("javascript:navigator.appManager.backButtonPressed();", page());
		act.onApplicationDone();
		assertFalse(act.isFinishing());
		back();
		assertTrue(act.isFinishing());
	}

	@Test
	public void revuButtonCallsPageAndRevuAppShowsRevuBeforeClosing() throws Exception {
		act.showApplication(model(2).put("revu", true));
		waitForImage(image(R.id.background_img));
		act.showRevu("r");
		assertTrue(shown(R.id.revu_layout));
		act.findViewById(R.id.revu_button).performClick();
		assertEquals("javascript:PhoneGap.callbackSuccess(\"r\", {status: 0, message: \"\"});", page());
		act.hideRevu();
		assertFalse(shown(R.id.revu_layout));
		// With revu set, the first done hides the application, shows the revu panel and clears
		// cached images without finishing. The second done finishes.
		act.onApplicationDone();
		assertFalse(shown(R.id.application));
		assertTrue(shown(R.id.revu_layout));
		assertEquals(0, cachedImages().length);
		assertFalse(act.isFinishing());
		act.onApplicationDone();
		assertTrue(act.isFinishing());
	}

	@Test
	public void adsShowImageOrTextAndReportClicks() throws Exception {
		act.showApplication(model(2));
		act.showImageAd(url("ad"));
		waitForImage(image(R.id.imageAd));
		assertFalse(shown(R.id.textAdLayout));
		act.showTextAd("Sale");
		assertEquals("Sale", text(act.findViewById(R.id.textAdText)));
		assertFalse(shown(R.id.imageAd));
		// A click anywhere in the ad container is reported to the page's ad plugin.
		act.findViewById(R.id.ad_container).performClick();
		assertEquals("javascript:AdsAndroidPlugin.adClicked();", page());
	}

	@Test
	public void prepareTransitionShowsStillOfWebAreaAndDoTransitionTheWeb() throws Exception {
		act.showApplication(model(2));
		// Runs pending main-looper tasks before the still is taken.
		idle();
		act.prepareTransition();
		ViewAnimator web = act.findViewById(R.id.web_animator);
		assertEquals(1, web.getDisplayedChild());
		// The expected height leaves out only the header, so the footer adds nothing with this
		// layout.
		assertEquals(act.findViewById(android.R.id.content).getHeight() - act.findViewById(R.id.headerLayout).getHeight(),
				((BitmapDrawable) ((ImageView) web.getChildAt(1)).getDrawable()).getBitmap().getHeight());
		act.doTransition(true);
		assertEquals(0, web.getDisplayedChild());
	}

	@Test
	public void staticHelpersReachRunningActivity() {
		// These static helpers act on the running activity without being handed a reference to it.
		ConduitMainAct.setRequestedOrientationStat(0);
		assertEquals(0, act.getRequestedOrientation());
		ConduitMainAct.closeApp();
		assertTrue(act.isFinishing());
	}

	@Test
	public void destroyDeletesCachedImages() throws Exception {
		act.showApplication(model(2));
		waitForImage(image(R.id.background_img));
		// Only the background image has been fetched, giving one cache file, which destroying the
		// activity removes.
		assertEquals(1, cachedImages().length);
		controller.pause().stop().destroy();
		assertEquals(0, cachedImages().length);
	}

	@Test
	public void galleryShowsPhotoMovesAndBackHidesIt() throws Exception {
		PhotoGallery gallery = plugin(new PhotoGallery());
		JSONArray photos = new JSONArray("[{url: '" + url("a") + "', title: 'A'}, {url: '" + url("b") + "', title: 'B'}]");
		// The arguments are the start index and the photo array, so starting at 1 shows "B".
		assertEquals(Status.OK, gallery.execute("startGallery", new JSONArray().put(1).put(photos), "g").getStatus());
		idle();
		waitForImage(image(R.id.gallery_image));
		View title = act.findViewById(R.id.gallery_title);
		String seen = text(title);
		for (int id : new int[] {R.id.gallery_next, R.id.gallery_prev, R.id.gallery_prev, R.id.gallery_next}) {
			act.findViewById(id).performClick();
			seen += text(title);
		}
		// Next at the last photo and prev at the first are ignored, so B, next, prev, prev, next
		// reads B B A A B.
		assertEquals("BBAAB", seen);
		// Back closes the gallery and is consumed rather than finishing the activity.
		assertTrue(back());
		assertFalse(shown(R.id.photo_gallery_layout));
		assertFalse(act.isFinishing());
		// Arguments without a start index and a photo array are rejected with ERROR.
		assertEquals(Status.ERROR, gallery.execute("startGallery", new JSONArray("['x']"), "g").getStatus());
	}

	@Test
	public void externalLinkOpensBrowserAndTellsPageOnceWhenUserIsBack() throws Exception {
		ExternalBrowser browser = plugin(new ExternalBrowser());
		String link = "http://127.0.0.1/x";
		assertEquals(Status.OK, browser.execute("openExternalBrowser", new JSONArray().put(link), "e").getStatus());
		Intent view = shadowOf(act).getNextStartedActivity();
		// Action and data are compared joined in one string.
		assertEquals(Intent.ACTION_VIEW + link, view.getAction() + view.getDataString());
		// Resuming after the browser answers callback "e". A second resume leaves the later script
		// as the last load, which shows the answer is not repeated.
		controller.pause().resume();
		assertEquals("javascript:PhoneGap.callbackSuccess(\"e\", {status: 0, message: \"\"});", page());
		act.sendJavascript("later();");
		controller.pause().resume();
		assertEquals("javascript:later();", page());
		assertEquals(Status.ERROR, browser.execute("openExternalBrowser", new JSONArray(), "e").getStatus());
	}

	void pushService(String action, String key, String value) {
		// Acts as the push service by broadcasting its intent to the receiver, then runs the main
		// looper so delivery happens.
		act.sendBroadcast(new Intent("com.google.android.c2dm.intent." + action).putExtra(key, value));
		idle();
	}

	@Test
	public void pushMessagesBeforeRegistrationAreReplayedAfterIt() {
		PushNotification push = plugin(new PushNotification());
		push.onDestroy(); // its state is static
		assertEquals(Status.OK, push.execute("registerPushNotification", new JSONArray(), "p").getStatus());
		Intent register = shadowOf(act).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertTrue(register.hasExtra("sender") && register.hasExtra("app"));
		pushService("RECEIVE", "message", "hi");
		// A message before registration reaches nothing yet, so the page still shows the start
		// URL.
		assertEquals("file:///android_asset/www/index.html", page());
		pushService("REGISTRATION", "registration_id", "abc");
		// Once registered, the held message is delivered, and later ones go straight through.
		assertEquals(PUSH + "pushNotification', message: \"hi\"});", page());
		pushService("RECEIVE", "message", "again");
		assertEquals(PUSH + "pushNotification', message: \"again\"});", page());
	}

	@Test
	public void pushServiceAnswersReachThePage() {
		PushNotification push = plugin(new PushNotification());
		assertEquals(Status.OK, push.execute("unregisterPushNotification", new JSONArray(), "p").getStatus());
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(act).getNextStartedService().getAction());
		pushService("REGISTRATION", "unregistered", "true");
		assertEquals(PUSH + "unregisterSuccess'});", page());
		// With no registration id on record the error reports registerFail; after a successful
		// registration the same error reports unregisterFail.
		pushService("REGISTRATION", "error", "x");
		assertEquals(PUSH + "registerFail'});", page());
		pushService("REGISTRATION", "registration_id", "abc");
		assertEquals(PUSH + "registerSuccess', regId: \"abc\"});", page());
		pushService("REGISTRATION", "error", "x");
		assertEquals(PUSH + "unregisterFail'});", page());
		// An unknown plugin action yields ERROR.
		assertEquals(Status.ERROR, push.execute("push", new JSONArray(), "p").getStatus());
	}
}
