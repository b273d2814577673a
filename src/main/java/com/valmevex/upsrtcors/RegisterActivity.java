/*
 * Runs the sign-up screen. It fills the gender, country, state and hint-question spinners from
 * code tables in the local database, and reloads the state list whenever the country changes. When
 * Register is tapped it checks the form fields in a fixed order and stops at the first failure. If
 * every check passes, it hands the values to an AsyncTask that builds a registration request,
 * calls the web service off the UI thread, and shows the server's error or success message in a
 * dialog.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.UserRegistrationRequest;
import com.valmevex.upsrtcors.domain.registerDetails;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Each spinner is backed by a pair of parallel arrays, codes and display labels. The selected
 * position indexes both arrays, which is how a chosen label is turned back into the code that is
 * validated and sent.
 */
public class RegisterActivity extends Activity {

	/**
	 * The activity itself, kept so that listeners and the AsyncTask can pass a Context without
	 * reaching through RegisterActivity.this.
	 */
	Context ctx;
	/**
	 * Opened and closed around each batch of code-table reads, in onCreate and in the country
	 * listener, rather than held open for the activity's lifetime.
	 */
	DatabaseClass db;
	CommonClass commonClass;
	
	EditText edtUsername;
	EditText edtFirstName;
	EditText edtLastName;
	EditText edtDOB;
	EditText edtMobileNumber;
	EditText edtLandlineNumber;
	EditText edtAddress;
	EditText edtCity;
	EditText edtPinCode;
	EditText edtEmail;
	EditText edtPassword;
	EditText edtConfirmPassword;
	EditText edtHintAnswer;
	Spinner spGender;
	Spinner spCountry;
	Spinner spState;
	Spinner spHintQuestion;
	Button btnRegister;
	TextView txtRegisterIcon;
	TextView txtUsernameIcon;
	TextView txtFirstNameIcon;
	TextView txtLastNameIcon;
	TextView txtGenderIcon;
	TextView txtDOBIcon;
	TextView txtMobileNumberIcon;
	TextView txtLandlineNumberIcon;
	TextView txtAddressIcon;
	TextView txtCountryIcon;
	TextView txtStateIcon;
	TextView txtCityIcon;
	TextView txtPinCodeIcon;
	TextView txtEmailIcon;
	TextView txtPasswordIcon;
	TextView txtConfirmPasswordIcon;
	TextView txtHintQuestionIcon;
	TextView txtHintAnswerIcon;
	
	ArrayAdapter<String> genderAdapter; 
	ArrayAdapter<String> countryAdapter;
	ArrayAdapter<String> stateAdapter;
	ArrayAdapter<String> hintQuestionsAdapter;
	/**
	 * Each list comes from getSystemCodeData. Index 0 holds the codes and index 1 the labels shown
	 * in the spinner, and both arrays must line up position by position. The placeholder entry's
	 * code is compared against "0" to detect that nothing was chosen.
	 */
	ArrayList<String[]> genderList = new ArrayList<String[]>();
	ArrayList<String[]> countryList = new ArrayList<String[]>();
	ArrayList<String[]> stateList = new ArrayList<String[]>();
	ArrayList<String[]> hintquestionsList = new ArrayList<String[]>();
	
	/**
	 * Comes in through the launching intent. It is handed on unchanged to the success dialog after
	 * a registration succeeds.
	 */
	ArrayList<BusTypes> busTypes;
	Map<String,Integer> proofTypes;
	
	/**
	 * Set just before the country listener is registered and cleared the first time that listener
	 * runs. This makes the default state choice apply only to the selection made during start-up.
	 */
	boolean onCreateCall = false;
	
	@Override
    @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        
        // With the home button enabled, tapping it reaches onOptionsItemSelected, which treats it
        // as Back.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        ctx = this;
        commonClass = new CommonClass(ctx,this);
        
