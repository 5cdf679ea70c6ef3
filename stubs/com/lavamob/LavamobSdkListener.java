/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): what the SDK asks of the game.
 */
package com.lavamob;

public interface LavamobSdkListener {
	void onAddCoin(int coin);

	double getCoin();

	double getWinRate();
}
