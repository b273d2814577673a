/*
 * Shows the entry screen before login, with a book-ticket area and Register and Login buttons.
 * Each of them opens another screen only when commonClass.isConnected reports true, and otherwise
 * shows a No Internet dialog. The bus_types list this screen receives in its launching Intent is
 * passed on in the extras of whichever screen is opened, together with the static
 * CommonClass.proofTypes map. A back press must be repeated within two seconds to leave the app,
 * and the action bar's Up item goes through the same back handling.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class DashboardActivity extends Activity {

	Context ctx;
	CommonClass commonClass;
	LinearLayout layoutBookticket;
	TextView bookticket_icon,bookticket_text_marathi;
	Button btnLogin,btnRegister;
	boolean doubleBackToExitPressedOnce =false;
	
	Map<Integer,String> proofTypes;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);	
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		ctx=DashboardActivity.this;
		commonClass =new CommonClass(ctx, DashboardActivity.this);
		
		Typeface font_awesome = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
		Typeface font_marathi= Typeface.createFromAsset(this.getAssets(), "Marathi_Sharada.ttf");
		Bundle extras = getIntent().getExtras();
		// Requires the launching Intent to carry extras holding bus_types, because getExtras() is
		// dereferenced directly; the logout path of DashboardAfterLoginActivity passes these
		// extras.
		ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
		
		bookticket_icon = (TextView) findViewById(R.id.bookticket_icon);
		bookticket_icon.setTypeface(font_awesome);
		
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setText(R.string.register_eng_mar);
		
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setText(R.string.login_eng_mar);
		
		layoutBookticket = (LinearLayout) findViewById(R.id.layoutBookticket);
		
		
		// Three separate listener instances share one class, and onClick tells them apart by
		// comparing the clicked View with this activity's btnLogin, btnRegister and
		// layoutBookticket fields. Those fields must therefore be assigned before any click
		// arrives.
		layoutBookticket.setOnClickListener(new MyOnClickListener(ctx, busTypes));
		btnRegister.setOnClickListener(new MyOnClickListener(ctx, busTypes));
		btnLogin.setOnClickListener(new MyOnClickListener(ctx, busTypes));
	}
	
	public class MyOnClickListener implements View.OnClickListener
	{
		Context ctx;
		CommonClass commonClass;
		ArrayList<BusTypes> busTypes;
		
		public MyOnClickListener(Context ctx,ArrayList<BusTypes> busTypes) 
		{
			this.ctx=ctx;
			this.commonClass= new CommonClass(ctx, null);
			this.busTypes=busTypes;
		}
		
		@Override
		public void onClick(View v) 
		{
			Bundle extras = new Bundle();
			// Only the login route adds the callfrom extra, with the value dashboard_activity; the
			// register and book-ticket routes send just bus_types and proof_types.
			if(v==btnLogin)
			{
				if (commonClass.isConnected(ctx))
				{
					extras.putString("callfrom", "dashboard_activity");
					extras.putSerializable("bus_types", this.busTypes);
					// The map is read from the static CommonClass.proofTypes, and the cast lets it
					// be stored as a Serializable extra.
					extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
					final Intent c = new Intent(DashboardActivity.this, LoginActivity.class);
					c.putExtras(extras);
					startActivity(c);
				}
				else
				{
					commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
				}
			}
			else if(v==btnRegister)
			{
				if (commonClass.isConnected(ctx))
				{
					extras.putSerializable("bus_types", this.busTypes);
					extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
					final Intent b = new Intent(DashboardActivity.this, RegisterActivity.class);
				    b.putExtras(extras);
				    startActivity(b);
				}
				else
				{
					commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
				}
				
			}
			else if(v==layoutBookticket)
			{
				if (commonClass.isConnected(ctx))
				{
					extras.putSerializable("bus_types", busTypes);
					extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
					final Intent i = new Intent(DashboardActivity.this, SearchBusActivity.class);
				    i.putExtras(extras);
				    startActivity(i);
				}
				else
				{
					commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
				}
			}
		}
	}

	@Override
	public void onBackPressed() 
	{
			
		// Example: a first press at t=0 sets the flag and shows a toast, and a second press at
		// t=1.5 s finds it true and finishes. A press at t=2.5 s instead finds it reset by the
		// posted Runnable and starts the cycle again.
		if(doubleBackToExitPressedOnce)
		{
			finish();
			System.exit(0);
			super.onBackPressed();
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		commonClass.Displaytoast("Click BACK again to EXIT",ctx,"bottom");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
				
			}
		}, 2000);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the Up arrow enabled in onCreate, is handled as a back press,
		// so it also needs a second tap to leave.
		this.onBackPressed();
		return true;
	}
	
}
