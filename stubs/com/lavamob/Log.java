/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the SDK's log, which goes to Android's.
 */
package com.lavamob;

public class Log {
	public static void v(String message) {
		android.util.Log.v("Lavamob", message);
	}
}
