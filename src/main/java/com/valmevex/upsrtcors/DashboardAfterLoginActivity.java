/*
 * Shows the signed-in menu as a seven-row list whose icon glyphs and bilingual labels are built in
 * onCreate and bound to rows by CustomAdapter. Clicking a row first runs a connectivity check from
 * commonClass, then opens the matching screen with the received bus_types list and the static
 * CommonClass.proofTypes in its extras. Row 4 only shows a Coming Soon dialog. Row 6 clears the
 * stored login keys and returns to DashboardActivity. Back handling matches DashboardActivity: a
 * second press within two seconds ends the app, and the action bar's Up item follows the same
 * path.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class DashboardAfterLoginActivity extends Activity {

	Context ctx;
	CommonClass commonClass;
	boolean doubleBackToExitPressedOnce =false;
	ListView lstDashboardMenu;
	String[] icons,menu_names;
	Map<Integer,String> proofTypes;
	/**
	 * Loaded once in onCreate and read by the adapter's getView for every row, which is why it is
	 * kept on the activity.
	 */
	Typeface font_awesome;
	/**
	 * Assigned only on logout, where it opens the private MySharedString preferences from which
	 * user_id, session_id and user_name are removed.
	 */
	SharedPreferences sharedPreferences;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard_after_login);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		ctx=DashboardAfterLoginActivity.this;
		commonClass =new CommonClass(ctx, DashboardAfterLoginActivity.this);
		
		font_awesome = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
		Bundle extras = getIntent().getExtras();
		// As in DashboardActivity, the launching Intent must carry extras containing bus_types,
		// since getExtras() is dereferenced directly.
		ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
		
		// icons and menu_names are parallel arrays: index n of each describes row n, and the click
		// listener in getView dispatches on that same index. Reordering one array therefore means
		// reordering the other and the position branches as well. Rows 0 and 1 both use the
		// btn_BookTicket glyph.
		icons = new String[7];
		icons[0] = ctx.getString(R.string.btn_BookTicket);
		icons[1] = ctx.getString(R.string.btn_BookTicket);
		icons[2] = ctx.getString(R.string.transaction_receipt);
		icons[3] = ctx.getString(R.string.change_password_icon);
		icons[4] = ctx.getString(R.string.help_icon);
		icons[5] = ctx.getString(R.string.complaints_icon);
		icons[6] = ctx.getString(R.string.logout);
		
		menu_names = new String[7];
		// Each label joins the English and the Marathi string with " / ".
		menu_names[0] = ctx.getString(R.string.bookticket_eng)+" / "+ctx.getString(R.string.bookticket_mar);
		menu_names[1] = ctx.getString(R.string.cancel_ticket_eng)+" / "+ctx.getString(R.string.cancel_ticket_mar);
		menu_names[2] = ctx.getString(R.string.view_receipt_eng)+" / "+ctx.getString(R.string.view_receipt_mar);
		menu_names[3] = ctx.getString(R.string.change_password_eng)+" / "+ctx.getString(R.string.change_password_mar);
		menu_names[4] = ctx.getString(R.string.help_eng)+" / "+ctx.getString(R.string.help_mar);
		menu_names[5] = ctx.getString(R.string.complaint_eng)+" / "+ctx.getString(R.string.complaint_mar);
		menu_names[6] = ctx.getString(R.string.logout_eng)+" / "+ctx.getString(R.string.logout_mar);
		
		lstDashboardMenu = (ListView) findViewById(R.id.lstDashboardMenu);
		
		CustomAdapter listAdapter = new CustomAdapter(DashboardAfterLoginActivity.this, icons, menu_names,busTypes);
		lstDashboardMenu.setAdapter(listAdapter);
	}
	
	/**
	 * Binds the parallel icons and menu_names arrays to list rows and owns the click routing for
	 * each row; its own commonClass is built with a null activity argument.
	 */
	public class CustomAdapter extends BaseAdapter
	{
		String[] icons,menu_names;
		Context context;
		CommonClass commonClass;
		ArrayList<BusTypes> busTypes;
		int[] imageId;
		
		private LayoutInflater inflater = null;

		public CustomAdapter(Context context, String[] icons,String[] menu_names,ArrayList<BusTypes> busTypes) {
			
			this.context = context;
			this.commonClass= new CommonClass(context, null);
			this.icons=icons;
			this.menu_names=menu_names;
			this.busTypes=busTypes;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// A null menu_names gives an empty list. Otherwise the row count comes from menu_names
			// alone, so icons must be at least as long.
			if (menu_names != null)
				return menu_names.length;
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a menu entry, because getView looks up the
			// row's data by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			 Holder holder = new Holder();
		     View rowView;
		     
		     // A fresh row is inflated on every call and convertView is not used, so the Holder
		     // only groups the three TextViews locally and is not attached to the view.
		     rowView = inflater.inflate(R.layout.dashboard_menu_list_item, parent, false);
			 holder.txtIcon1 = (TextView) rowView.findViewById(R.id.txtIcon1);
			 holder.txtName = (TextView) rowView.findViewById(R.id.txtName);
			 holder.txtIcon2 = (TextView) rowView.findViewById(R.id.txtIcon2);
			 // txtIcon2 gets the icon font but is given no text in this method.
			 holder.txtIcon1.setTypeface(font_awesome);
			 holder.txtIcon2.setTypeface(font_awesome);
			 holder.txtIcon1.setText(icons[position]);
			 holder.txtName.setText(menu_names[position]);
			 // position is final so the anonymous listener can capture it, and each row's listener
			 // then routes by the row index it was created for.
			 rowView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) 
				{
					if(position==0)
					{
						if (commonClass.isConnected(context))
						{
							Bundle extras = new Bundle();
							extras.putSerializable("bus_types", busTypes);
							extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
							final Intent i = new Intent(DashboardAfterLoginActivity.this, SearchBusActivity.class);
							i.putExtras(extras);
							startActivity(i);
						}
						else
						{
							// The dialog uses the activity's ctx while the check uses the
							// adapter's context. Both are this activity, because the adapter is
							// built with DashboardAfterLoginActivity.this.
							commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
						}
					}
					else if(position==1)
					{
						if (commonClass.isConnected(context))
						{
							Bundle extras = new Bundle();
							extras.putSerializable("bus_types", busTypes);
							extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
							final Intent k = new Intent(DashboardAfterLoginActivity.this, CancelTicketActivity.class);
							k.putExtras(extras);
							startActivity(k);
						}
						else
						{
							commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
						}
					}
					else if(position==2)
					{
						if (commonClass.isConnected(context))
						{
							Bundle extras = new Bundle();
							extras.putSerializable("bus_types", busTypes);
							extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
							final Intent g = new Intent(DashboardAfterLoginActivity.this, ViewReceiptActivity.class);
							g.putExtras(extras);
							startActivity(g);
						}
						else
						{
							commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
						}
					}
					else if(position==3)
					{
						if (commonClass.isConnected(context))
						{
							Bundle extras = new Bundle();
							extras.putSerializable("bus_types", busTypes);
							extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
							final Intent o = new Intent(DashboardAfterLoginActivity.this, ChangePasswordActivity.class);
							o.putExtras(extras);
							startActivity(o);
						}
						else
						{
							commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
						}
					}
					else if(position==4)
					{
						// Help is the only row that skips the connectivity check and opens no
						// screen.
						commonClass.CommonDialog(context, "dashboard", "UPSRTC", "Coming Soon...", "Ok", "", false, null, null, null, null);
					}
					else if(position==5)
					{
						if (commonClass.isConnected(context))
						{
							Bundle extras = new Bundle();
							extras.putSerializable("bus_types", busTypes);
							extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
							final Intent o = new Intent(DashboardAfterLoginActivity.this, ComplaintsActivity.class);
							o.putExtras(extras);
							startActivity(o);
						}
						else
						{
							commonClass.CommonDialog(ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
						}
					}
					else if(position==6)
					{
						// Logout needs no connection. It removes the three login keys, commits
						// them synchronously and shows a toast, then starts DashboardActivity with
						// bus_types and proof_types, which that activity reads in its onCreate.
						Bundle extras = new Bundle();
						extras.putSerializable("bus_types", busTypes);
						extras.putSerializable("proof_types", (Serializable) CommonClass.proofTypes);
						
						sharedPreferences = getSharedPreferences("MySharedString", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.remove("user_id");
						editor.remove("session_id");
						editor.remove("user_name");
						editor.commit();
						commonClass.Displaytoast("Logged out successfully",ctx,"bottom");
						
						final Intent g = new Intent(DashboardAfterLoginActivity.this, DashboardActivity.class);
						g.putExtras(extras);
						startActivity(g);
						// finish() closes this menu so it does not stay on the back stack under
						// the signed-out dashboard.
						finish();
					}
				}
			});
		        
		        return rowView;
		}
		
		public class Holder
		{
			TextView txtIcon1;
			TextView txtIcon2;
			TextView txtName;
		}
		
	}

	
	@Override
	public void onBackPressed() 
	{
			
		// Same two-press rule as DashboardActivity: the flag stays true for 2000 ms after the
		// first press.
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
		this.onBackPressed();
		return true;
	}
}
