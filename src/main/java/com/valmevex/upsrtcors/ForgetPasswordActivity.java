/*
 * Runs a two-step password recovery form. The first valid submit, while the hint question and
 * answer views are both GONE, sends the email with callType "forget_password". If the reply holds
 * a question, the views are shown and the email field is locked. The next submit sends the email,
 * the question text and the typed answer with callType "validate_answer". AsyncCall chooses the
 * request object in doInBackground and the way the SOAP reply is read in onPostExecute from that
 * callType, and params[0] is always the web service method name. The visibility of the two hint
 * views is the only state that decides which step a click runs.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.ForgetPasswordDoRequest;
import com.valmevex.upsrtcors.domain.ForgetPasswordRequest;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ForgetPasswordActivity  extends Activity 
{
	TextView txtForgetPasswordIcon, txtEmailIcon, txtHintAnswerIcon, txtQuestionMark; 
	TextView txtHintQuestionVal;
	LinearLayout llHintQuestion;
	RelativeLayout rlHintAnswer;
	EditText edtEmail, edtHintAnswer;
	Button btnSubmit;
	Context ctx;
	
	/**
	 * Taken from the intent extras and passed on to the success dialog.
	 */
	ArrayList<BusTypes> busTypes;
	Map<String, Integer> proofTypes;
	
	CommonClass commonClass;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		// enabling action bar app icon for navigating back
	    getActionBar().setDisplayHomeAsUpEnabled(true);
		ctx = this;
		// The shared helper gets both the context and this activity; AsyncCall builds its own
		// instance.
		commonClass = new CommonClass(ctx,this);
		Typeface font_awesome = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
		
		// Both extras are read without a null check, so this screen must be started with an intent
		// that carries extras.
		Bundle extras = getIntent().getExtras();		
		busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>) extras.getSerializable("proof_types");
		
		txtForgetPasswordIcon = (TextView) findViewById(R.id.txtForgetPasswordIcon);
		txtEmailIcon = (TextView) findViewById(R.id.txtEmailIcon);
		txtHintQuestionVal = (TextView) findViewById(R.id.txtHintQuestionVal);
		txtQuestionMark = (TextView) findViewById(R.id.txtQuestionMark);
		txtHintAnswerIcon = (TextView) findViewById(R.id.txtHintAnswerIcon);
		
		txtForgetPasswordIcon.setTypeface(font_awesome);
		txtEmailIcon.setTypeface(font_awesome);
		txtHintAnswerIcon.setTypeface(font_awesome);
		
		llHintQuestion = (LinearLayout) findViewById(R.id.llHintQuestion);
		rlHintAnswer = (RelativeLayout) findViewById(R.id.rlHintAnswer);
		edtEmail = (EditText) findViewById(R.id.edtEmail);		
		edtHintAnswer = (EditText) findViewById(R.id.edtHintAnswer);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				String email = edtEmail.getText().toString();
				// A blank or whitespace-only entry is rejected, but the untrimmed text is what
				// gets validated and sent.
				if(email.trim().equals(""))
				{
					commonClass.Displaytoast("Please enter Email Address",ctx,"bottom");
				}
				else if(!CommonClass.isEmailValid(email))
				{
					commonClass.Displaytoast("Please enter valid Email Address",ctx,"bottom");
				}
				else
				{
					// Both views GONE means the question has not been fetched yet; once
					// onPostExecute makes them visible, later clicks take the answer branch.
					if(llHintQuestion.getVisibility()==View.GONE && rlHintAnswer.getVisibility()==View.GONE)
					{
						AsyncCall task = new AsyncCall();
						task.context = ctx;
						task.callType = "forget_password";
						// Argument order is fixed: method name, then email, which doInBackground
						// reads as params[0] and params[1].
						task.execute("forgetPassword",email);
					}
					else
					{
						// hint question and answer validation with email id						
						String answer = edtHintAnswer.getText().toString();
						
						if(answer.trim().equals(""))
						{
							commonClass.Displaytoast("Please enter Answer for the question",ctx,"bottom");
						}
						else
						{
							AsyncCall task = new AsyncCall();
							task.context = ctx;
							task.callType = "validate_answer";
							// Four arguments in the order doInBackground expects: method name,
							// email, the question text as shown, and the answer.
							task.execute("validateSecurityAnswer",
										 email,
										 txtHintQuestionVal.getText().toString(),
										 answer);
						}
					
					}
				}
			}
		});
	}
	
	
	/**
	 * Every options item, not only the home arrow, goes back.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	onBackPressed();
    	return true;  
    }
	
	public class AsyncCall extends AsyncTask<String, Void, Void>
	{
		/**
		 * context and callType must be set before execute, because onPreExecute builds the
		 * progress dialog with context and both later phases branch on callType.
		 */
		Context context;
		ProgressDialog dialog;
		String callType;
		CommonClass commonClass;
		/**
		 * The literal "null" means no response was received; it is set back at the end of
		 * onPostExecute.
		 */
		private String responseJSON = "null";
		String username = "";

		@Override
		protected Void doInBackground(String... params)
		{
			// Created here and used again in onPostExecute for getSoapObject and the dialogs, so
			// that phase depends on this line having run.
			commonClass = new CommonClass(context,ForgetPasswordActivity.this);
			
			// An unmatched callType sends nothing and leaves responseJSON as "null", so
			// onPostExecute only closes the progress dialog.
			if(callType.equals("forget_password"))
			{				
				ForgetPasswordRequest objForgetPasswordRequest = new ForgetPasswordRequest();
				objForgetPasswordRequest.emailID = params[1];
		
				// The request is wrapped in MyClass and keyed by the request type name before
				// being sent.
				MyClass<ForgetPasswordRequest> myClassForgetPasswordRequest = new MyClass<ForgetPasswordRequest>();
				myClassForgetPasswordRequest.setField(objForgetPasswordRequest);
				
				HashMap<String, MyClass<ForgetPasswordRequest>> paramsMap = new HashMap<String, MyClass<ForgetPasswordRequest>>();
				paramsMap.put("ForgetPasswordRequest", myClassForgetPasswordRequest);
				
				invokeJSONWS(params[0], callType, paramsMap);
			}
			else if(callType.equals("validate_answer"))
			{
				ForgetPasswordDoRequest objForgetPasswordDoRequest = new ForgetPasswordDoRequest();
				objForgetPasswordDoRequest.emailID = params[1];
				objForgetPasswordDoRequest.hintq = params[2];
				objForgetPasswordDoRequest.hintans = params[3];
				
				MyClass<ForgetPasswordDoRequest> myClassForgetPasswordDoRequest = new MyClass<ForgetPasswordDoRequest>();
				myClassForgetPasswordDoRequest.setField(objForgetPasswordDoRequest);
				
				HashMap<String, MyClass<ForgetPasswordDoRequest>> paramsMap = new HashMap<String, MyClass<ForgetPasswordDoRequest>>();
				paramsMap.put("ForgetPasswordDoRequest", myClassForgetPasswordDoRequest);
				
				invokeJSONWS(params[0], callType, paramsMap);
			}
			
			return null;
		}

		protected void onPreExecute()
		{
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user cannot dismiss the spinner while the request runs.
			dialog.setCancelable(false);
			dialog.setMessage("Please Wait...");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		protected void onPostExecute(Void result)
		{
			Gson g = new Gson();
			if(responseJSON.equals("serverconnectionerror"))
			{
				commonClass.CommonDialog(context, "forget_password", "Forget Password", "Server is not responding. Please try again.", "Ok", "", false, null, null,null,null);	
			}
			else if(!responseJSON.equals("null"))
			{
				String responseElement = "";
				
				// The reply is read from the SOAP object held by commonClass, and the name of its
				// first property picks the branch. If the object is null, responseElement stays
				// "", no branch matches, and only the spinner is closed.
				SoapObject obj = commonClass.getSoapObject();
				if(obj != null)
				{
					PropertyInfo info = new PropertyInfo();
					obj.getPropertyInfo(0, info);
					responseElement = info.name;
				}
				if(callType.equals("forget_password"))
				{
					if(responseElement.equals("serviceError"))
					{
						commonClass.CommonDialog(context, "forget_password", "Forget Password", "Email Id is not registered.", "Ok", "", false, null, null,null,null);
					}
					else if(responseElement.equals("availableServices"))
					{
						String firstChildName = "";
						SoapObject  availableServices_callback = (SoapObject)obj.getProperty(0);
						
						if(availableServices_callback != null)
						{
							PropertyInfo infoResponse = new PropertyInfo();
							availableServices_callback.getPropertyInfo(0, infoResponse);
							firstChildName = infoResponse.name;
						}
						
						// Only a first child named "service" is used; its first property is shown
						// as the hint question.
						if(firstChildName.equals("service"))
						{
							SoapObject service = (SoapObject) availableServices_callback.getProperty(0);
							String hintq = service.getProperty(0).toString();
							
							llHintQuestion.setVisibility(View.VISIBLE);
							rlHintAnswer.setVisibility(View.VISIBLE);
							// Removing the key listener stops edits, so the email sent in the
							// second step is the one the question was fetched for.
							edtEmail.setKeyListener(null);
							txtHintQuestionVal.setText(hintq);
							txtQuestionMark.setText("?");
							
							
						}
					}
				}
				else if(callType.equals("validate_answer"))
				{
					if(responseElement.equals("serviceError"))
					{
						// The error text shown is the first property of the first child of the
						// reply.
						SoapObject  errorMessage = (SoapObject)obj.getProperty(0);
						commonClass.CommonDialog(context, "forget_password", "Forget Password", errorMessage.getProperty(0).toString(), "Ok", "", false, null, null,null,null);
					}
					else if(responseElement.equals("serviceSuccess"))
					{
						SoapObject  successMessage = (SoapObject)obj.getProperty(0);
						// The "forget_password_success" tag and busTypes go to CommonDialog
						// instead of the plain "forget_password" tag used elsewhere.
						commonClass.CommonDialog(context, "forget_password_success", "Forget Password", "Your password has been updated successfully. Please check your Email.", "Ok", "", false, busTypes, null,null,null);
					}
				}
			}
			// Reached on every path, including server errors and unrecognised replies, so the
			// spinner is always dismissed.
			dialog.dismiss();
			responseJSON = "null";
		}

		/**
		 * Stores the helper's result in responseJSON for onPostExecute; the type parameter lets
		 * both request kinds share this method.
		 */
		public <T> void invokeJSONWS(String methodName, String type,
				HashMap<String, MyClass<T>> params)
		{
			responseJSON = commonClass.invokeJSONWSCallback(methodName,type,params);
		}
	}
}
