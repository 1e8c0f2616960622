/*
 * Stand-in for the maker's payment SDK: what is to be paid, handed to PaymentsActivity.
 */
package com.gfan.sdk.payment;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	public String name;
	public String description;
	public int amount;
	public String payId;

	public PaymentInfo(String name, String description, int amount, String payId) {
		this.name = name;
		this.description = description;
		this.amount = amount;
		this.payId = payId;
	}
}
