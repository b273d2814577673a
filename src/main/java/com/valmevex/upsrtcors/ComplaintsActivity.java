/*
 * Help screen that reads the bus_types and proof_types extras from its launching intent. It draws
 * two icon views with a font loaded from the app assets, and any menu item, including the Up
 * arrow, goes back.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.util.ArrayList;
import java.util.Map;

public class ComplaintsActivity extends Activity {

	Context ctx;
	
	TextView txtComplaintsIcon, txtComplaintHandIcon;
	
	Map<String, Integer> proofTypes;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        ctx = ComplaintsActivity.this;
        
        Bundle bundle 						= getIntent().getExtras();
		
		@SuppressWarnings("unchecked")
		ArrayList<BusTypes> busTypes 		= (ArrayList<BusTypes>) bundle.getSerializable("bus_types");
		
		proofTypes 		= (Map<String, Integer>) bundle.getSerializable("proof_types"); 
        
        // The font file must exist in assets; the two text views show their icon glyphs only with
        // this typeface applied.
        Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
        
        txtComplaintsIcon = (TextView) findViewById(R.id.txtComplaintsIcon);
        txtComplaintHandIcon = (TextView) findViewById(R.id.txtComplaintHandIcon);
        
        txtComplaintsIcon.setTypeface(font);
        txtComplaintHandIcon.setTypeface(font);
        
	}
	
	/**
	 * Every menu item acts as Back.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	
}
