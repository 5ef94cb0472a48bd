/*
 * Carries a successful purchase back to the game as a mutable bean. Every field starts at its Java
 * default (null or 0) until a setter fills it. The price is in fen, the same unit as
 * PayParams.price.
 */
package com.ck.sdk;

/**
 * Successful payment handed to the game.
 */
public class PayResult {

	private String productID;
	private String productName;
	private int paySdkType;
	/**
	 * 分
	 */
	private int price;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPaySdkType() {
		return paySdkType;
	}

	public void setPaySdkType(int paySdkType) {
		this.paySdkType = paySdkType;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "PayResult{productID=" + productID + ", productName=" + productName + ", paySdkType="
				+ paySdkType + ", price=" + price + "}";
	}
}
