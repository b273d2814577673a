/*
 * Stand-in for the payment gateway SDK's payment screen (com.atom.mobilepaymentsdk.PayActivity),
 * which no reachable registry serves. It takes no payment: it reads the extras the app sends and
 * at once returns the gateway's result keys with an unpaid answer. Only a test's own call to
 * answerPaidForTest makes it answer paid.
 */
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static boolean answerPaid;

	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String txnId = extras.getString("txnid");
		String[] keys = { "f_code", "desc", "date", "amt", "mmp_txn", "mer_txn", "bank_txn",
				"merchant_id", "prod", "clientcode", "bank_name", "discriminator" };
		String[] values = {
				answerPaid ? "success_00" : "F",
				answerPaid ? "Transaction successful" : "Payment not completed: this payment stand-in takes no payments",
				extras.getString("date", "").replace("%20", " "),
				extras.getString("amt"),
				answerPaid ? "MMP" + txnId : "",
				txnId,
				answerPaid ? "BANK" + txnId : "",
				extras.getString("merchantId"),
				extras.getString("prodid"),
				extras.getString("clientcode"),
				extras.containsKey("bankid") ? "Bank " + extras.getString("bankid") : extras.getString("cardtype", ""),
				extras.containsKey("bankid") ? "NB" : extras.getString("cardtype", "") };
		Intent data = new Intent();
		data.putExtra("status", answerPaid ? "Transaction Successful" : "Transaction Failed");
		data.putExtra("responseKeyArray", keys);
		data.putExtra("responseValueArray", values);
		setResult(RESULT_OK, data);
		finish();
	}
}
