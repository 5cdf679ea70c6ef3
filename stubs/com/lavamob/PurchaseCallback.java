/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the answer to a purchase.
 */
package com.lavamob;

public interface PurchaseCallback {
	void onPurchase(Boolean result, String orderId, String productId);
}
