/*
 * Holds card payment details as strings that start empty, with its PaymentTransaction created
 * eagerly.
 */
package com.valmevex.upsrtcors.ws_output_classes;

public class PaymentMethod {

	public String auth_code;
	public String CardNumber;
	public String ipg_txn_id = "";
	public PaymentTransaction paymentTransaction = new PaymentTransaction();

	public PaymentMethod(){
		this.auth_code = "";
		this.CardNumber = "";
	}

}
