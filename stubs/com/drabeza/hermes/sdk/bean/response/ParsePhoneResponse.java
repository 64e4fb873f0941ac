// Stand-in for the carrier and area code Hermes reads from a phone number.
package com.drabeza.hermes.sdk.bean.response;

public class ParsePhoneResponse {

	private final Long carrierId;
	private final String areaCode;

	public ParsePhoneResponse(Long carrierId, String areaCode)
	{
		this.carrierId = carrierId;
		this.areaCode = areaCode;
	}

	public Long getCarrierId() { return carrierId; }
	public String getAreaCode() { return areaCode; }
}