        db = new DatabaseClass(ctx);
        // The icon TextViews draw their glyphs with this icon font asset, so each one needs the
        // typeface set below.
        Typeface font = Typeface.createFromAsset(ctx.getAssets(),  "fontawesome-webfont.ttf");
         
        Bundle extras = getIntent().getExtras();
        // Both extras are cast without checks. A missing bundle or a value of another type fails
        // here, before the screen is built.
        busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");      
        proofTypes = (Map<String,Integer>) extras.getSerializable("proof_types");
        
        txtRegisterIcon = (TextView) findViewById(R.id.txtRegisterIcon);
        txtUsernameIcon = (TextView) findViewById(R.id.txtUsernameIcon);
        txtFirstNameIcon = (TextView) findViewById(R.id.txtFirstNameIcon);
        txtLastNameIcon = (TextView) findViewById(R.id.txtLastNameIcon);
        txtGenderIcon = (TextView) findViewById(R.id.txtGenderIcon);
        txtDOBIcon = (TextView) findViewById(R.id.txtDOBIcon);
        txtMobileNumberIcon = (TextView) findViewById(R.id.txtMobileNumberIcon);
        txtLandlineNumberIcon = (TextView) findViewById(R.id.txtLandlineNumberIcon);
        txtAddressIcon = (TextView) findViewById(R.id.txtAddressIcon);
        txtCountryIcon = (TextView) findViewById(R.id.txtCountryIcon);
        txtStateIcon = (TextView) findViewById(R.id.txtStateIcon);
        txtCityIcon = (TextView) findViewById(R.id.txtCityIcon);
        txtPinCodeIcon = (TextView) findViewById(R.id.txtPinCodeIcon);
        txtEmailIcon = (TextView) findViewById(R.id.txtEmailIcon);
        txtPasswordIcon = (TextView) findViewById(R.id.txtPasswordIcon);
        txtConfirmPasswordIcon = (TextView) findViewById(R.id.txtConfirmPasswordIcon);
        txtHintQuestionIcon = (TextView) findViewById(R.id.txtHintQuestionIcon);
        txtHintAnswerIcon = (TextView) findViewById(R.id.txtHintAnswerIcon);
                
        txtRegisterIcon.setTypeface(font);
        txtUsernameIcon.setTypeface(font);
        txtFirstNameIcon.setTypeface(font);
        txtLastNameIcon.setTypeface(font);
        txtGenderIcon.setTypeface(font);
        txtDOBIcon.setTypeface(font);
        txtMobileNumberIcon.setTypeface(font);
        txtLandlineNumberIcon.setTypeface(font);
        txtAddressIcon.setTypeface(font);
        txtCountryIcon.setTypeface(font);
        txtStateIcon.setTypeface(font);
        txtCityIcon.setTypeface(font);
        txtPinCodeIcon.setTypeface(font);
        txtEmailIcon.setTypeface(font);
        txtPasswordIcon.setTypeface(font);
        txtConfirmPasswordIcon.setTypeface(font);
        txtHintQuestionIcon.setTypeface(font);
        txtHintAnswerIcon.setTypeface(font);
        
        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtDOB = (EditText) findViewById(R.id.edtDOB);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtLandlineNumber = (EditText) findViewById(R.id.edtLandlineNumber);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtPinCode = (EditText) findViewById(R.id.edtPinCode);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtHintAnswer = (EditText) findViewById(R.id.edtHintAnswer);
        spGender = (Spinner) findViewById(R.id.spGender);
        spCountry = (Spinner) findViewById(R.id.spCountry);
		spState = (Spinner) findViewById(R.id.spState);
		spHintQuestion = (Spinner) findViewById(R.id.spHintQuestion);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		        
        db.open();
        genderList = db.getSystemCodeData(ctx,"GENDER", "Y", "--Select Gender--", null);
        countryList = db.getSystemCodeData(ctx,"COUNTRY", "Y", "--Select Country--", null);
        // The state list starts with the filter "AND Id = 0". It is replaced as soon as the
        // country listener runs for the default country.
        stateList = db.getSystemCodeData(ctx,"STATE", "Y", "--Select State--", "AND Id = 0");
        hintquestionsList = db.getSystemCodeData(ctx,"HINTQ", "Y", "--Select Hint Question--", null);
        db.close();
                
