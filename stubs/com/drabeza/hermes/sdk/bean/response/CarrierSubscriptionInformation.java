// Stand-in for a Hermes carrier subscription.
package com.drabeza.hermes.sdk.bean.response;

public class CarrierSubscriptionInformation {

	private String expirationDate;
	private String activatedDate;
	private String updatedDate;
	private String externalProductId;
	private String externalTransactionId;
	private String subscriptionStatus;
	private String subscriptionType;
	private int sequentialIndex;
	private String currency;
	private String userId;
	private String subscriptionPlatform;
	private String receiptData;
	private double price;
	private long timestamp;

	public String getExpirationDate() { return expirationDate; }
	public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }
	public String getActivatedDate() { return activatedDate; }
	public void setActivatedDate(String activatedDate) { this.activatedDate = activatedDate; }
	public String getUpdatedDate() { return updatedDate; }
	public void setUpdatedDate(String updatedDate) { this.updatedDate = updatedDate; }
	public String getExternalProductId() { return externalProductId; }
	public void setExternalProductId(String externalProductId) { this.externalProductId = externalProductId; }
	public void setExternalTransactionId(String externalTransactionId) { this.externalTransactionId = externalTransactionId; }
	public String getSubscriptionStatus() { return subscriptionStatus; }
	public void setSubscriptionStatus(String subscriptionStatus) { this.subscriptionStatus = subscriptionStatus; }
	public String getSubscriptionType() { return subscriptionType; }
	public void setSubscriptionType(String subscriptionType) { this.subscriptionType = subscriptionType; }
	public void setSequentialIndex(int sequentialIndex) { this.sequentialIndex = sequentialIndex; }
	public void setCurrency(String currency) { this.currency = currency; }
	public void setUserId(String userId) { this.userId = userId; }
	public void setSubscriptionPlatform(String subscriptionPlatform) { this.subscriptionPlatform = subscriptionPlatform; }
	public void setReceiptData(String receiptData) { this.receiptData = receiptData; }
	public void setPrice(double price) { this.price = price; }
	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
