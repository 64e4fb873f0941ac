// Stand-in for a Kiwi subscription, as the stand-in's store keeps it (JSON of these fields).
package com.drabeza.kiwi.sdk.api.model;

public class Subscription {

	private String id;
	private String sku;
	private String externalTransactionId;
	private String subscriptionPlatform;
	private String subscriptionStatus;
	private Double price;
	private String currencyCode;
	private Boolean createdAsTrial;
	private Integer trialDurationInDays;
	private String activatedAt;
	private String expiresAt;
	private String extraData;

	public String getId() { return id; }
	public String getSku() { return sku; }
	public String getExternalTransactionId() { return externalTransactionId; }
	public String getSubscriptionPlatform() { return subscriptionPlatform; }
	public String getSubscriptionStatus() { return subscriptionStatus; }
	public Double getPrice() { return price; }
	public String getCurrencyCode() { return currencyCode; }
	public Boolean getCreatedAsTrial() { return createdAsTrial; }
	public Integer getTrialDurationInDays() { return trialDurationInDays; }
	public String getActivatedAt() { return activatedAt; }
	public String getExpiresAt() { return expiresAt; }
	public String getExtraData() { return extraData; }
}
