/*
 * Stand-in for the ad, offer-wall, sign-in and billing SDK (not served by any registry): a product of the store catalogue.
 */
package com.lavamob;

public class GoogleBillingItem {
	private final String productId;
	private final String type;
	private final String price;
	private final String priceAmountMicros;
	private final String priceCurrencyCode;
	private final String title;
	private final String description;

	public GoogleBillingItem(String productId, String type, String price, String priceAmountMicros, String priceCurrencyCode, String title, String description) {
		this.productId = productId;
		this.type = type;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		this.title = title;
		this.description = description;
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
