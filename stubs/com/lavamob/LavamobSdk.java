/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry; ad, billing
 * and sign-in services are not rebuilt). No network: its answers come from the public state below,
 * which starts empty and unpaid and only a test's own call fills. Callbacks are called at once.
 * Android does the device's part: toast, share and e-mail intents, the permission request and the
 * device id.
 */
package com.lavamob;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LavamobSdk {
	public static final int SUBSCRIPTION_SECONDS = 30 * 24 * 60 * 60;

	/** What init was given: the listener lets a test play the SDK's side. */
	public static String appKey, secret, lang;
	public static LavamobSdkListener listener;
	public static String uid;
	public static int offerCount;
	public static AlertMessage lobbyAlertMessage;
	/** Filled ads, as "interstitial/", "rewarded/" or "rewardedInterstitial/" + placement, or "banner", with each one's estimated value. */
	public static final Map<String, Double> filledAds = new HashMap<String, Double>();
	/** The Play Games player a login signs in; none, and a login fails. */
	public static GoogleUser player;
	public static boolean connected;
	public static final ArrayList<GoogleUser> friends = new ArrayList<GoogleUser>();
	/** The store catalogue, by product id. */
	public static final Map<String, GoogleBillingItem> catalogue = new HashMap<String, GoogleBillingItem>();
	/** Unpaid: every purchase and subscription fails until a test's own call sets it. */
	public static boolean paid;
	/** When each subscription ends, in milliseconds, by product id. */
	public static final Map<String, Long> subscriptions = new HashMap<String, Long>();
	/** Notification tasks by id: icon, title, text, trigger and repeat seconds. */
	public static final Map<String, List<Object>> notificationTasks = new LinkedHashMap<String, List<Object>>();

	/** Back to the empty, unpaid start. */
	public static void reset() {
		appKey = secret = lang = uid = null;
		listener = null;
		offerCount = 0;
		lobbyAlertMessage = null;
		player = null;
		connected = paid = false;
		for (Map<?, ?> map : Arrays.asList(filledAds, catalogue, subscriptions, notificationTasks)) {
			map.clear();
		}
		friends.clear();
	}

	public static void init(Activity activity, String appKey, String secret, String lang, LavamobSdkListener listener) {
		LavamobSdk.appKey = appKey;
		LavamobSdk.secret = secret;
		LavamobSdk.lang = lang;
		LavamobSdk.listener = listener;
	}

	public static void showOfferWall(Activity activity) {
		Log.v("showOfferWall()");
	}

	public static int getOfferCount(Activity activity) {
		return offerCount;
	}

	public static void setUid(Activity activity, String uid) {
		LavamobSdk.uid = uid;
		Log.v("setUid(" + uid + ")");
	}

	public static boolean hasInterstitialAd(Activity activity, String placement) {
		return filledAds.containsKey("interstitial/" + placement);
	}

	public static void showInterstitialAd(Activity activity, String placement, Callback callback) {
		filledAds.remove("interstitial/" + placement);
		callback.onFinished();
	}

	public static boolean hasRewardedVideoAd(Activity activity, String placement) {
		return filledAds.containsKey("rewarded/" + placement);
	}

	public static void showRewardedVideoAd(Activity activity, String placement, Callback callback) {
		showRewarded("rewarded/" + placement, callback);
	}

	public static boolean hasRewardedInterstitialAd(Activity activity, String placement) {
		return filledAds.containsKey("rewardedInterstitial/" + placement);
	}

	public static void showRewardedInterstitialAd(Activity activity, String placement, Callback callback) {
		showRewarded("rewardedInterstitial/" + placement, callback);
	}

	/** A filled ad is shown and earns its reward; with none, the ad finishes with nothing. */
	private static void showRewarded(String ad, Callback callback) {
		if (filledAds.remove(ad) != null) {
			callback.onFinished(ad);
		} else {
			callback.onFinished();
		}
	}

	public static boolean hasBannerAd(Activity activity) {
		return filledAds.containsKey("banner");
	}

	public static void showBannerAd(Activity activity) {
		Log.v("showBannerAd()");
	}

	public static double getFilledAdsEstimatedValue(Activity activity, String currency, String countryCode) {
		double value = 0;
		for (double adValue : filledAds.values()) {
			value += adValue;
		}
		return value;
	}

	public static AlertMessage getLobbyAlertMessage(Activity activity, boolean isCheck) {
		return lobbyAlertMessage;
	}

	public static void loginGoogleGame(Activity activity, LoginCallback callback) {
		connected = player != null;
		if (connected) {
			callback.onLogin(true, player.getId(), player.getName(), player.getImageUrl(), UUID.randomUUID().toString());
		} else {
			callback.onLogin(false, null, null, null, null);
		}
	}

	public static boolean isGoogleGameConnected(Activity activity) {
		return connected;
	}

	public static void logoutGoogleGame(Activity activity) {
		connected = false;
		Log.v("logoutGoogleGame()");
	}

	public static void unlockGoogleGameAchievement(Activity activity, String achievementID) {
		Log.v("unlockGoogleGameAchievement(" + achievementID + ")");
	}

	public static void showGoogleGameAchievement(Activity activity) {
		Log.v("showGoogleGameAchievement()");
	}

	public static void submitScoreToGoogleGame(Activity activity, String leaderboardID, int score) {
		Log.v("submitScoreToGoogleGame(" + leaderboardID + ", " + score + ")");
	}

	public static void showGoogleGameLeaderboard(Activity activity) {
		Log.v("showGoogleGameLeaderboard()");
	}

	/** The friends are known only while signed in. */
	public static void getGoogleGameFriendList(Activity activity, GetFriendListCallback callback) {
		callback.onGetFriendList(connected ? new ArrayList<GoogleUser>(friends) : null);
	}

	/** The catalogue's products among the ids, in the order asked. */
	public static void getItemsDetailWithGoogleBilling(Activity activity, ArrayList<String> productIds, GetItemsDetailCallback callback) {
		ArrayList<GoogleBillingItem> items = new ArrayList<GoogleBillingItem>();
		for (String productId : productIds) {
			if (catalogue.containsKey(productId)) {
				items.add(catalogue.get(productId));
			}
		}
		callback.onGetItemsDetail(items);
	}

	public static void purchaseWithGoogleBilling(Activity activity, String productId, String extra, PurchaseCallback callback) {
		if (paid) {
			callback.onPurchase(true, UUID.randomUUID().toString(), productId);
		} else {
			callback.onPurchase(false, null, null);
		}
	}

	public static void subscribeWithGoogleBilling(Activity activity, String productId, SubscribeCallback callback) {
		if (paid) {
			subscriptions.put(productId, System.currentTimeMillis() + SUBSCRIPTION_SECONDS * 1000L);
			callback.onSubscribe(true, SUBSCRIPTION_SECONDS, UUID.randomUUID().toString(), productId);
		} else {
			callback.onSubscribe(false, null, null, null);
		}
	}

	public static void getSubscriptionItemsStatusWithGoogleBilling(Activity activity, ArrayList<String> productIds, GetSubscriptionItemsStatusCallback callback) {
		ArrayList<GoogleBillingSubscriptionItemStatus> status = new ArrayList<GoogleBillingSubscriptionItemStatus>();
		long now = System.currentTimeMillis();
		for (String productId : productIds) {
			Long end = subscriptions.get(productId);
			int seconds = end == null ? 0 : (int) Math.max(0, (end - now) / 1000);
			status.add(new GoogleBillingSubscriptionItemStatus(productId, seconds > 0, seconds));
		}
		callback.onGetSubscriptionItemsStatus(status);
	}

	/** A new task with the same id replaces the old one. */
	public static void addNotificationTask(Activity activity, String id, String icon, String title, String text, int triggerTimeInSec, int repeatIntervalInSec) {
		notificationTasks.put(id, Arrays.<Object>asList(icon, title, text, triggerTimeInSec, repeatIntervalInSec));
	}

	public static void removeNotificationTask(Activity activity, String id) {
		notificationTasks.remove(id);
	}

	public static void requestNotificationPermission(Activity activity) {
		activity.requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1);
	}

	/** An e-mail to customer service whose body holds the pairs, one "key: value" a line. */
	public static void contactCS(Activity activity, Map<String, String> additionalInfo) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> pair : additionalInfo.entrySet()) {
			body.append(pair.getKey()).append(": ").append(pair.getValue()).append('\n');
		}
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_TEXT, body.toString()));
	}

	public static void shareMessage(Activity activity, String title, String text, String imageUrl, ShareCallback callback) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
		if (imageUrl != null) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
		}
		activity.startActivity(Intent.createChooser(send, title));
		callback.onShare(true);
	}

	/** Made once and kept in the app's preferences. */
	public static String getDeviceId(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("lavamob", Activity.MODE_PRIVATE);
		String deviceId = preferences.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString("deviceId", deviceId).apply();
		}
		return deviceId;
	}

	public static void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/** There is no Play review flow here: it finishes at once. */
	public static void inAppReview(Activity activity, Callback callback) {
		callback.onFinished();
	}

	public static void logEvent(Activity activity, String eventName, String eventValue) {
		Log.v("logEvent(" + eventName + ", " + eventValue + ")");
	}
}
