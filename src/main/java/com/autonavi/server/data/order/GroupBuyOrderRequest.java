package com.autonavi.server.data.order;

import java.io.Serializable;

/**
 * What the payment page of a group buy needs: the buyer's mobile, the payment check's result and
 * the product's data (JSON text).
 */
public class GroupBuyOrderRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public String phoneNumber;
	public String checkResults;
	public String requestData;

	public GroupBuyOrderRequest(String phoneNumber, String checkResults, String requestData) {
		this.phoneNumber = phoneNumber;
		this.checkResults = checkResults;
		this.requestData = requestData;
	}
}
