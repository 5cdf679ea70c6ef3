/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the answer to a subscription status request.
 */
package com.lavamob;

import java.util.ArrayList;

public interface GetSubscriptionItemsStatusCallback {
	void onGetSubscriptionItemsStatus(ArrayList<GoogleBillingSubscriptionItemStatus> itemsStatus);
}
