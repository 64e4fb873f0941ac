// Stand-in for the Hermes carrier-billing user. No number is verified without a payment.
package com.drabeza.hermes.sdk.bean;

public class UserObject {

	private String id;
	private String verifiedMsisdn;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getVerifiedMsisdn() { return verifiedMsisdn; }
}
