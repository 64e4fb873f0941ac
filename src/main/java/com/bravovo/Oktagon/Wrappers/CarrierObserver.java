/*
 * Observer that casts each notification's data to a carrier subscription response and switches on
 * its result, acting on no result so far.
 */
package com.bravovo.Oktagon.Wrappers;

import com.drabeza.hermes.sdk.bean.response.CarrierSubscriptionCompleteFlowResponse;

import java.util.Observable;
import java.util.Observer;

public class CarrierObserver implements Observer {

	@Override
	public void update(Observable observable, Object data) {
		CarrierSubscriptionCompleteFlowResponse hermesResponse = (CarrierSubscriptionCompleteFlowResponse) data;

		// No result is handled yet
		switch (hermesResponse.getResult()) {
		}
	}

}
