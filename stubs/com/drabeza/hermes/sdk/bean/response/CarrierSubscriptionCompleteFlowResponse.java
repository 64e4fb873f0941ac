// Stand-in for the outcome of a Hermes carrier subscription or restore.
package com.drabeza.hermes.sdk.bean.response;

import com.drabeza.hermes.sdk.enums.CarrierBillingCompleteFlowResultEnum;

public class CarrierSubscriptionCompleteFlowResponse {

	private final CarrierBillingCompleteFlowResultEnum result;
	private final String reason;
	private final String statusMessage;
	private final CarrierSubscriptionInformation subscription;

	public CarrierSubscriptionCompleteFlowResponse(CarrierBillingCompleteFlowResultEnum result, String reason,
			String statusMessage, CarrierSubscriptionInformation subscription)
	{
		this.result = result;
		this.reason = reason;
		this.statusMessage = statusMessage;
		this.subscription = subscription;
	}

	public CarrierBillingCompleteFlowResultEnum getResult() { return result; }
	public String getReason() { return reason; }
	public String getStatusMessage() { return statusMessage; }
	public CarrierSubscriptionInformation getSubscription() { return subscription; }
}
