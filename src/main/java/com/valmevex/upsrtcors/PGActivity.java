/*
 * Takes a payment of an amount passed in by the launching screen, either by net banking or by
 * card. onCreate reads the amount, block key and bus types from the intent extras, fills the
 * merchant settings from string resources and the stored user id, and starts an Async task that
 * downloads an XML bank list into the bank spinner. The pay button checks the chosen mode, builds
 * a pipe-separated key=value request and runs Async to post it through CommonClass; a
 * serviceSuccess reply launches PayActivity with request code 1. onActivityResult copies
 * PayActivity's returned key and value arrays into an AtomTechResponse, turns it into JSON and
 * finishes with that JSON as the result.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.valmevex.upsrtcors.domain.PaymentGatewayRequest;
import com.valmevex.upsrtcors.ws_output_classes.AtomTechResponse;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.kobjects.base64.Base64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint({"NewApi","SimpleDateFormat","DefaultLocale","CutPasteId"})
public class PGActivity extends Activity implements View.OnClickListener 
{
	
	Context ctx;
	Activity activity;
	Bundle inComing,outGoing;
	CommonClass commonClass;
	boolean isTempLogin;
	ArrayList<BusTypes> busTypes = new ArrayList<BusTypes>();
	TextView bank_icon,credit_card_icon,header_icon,card_amount,net_banking_amount,name_icon;
	EditText card_name;
	Spinner cardType,PaymentType,Bank;
	Button payMerchantNB,payMerchantDC;
	RadioButton radio_btn_NB,radio_btn_card_payment;
	// txnId is fixed once per activity instance from the current time in milliseconds, so every
	// pay attempt made in the same instance sends the same id; the other strings start empty and
	// are filled in onCreate or on the pay click.
	String txnId= String.valueOf(System.currentTimeMillis()),total_amount="",return_url="",
		   bankId="",card_holder_name="",card_type="",payment_type="",transaction_date_time="",block_key = "",
		   merchant_id="" , login_id = "" , password = "",prodid="",client_code="",cust_acc="",bank_list_url="";
	 
	// Handed to setResult in onActivityResult as the result code, not used as a request code.
	public static final int ATOM_PG_REUEST_CODE=101;
	Map<Integer, String> proofTypes;
	// Maps the bank name shown in the spinner to its bank id; being a LinkedHashMap, it keeps
	// insertion order, so the placeholder stays at position 0 and later banks follow the order of
	// the XML.
	LinkedHashMap<String, String> banks;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pg);
		
		activity = this;
		ctx = this;
		// Icon TextViews below use this asset font to draw their glyphs.
		Typeface font = Typeface.createFromAsset(ctx.getAssets(),"fontawesome-webfont.ttf");
		
		radio_btn_NB	= (RadioButton)findViewById(R.id.radio_btn_NB);
		radio_btn_card_payment	= (RadioButton)findViewById(R.id.radio_btn_Card);
		bank_icon  		= (TextView)findViewById(R.id.bank_icon);
		name_icon  		= (TextView)findViewById(R.id.name_icon);
		credit_card_icon= (TextView)findViewById(R.id.card_icon);
		header_icon  = (TextView)findViewById(R.id.header_icon);
		header_icon.setTypeface(font);
		bank_icon.setTypeface(font);
		name_icon.setTypeface(font);
		credit_card_icon.setTypeface(font);
		// From here on credit_card_icon refers to the payment type icon; the card icon view
		// already got the font on the line above.
		credit_card_icon = (TextView)findViewById(R.id.payment_type_icon);
		credit_card_icon.setTypeface(font);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry extras, because the reads below dereference inComing
		// without a null check.
		inComing = getIntent().getExtras();
		
		// busTypes is not used for payment; it is only handed to the confirmation dialog on back
		// press.
		busTypes 		 = (ArrayList<BusTypes>)inComing.getSerializable("bus_types");		
		total_amount	 = inComing.getString("total_amount")	;
		block_key		 = inComing.getString("block_key")		;
		isTempLogin		 = inComing.getBoolean("is_temp_login",false);
		
        // The two radio buttons exclude each other through these listeners: checking one unchecks
        // the other, whose listener then sees isChecked false and does nothing, so there is no
        // loop.
        radio_btn_NB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                	radio_btn_card_payment.setChecked(false);
                }
            }
        });
        
        radio_btn_card_payment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                	radio_btn_NB.setChecked(false);
                }
            }
        });
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("MySharedString",
				Context.MODE_PRIVATE);		
		
		// The key depends on whether this is a temporary login; if nothing is stored the id is 0,
		// so cust_acc becomes "0".
		int userId = sharedPreferences.getInt(isTempLogin?"temp_user_id":"user_id", 0);	
		
		return_url = getString(R.string.return_url);
		bank_list_url = getString(R.string.bank_list_url);
		merchant_id = getString(R.string.merchant_id);
		login_id = getString(R.string.login_id);
		password = getString(R.string.password);
		prodid = getString(R.string.prodid);
		client_code = getString(R.string.client_code);
		cust_acc = userId+"";
				
		commonClass = new CommonClass(ctx,activity);
		
		cardType  = (Spinner) findViewById(R.id.sp_cardType);
		PaymentType  = (Spinner) findViewById(R.id.sp_paymentType);
		Bank = (Spinner) findViewById(R.id.sp_bank);
		net_banking_amount = (TextView)findViewById(R.id.header_amount);
		// Appends the amount to the label's existing text, and clearing the key listener stops the
		// user from editing it.
		net_banking_amount.setText(net_banking_amount.getText().toString()+" "+total_amount);
		net_banking_amount.setKeyListener(null);
		card_name = (EditText)findViewById(R.id.et_hname);
		banks = new LinkedHashMap<String, String>();
		// Placeholder entry at position 0 with id "0"; the pay click refuses to go on while
		// position 0 is selected.
		banks.put("--Select Bank--","0");
		
		// The bank list is fetched only when a connection exists; otherwise only the dialog is
		// shown and the spinner gets no adapter.
		if(commonClass.isConnected(ctx)){	
			Async task = new Async();
			task.callType = "get_banks";			
			task.commonClass = commonClass;
			task.context = ctx;
			task.execute();
		}else{
			commonClass.CommonDialog(ctx, "", 
				  "No Internet", "No Network Connectivity detected. Please check your internet connection.",
				  "Close", "", false, null, null, null, null);
		}
		
		// This single button submits both payment modes; the radio buttons decide which request
		// gets built.
		payMerchantNB = (Button) findViewById(R.id.btn_payMerchantDC);
		payMerchantNB.setOnClickListener(new View.OnClickListener() {						
			
			@SuppressWarnings("deprecation")
			@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
			@Override
			public void onClick(View v) {
				
				
				// If neither radio button is checked, the click does nothing.
				if(radio_btn_NB.isChecked()){
					if(Bank.getSelectedItemPosition() == 0){
						commonClass.Displaytoast("Please Select bank!",ctx,"");	
					}
					else{
						// The bank id is found by the displayed bank name, which is the key in
						// banks.
						bankId = banks.get(Bank.getSelectedItem().toString());
						
						// Kept in a field because onPostExecute reuses the same timestamp for the
						// PayActivity extras.
						transaction_date_time = new SimpleDateFormat(getString(R.string.datetime_format)).format(new Date());
						
						// Fields are key=value pairs joined by "|"; for net banking the card
						// fields are NA, so a total_amount of "250.00" gives
						// "...|amt=250.00|txnid=<txnId>|...|bankId=<id>|channelid=NA|...".
						String request = "merchantId="			+ merchant_id + "|"	 
										+ "txnscamt=0|" 		 
										+ "loginid=" 			+ login_id + "|"	 
										+ "password="			+ password + "|"	 
										+ "prodid=" 			+ prodid + "|"	 
										+ "txncurr=INR|" 		 
										+ "clientcode=" 		+ client_code + "|"	 
										+ "custacc=" 			+ cust_acc + "|"	 
										+ "amt=" 				+ total_amount + "|"	 
										+ "txnid=" 				+ txnId + "|"	 
										+ "date=" 				+ transaction_date_time + "|"	 
										+ "return_url=" 		+ return_url + "|"	 
										+ "bankId=" 			+ bankId + "|"	 
										+ "channelid=NA|" 		 
										+ "cardHolderName=NA|" 	 
										+ "cardType=NA|" 		 
										+ "cardAssociate=NA"; 
								
						// Connectivity is checked again at pay time, since it may have changed
						// after onCreate.
						if(commonClass.isConnected(ctx)){	
							Async task = new Async();
							task.callType = "net_banking";
							task.payment_gateway_request_string = request;
							task.commonClass = commonClass;
							task.context = ctx;
							task.execute();
						}else{
							commonClass.CommonDialog(ctx, "", "No Internet", 
						"No Network Connectivity detected. Please check your internet connection.",
						"Close", "", false, null, null, null, null);
						}
					}
				}
				else if(radio_btn_card_payment.isChecked()){
					// Checks run in order (name, card type, payment type), and only the first one
					// that fails shows a toast.
					if(card_name.getText().toString().trim().equals("")){
						commonClass.Displaytoast("Please Enter Card Name!",ctx,"");
					}else if(cardType.getSelectedItemPosition() == 0){
						commonClass.Displaytoast("Please Select Card Type!",ctx,"");	
					}else if(PaymentType.getSelectedItemPosition() == 0){
						commonClass.Displaytoast("Please Select Payment Type!",ctx,"");	
					}else{							
					
						transaction_date_time = new SimpleDateFormat(getString(R.string.datetime_format)).format(new Date());
						card_holder_name = card_name.getText().toString().trim();
						
						// Only the exact text "Credit Card" maps to "CC"; any other card type
						// entry becomes "DC".
						if(cardType.getSelectedItem().toString().trim().equals("Credit Card"))
							card_type = "CC";
						else
							card_type = "DC";
						
						// The selected text is trimmed and upper-cased, so an entry " abc " is
						// sent as "ABC".
						payment_type = PaymentType.getSelectedItem().toString().trim().toUpperCase();
						
						
						// Same layout as the net banking request, but bankId is NA, channelid is
						// INT, and the card holder, card type and card association are filled in.
						String request = "merchantId="			+ merchant_id + "|"	 
										+ "txnscamt=0|" 		 
										+ "loginid=" 			+ login_id + "|"	 
										+ "password="			+ password + "|"	 
										+ "prodid=" 			+ prodid + "|"	 
										+ "txncurr=INR|" 		 
										+ "clientcode=" 		+ client_code + "|"	 
										+ "custacc=" 			+ cust_acc + "|"	 
										+ "amt=" 				+ total_amount + "|"	 
										+ "txnid=" 				+ txnId + "|"	 
										+ "date=" 				+ transaction_date_time + "|"	 
										+ "return_url=" 		+ return_url + "|"	 
										+ "bankId=NA|" 		 
										+ "channelid=INT|"
										+ "cardHolderName=" 	+ card_holder_name + "|"	 
										+ "cardType=" 			+ card_type + "|"	 
										+ "cardAssociate=" 		+ payment_type;
						
						if(commonClass.isConnected(ctx)){	
							Async task = new Async();
							task.callType = "card_payment";
							task.payment_gateway_request_string = request;
							task.commonClass = commonClass;
							task.context = ctx;
							task.execute();
						}else{
							commonClass.CommonDialog(ctx, "", "No Internet", 
					      "No Network Connectivity detected. Please check your internet connection.",
						  "Close", "", false, null, null, null, null);
						}
					}
				}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        String jsonobject = "";
        
        System.out.println("RESULTCODE--->"+resultCode);
        System.out.println("REQUESTCODE--->"+requestCode);
        System.out.println("RESULT_OK--->"+android.app.Activity.RESULT_OK);
        System.out.println("RESULT_CANCELLED--->"+android.app.Activity.RESULT_CANCELED);

        // Only request code 1, the code used when launching PayActivity, is handled; any other
        // code neither sets a result nor finishes.
        if (requestCode == 1) {
            System.out.println("---------INSIDE-------");
          // With no data, jsonobject stays "" and that empty string is still returned to the
          // caller.
          if (data != null){
            Gson gson = new Gson();
        	     					
            String[] responseKeysArray = data.getStringArrayExtra("responseKeyArray");
            String[] responseValuesArray = data.getStringArrayExtra("responseValueArray");
            AtomTechResponse response = new AtomTechResponse();
            
            // Keys and values are paired by index, so the values array must be at least as long as
            // the keys array; keys that no case matches are skipped.
            if(responseKeysArray != null && responseValuesArray != null){
            	for(int i =0;i<responseKeysArray.length;i++){
            		// A switch on a null String throws NullPointerException, so every key must be
            		// non-null.
            		switch (responseKeysArray[i]) {
						case "udf1":
							response.udf1 = responseValuesArray[i];
							break;
							
						case "udf2":
							response.udf2 = responseValuesArray[i];
							break;
							
						case "udf3":
							response.udf3 = responseValuesArray[i];
							break;
							
						case "udf4":
							response.udf4 = responseValuesArray[i];
							break;
							
						case "udf5":
							response.udf5 = responseValuesArray[i];
							break;
							
						case "udf6":
							response.udf6 = responseValuesArray[i];
							break;
							
						case "udf9":
							response.udf9 = responseValuesArray[i];
							break;
							
						case "discriminator":
							response.discriminator = responseValuesArray[i];
							break;
							
						case "bank_txn":
							response.bank_txn = responseValuesArray[i];
							break;
							
						case "date":
							response.date = responseValuesArray[i];
							break;
							
						case "mmp_txn":
							response.mmp_txn = responseValuesArray[i];
							break;
							
						case "desc":
							response.desc = responseValuesArray[i];
							break;
							
						case "merchant_id":
							response.merchant_id = responseValuesArray[i];
							break;
							
						case "clientcode":						
							response.clientcode = responseValuesArray[i];
							break;
							
						case "mer_txn":
							// the merchant transaction is reported with the block key
							response.mer_txn = block_key;
							break;
							
						case "prod":						
							response.prod = responseValuesArray[i];
							break;
							
						case "bank_name":						
							response.bank_name = responseValuesArray[i];
							break;
							
						case "f_code":						
							response.f_code = responseValuesArray[i];
							break;
							
						case "auth_code":						
							response.paymentMethod.auth_code = responseValuesArray[i];
							break;
							
						case "CardNumber":						
							response.paymentMethod.CardNumber = responseValuesArray[i];
							break;
							
						case "ipg_txn_id":						
							response.paymentMethod.ipg_txn_id = responseValuesArray[i];
							break;
							
						case "amt":						
							// parseDouble turns "100.50" into 100.5; text that is not a number
							// throws NumberFormatException, which nothing here catches.
							response.paymentMethod.paymentTransaction.amt = Double.parseDouble(responseValuesArray[i]);
							break;
							
						case "surcharge":						
							response.paymentMethod.paymentTransaction.surcharge = Double.parseDouble(responseValuesArray[i]);
							break;
						}
            	}
            }
            
            jsonobject = gson.toJson(response);
          }
            
            // The result goes back with ATOM_PG_REUEST_CODE as its result code, and finish closes
            // the activity right after.
            Intent returnIntent = new Intent(ctx,PaymentScreenActivity.class);
            returnIntent.putExtra("payment_gateway_response", jsonobject);
            setResult(ATOM_PG_REUEST_CODE, returnIntent);
            finish();
        }
    }
	
	@Override
	public void onBackPressed() {
		// Back does not close the activity directly; it shows a Yes/No confirmation tagged
		// "PG_ACTIVITY" with busTypes, and CommonClass handles the answer.
		commonClass.CommonDialog(ctx, "PG_ACTIVITY", "Confirmation", 
			    "Pressing back would cancel your current transaction. Proceed anyway?",
			    "Yes", "No", true, busTypes, null, null, null);		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {       
        // The action bar's Up button goes to the same confirmation as Back.
        onBackPressed();
        return true;
    }

	// Encodes the bytes of the text in the platform default charset; if encoding throws, the error
	// is printed and null is returned. Used for the clientcode extra.
	public String encodeBase64(String text){
   	 	String s = null;
		System.out.println("[encodeBase64] Base64 encode : "+text);
		try {
			s = Base64.encode(text.getBytes());
		} catch (Exception e){
			System.out.println("Unable to decode : "+e);
		}
		return s;		
	}
	// A single task class serves three call types chosen by callType; the caller must set
	// callType, commonClass, context and, for payments, the request string before execute, and
	// each instance can run only once.
	public class Async extends AsyncTask<Void, Void, Void> 
	{
	
		CommonClass commonClass;
		ProgressDialog dialog;
		Context context;
		/**
		 * responseJSON starts as the text "null" so onPostExecute can tell that no web service
		 * reply was stored.
		 */
		String responseJSON = "null",callType = "",XMLString="";
		String payment_gateway_request_string = "";

		@Override
		protected void onPreExecute() {
			 // The dialog cannot be cancelled and stays up until the end of onPostExecute.
			 this.dialog = new ProgressDialog(ctx);
			 this.dialog.setMessage("Please Wait");
			 this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 this.dialog.setCancelable(false);
			 this.dialog.show();	
		}
		 
		@Override
		protected Void doInBackground(Void... params){
			// For both payment types the pipe-separated string is wrapped in a
			// PaymentGatewayRequest inside MyClass, put under the key "PaymentGatewayRequest", and
			// sent as method "paymentGatewayRequest".
			if(callType.equals("net_banking") || callType.equals("card_payment")){
			
				PaymentGatewayRequest request = new PaymentGatewayRequest();
				request.paymentRequest = payment_gateway_request_string;			
				MyClass mc = new MyClass();
				mc.setField(request);
				HashMap map = new HashMap();
				map.put("PaymentGatewayRequest", mc);
				invokeJSONWS("paymentGatewayRequest", callType, map);			
			}else if(callType.equalsIgnoreCase("get_banks")){
				
				// Bank list fetch: the response body is copied into XMLString only on HTTP 200; on
				// any other status XMLString stays "" for the parser.
				HttpPost post = new HttpPost(bank_list_url);
			    try {
			        HttpResponse response = new DefaultHttpClient().execute(post);
			        
			        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			            ByteArrayOutputStream o = new ByteArrayOutputStream();
			            response.getEntity().writeTo(o);
			            o.close();
			            XMLString = o.toString();
			            o.flush();		  			            
			        }

			    } catch (Throwable e) {
			        e.printStackTrace();
					commonClass.CommonDialog(context, "", "Payment", ctx.getString(R.string.exception_error_message), "Ok", "", false,
							null, null, null, null);
			    } 
			}
		    return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(callType.equalsIgnoreCase("net_banking") || callType.equalsIgnoreCase("card_payment")){
						
			// "serverconnectionerror" is the text CommonClass returns when the server cannot be
			// reached.
			if (responseJSON.equals("serverconnectionerror")) {					
				commonClass.CommonDialog(context, "payment_screen", "",
						"Server is not responding. Please try again", "Ok", "", false, null,null,null,null);
			} else if (!responseJSON.equals("null")) {
				
			  // The outcome is read from the SoapObject held by commonClass, not from
			  // responseJSON; the name of its first property decides the branch.
			  SoapObject Soapobject = commonClass.getSoapObject();
			  String status_text = "";
					
				if (Soapobject != null) {
					PropertyInfo pri = new PropertyInfo();
					Soapobject.getPropertyInfo(0, pri);
					status_text = pri.name;

					// serviceSuccess launches PayActivity and serviceError shows the error dialog;
					// any other name does nothing.
					if (status_text.equals("serviceSuccess")) {
						Intent intent = new Intent(ctx, PayActivity.class);
						
						intent.putExtra("merchantId", merchant_id);
						intent.putExtra("txnscamt", "0");
						intent.putExtra("loginid", login_id);
						intent.putExtra("password", password);
						intent.putExtra("prodid", prodid);
						intent.putExtra("txncurr","INR");			
						intent.putExtra("custacc", cust_acc);						
						// Only the client code is Base64-encoded; the other settings go in as
						// plain text.
						intent.putExtra("clientcode", encodeBase64(client_code) );
						intent.putExtra("amt", total_amount);			
						intent.putExtra("txnid", txnId);
						// Spaces in the stored timestamp become %20, so "a b" is sent as "a%20b".
						intent.putExtra("date", transaction_date_time.replace(" ", "%20"));
						intent.putExtra("signature_request", "SIGNATURE_REQUEST_KEY");
						intent.putExtra("signature_response", "SIGNATURE_RESPONSE_KEY");
						intent.putExtra("ru", return_url);
						
						// Mode-specific extras: net banking adds the bank id, and card payment
						// adds the channel, card type and card association.
						if(callType.equalsIgnoreCase("net_banking"))
							intent.putExtra("bankid", bankId);
						else if(callType.equalsIgnoreCase("card_payment")){
							intent.putExtra("channelid","INT");
							intent.putExtra("cardtype",card_type);
							intent.putExtra("cardAssociate",payment_type);
						}
						// Request code 1 is the value onActivityResult checks for.
						PGActivity.this.startActivityForResult(intent, 1);
					} else if (status_text.equals("serviceError")) {
						commonClass.CommonDialog(context, "payment_screen", "Payment",
								ctx.getString(R.string.exception_error_message), "Ok", "", false,
								null, null, null, null);	
					}
				}
			}
			}	
			else if(callType.equalsIgnoreCase("get_banks")){
				try {
					
		            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
					XmlPullParser parser = xmlFactoryObject.newPullParser();
					
					// Each <param> start tag gives one bank: its first attribute is the id and its
					// element text is the name, so <param x="12">Name</param> adds "Name" → "12";
					// a repeated name overwrites the earlier id.
					parser.setInput(new StringReader(XMLString));
					int event = parser.getEventType();
						    
					while (event != XmlPullParser.END_DOCUMENT){
						
					    if(event == XmlPullParser.START_TAG){
					        if(parser.getName().equalsIgnoreCase("param")){
					            String text = parser.getAttributeValue(0);
					            String key = parser.nextText();
					            banks.put(key, text);
					        }   
					    }
					    event = parser.next();		        
					}
					// Keys come out in insertion order, so the placeholder stays first and lines
					// up with the position-0 check on pay.
					List<String> list = new ArrayList<String>();
					for(String key : banks.keySet())
						list.add(key);
						
					// Creating adapter for spinner
			        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_dropdown_item, list);
			        Bank.setAdapter(dataAdapter);

			    }catch (Throwable e) {
					e.printStackTrace();
					commonClass.CommonDialog(context, "payment_screen", "Payment",
							ctx.getString(R.string.exception_error_message), "Ok", "", false,
							null, null, null, null);
				}
		    }
			
			// Runs after each branch finishes normally, including the get_banks branch after its
			// caught exception.
			this.dialog.dismiss();
		}
	
		/**
		 * Stores the text CommonClass returns so that onPostExecute can check it on the UI thread.
		 */
		public <T> void invokeJSONWS(String methodName, String type,
				HashMap<String, MyClass<T>> parameters) {
			responseJSON = commonClass.invokeJSONWSCallback(methodName,
					type, parameters);
		}
	
	}


	@Override
	public void onClick(View v) {
		
		
	}
}
