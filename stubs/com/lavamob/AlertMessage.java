/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): a message to show in the game's lobby, with the callback that its button runs.
 */
package com.lavamob;

public class AlertMessage {
	private final String type;
	private final String message;
	private final String positiveButtonText;
	private final String negativeButtonText;
	private final AlertMessageCallback callback;

	public AlertMessage(String type, String message, String positiveButtonText, String negativeButtonText, AlertMessageCallback callback) {
		this.type = type;
		this.message = message;
		this.positiveButtonText = positiveButtonText;
		this.negativeButtonText = negativeButtonText;
		this.callback = callback;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	public String getNegativeButtonText() {
		return negativeButtonText;
	}

	public AlertMessageCallback getCallback() {
		return callback;
	}
}
