/*
 * Holds amount and surcharge as boxed Doubles that stay null until set.
 */
package com.valmevex.upsrtcors.ws_output_classes;

public class PaymentTransaction {

    public Double amt = null;
    public Double surcharge = null;

}
