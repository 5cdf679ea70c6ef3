/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): a Play Games player.
 */
package com.lavamob;

public class GoogleUser {
	private final String id;
	private final String name;
	private final String imageUrl;

	public GoogleUser(String id, String name, String imageUrl) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
