package com.ck.sdk;

import java.io.Serializable;

/**
 * What the game wants to buy; filled by the game, completed by the SDK (order id, pay sdk).
 * Passed to CKPayActivity as an Intent extra, hence Serializable.
 */
public class PayParams implements Serializable {

	/**
	 * Changing this id makes PayParams serialized with the old id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String productId;
	private String productName;
	/**
	 * 价格，单位：分
	 */
	private int price;
	/**
	 * 折扣，实际支付 = price * discount; 1 = no discount.
	 */
	private double discount = 1;
	/**
	 * Pay sdk type as digits, e.g. "141".
	 */
	private String paySdk;
	private String orderID;
	/**
	 * Game's own data, sent with the order and passed back to its pay notify url.
	 */
	private String extension;
	private String payNotifyUrl;
	/**
	 * MyCard sub type: 1 visa, 2 telecom.
	 */
	private int mycardType;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * In 分. For example, 600 is 6.00 元, and with discount 0.8 the amount paid is 600 * 0.8 = 480
	 * 分.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getPaySdk() {
		return paySdk;
	}

	/**
	 * WeiXinSDK overwrites this with its own type, "121", before ordering. A value set by the game
	 * does not survive a WeChat payment.
	 */
	public void setPaySdk(String paySdk) {
		this.paySdk = paySdk;
	}

	public String getOrderID() {
		return orderID;
	}

	/**
	 * WeiXinSDK fills this from the server's "orderId" when the order reply arrives.
	 */
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public int getMycardType() {
		return mycardType;
	}

	public void setMycardType(int mycardType) {
		// Left at 0 when unset, which is neither of the two MyCard sub types.
		this.mycardType = mycardType;
	}

	@Override
	public String toString() {
		return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
				+ ", discount=" + discount + ", paySdk=" + paySdk + ", orderID=" + orderID + ", extension="
				+ extension + ", payNotifyUrl=" + payNotifyUrl + ", mycardType=" + mycardType + "}";
	}
}
