// Stand-in for the results of a Hermes carrier billing flow.
package com.drabeza.hermes.sdk.enums;

public enum CarrierBillingCompleteFlowResultEnum {
	SUCCESS,
	FAILURE,
	TIMEOUT
}
