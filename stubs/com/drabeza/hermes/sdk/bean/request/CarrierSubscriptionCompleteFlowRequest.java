// Stand-in for the Hermes carrier subscription request; the observer gets the response.
package com.drabeza.hermes.sdk.bean.request;

import java.util.Observer;

public class CarrierSubscriptionCompleteFlowRequest {

	private String phone;
	private long carrierId;
	private String sku;
	private String userId;
	private boolean restore;
	private int promotionDays;
	private transient Observer observer;

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setCarrierId(long carrierId) { this.carrierId = carrierId; }
	public String getSku() { return sku; }
	public void setSku(String sku) { this.sku = sku; }
	public void setUserId(String userId) { this.userId = userId; }
	public void setRestore(boolean restore) { this.restore = restore; }
	public void setPromotionDays(int promotionDays) { this.promotionDays = promotionDays; }
	public Observer getObserver() { return observer; }
	public void setObserver(Observer observer) { this.observer = observer; }
}
