/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the answer to a share.
 */
package com.lavamob;

public interface ShareCallback {
	void onShare(boolean result);
}
