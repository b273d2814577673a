/*
 * Collects a trip search (source stop, destination stop, journey date and an optional bus type),
 * checks it, and runs a background web-service request whose SOAP result is turned into
 * AvailableBusServices objects and handed to BusListActivity. The stop and date pickers are
 * separate activities started for a result; onActivityResult writes their picks into sourceCode,
 * destinationCode and the date field, which the search button then reads. A navigation drawer
 * shows a menu that depends on the login state, and CustomAdapter builds its rows and routes each
 * tap by row position. The bus-type and proof-type data received in the starting intent are
 * forwarded in the bundle of each activity launched that needs them.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.LogoutMsrtcRequest;
import com.valmevex.upsrtcors.domain.ShowAvailableServiceRequest;
import com.valmevex.upsrtcors.ws_output_classes.AvailableBusServices;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Lint warnings about newer-API calls and locale-free SimpleDateFormat patterns are suppressed for
 * the whole class.
 */
@SuppressLint({"NewApi", "SimpleDateFormat"})
public class SearchBusActivity extends AppCompatActivity {
    EditText aedtSource;
    EditText aedtDestination;
    // Backed by busTypeList, so the spinner position equals the index in that list.
    SpinnerAdapter busTypesAdapter;
    CommonClass commonClass;
    Button btnSearchBus;
    TextView busTypeIcon;
    // Read from the "bus_types" extra and not used here except to be forwarded to the activities
    // this screen starts.
    ArrayList<BusTypes> busTypes;
    // Sent as the bus-type search parameter: "ALL" while the placeholder is selected, otherwise
    // the chosen label text itself, such as "AC".
    String busTypeCode = "ALL";
    ArrayList<String[]> busStationsList = new ArrayList<>();
    Context ctx;
    DateFormat formatDate;
    TextView dateIcon;
    DatabaseClass db;
    int destinationId = -1;
    ArrayAdapter<String> destinationAdapter;
    ArrayList<String[]> destinationBusStationsList = new ArrayList<>();
    TextView destinationIcon;
    EditText edtJourneyDate;
    Spinner userDetail;
    TextView loginIcon;
    TextView loginText_eng;
    TextView loginText_mar;
    ActionBarDrawerToggle mDrawerToggle;
    private int mYear;
    private int mMonth;
    private int mDay;
    // Copied from the date field when the search button is tapped; onPostExecute forwards this
    // copy, so later edits to the field do not change it.
    String journeyDate = "";
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ArrayAdapter<String> mAdapter;
    String mActivityTitle;
    // Read from the "proof_types" extra and only forwarded, cast to Serializable, in outgoing
    // bundles.
    Map<String, Integer> proofTypes;
    RelativeLayout searchBusLayout;
    Calendar calendar;
    TextView serachIcon;
    int sourceId = -1;
    TextView sourceIcon;
    ArrayAdapter<String> sourceAdapter;
    ArrayList<String[]> sourceBusStationsList = new ArrayList<>();
    Spinner spBusTypes;
    // Empty until the stop picker returns a code; the search checks treat an empty code as "not
    // chosen".
    String sourceCode = "";
    String destinationCode = "";
    // Index 0 is a placeholder that maps to busTypeCode "ALL".
    List<String> busTypeList = new ArrayList<>();
    // Set by the first back press and cleared by a delayed runnable 2000 ms later.
    boolean doubleBackToExitPressedOnce = false;
    // Request code whose returned status and key/value arrays onActivityResult shows in a dialog.
    public static final int ATOM_PG_REUEST_CODE = 101;
    TextView userName;
    TextView userIcon;
    // Parallel to icons: entry i is the label shown next to glyph i, and the drawer tap switch
    // relies on this order.
    String[] menu_names;
    String[] icons;

