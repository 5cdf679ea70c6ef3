/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the state of one subscription.
 */
package com.lavamob;

public class GoogleBillingSubscriptionItemStatus {
	private final String productId;
	private final boolean active;
	private final int secondsToExpiration;

	public GoogleBillingSubscriptionItemStatus(String productId, boolean active, int secondsToExpiration) {
		this.productId = productId;
		this.active = active;
		this.secondsToExpiration = secondsToExpiration;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isActive() {
		return active;
	}

	public int getSecondsToExpiration() {
		return secondsToExpiration;
	}
}