        // The limits 6, 10 and 11 line up with the lengths the register checks expect: 6 for pin
        // code and 10 for mobile.
        TextBoxDecimalFormat pincodeNumberFormat = new TextBoxDecimalFormat(6,0);
        TextBoxDecimalFormat mobileNumberFormat = new TextBoxDecimalFormat(10,0);
        TextBoxDecimalFormat landlineNumberFormat = new TextBoxDecimalFormat(11,0);
        
        edtPinCode.addTextChangedListener(pincodeNumberFormat);
        edtMobileNumber.addTextChangedListener(mobileNumberFormat);
        edtLandlineNumber.addTextChangedListener(landlineNumberFormat);
        
        // Only the label array (index 1) is shown, so positions returned by
        // getSelectedItemPosition later index straight into the code array (index 0).
        genderAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_dropdown_item,genderList.get(1));
		spGender.setAdapter(genderAdapter);
		
		countryAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_dropdown_item,countryList.get(1));
		spCountry.setAdapter(countryAdapter);
		
		stateAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_dropdown_item,stateList.get(1));
		spState.setAdapter(stateAdapter);
		
		hintQuestionsAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_dropdown_item,hintquestionsList.get(1));
		spHintQuestion.setAdapter(hintQuestionsAdapter);
		
		// If "India" is present, this selection triggers the country listener once the spinner
		// lays out. That listener then loads that country's states and applies the default state
		// while onCreateCall is still true.
		int pos = countryAdapter.getPosition("India");
		spCountry.setSelection(pos);
		
		onCreateCall = true;
		
		edtDOB.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v) {
		    	
	        	// The current text is split on "/" as day, month, year, so "05/03/1990" gives day
	        	// 5, month 3, year 1990. An empty field passes 0 for all three to DateDialog.
	        	String dob = edtDOB.getText().toString();
	        	
	        	int yr=0; 
	            int month=0; 
	            int day=0;
	            
	        	if(!dob.equals(""))
	        	{
		        	String[] spl = dob.split("/");
		        	day = Integer.parseInt(spl[0]);
		        	month = Integer.parseInt(spl[1]);
		        	yr = Integer.parseInt(spl[2]);
	        	}
	            
        		DateDialog dialog = new DateDialog(ctx,v,day,month,yr);
                dialog.show(getFragmentManager().beginTransaction(),"DatePicker");
		    }
		});
		
		spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 
	        @Override
	        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { 
	            
	            // Maps the chosen position to the country code. A code of "0" is the placeholder,
	            // and it gets the same "Id = 0" state filter used at start-up.
	            String currentCountry = countryList.get(0)[adapterView.getSelectedItemPosition()];
	            
	            if(currentCountry.equals("0"))
	            {
	            	db.open();
	                stateList = db.getSystemCodeData(ctx,"STATE", "Y", "--Select State--", "AND Id = 0");
	                db.close();
	            }
	            else
	            {
	            	db.open();
	                // Otherwise the states are filtered by the RefData column equal to the
	                // selected country code.
	                stateList = db.getSystemCodeData(ctx,"STATE", "Y", "--Select State--", "AND RefData = '" + currentCountry +"'");
	                db.close();
	            }
	            
	            // A new adapter is built because stateList was replaced. Any earlier state choice
	            // is lost on every country change.
	            stateAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_dropdown_item,stateList.get(1));
	    		spState.setAdapter(stateAdapter);
	    		
	    		// Applies the default state only on the first callback after onCreate, so later
	    		// country changes leave the state spinner at its first entry.
	    		if(onCreateCall)
	    		{
	    			int pos = stateAdapter.getPosition("Uttar Pradesh");
	    			spState.setSelection(pos);
	    			onCreateCall = false;
	    		}
	        }
	 
	        @Override
	        public void onNothingSelected(AdapterView<?> adapterView) {
	        }
	    });
		
		btnRegister.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				
				// All values are read up front. Spinner values are codes taken from index 0,
				// except hintquestion, which is the label text from index 1.
				String username = edtUsername.getText().toString();
				String firstname = edtFirstName.getText().toString();
				String lastname = edtLastName.getText().toString();
				String gender = genderList.get(0)[spGender.getSelectedItemPosition()];
				String dob = edtDOB.getText().toString();
				String mobile = edtMobileNumber.getText().toString();
				String landline = edtLandlineNumber.getText().toString();
				String address = edtAddress.getText().toString();
				String country = countryList.get(0)[spCountry.getSelectedItemPosition()];
				String state = stateList.get(0)[spState.getSelectedItemPosition()];
				String city = edtCity.getText().toString();
				String pincode = edtPinCode.getText().toString();
				String email = edtEmail.getText().toString();
				String password = edtPassword.getText().toString();
				String confirmpassword = edtConfirmPassword.getText().toString();
				String hintquestionCode = hintquestionsList.get(0)[spHintQuestion.getSelectedItemPosition()];
				String hintquestion = hintquestionsList.get(1)[spHintQuestion.getSelectedItemPosition()];
				String hintanswer = edtHintAnswer.getText().toString();
											
				// The checks form one else-if chain, so only the first failing rule shows a toast
				// and takes focus, and changing their order changes which message the user sees
				// first.
				if (username.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Username", ctx,"bottom");
					edtUsername.requestFocus();
				}
				else if (username.length() < 3 || username.length() > 12)
				{
					commonClass.Displaytoast("Username must be minimum of 3 characters and maximum of 12 characters", ctx,"bottom");
					edtUsername.requestFocus();
				}
				else if (!commonClass.isAnySpecialCharacterExist(username))
				{
					commonClass.Displaytoast("Special characters and Spaces are not allowed in Username", ctx,"bottom");
					edtUsername.requestFocus();
				}
				else if (firstname.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter First Name", ctx,"bottom");
					edtFirstName.requestFocus();
				}
				else if (!commonClass.isAnySpecialCharacterOrNumberExist(firstname))
				{
					commonClass.Displaytoast("Special characters and Numbers are not allowed in Firstname", ctx,"bottom");
					edtFirstName.requestFocus();
				}
				else if (lastname.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Last Name", ctx,"bottom");
					edtLastName.requestFocus();
				}
				else if (!commonClass.isAnySpecialCharacterOrNumberExist(lastname))
				{
					commonClass.Displaytoast("Special characters and Numbers are not allowed in Lastname", ctx,"bottom");
					edtLastName.requestFocus();
				}
				else if(gender.equals("0"))
				{
					commonClass.Displaytoast("Please select Gender", ctx,"bottom");
					spGender.requestFocus();
				}
				else if(dob.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Date of Birth", ctx,"bottom");
					edtDOB.requestFocus();
				}
				else if(mobile.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Mobile Number", ctx,"bottom");
					edtMobileNumber.requestFocus();
				}
				else if(!mobile.trim().equals("") && mobile.length() < 10)
				{
					commonClass.Displaytoast("Please enter valid Mobile Number", ctx,"bottom");
					edtMobileNumber.requestFocus();
				}
				else if(pincode.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Pin Code", ctx,"bottom");
					edtPinCode.requestFocus();
				}
				else if(!pincode.trim().equals("") && pincode.length() < 6)
				{
					commonClass.Displaytoast("Please enter valid 6 digit Pin Code", ctx,"bottom");
					edtPinCode.requestFocus();
				}
				else if(email.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Email Address", ctx,"bottom");
					edtEmail.requestFocus();
				}
				else if(!commonClass.isEmailValid(email))
				{
					commonClass.Displaytoast("Please enter valid Email Address", ctx,"bottom");
					edtEmail.requestFocus();
				}				
				else if(password.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Password", ctx,"bottom");
					edtPassword.requestFocus();
				}
				else if(confirmpassword.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Confirm Password", ctx,"bottom");
					edtConfirmPassword.requestFocus();
				}
				else if(!confirmpassword.equals(password))
				{
					commonClass.Displaytoast("Password & Confirm Password does not match", ctx,"bottom");
					edtPassword.requestFocus();
				}
				else if (password.length() < 6 || password.length() > 12)
				{
					commonClass.Displaytoast("Password must be minimum of 6 characters and maximum of 12 characters", ctx,"bottom");
					edtPassword.requestFocus();
				}
				else if(hintquestionCode.equals("0"))
				{
					commonClass.Displaytoast("Please select Hint Question", ctx,"bottom");
					spHintQuestion.requestFocus();
				}
				else if(hintanswer.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Answer for the Hint Question", ctx,"bottom");
					edtHintAnswer.requestFocus();
				}
				else 
				{
					// If parsing fails, dateInSimpleDF keeps the fresh Date made just above, so
					// the comparison below runs against roughly the current time.
					SimpleDateFormat date = new SimpleDateFormat(ctx.getString(R.string.date_format));
					Calendar now = Calendar.getInstance();
					Calendar dobCheck = Calendar.getInstance();
					Date dateInSimpleDF = new Date();
					
					try{
						dateInSimpleDF = date.parse(dob);
					}
					catch(ParseException e)
					{
						e.printStackTrace();
					}
					
					dobCheck.setTime(dateInSimpleDF);
					
					// Calendar.compareTo returns 1 only when the birth date falls after the
					// instant captured in now.
					if(dobCheck.compareTo(now) == 1)
					{
						commonClass.Displaytoast("Date of Birth can not be greater than today's date", ctx,"bottom");
						edtDOB.requestFocus();		
					}
					else
					{
						// Re-parses the date with the resource format and writes it as
						// year/month/day; for example, with a day/month/year resource format,
						// 05/03/1990 becomes 1990/03/05. If parsing fails, dobDate stays empty and
						// is sent as is.
						SimpleDateFormat date2 = new SimpleDateFormat("yyyy/MM/dd");
						SimpleDateFormat dateFormat = new SimpleDateFormat(ctx.getString(R.string.date_format));
						
						String dobDate = "";
						
						try 
						{
							dobDate = date2.format(dateFormat.parse(dob));
						}
						catch (ParseException e) 
						{
							e.printStackTrace();
						}	
						
						AsyncCall call = new AsyncCall();
						call.context = ctx;
						call.callType = "register";
						// Position 0 is the web-service method name. Positions 1 to 16 must stay
						// in exactly this order, because doInBackground reads them by index.
						call.execute("userRegistration",username,firstname,lastname,gender,dobDate,mobile,landline,address,
								country,state,city,pincode,email,password,hintquestion,hintanswer);
					}					
				}
			}
		});
	}	
	
	/**
	 * Every menu item, including the action-bar home button, closes the screen as Back would.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	
	/**
	 * Runs the web-service call on a background thread. onPreExecute shows a blocking progress
	 * dialog, doInBackground stores the raw reply in responseJSON, and onPostExecute reads it on
	 * the UI thread to pick a message and dismiss the dialog.
	 */
	public class AsyncCall extends AsyncTask<String, Void, Void> {
		
		Context context;
		ProgressDialog dialog;		
		CommonClass commonClass;
		String username = "";
		String callType;

		/**
		 * The string "null" marks that no reply has been received. It is compared as text, never
		 * as a null reference, and is restored after each run.
		 */
		private String responseJSON = "null";

		@Override
		protected Void doInBackground(String... params) {
			
			// A separate CommonClass is created for the call. onPostExecute asks this same
			// instance for the parsed SOAP reply.
			commonClass = new CommonClass(context,RegisterActivity.this);
			
			if(callType.equals("register"))
			{
				// Copies params[1] to params[16] into the registration details, wraps them in the
				// request object, and stores it in a map under the key "UserRegistrationRequest"
				// for invokeJSONWS.
				UserRegistrationRequest userReguestRequestObject = new UserRegistrationRequest();
				registerDetails user = new registerDetails();
				user.userName = params[1];
				user.firstName = params[2];
				user.lastName = params[3];
				user.gender = params[4];
				user.dob = params[5];
				user.mobileNo = params[6];
				user.landlineNo = params[7];
				user.address = params[8];
				user.country = params[9];
				user.state = params[10];
				user.city = params[11];
				user.pincode = params[12];
				user.emailId = params[13];
				user.password = params[14];
				user.hintq = params[15];
				user.hintans = params[16];
				
				userReguestRequestObject.registerDetails = user;				
				
				MyClass mc = new MyClass();
				mc.setField(userReguestRequestObject);
				
				HashMap myMap = new HashMap<String, MyClass>();		
		        myMap.put("UserRegistrationRequest", mc);
		        
		        invokeJSONWS(params[0],callType,myMap);
			}			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {			
			
			Gson gson = new Gson();
			
			// "serverconnectionerror" is the reply value that leads to the server-not-responding
			// dialog. Any other value except the "null" marker goes on to SOAP parsing.
			if(responseJSON.equals("serverconnectionerror"))
        	{
        		commonClass.CommonDialog(context, "register", "Registration", "Server is not responding. Please try again", "Ok", "", false, null, null, null, null);
        	}
			else if(!responseJSON.equals("null"))
			{
				String methodName = "";
				// The name of the reply's first property decides the outcome. If getSoapObject
				// returns null, methodName stays empty and neither branch below shows a dialog.
				SoapObject outerMostArray = commonClass.getSoapObject();
				
				if(outerMostArray!=null)
				{
					PropertyInfo pInfo = new PropertyInfo();
					outerMostArray.getPropertyInfo(0, pInfo);
					methodName = pInfo.getName();
				}
						
				if(callType.equals("register"))
				{
					if(methodName.equals("serviceError"))
					{
						final SoapObject childArray = (SoapObject)outerMostArray.getProperty(0);
						// The first property of the child object is shown directly as the error
						// text.
						commonClass.CommonDialog(context, "register", "Registration", childArray.getProperty(0).toString(), "Ok", "",false, null,null, null, null);
						
					}
					else if(methodName.equals("serviceSuccess"))
					{
						final SoapObject childArray = (SoapObject)outerMostArray.getProperty(0);
						String message = "You have been registered successfully. Please complete your registration by clicking on the account activation link sent to your registered email Id.";
						// On success the dialog receives the bus types plus the username and
						// password read back from the form, so the fields must still hold the
						// submitted values at this point.
						commonClass.CommonDialog(context, "register_success", "Registration", message, "Ok", "",false,busTypes,edtUsername.getText().toString(),edtPassword.getText().toString(), null);
					}	
				}
			}
			
			if(callType.equals("register"))
			{
				// The progress dialog is dismissed whatever the outcome, including a server error
				// or an unrecognised reply name.
				dialog.dismiss();
			}
			
			// Resets the marker so the next reading starts from "no reply".
			responseJSON = "null";
		}

		@Override
		protected void onPreExecute() {
			// Only the "register" call type shows a dialog, and onPostExecute dismisses the dialog
			// only for that same type.
			if(callType.equals("register"))
			{
				dialog = new ProgressDialog(context);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(false);
				dialog.setMessage("Please Wait...");
				dialog.show();
			}			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		/**
		 * Passes the method name, call type and request map to CommonClass and keeps the returned
		 * string for onPostExecute to inspect.
		 */
		public <T> void invokeJSONWS(String methodName, String type,HashMap<String, MyClass<T>> map)
		{
			responseJSON = commonClass.invokeJSONWSCallback(methodName, type, map);
		}	
	}	
}
