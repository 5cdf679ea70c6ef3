/*
 * Each test clears LavamobSdk's static state and builds a fresh CoronaActivity whose Lua requires
 * the plugin and inits it. It then drives the plugin with Lua chunks, presetting LavamobSdk fields
 * to choose the SDK's answers. The lua helper drains the main looper around every chunk, because
 * plugin events are posted there. It renders results through the Lua show function, so tables
 * compare as key-sorted strings. What reached the SDK is read back from LavamobSdk fields,
 * messages under the Lavamob log tag, and Robolectric shadows.
 */
package plugin.lavamobsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.lavamob.AlertMessage;
import com.lavamob.GoogleBillingItem;
import com.lavamob.GoogleUser;
import com.lavamob.LavamobSdk;
import com.lavamob.LavamobSdkListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The plugin's functions as a game's Lua code calls them: through require in a CoronaActivity, events through the main looper. */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private ActivityController<CoronaActivity> controller;
	private LuaState L;

	@Before
	public void start() {
		// The default listener is the global Lua function listener, which records each event and
		// returns 7.
		start("listener");
	}

	/** A new runtime whose Lua requires the plugin and inits it with the listener expression given. */
	private void start(String listener) {
		// LavamobSdk keeps its state in static fields, so it is cleared first or the previous
		// test's values would leak in.
		LavamobSdk.reset();
		controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		L = controller.get().getRuntime().getLuaState();
		// show sorts table keys by tostring, so output does not depend on pairs order. For
		// example, {b=1, a={2}} gives '{a={1=2},b=1}', and an empty string shows as nothing after
		// '='.
		lua("sdk = require 'plugin.lavamobsdk'\n"
				+ "events = {}\n"
				+ "function listener(event) events[#events + 1] = event return 7 end\n"
				+ "function show(v)\n"
				+ "  if type(v) ~= 'table' then return tostring(v) end\n"
				+ "  local keys = {}\n"
				+ "  for k in pairs(v) do keys[#keys + 1] = k end\n"
				+ "  table.sort(keys, function(a, b) return tostring(a) < tostring(b) end)\n"
				+ "  for i, k in ipairs(keys) do keys[i] = k .. '=' .. show(v[k]) end\n"
				+ "  return '{' .. table.concat(keys, ',') .. '}'\n"
				+ "end\n"
				+ "sdk.init('key', 'secret', 'en', " + listener + ")");
	}

	@After
	public void exit() {
		// Tests that called exit themselves have already destroyed the activity, so it is
		// destroyed here only if still alive.
		if (!controller.get().isDestroyed()) {
			controller.destroy();
		}
	}

	/** Lets the queued events through, runs a chunk, lets its events through, and shows what it returned. */
	private String lua(String chunk) {
		// Delivers events queued by Java-side calls since the last chunk, such as
		// LavamobSdk.listener.onAddCoin, so the chunk sees them.
		shadowOf(Looper.getMainLooper()).idle();
		int top = L.getTop();
		L.load(chunk, "=test");
		// Exactly one result is kept; a chunk with no return leaves nil, shown as 'nil'.
		L.call(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		L.getGlobal("show");
		// The chunk's result sits at top + 1. The pop below removes it and the shown string,
		// leaving the stack as it was found.
		L.pushValue(top + 1);
		L.call(1, 1);
		String shown = L.toString(-1);
		L.pop(L.getTop() - top);
		return shown;
	}

	/** The events Lua got so far, shown; the list starts again empty. */
	private String events() {
		// Shows the events and empties the table in one chunk, so each call returns only events
		// delivered since the last one.
		return lua("local shown = show(events) events = {} return shown");
	}

	private List<String> logged() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lavamob")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void requireGivesEveryWrappedFunction() throws Exception {
		// Finds every nested NamedJavaFunction class of LuaLoader by reflection, so a wrapper that
		// require does not expose fails this test.
		for (Class<?> wrapper : LuaLoader.class.getDeclaredClasses()) {
			if (NamedJavaFunction.class.isAssignableFrom(wrapper)) {
				// Each wrapper is built with a LuaLoader as its constructor argument, only to read
				// the name it registers under.
				Constructor<?> constructor = wrapper.getDeclaredConstructor(LuaLoader.class);
				constructor.setAccessible(true);
				String name = ((NamedJavaFunction) constructor.newInstance(new LuaLoader())).getName();
				assertEquals(name, "function", lua("return type(sdk." + name + ")"));
			}
		}
	}

	@Test
	public void initHandsTheSdkItsArgumentsAndTheListener() {
		assertEquals("key secret en", LavamobSdk.appKey + " " + LavamobSdk.secret + " " + LavamobSdk.lang);
		// onAddCoin only queues its event, while getCoin and getWinRate call Lua at once and
		// return the listener's 7. So the two getters come before onAddCoin in the events, which
		// arrives only when events() drains the looper.
		LavamobSdk.listener.onAddCoin(5);
		int top = L.getTop();
		assertEquals(7, LavamobSdk.listener.getCoin(), 0);
		assertEquals(7, LavamobSdk.listener.getWinRate(), 0);
		assertEquals(top, L.getTop());
		assertEquals("{1={name=getCoin},2={name=getWinRate},3={coin=5,name=onAddCoin}}", events());
	}

	@Test
	public void withNoListenerEventsAreDroppedAndTheSdkGetsZero() {
		// Neither nil nor a string is a listener; each pass restarts the runtime, then events are
		// dropped and both getters answer 0.
		for (String notAListener : new String[] {"nil", "'listener'"}) {
			exit();
			start(notAListener);
			LavamobSdk.listener.onAddCoin(5);
			assertEquals(0, LavamobSdk.listener.getCoin(), 0);
			assertEquals(0, LavamobSdk.listener.getWinRate(), 0);
			assertEquals("{}", events());
		}
	}

	@Test
	public void aTableListenerGetsTheCoinEventThroughItsMethod() {
		exit();
		// A table listener gets the event through its method named like the event, called with the
		// table as self.
		start("{onAddCoin = function(self, event) events[#events + 1] = event end}");
		LavamobSdk.listener.onAddCoin(3);
		assertEquals("{1={coin=3,name=onAddCoin}}", events());
	}

	@Test
	public void offerWallIsAskedForAndTheCountIsTheSdks() {
		LavamobSdk.offerCount = 4;
		assertEquals("4", lua("sdk.showOfferWall() return sdk.getOfferCount()"));
		assertEquals(Arrays.asList("showOfferWall()"), logged());
	}

	@Test
	public void setUidReachesTheSdk() {
		lua("sdk.setUid('u1')");
		assertEquals("u1", LavamobSdk.uid);
	}

	@Test
	public void interstitialAds() {
		// Only the lobby placement is filled, so shop answers false; showing lobby calls back
		// once, which becomes onInterstitialAdsFinished.
		LavamobSdk.filledAds.put("interstitial/lobby", 0.1);
		assertEquals("{1=true,2=false}", lua("return {sdk.hasInterstitialAds('lobby'), sdk.hasInterstitialAds('shop')}"));
		lua("sdk.showInterstitialAds('lobby')");
		assertEquals("{1={name=onInterstitialAdsFinished}}", events());
	}

	@Test
	public void rewardedAdsRewardAFilledAdOnly() {
		// Both shows return true. The first consumes the filled ad and its callback carries a
		// reward, giving onRewardedAdsReward; the second finds none, giving onRewardedAdsFinished.
		LavamobSdk.filledAds.put("rewarded/bonus", 0.1);
		assertEquals("{1=true,2=true,3=true}", lua("return {sdk.hasRewardedAds('bonus'), sdk.showRewardedAds('bonus'), sdk.showRewardedAds('bonus')}"));
		assertEquals("{1={name=onRewardedAdsReward},2={name=onRewardedAdsFinished}}", events());
	}

	@Test
	public void rewardedInterstitialAdsRewardAFilledAdOnly() {
		LavamobSdk.filledAds.put("rewardedInterstitial/bonus", 0.1);
		assertEquals("{1=true,2=true,3=true}", lua("return {sdk.hasRewardedInterstitialAds('bonus'), sdk.showRewardedInterstitialAds('bonus'), sdk.showRewardedInterstitialAds('bonus')}"));
		assertEquals("{1={name=onRewardedAdsReward},2={name=onRewardedAdsFinished}}", events());
	}

	@Test
	public void bannerAds() {
		// No 'banner' key is filled, so hasBannerAds is false, yet showBannerAds still returns
		// true and reaches the SDK.
		assertEquals("{1=false,2=true}", lua("return {sdk.hasBannerAds(), sdk.showBannerAds()}"));
		assertEquals(Arrays.asList("showBannerAd()"), logged());
	}

	@Test
	public void filledAdsEstimatedValueIsTheSdks() {
		// The estimate sums every filled ad's value, 0.25 + 0.5 = 0.75, whatever the currency and
		// country.
		LavamobSdk.filledAds.put("banner", 0.25);
		LavamobSdk.filledAds.put("rewarded/bonus", 0.5);
		assertEquals("0.75", lua("return sdk.getFilledAdsEstimatedValue('USD', 'US')"));
	}

	@Test
	public void alertMessageCallbackRunsOnlyForTheMessageJustGot() throws InterruptedException {
		final int[] runs = {0};
		// With no message, the four results are empty strings and running the callback does
		// nothing.
		assertEquals("{1=,2=,3=,4=}", lua("return {sdk.getLobbyAlertMessage(true)}"));
		lua("sdk.runAlertMessageCallback()");
		AlertMessage message = new AlertMessage("update", "New version", "Update", "Later", () -> runs[0]++);
		LavamobSdk.lobbyAlertMessage = message;
		assertEquals("{1=update,2=New version,3=Update,4=Later}", lua("return {sdk.getLobbyAlertMessage(false)}"));
		lua("sdk.runAlertMessageCallback()");
		assertEquals(1, runs[0]);
		LavamobSdk.lobbyAlertMessage = null;
		// A get that finds no message forgets the one before, so this run calls nothing and runs
		// stays 1.
		lua("sdk.getLobbyAlertMessage(true) sdk.runAlertMessageCallback()");
		assertEquals(1, runs[0]);
		LavamobSdk.lobbyAlertMessage = message;
		lua("sdk.getLobbyAlertMessage(true)");
		LavamobSdk.lobbyAlertMessage = null;
		// As on a device, Lua runs on the runtime's own thread, and the callback waits for the UI thread.
		Thread runtimeThread = new Thread(() -> {
			// The get right after the run finds no message, yet runs still reaches 2: the run took
			// its callback before that get.
			L.load("sdk.runAlertMessageCallback() sdk.getLobbyAlertMessage(true)", "=test");
			L.call(0, 0);
		});
		runtimeThread.start();
		// Joining first ensures the callback is posted before the looper is drained.
		runtimeThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, runs[0]);
	}

	@Test
	public void loginBlanksAFailureAndPassesThePlayerThrough() {
		// A failed login gives null fields, which reach Lua as empty strings with result false.
		lua("sdk.loginGoogleGame()");
		assertEquals("{1={name=onLoginGoogleGame,playerAvaterURL=,playerID=,playerName=,playerToken=,result=false}}", events());
		assertEquals("false", lua("return sdk.isGoogleGameConnected()"));
		LavamobSdk.player = new GoogleUser("p1", "Ann", "http://img/ann");
		lua("sdk.loginGoogleGame()");
		// The token is a random UUID, so only whether it is non-empty is compared.
		lua("events[1].playerToken = events[1].playerToken ~= ''");
		assertEquals("{1={name=onLoginGoogleGame,playerAvaterURL=http://img/ann,playerID=p1,playerName=Ann,playerToken=true,result=true}}", events());
		assertEquals("true", lua("return sdk.isGoogleGameConnected()"));
		assertEquals("false", lua("sdk.logoutGoogleGame() return sdk.isGoogleGameConnected()"));
	}

	@Test
	public void achievementsReachTheSdk() {
		lua("sdk.unlockGoogleGameAchievement('first-win') sdk.showGoogleGameAchievement()");
		assertEquals(Arrays.asList("unlockGoogleGameAchievement(first-win)", "showGoogleGameAchievement()"), logged());
	}

	@Test
	public void scoresReachTheSdkAsIntegers() {
		// The score 12.7 reaches the SDK as 12, truncated rather than rounded.
		lua("sdk.submitScoreToGoogleGame('high', 12.7) sdk.showGoogleGameLeaderboard()");
		assertEquals(Arrays.asList("submitScoreToGoogleGame(high, 12)", "showGoogleGameLeaderboard()"), logged());
	}

	@Test
	public void friendListIsEmptyWhenTheSdkGivesNoneAndInOrderOtherwise() {
		LavamobSdk.friends.add(new GoogleUser("f1", "Bo", "u1"));
		LavamobSdk.friends.add(new GoogleUser("f2", "Cy", "u2"));
		// Not yet connected, the SDK answers null, which reaches Lua as an empty friendList; once
		// connected, friends keep the SDK's order.
		lua("sdk.getGoogleGameFriendList()");
		assertEquals("{1={friendList={},name=onGetFriendList}}", events());
		LavamobSdk.connected = true;
		lua("sdk.getGoogleGameFriendList()");
		assertEquals("{1={friendList={1={id=f1,imageUrl=u1,name=Bo},2={id=f2,imageUrl=u2,name=Cy}},name=onGetFriendList}}", events());
	}

	@Test
	public void itemsDetailComeInRequestOrderAndANonTableAsksForNone() {
		LavamobSdk.catalogue.put("gem", new GoogleBillingItem("gem", "inapp", "$1", "1000000", "USD", "Gem", "Shiny"));
		LavamobSdk.catalogue.put("vip", new GoogleBillingItem("vip", "subs", "$5", "5000000", "USD", "VIP", "Perks"));
		// For the table, the unknown 'none' is skipped and the rest keep request order. The string
		// 'gem' is not a table, so nothing is asked for and the list is empty.
		lua("sdk.getItemsDetailWithGoogleBilling({'vip', 'none', 'gem'}) sdk.getItemsDetailWithGoogleBilling('gem')");
		assertEquals("{1={itemsDetail={"
				+ "1={description=Perks,price=$5,priceAmountMicros=5000000,priceCurrencyCode=USD,productId=vip,title=VIP,type=subs},"
				+ "2={description=Shiny,price=$1,priceAmountMicros=1000000,priceCurrencyCode=USD,productId=gem,title=Gem,type=inapp}},"
				+ "name=onGetItemsDetail},2={itemsDetail={},name=onGetItemsDetail}}", events());
	}

	@Test
	public void purchaseBlanksAFailureAndPassesAPurchaseThrough() {
		// Unpaid, the purchase fails with empty orderId and productId; once paid, its random
		// orderId is compared only as non-empty.
		lua("sdk.purchaseWithGoogleBilling('gem')");
		LavamobSdk.paid = true;
		lua("sdk.purchaseWithGoogleBilling('gem')");
		lua("events[2].orderId = events[2].orderId ~= ''");
		assertEquals("{1={name=onPurchase,orderId=,productId=,result=false},2={name=onPurchase,orderId=true,productId=gem,result=true}}", events());
	}

	@Test
	public void subscribeBlanksAFailureAndPassesASubscriptionThrough() {
		// A failed subscription gives secondsToExpiration 0; a paid one gives 30 * 24 * 60 * 60 =
		// 2592000.
		lua("sdk.subscribeWithGoogleBilling('vip')");
		LavamobSdk.paid = true;
		lua("sdk.subscribeWithGoogleBilling('vip')");
		lua("events[2].orderId = events[2].orderId ~= ''");
		assertEquals("{1={name=onSubscribe,orderId=,productId=,result=false,secondsToExpiration=0},"
				+ "2={name=onSubscribe,orderId=true,productId=vip,result=true,secondsToExpiration=2592000}}", events());
	}

	@Test
	public void subscriptionStatusIsGivenPerIdAndANonTableAsksForNone() {
		LavamobSdk.paid = true;
		lua("sdk.subscribeWithGoogleBilling('vip')");
		events();
		lua("sdk.getSubscriptionItemsStatusWithGoogleBilling({'vip', 'gold'}) sdk.getSubscriptionItemsStatusWithGoogleBilling(nil)");
		// The remaining time comes from the wall clock, so it is only checked to be within 1000
		// seconds of the full 2592000.
		lua("local vip = events[1].itemsStatus[1] vip.secondsToExpiration = vip.secondsToExpiration > 2591000");
		assertEquals("{1={itemsStatus={1={isActive=true,productId=vip,secondsToExpiration=true},2={isActive=false,productId=gold,secondsToExpiration=0}},"
				+ "name=onGetSubscriptionItemsStatus},2={itemsStatus={},name=onGetSubscriptionItemsStatus}}", events());
	}

	@Test
	public void notificationTasksAreScheduledAndDropped() {
		// The trigger 60.5 reaches the SDK as 60, and tasks print in insertion order.
		lua("sdk.addNotificationTask('daily', 'icon', 'Bonus', 'Ready', 60.5, 3600) sdk.addNotificationTask('weekly', 'icon', 'Chest', 'Open', 1, 0)");
		assertEquals("{daily=[icon, Bonus, Ready, 60, 3600], weekly=[icon, Chest, Open, 1, 0]}", LavamobSdk.notificationTasks.toString());
		lua("sdk.removeNotificationTask('weekly')");
		assertEquals("[daily]", LavamobSdk.notificationTasks.keySet().toString());
	}

	@Test
	public void notificationPermissionIsRequested() {
		lua("sdk.requestNotificationPermission()");
		assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void contactCSKeepsThePairsInOrderAndANonTableSendsNone() {
		// The duplicate key uid keeps its first place but takes the later value u2, and the number
		// 3 becomes text. The string argument sends an empty body.
		lua("sdk.contactCS({{key = 'uid', value = 'u1'}, {key = 'level', value = 3}, {key = 'uid', value = 'u2'}}) sdk.contactCS('uid')");
		ShadowActivity activity = shadowOf(controller.get());
		// getNextStartedActivity hands back the most recent intent first, so the second call's
		// empty body comes out before the pairs.
		assertEquals("", activity.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("uid: u2\nlevel: 3\n", activity.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareMessageStartsAShareAndAnswers() {
		lua("sdk.shareMessage('Score', 'I won', 'http://img/s.png')");
		// The share goes through a chooser, whose EXTRA_INTENT holds the send intent.
		Intent send = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Score I won", send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("{1={name=onShare,result=true}}", events());
	}

	@Test
	public void deviceIdIsAString() {
		assertEquals("true", lua("local id = sdk.getDeviceId() return type(id) == 'string' and #id > 0"));
	}

	@Test
	public void toastShowsTheMessage() {
		lua("sdk.showToast('Hello')");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewAppAnswersWhenTheFlowEnds() {
		lua("sdk.reviewApp()");
		assertEquals("{1={name=reviewApp}}", events());
	}

	@Test
	public void logEventReachesTheSdk() {
		// The number 3 reaches the SDK as the string 3.
		lua("sdk.logEvent('level_up', 3)");
		assertEquals(Arrays.asList("logEvent(level_up, 3)"), logged());
	}

	@Test
	public void afterTheRuntimeExitsSdkCallbacksReachNoLua() {
		// The listener is kept from the live runtime; after exit no event arrives and getCoin
		// answers 0.
		LavamobSdkListener sdk = LavamobSdk.listener;
		exit();
		sdk.onAddCoin(5);
		assertEquals(0, sdk.getCoin(), 0);
		assertEquals("{}", events());
	}
}
