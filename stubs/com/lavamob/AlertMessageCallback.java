/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): what a lobby alert message runs.
 */
package com.lavamob;

public interface AlertMessageCallback {
	void onFinished();
}
