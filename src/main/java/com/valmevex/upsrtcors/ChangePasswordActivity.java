/*
 * Validates an old, new and confirm password form, then sends a change-password request through
 * CommonClass on a background task. The click handler checks the fields in a fixed order and stops
 * at the first failure with a toast. It then starts AsyncCall with the user name, both passwords
 * and the service method name. AsyncCall shows a blocking spinner and sends a getpasswordRequest
 * wrapped in MyClass. In onPostExecute it reads the first property of the SOAP object that
 * CommonClass holds to choose between a success dialog and an error dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.getpasswordRequest;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ChangePasswordActivity extends Activity{
	
	Button btnChangePassword;
	EditText edtOldPassword,edtNewPassword,edtConfirmPassword;
	TextView txtChangePasswordIcon,txtOldPasswordIcon,txtNewPasswordIcon,txtConfirmPasswordIcon;
	Map<String, Integer> proofTypes;
	/**
	 * Read from the intent only so it can be handed to the success dialog.
	 */
	ArrayList<BusTypes> busTypes;
	CommonClass commonClass;
	Context ctx;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set content view to change password xml
				setContentView(R.layout.activity_change_password);
				getActionBar().setDisplayHomeAsUpEnabled(true);
				
				ctx=this;
				commonClass = new CommonClass(ctx,ChangePasswordActivity.this);
				Bundle extras = getIntent().getExtras();
				proofTypes = (Map<String, Integer>) extras.getSerializable("proof_types");
				busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
		//icon text views of the change password page
		txtChangePasswordIcon = (TextView) findViewById(R.id.txtChangePasswordIcon);
		txtOldPasswordIcon = (TextView) findViewById(R.id.txtOldPasswordIcon);
		txtNewPasswordIcon = (TextView) findViewById(R.id.txtNewPasswordIcon);
		txtConfirmPasswordIcon = (TextView) findViewById(R.id.txtConfirmPasswordIcon);
		
		// edit texts of password fields
				edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
				edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
				edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
				
				btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
				
				Typeface font_awesome = Typeface.createFromAsset(ctx.getAssets(),
						"fontawesome-webfont.ttf");
				// setting custom font for text iconified using fontawesome font style
				
				txtChangePasswordIcon.setTypeface(font_awesome);
				txtOldPasswordIcon.setTypeface(font_awesome);
				txtNewPasswordIcon.setTypeface(font_awesome);
				txtConfirmPasswordIcon.setTypeface(font_awesome);
		
				btnChangePassword.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Checks run in order: old present, new present, new length, confirm
						// present, confirm matches new, new differs from old.
						String oldPassword=edtOldPassword.getText().toString();
						String newPassword=edtNewPassword.getText().toString();
						String confirmPassword=edtConfirmPassword.getText().toString();
						if (oldPassword.trim().equals("")) {
							commonClass.Displaytoast("Please enter Old Password", ctx,"bottom");
							return;
							}
						
						if (newPassword.trim().equals("")) {
							commonClass.Displaytoast("Please enter New Password", ctx,"bottom");
							return;
							}
						
						// Length is measured on the untrimmed text, so spaces count. Five
						// characters fail, six and twelve pass, thirteen fail. A value of only
						// spaces was already rejected by the trimmed check above.
						if(newPassword.length()<6 ||newPassword.length()>12){
						commonClass.Displaytoast("New Password must be minimum of 6 characters and maximum of 12 characters", ctx,"bottom");
						edtNewPassword.requestFocus();
						return;
						}
						if (confirmPassword.trim().equals("")) {
							commonClass.Displaytoast("Please enter Confirm Password", ctx,"bottom");
							return;
							}
						
						// Compared exactly and untrimmed, so a trailing space in only one field
						// counts as a mismatch.
						if (!confirmPassword.equals(newPassword)) {
							commonClass.Displaytoast("New Password & Confirm Password does not match", ctx,"bottom");
							return;
							}
						if(oldPassword.equals(newPassword))
						{
							commonClass.Displaytoast("Old Password & New Password cannot be same", ctx,"bottom");
							return;
						}
						// The stored user name is sent as the account to change.
						String userName=commonClass.getUserName(ctx);
						
						AsyncCall call = new AsyncCall();
						call.context = ctx;
						call.callType = "change_password";
						// doInBackground reads the parameters by position: [0] user name, [1] old
						// password, [2] new password, [3] service method name. Keep this order in
						// step with it.
						call.execute(userName,oldPassword,newPassword,"changePassword");
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	public class AsyncCall extends AsyncTask<String, Void, Void> {

		CommonClass commonClass;
		Context context;
		ProgressDialog dialog;
		/**
		 * The string "null" marks that no response has been received yet. onPostExecute resets it
		 * after each call so a reused value cannot leak into the next result.
		 */
		private String responseJSON = "null";

		

		/**
		 * Stores CommonClass's response string. Only the sentinel checks in onPostExecute read it;
		 * the dialog content comes from CommonClass's SOAP object.
		 */
		public <T> void invokeJSONWS(String funName, String type, HashMap<String, MyClass<T>> parameters) {
			responseJSON = commonClass.invokeJSONWSCallback(funName,type, parameters);

		}
		
		String callType;

		@Override
		protected Void doInBackground(String... params) {
			// Created on the background thread, and onPostExecute later uses this same instance to
			// read getSoapObject, so both steps share its state.
			commonClass = new CommonClass(context,ChangePasswordActivity.this);
			if (callType.equals("change_password")) {
				getpasswordRequest request = new getpasswordRequest();
				// Username and both passwords come from params[0..2]; the request is always sent
				// with isGuest set to 0.
				request.username=params[0];
				request.oldpassword=params[1];
				request.newpassword=params[2];
				request.isGuest=0;
				MyClass<getpasswordRequest> obj = new MyClass<getpasswordRequest>();
				obj.setField(request);
				HashMap<String, MyClass<getpasswordRequest>> map = new HashMap<String, MyClass<getpasswordRequest>>();
				// The request is sent under the key "getpasswordRequest" inside a MyClass wrapper.
				map.put("getpasswordRequest", obj);
				invokeJSONWS(params[3], callType, map);

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// The spinner is created only for "change_password", and the dismiss in onPostExecute
			// is guarded by the same check, so it never runs on a null dialog.
			if (callType.equals("change_password")) {
				dialog = new ProgressDialog(this.context);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(false);
				dialog.setMessage("Please Wait...");
				dialog.show();
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {

			Gson gson = new Gson();
			// "serverconnectionerror" shows the retry dialog. The sentinel "null" shows no dialog
			// at all. Any other string goes on to inspect the SOAP object.
			if(responseJSON.equals("serverconnectionerror"))
			{
				commonClass.CommonDialog(context, "change_password", "", "Server is not responding. Please try again","Ok", "",false,null,null,null,null);
					
			}else if (!responseJSON.equals("null"))
				{
				SoapObject responseData = commonClass.getSoapObject();
					
					String propertyName="";
					if(responseData!=null){
		    			PropertyInfo info = new PropertyInfo();
		    			// Only the name of the first property decides the outcome. When
		    			// responseData is null, propertyName stays "" and the old-password error
		    			// dialog is shown.
		    			responseData.getPropertyInfo(0, info);
		    			propertyName = info.name;
		    		}
					if (propertyName.equals("message")) {
							// This is the only success path; it uses its own dialog tag and passes
							// busTypes along with the server's message.
							commonClass.CommonDialog(context,"change_password_success", "Change Password", responseData.getProperty("message").toString(), "Ok", "",false,busTypes,null,null,null);
					} else if (propertyName.equals("serviceError")) {
							// Both "serviceError" and any unrecognised first property produce the
							// same old-password error message.
							commonClass.CommonDialog(context, "change_password", "Change Password","Please enter correct Old Password", "Ok", "",false,null,null,null,null);
					}else
					{
						commonClass.CommonDialog(context, "change_password", "Change Password","Please enter correct Old Password", "Ok", "",false,null,null,null,null);
					}

				}
				if (callType.equals("change_password")) {
					dialog.dismiss();
				}
			
			// Restores the sentinel so the next call starts from "no response".
			responseJSON = "null";
		}

		
	}
}
