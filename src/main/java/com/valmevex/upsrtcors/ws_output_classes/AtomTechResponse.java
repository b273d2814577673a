/*
 * Holds a flat set of transaction fields as public strings that start empty rather than null, plus
 * a PaymentMethod created with each instance so callers can fill nested fields directly.
 */
package com.valmevex.upsrtcors.ws_output_classes;

public class AtomTechResponse {
	
	public String udf1 = "";
    public String udf2 = "";
    public String udf3 = "";
    public String udf4 = "";
    public String udf5 = "";
    public String udf6 = "";
    public String udf9 = "";
    public String discriminator = "";
    public String bank_txn = "";
    public String date = "";
    public String mmp_txn = "";
    public String desc = "";
    public String merchant_id = "";
    public String clientcode = "";
    public String mer_txn = "";
    public String prod = "";
    public String bank_name = "";
    public String f_code = "";
    public PaymentMethod paymentMethod = new PaymentMethod();

}
