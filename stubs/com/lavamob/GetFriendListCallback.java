/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): the answer to a friend list request.
 */
package com.lavamob;

import java.util.ArrayList;

public interface GetFriendListCallback {
	void onGetFriendList(ArrayList<GoogleUser> result);
}
