/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the answer to a subscription.
 */
package com.lavamob;

public interface SubscribeCallback {
	void onSubscribe(Boolean result, Integer secondsToExpiration, String orderId, String productId);
}
