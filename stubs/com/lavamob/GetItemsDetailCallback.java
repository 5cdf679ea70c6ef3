/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the answer to a store catalogue request.
 */
package com.lavamob;

import java.util.ArrayList;

public interface GetItemsDetailCallback {
	void onGetItemsDetail(ArrayList<GoogleBillingItem> itemsDetail);
}
