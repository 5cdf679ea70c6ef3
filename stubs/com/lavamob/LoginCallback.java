/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the answer to a Play Games sign-in.
 */
package com.lavamob;

public interface LoginCallback {
	void onLogin(boolean result, String playerID, String playerName, String playerAvaterURL, String playerToken);
}
