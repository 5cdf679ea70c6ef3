/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): what an ad or the review flow calls when it finishes, with the reward if one was earned.
 */
package com.lavamob;

public interface Callback {
	void onFinished(Object... params);
}