    // A 14-character stamp of day, month, year, 12-hour hour, minute and second, computed once
    // when the class is initialized and shared by all instances in the process.
    public static String txnId = new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());

    // The date format and calendar use the default locale and time zone.
    public SearchBusActivity() {
        this.formatDate = DateFormat.getDateInstance();
        this.calendar = Calendar.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bus);
        // On releases newer than Gingerbread, the thread policy permits every operation on the
        // main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        this.ctx = this;
        this.db = new DatabaseClass(this.ctx);
        this.commonClass = new CommonClass(this.ctx, this);
        // The starting intent has to carry "bus_types" and "proof_types"; both are passed on
        // unchanged.
        Bundle bundle = getIntent().getExtras();
        this.busTypes = (ArrayList) bundle.getSerializable("bus_types");
        this.proofTypes = (Map) bundle.getSerializable("proof_types");
        this.aedtSource = (EditText) findViewById(R.id.aedtSource);
        this.aedtDestination = (EditText) findViewById(R.id.aedtDestination);
        this.edtJourneyDate = (EditText) findViewById(R.id.edtJourneyDate);
        this.searchBusLayout = (RelativeLayout) findViewById(R.id.searchBusLayout);
        this.btnSearchBus = (Button) findViewById(R.id.btnSearchBus);
        this.busTypeIcon = (TextView) findViewById(R.id.txtBusType);
        this.spBusTypes = (Spinner) findViewById(R.id.spBusType);
        // The icon TextViews show glyphs from this asset font, so the icon strings from resources
        // are glyph characters, not words.
        Typeface font_awesome = Typeface.createFromAsset(this.ctx.getAssets(), "fontawesome-webfont.ttf");
        this.serachIcon = (TextView) findViewById(R.id.txtSearchIcon);
        this.sourceIcon = (TextView) findViewById(R.id.txtSourceIcon);
        this.destinationIcon = (TextView) findViewById(R.id.txtDestinationIcon);
        this.dateIcon = (TextView) findViewById(R.id.txtDateIcon);
        this.busTypeIcon.setTypeface(font_awesome);
        this.serachIcon.setTypeface(font_awesome);
        this.sourceIcon.setTypeface(font_awesome);
        this.destinationIcon.setTypeface(font_awesome);
        this.dateIcon.setTypeface(font_awesome);
        // GetSourceDestination is told which field asked ("Source"), and echoes it back as
        // "edittextToUpdate" so onActivityResult knows where the pick goes.
        this.aedtSource.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("calltype", "Source");
                Intent intent = new Intent(SearchBusActivity.this, GetSourceDestination.class);
                intent.putExtras(bundle);
                SearchBusActivity.this.startActivityForResult(intent, GetSourceDestination.REQUEST_CODE);
            }
        });
        this.aedtDestination.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("calltype", "Destination");
                Intent intent = new Intent(SearchBusActivity.this, GetSourceDestination.class);
                intent.putExtras(bundle);
                SearchBusActivity.this.startActivityForResult(intent, GetSourceDestination.REQUEST_CODE);
            }
        });
        // The current field text goes to the calendar as "selected_date"; the chosen date returns
        // as "journey_date".
        this.edtJourneyDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("selected_date", SearchBusActivity.this.edtJourneyDate.getText().toString());
                Intent intent = new Intent(SearchBusActivity.this, CalendarActivity.class);
                intent.putExtras(bundle);
                SearchBusActivity.this.startActivityForResult(intent, CalendarActivity.REQUEST_CODE);
            }
        });
        this.busTypeList.add("--Select Bus Type--");
        this.busTypeList.add("AC");
        this.busTypeList.add("Suhani");
        this.busTypeList.add("Super luxury");
        this.busTypesAdapter = new ArrayAdapter<>(this.ctx, R.layout.upsrtc_spinner_dropdown, this.busTypeList);
        this.spBusTypes.setAdapter(this.busTypesAdapter);
        this.spBusTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: choosing "Suhani" at position 2 sets busTypeCode to "Suhani", and
                // returning to position 0 sets it back to "ALL".
                if (SearchBusActivity.this.spBusTypes.getSelectedItemPosition() == 0) {
                    SearchBusActivity.this.busTypeCode = "ALL";
                    return;
                }
                SearchBusActivity.this.busTypeCode = SearchBusActivity.this.spBusTypes.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Checks run in order: source chosen, destination chosen, source different from
        // destination, date entered, date not in the past, network present. The first failure
        // shows its dialog and nothing is sent.
        this.btnSearchBus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Date selectedDate;
                Date todayDate;
                SearchBusActivity.this.journeyDate = SearchBusActivity.this.edtJourneyDate.getText().toString();
                if (SearchBusActivity.this.sourceCode.equals("")) {
                    SearchBusActivity.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "searchbus_source", "", "Please select From", "Ok", "", false, null, null, null, null);
                } else if (SearchBusActivity.this.destinationCode.equals("")) {
                    SearchBusActivity.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "searchbus_destination", "", "Please select To", "Ok", "", false, null, null, null, null);
                } else if (SearchBusActivity.this.sourceCode.equals(SearchBusActivity.this.destinationCode)) {
                    SearchBusActivity.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "searchbus_destination", "", "From and To cannot be same", "Ok", "", false, null, null, null, null);
                } else if (SearchBusActivity.this.journeyDate.equals("")) {
                    SearchBusActivity.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "searchbus_journeydate", "", "Please select Journey Date", "Ok", "", false, null, null, null, null);
                } else {
                    // Today's date is formatted and parsed back with the same pattern as the
                    // chosen date, so both carry the same precision. A journey date equal to today
                    // then compares as 0 and is accepted; only an earlier date gives a negative
                    // result.
                    SimpleDateFormat formatter = new SimpleDateFormat(SearchBusActivity.this.ctx.getString(R.string.date_format));
                    String currDate = formatter.format(new Date());
                    try {
                        selectedDate = formatter.parse(SearchBusActivity.this.journeyDate);
                        todayDate = formatter.parse(currDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        selectedDate = null;
                        todayDate = null;
                    }
                    if (selectedDate.compareTo(todayDate) < 0) {
                        SearchBusActivity.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "searchbus_journeydate", "", "Journey date can not be less than current date.", "Ok", "", false, null, null, null, null);
                    } else if (SearchBusActivity.this.commonClass.isConnected(SearchBusActivity.this.ctx)) {
                        // The five strings are read by index in doInBackground: 0 source code, 1
                        // destination code, 2 date, 3 bus type, 4 web-service method name.
                        SearchBusActivity.AsyncCall async = new SearchBusActivity.AsyncCall();
                        async.context = SearchBusActivity.this.ctx;
                        async.callType = "busservicelist";
                        async.execute(SearchBusActivity.this.sourceCode, SearchBusActivity.this.destinationCode, SearchBusActivity.this.journeyDate, SearchBusActivity.this.busTypeCode, "showAvailableServices");
                    } else {
                        SearchBusActivity.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "source", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
                    }
                }
            }
        });
        this.mDrawerList = (ListView) findViewById(R.id.navList);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.mDrawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Saved so the drawer callbacks can restore the same title on open and close.
        this.mActivityTitle = getTitle().toString();
        // Logged-in users get six menu rows and a header with their name; others get two rows and
        // a login/sign-up header.
        if (this.commonClass.isUserLoggedIn(this.ctx)) {
            // Order matters: the logged-in tap switch maps positions 0 to 5 to receipts, cancel
            // ticket, change password, FAQ, privacy policy and logout.
            this.icons = new String[6];
            this.icons[0] = this.ctx.getString(R.string.transaction_receipt);
            this.icons[1] = this.ctx.getString(R.string.btn_BookTicket);
            this.icons[2] = this.ctx.getString(R.string.change_password_icon);
            this.icons[3] = this.ctx.getString(R.string.faq_icon);
            this.icons[4] = this.ctx.getString(R.string.lock);
            this.icons[5] = this.ctx.getString(R.string.logout);
            this.menu_names = new String[6];
            this.menu_names[0] = this.ctx.getString(R.string.view_receipt_eng);
            this.menu_names[1] = this.ctx.getString(R.string.cancel_ticket_eng);
            this.menu_names[2] = this.ctx.getString(R.string.change_password_eng);
            this.menu_names[3] = this.ctx.getString(R.string.faq_eng);
            this.menu_names[4] = this.ctx.getString(R.string.privacy_policy_eng);
            this.menu_names[5] = this.ctx.getString(R.string.logout_eng);

            LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View header_view = inflater.inflate(R.layout.navigationdrawer_header, null);
            this.userIcon = (TextView) header_view.findViewById(R.id.userIcon);
            this.userIcon.setTypeface(font_awesome);
            // setTextSize with a bare float uses scaled pixels, so the user glyph is 50sp.
            this.userIcon.setTextSize(50.0f);
            this.userName = (TextView) header_view.findViewById(R.id.uName);
            this.userName.setText(this.commonClass.getUserName(this.ctx));
            // The header is added before setAdapter. Rows handle their own clicks with the adapter
            // position, so the header does not shift which menu action a row triggers.
            this.mDrawerList.addHeaderView(header_view);
        } else {
            // With two entries, the logged-out tap switch maps position 0 to FAQ and 1 to privacy
            // policy.
            this.icons = new String[2];
            this.icons[0] = this.ctx.getString(R.string.faq_icon);
            this.icons[1] = this.ctx.getString(R.string.lock);
            this.menu_names = new String[2];
            this.menu_names[0] = this.ctx.getString(R.string.faq_eng);
            this.menu_names[1] = this.ctx.getString(R.string.privacy_policy_eng);
            LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View header_view_prelogin = inflater.inflate(R.layout.navigationdrawer_header_prelogin, null);
            // The header is 50dp high in pixels. For example, at density 2.0 it is 100 px.
            int px_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
            // The header fills the list width.
            AbsListView.LayoutParams params_height = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px_height);
            header_view_prelogin.setLayoutParams(params_height);
            this.loginIcon = (TextView) header_view_prelogin.findViewById(R.id.loginIcon);
            this.loginIcon.setTypeface(font_awesome);
            this.loginText_eng = (TextView) header_view_prelogin.findViewById(R.id.loginText);
            this.loginText_eng.setText(this.ctx.getString(R.string.login_eng) + " / " + this.ctx.getString(R.string.signup_eng));
            this.mDrawerList.addHeaderView(header_view_prelogin);
            // Tapping the login header opens LoginActivity with the forwarded bus and proof data
            // and closes the drawer.
            header_view_prelogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("callfrom", "dashboard_activity");
                    bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                    bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                    Intent sub_menu = new Intent(SearchBusActivity.this, LoginActivity.class);
                    sub_menu.putExtras(bundle);
                    SearchBusActivity.this.startActivity(sub_menu);
                    SearchBusActivity.this.mDrawerLayout.closeDrawers();
                }
            });
        }
        // Built only after icons and menu_names are chosen, because the row count comes from
        // icons.
        SearchBusActivity.CustomAdapter mCustomAdapter = new CustomAdapter(this, this.icons, this.menu_names);
        this.mDrawerList.setAdapter(mCustomAdapter);
        setupDrawer();
        // Shows the home button, which the drawer toggle uses to open and close the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    // A second back press within two seconds exits the app
    public void onBackPressed() {
        // On a second press within the window with the drawer open, only the drawer closes;
        // control then falls through, re-arming the flag and toast. A first press with the drawer
        // open does not close it.
        if (this.doubleBackToExitPressedOnce) {
            // Gravity.START is the edge the navigation drawer is attached to.
            if (this.mDrawerLayout.isDrawerOpen(Gravity.START)) {
                this.mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                finish();
                System.exit(0);
                super.onBackPressed();
                return;
            }
        }
        this.doubleBackToExitPressedOnce = true;
        this.commonClass.Displaytoast("Click BACK again to EXIT", this.ctx, "bottom");
        // Every press posts its own runnable on the main thread, and each clears the flag 2000 ms
        // after the press that posted it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SearchBusActivity.this.doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    // Must run before onPostCreate, which calls syncState on the toggle created here.
    private void setupDrawer() {
        // Both drawer callbacks hide the soft keyboard, restore the saved title and ask for the
        // options menu to be rebuilt.
        this.mDrawerToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ((InputMethodManager) SearchBusActivity.this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                SearchBusActivity.this.getSupportActionBar().setTitle(SearchBusActivity.this.mActivityTitle);
                SearchBusActivity.this.invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                ((InputMethodManager) SearchBusActivity.this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                SearchBusActivity.this.getSupportActionBar().setTitle(SearchBusActivity.this.mActivityTitle);
                SearchBusActivity.this.invalidateOptionsMenu();
            }
        };
        this.mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener keeps its indicator in step with the
        // drawer's slide state.
        this.mDrawerLayout.setDrawerListener(this.mDrawerToggle);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state is restored so the indicator matches whether the drawer is open.
        this.mDrawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; other items go to the
        // default handling.
        if (this.mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Request codes: the source or destination picker, the calendar, and a payment result. A
    // null data intent, as when the user backs out, leaves the fields unchanged.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String responseString;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CalendarActivity.REQUEST_CODE) {
            if (data != null) {
                this.edtJourneyDate.setText(data.getStringExtra("journey_date"));
                // Moves focus to the layout so the date field does not keep it.
                this.searchBusLayout.requestFocus();
            }
        } else if (requestCode == GetSourceDestination.REQUEST_CODE) {
            if (data != null) {
                String code = data.getStringExtra("code");
                String name = data.getStringExtra("name");
                // The picker echoes back the calltype it was given; a value other than "Source" or
                // "Destination" changes nothing.
                String field = data.getStringExtra("edittextToUpdate");
                if (field.equals("Source")) {
                    this.aedtSource.setText(name);
                    this.sourceCode = code;
                } else if (field.equals("Destination")) {
                    this.aedtDestination.setText(name);
                    this.destinationCode = code;
                }
            }
        } else if (requestCode == ATOM_PG_REUEST_CODE && data != null) {
            String status = data.getStringExtra("status");
            String[] resKey = data.getStringArrayExtra("responseKeyArray");
            String[] resValue = data.getStringArrayExtra("responseValueArray");
            responseString = "";
            // Each key/value pair becomes "key : value|". Example: keys {a, b} and values {1, 2}
            // give "a : 1|b : 2|". The values array is indexed by the key count, so it must be at
            // least as long; if either array is missing, the message is empty.
            if (!(resKey == null || resValue == null)) {
                for (int index = 0; index < resKey.length; index++) {
                    responseString = responseString + resKey[index] + " : " + resValue[index] + "|";
                }
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // The dialog title is the returned status string.
            alertDialogBuilder.setTitle(status);
            alertDialogBuilder.setMessage(responseString);
            alertDialogBuilder.setNeutralButton("Ok", null);
            alertDialogBuilder.show();
        }
    }


    // Runs one web-service request off the main thread. Only callType "busservicelist" does any
    // work, and the caller must set context and callType before execute, because onPreExecute
    // reads them.
    public class AsyncCall extends AsyncTask<String, Void, Void> {
        String callType;
        CommonClass commonClass;
        Context context;
        ProgressDialog dialog;
        /**
         * The text "null" stands for "no response"; onPostExecute skips parsing while it holds
         * this value.
         */
        private String responseJSON = "null";

        /**
         * The progress dialog exists only for "busservicelist", and onPostExecute dismisses it
         * under the same condition.
         */
        protected void onPreExecute() {
            if (this.callType.equals("busservicelist")) {
                this.dialog = new ProgressDialog(this.context);
                // The spinner is indeterminate. The dialog is not cancelable, so the user
                // waits until onPostExecute dismisses it.
                this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.dialog.setCancelable(false);
                this.dialog.setMessage("Loading Bus Services...");
                this.dialog.show();
            }
        }

        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Creates the commonClass that onPostExecute also uses to read the SOAP result; AsyncTask
         * runs doInBackground first, so it is set by then.
         */
        protected Void doInBackground(String... params) {
            this.commonClass = new CommonClass(this.context, null);
            ShowAvailableServiceRequest showAvailableServiceRequest;
            if (this.callType.equals("busservicelist")) {
                showAvailableServiceRequest = new ShowAvailableServiceRequest();
                showAvailableServiceRequest.boardingStop = params[0];
                showAvailableServiceRequest.alightingStop = params[1];
                showAvailableServiceRequest.dateOfJourney = params[2];
                showAvailableServiceRequest.busType = params[3];
                // The request object is wrapped and keyed by "ShowAvailableServiceRequest" before
                // the call; params[4] names the remote method.
                MyClass<ShowAvailableServiceRequest> mc = new MyClass<>();
                mc.setField(showAvailableServiceRequest);
                HashMap<String, MyClass<ShowAvailableServiceRequest>> innerHashMap = new HashMap<>();
                innerHashMap.put("ShowAvailableServiceRequest", mc);
                invokeJSONWS(params[4], this.callType, innerHashMap);
            }
            return null;
        }

        /**
         * Stores whatever string the call returns in responseJSON for onPostExecute to examine on
         * the main thread.
         */
        public <T> void invokeJSONWS(String methodName, String type, HashMap<String, MyClass<T>> requestObject) {
            this.responseJSON = this.commonClass.invokeJSONWSCallback(methodName, type, requestObject);
        }

        /**
         * Outcomes: "serverconnectionerror" gives a retry dialog; "null" gives nothing. Otherwise
         * the SOAP object held by commonClass is read, and the name of its first property picks
         * the branch: "availableServices", "serviceError", or the generic error.
         */
        protected void onPostExecute(Void result) {
            String firstChildName;
            Gson gson = new Gson();
            if (this.responseJSON.equals("serverconnectionerror")) {
                this.commonClass.CommonDialog(this.context, "busList_getBuses", "", "Server is not responding. Please try again", "Ok", "", false, null, null, null, null);
            } else if (!this.responseJSON.equals("null")) {
                SoapObject resultObject = this.commonClass.getSoapObject();
                String propertyName = "";
                // When there is no SOAP object, propertyName stays "" and the generic error dialog
                // is shown.
                if (resultObject != null) {
                    PropertyInfo pi = new PropertyInfo();
                    resultObject.getPropertyInfo(0, pi);
                    propertyName = pi.getName();
                }
                if (this.callType.equals("busservicelist")) {
                    if (propertyName.equals("availableServices")) {
                        ArrayList<AvailableBusServices> availableBusServices = new ArrayList<>();
                        firstChildName = "";
                        // Each property is expected to be a container whose first child is named
                        // "service". The loop stops at the first container that is not, and
                        // firstChildName keeps its last value if a container is null.
                        for (int i = 0; i < resultObject.getPropertyCount(); i++) {
                            SoapObject soapServices = (SoapObject) resultObject.getProperty(i);
                            if (soapServices != null) {
                                PropertyInfo pi = new PropertyInfo();
                                soapServices.getPropertyInfo(0, pi);
                                firstChildName = pi.getName();
                            }
                            if (!firstChildName.equals("service")) {
                                break;
                            }
                            // Each child of a "service" container is one service record.
                            int serviceCount = soapServices.getPropertyCount();
                            for (int j = 0; j < serviceCount; j++) {
                                SoapObject soapService = (SoapObject) soapServices.getProperty(j);
                                AvailableBusServices sobj = new AvailableBusServices();
                                // A numeric field that is absent keeps 0 and a text field keeps
                                // "". A present numeric field must be decimal integer text for
                                // parseInt.
                                int serviceId = 0;
                                if (soapService.getProperty("serviceId") != null) {
                                    serviceId = Integer.parseInt(soapService.getProperty("serviceId").toString());
                                }
                                String serviceType = "";
                                if (soapService.getProperty("serviceType") != null) {
                                    serviceType = soapService.getProperty("serviceType").toString();
                                }
                                String routeName = "";
                                if (soapService.getProperty("routeName") != null) {
                                    routeName = soapService.getProperty("routeName").toString();
                                }
                                String busType = "";
                                if (soapService.getProperty("busType") != null) {
                                    busType = soapService.getProperty("busType").toString();
                                }
                                String busFormatCd = "";
                                if (soapService.getProperty("busFormatCd") != null) {
                                    busFormatCd = soapService.getProperty("busFormatCd").toString();
                                }
                                String departureTime = "";
                                if (soapService.getProperty("departureTime") != null) {
                                    departureTime = soapService.getProperty("departureTime").toString();
                                }
                                String arrivalTime = "";
                                if (soapService.getProperty("arrivalTime") != null) {
                                    arrivalTime = soapService.getProperty("arrivalTime").toString();
                                }
                                int arrivalDay = 0;
                                if (soapService.getProperty("arrivalDay") != null) {
                                    arrivalDay = Integer.parseInt(soapService.getProperty("arrivalDay").toString());
                                }
                                int seatAvailable = 0;
                                if (soapService.getProperty("seatAvailable") != null) {
                                    seatAvailable = Integer.parseInt(soapService.getProperty("seatAvailable").toString());
                                }
                                String boardingStop = "";
                                if (soapService.getProperty("bordingStop") != null) {
                                    boardingStop = soapService.getProperty("bordingStop").toString();
                                }
                                String alightingStop = "";
                                if (soapService.getProperty("alightingStop") != null) {
                                    alightingStop = soapService.getProperty("alightingStop").toString();
                                }
                                String boardingName = "";
                                if (soapService.getProperty("boardingName") != null) {
                                    boardingName = soapService.getProperty("boardingName").toString();
                                }
                                String alightingName = "";
                                if (soapService.getProperty("alightingName") != null) {
                                    alightingName = soapService.getProperty("alightingName").toString();
                                }
                                sobj.setServiceId(serviceId);
                                sobj.setServiceType(serviceType);
                                sobj.setRouteName(routeName);
                                sobj.setBusType(busType);
                                sobj.setBusFormatCd(busFormatCd);
                                sobj.setDepartureTime(departureTime);
                                sobj.setArrivalTime(arrivalTime);
                                sobj.setArrivalDay(arrivalDay);
                                // The seatAvailable value is stored through setAvailableSeats.
                                sobj.setAvailableSeats(seatAvailable);
                                sobj.setBoarodingPointCode(boardingStop);
                                sobj.setAlightingPointCode(alightingStop);
                                sobj.setBoardingPointName(boardingName);
                                sobj.setAlightingPointName(alightingName);
                                availableBusServices.add(sobj);
                            }
                        }
                        // An empty list, for example when no container starts with "service",
                        // gives the "No Service Found" dialog instead of opening the list screen.
                        if (availableBusServices.size() > 0) {
                            // The stop names are taken from the field texts at this moment; the
                            // codes and the date come from the values the search used.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                            bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                            bundle.putString("source_code", SearchBusActivity.this.sourceCode);
                            bundle.putString("source_name", SearchBusActivity.this.aedtSource.getText().toString());
                            bundle.putString("destination_code", SearchBusActivity.this.destinationCode);
                            bundle.putString("destination_name", SearchBusActivity.this.aedtDestination.getText().toString());
                            bundle.putString("journeydate", SearchBusActivity.this.journeyDate);
                            bundle.putSerializable("availablebusservices", availableBusServices);
                            Intent intent = new Intent(SearchBusActivity.this, BusListActivity.class);
                            intent.putExtras(bundle);
                            SearchBusActivity.this.startActivity(intent);
                        } else {
                            this.commonClass.CommonDialog(this.context, "busList_getBuses", "No Service Found", "No bus service found for the given date for the given Source and Destination stops!", "Ok", "", false, null, null, null, null);
                        }
                    } else if (propertyName.equals("serviceError")) {
                        // The error text is the first child of the first property's object.
                        this.commonClass.CommonDialog(this.context, "busList_getBuses", "", ((SoapObject) resultObject.getProperty(0)).getProperty(0).toString(), "Ok", "", false, null, null, null, null);
                    } else {
                        // Any other first property name gets the generic error message from
                        // resources.
                        this.commonClass.CommonDialog(this.context, "busList_getBuses", "Error", SearchBusActivity.this.ctx.getString(R.string.exception_error_message), "Ok", "", false, null, null, null, null);
                    }
                }
            }
            if (this.callType.equals("busservicelist")) {
                this.dialog.dismiss();
            }
            this.responseJSON = "null";
        }
    }

    // One drawer row per entry in the icons array, each with a glyph and a label; taps are handled
    // per row rather than through the ListView.
    public class CustomAdapter extends BaseAdapter {
        CommonClass commonClass;
        Context context;
        /**
         * The glyph font is loaded from assets once per adapter instance.
         */
        Typeface font_awesome = Typeface.createFromAsset(SearchBusActivity.this.ctx.getAssets(), "fontawesome-webfont.ttf");
        private LayoutInflater inflater = null;
        String[] srch_icons;
        String[] srch_menu_names;

        public CustomAdapter(Context context, String[] srch_icons, String[] srch_menu_names) {
            this.srch_icons = srch_icons;
            this.srch_menu_names = srch_menu_names;
            this.context = context;
            this.commonClass = new CommonClass(context, SearchBusActivity.this);
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // The count comes from the icons array, so menu_names must have at least as many
            // entries.
            return this.srch_icons.length;
        }

        public Object getItem(int position) {
            // Returns the position itself as the item, not the label or icon.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a new row; convertView is not reused, and the Holder only groups the
         * two view lookups for this call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView = this.inflater.inflate(R.layout.navigation_drawer_list_row, parent, false);
            holder.txtIcon = (TextView) rowView.findViewById(R.id.txtListItemIcon);
            holder.txtLabel = (TextView) rowView.findViewById(R.id.txtListItemText);
            holder.txtIcon.setTypeface(this.font_awesome);
            holder.txtIcon.setText(this.srch_icons[position]);
            holder.txtLabel.setText(this.srch_menu_names[position]);
            if (this.commonClass.isUserLoggedIn(this.context) && position == 0) {
                rowView.setClickable(false);
            }
            // Clears the list divider each time a row is built, so the menu has no separators.
            SearchBusActivity.this.mDrawerList.setDivider(null);
            // Login state is checked when the row is tapped, not when it is built. Logged in: 0
            // receipts, 1 cancel ticket, 2 change password, 3 FAQ, 4 privacy policy, 5 logout.
            // Positions 0 to 3 need a network connection.
            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CustomAdapter.this.commonClass.isUserLoggedIn(CustomAdapter.this.context)) {
                        switch (position) {
                            case 0:
                                // Offline, the dialog is shown and break leaves the switch; the
                                // drawer still closes afterwards.
                                if (!CustomAdapter.this.commonClass.isConnected(CustomAdapter.this.context)) {
                                    CustomAdapter.this.commonClass.CommonDialog(CustomAdapter.this.context, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
                                    break;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                                    bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                                    Intent sub_menu = new Intent(SearchBusActivity.this, ViewReceiptActivity.class);
                                    sub_menu.putExtras(bundle);
                                    SearchBusActivity.this.startActivity(sub_menu);
                                    break;
                                }
                            case 1:
                                if (!CustomAdapter.this.commonClass.isConnected(CustomAdapter.this.context)) {
                                    CustomAdapter.this.commonClass.CommonDialog(CustomAdapter.this.context, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
                                    break;
                                } else {
                                    Bundle bundle = new Bundle();
                                    // The cancel screen is told the call comes from the menu.
                                    bundle.putString("call_from", "menu");
                                    bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                                    bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                                    Intent sub_menu = new Intent(SearchBusActivity.this, CancelTicketActivity.class);
                                    sub_menu.putExtras(bundle);
                                    SearchBusActivity.this.startActivity(sub_menu);
                                    break;
                                }
                            case 2:
                                if (!CustomAdapter.this.commonClass.isConnected(CustomAdapter.this.context)) {
                                    CustomAdapter.this.commonClass.CommonDialog(CustomAdapter.this.context, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
                                    break;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                                    bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                                    Intent sub_menu = new Intent(SearchBusActivity.this, ChangePasswordActivity.class);
                                    sub_menu.putExtras(bundle);
                                    SearchBusActivity.this.startActivity(sub_menu);
                                    break;
                                }
                            case 3:
                                if (!CustomAdapter.this.commonClass.isConnected(SearchBusActivity.this.ctx)) {
                                    CustomAdapter.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
                                    break;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                                    bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                                    Intent sub_menu = new Intent(SearchBusActivity.this, FAQActivity.class);
                                    sub_menu.putExtras(bundle);
                                    SearchBusActivity.this.startActivity(sub_menu);
                                    break;
                                }
                            case 4:
                                // The privacy policy opens without a network check or bundle.
                                Intent sub_menu = new Intent(SearchBusActivity.this, PrivacyPolicyActivity.class);
                                SearchBusActivity.this.startActivity(sub_menu);
                                break;
                            case 5:
                                // Final so the anonymous task's onPostExecute can reuse it when
                                // restarting this activity.
                                final Bundle bundle = new Bundle();
                                bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                                bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                                // The logout call runs off the main thread; its outcome is shown
                                // back on it.
                                new AsyncTask<Void, Void, Boolean>() {
                                    protected Boolean doInBackground(Void... params) {
                                try {
                                    // The user id comes from the private "MySharedString"
                                    // preferences; 0 is sent when no "user_id" is stored.
                                    SharedPreferences settings = SearchBusActivity.this.ctx.getSharedPreferences("MySharedString", Context.MODE_PRIVATE);
                                    LogoutMsrtcRequest logoutUserRequest = new LogoutMsrtcRequest();
                                    logoutUserRequest.userId = settings.getInt("user_id", 0);
                                    PropertyInfo pi = new PropertyInfo();
                                    MyClass<LogoutMsrtcRequest> mc = new MyClass<>();
                                    mc.setField(logoutUserRequest);
                                    HashMap<String, MyClass<LogoutMsrtcRequest>> innerHashMap = new HashMap<>();
                                    innerHashMap.put("LogoutMsrtcRequest", mc);
                                    // If the result has no properties, getPropertyInfo throws, and
                                    // the error dialog is shown instead of logging out.
                                    CustomAdapter.this.commonClass.invokeJSONWSCallback("logoutUser", "logoutUser", innerHashMap);
                                    CustomAdapter.this.commonClass.getSoapObject().getPropertyInfo(0, pi);
                                    return true;
                                } catch (Exception e) {
                                    return false;
                                }
                                    }

                                    protected void onPostExecute(Boolean loggedOut) {
                                // On success the session is cleared and this activity restarts
                                // with the same bus and proof data, so onCreate rebuilds the
                                // drawer from the new login state; the current instance then
                                // finishes.
                                if (loggedOut) {
                                    CustomAdapter.this.commonClass.Displaytoast("Logged out successfully", SearchBusActivity.this.ctx, "bottom");
                                    CustomAdapter.this.commonClass.clearUserSession(CustomAdapter.this.context, "all");
                                    Intent intent = new Intent(SearchBusActivity.this, SearchBusActivity.class);
                                    intent.putExtras(bundle);
                                    SearchBusActivity.this.startActivity(intent);
                                    SearchBusActivity.this.finish();
                                } else {
                                    // Any exception from the logout request or from reading its
                                    // result leads here and shows the generic error.
                                    CustomAdapter.this.commonClass.CommonDialog(SearchBusActivity.this.ctx, "dashboard", "Eror", SearchBusActivity.this.ctx.getString(R.string.exception_error_message), "Ok", "", false, null, null, null, null);
                                }
                                    }
                                }.execute();
                                break;
                        }
                    } else {
                        // Logged out: position 0 opens FAQ after a network check, and 1 opens the
                        // privacy policy.
                        switch (position) {
                            case 0:
                                if (!CustomAdapter.this.commonClass.isConnected(SearchBusActivity.this.ctx)) {
                                    CustomAdapter.this.commonClass.CommonDialog(CustomAdapter.this.context, "dashboard", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
                                    break;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bus_types", SearchBusActivity.this.busTypes);
                                    bundle.putSerializable("proof_types", (Serializable) SearchBusActivity.this.proofTypes);
                                    Intent sub_menu = new Intent(SearchBusActivity.this, FAQActivity.class);
                                    sub_menu.putExtras(bundle);
                                    SearchBusActivity.this.startActivity(sub_menu);
                                    break;
                                }
                            case 1:
                                Intent sub_menu = new Intent(SearchBusActivity.this, PrivacyPolicyActivity.class);
                                SearchBusActivity.this.startActivity(sub_menu);
                                break;
                        }
                    }
                    // Runs after every tap, including offline dialogs and the logout start, so the
                    // drawer always closes.
                    SearchBusActivity.this.mDrawerLayout.closeDrawers();
                }
            });
            return rowView;
        }

        /**
         * Holds the icon and label views of one row; it is not stored on the row.
         */
        public class Holder {
            TextView txtIcon;
            TextView txtLabel;

            public Holder() {
            }
        }
    }
}
