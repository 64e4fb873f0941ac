// Stand-in for the Hermes subscription request confirmed by a pin code.
package com.drabeza.hermes.sdk.bean.request;

public class SubscribeByPincodeRequest {

	private String phone;
	private long carrierId;
	private String pincode;
	private int promotionDays;
	private String sku;
	private String userId;
	private boolean restore;

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setCarrierId(long carrierId) { this.carrierId = carrierId; }
	public void setPincode(String pincode) { this.pincode = pincode; }
	public void setPromotionDays(int promotionDays) { this.promotionDays = promotionDays; }
	public String getSku() { return sku; }
	public void setSku(String sku) { this.sku = sku; }
	public void setUserId(String userId) { this.userId = userId; }
	public void setRestore(boolean restore) { this.restore = restore; }
}
