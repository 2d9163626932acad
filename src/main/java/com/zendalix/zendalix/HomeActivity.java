/*
 * Runs the app's main screen: a header with a search bar that opens and closes, a dropdown menu
 * popup, four bottom tabs, and a container that holds one fragment at a time. onCreate reads the
 * launch extras, opens the terms dialog until acceptance is stored, wires the views, and saves a
 * device id once. It then checks Play services, and either loads the home list straight away when
 * a GCM registration id is stored, or registers in RegisterBackground, whose onPostExecute loads
 * it. loadHomeFragment passes the shared fields iswishclicked, ispopular, offerID and searchStr to
 * whatever fragment mContent holds, so callers set mContent and those fields first. initUI
 * publishes header and tab views through static ZendaLixApp fields, and the tab and menu handlers
 * later restyle them.
 */
package com.zendalix.zendalix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zendalix.fragments.AddOfferFragment;
import com.zendalix.fragments.FavoriteFragment;
import com.zendalix.fragments.HomeOfferFragment;
import com.zendalix.fragments.SellerRegFragment;
import com.zendalix.fragments.WishListFragment;
import com.zendalix.models.BusinessModel;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.TextViewHelvetica;
import com.zendalix.utils.Utilities;

import java.io.IOException;
import java.sql.SQLException;

public class HomeActivity extends Activity implements OnClickListener {
	/**
	 * Fragment most recently chosen for the container; every path that calls loadHomeFragment,
	 * except onCreate with a stored id, first assigns a new HomeOfferFragment here.
	 */
	Fragment mContent;
	EditText edtSearch;
	/**
	 * Built once in initListeners and shared by the menu icon and the logo, so both open the same
	 * popup.
	 */
	PopupWindow popup_object = null;
	RelativeLayout lay_search = null;
	/**
	 * Kept so onDestroy can cancel a registration that is still running.
	 */
	RegisterBackground regitask = null;
	boolean iswishclicked = false;
	ImageView imgSearch;	
	GoogleCloudMessaging gcm;
	SharedPreferences sp;
	DataBaseHelper dbHelper;
	String regid;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the launcher sent no
	 * offerID.
	 */
	String offerID = "00";
	/**
	 * Sent to the home fragment as SEARCHSTR; it is empty until a search is submitted, and refresh
	 * clears it again.
	 */
	String searchStr = "";
	boolean ispopular = false;
	
	private void onTapOutsideBehaviour(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		try {
			// EditText views are skipped so that touching the search field does not close the
			// search bar; the listener returns false, so the touch still reaches the view's own
			// handling.
			if (!(view instanceof EditText)) {
				view.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideKeybord();
						return false;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collapses the search bar, restores the title and search icon, clears the typed text and
	 * hides the keyboard. It runs on every touch over the parent, the container and the tabs, and
	 * at the start of loadHomeFragment, so a new list always opens with search closed. A submitted
	 * query survives because performSearchAndLoadResult copies it into searchStr before this
	 * clears the field.
	 */
	public void hideKeybord() {
		lay_search.setVisibility(View.GONE);
		imgSearch.setVisibility(View.VISIBLE);
		ZendaLixApp.txtTitle.setVisibility(View.VISIBLE);

		try {
			edtSearch.setText("");
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(edtSearch.getWindowToken(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the versionCode of the running package; the lookup is for the app's own package
	 * name, so the NameNotFoundException branch is rethrown unchecked rather than handled.
	 */
	private int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	@Override
	protected void onResume() {		
		super.onResume();
		// When the shared flag ZendaLixApp.isMainActivityFinished is true, this activity closes
		// each time it comes back to the foreground.
		if(ZendaLixApp.isMainActivityFinished)
			finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		iswishclicked = getIntent().getBooleanExtra("iswishclicked", false);
		offerID = getIntent().getStringExtra("offerID");
		ispopular = getIntent().getBooleanExtra("ispopular", false);
		
		sp = getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);

		// The terms dialog opens on top, but setup below continues either way; the stored
		// acceptance only decides whether onPostExecute later loads the list.
		if(!sp.getBoolean("PREF_ISACCEPT_TERMS", false)){
			Intent intent = new Intent(this, DialogActivty.class);
			intent.putExtra("from", "Terms");
			startActivity(intent);
		}
		
		initUI();
		initListeners();
		
		// After recreation the fragment saved under the HOME key is reused; otherwise a fresh home
		// list is prepared.
		if(savedInstanceState != null){
			mContent = getFragmentManager().getFragment(savedInstanceState, "HOME");
		}
		
		if (mContent == null)
			mContent = new HomeOfferFragment();
	        
		// The device id is read from TelephonyManager and saved only while PREF_IMIE is empty, so
		// later launches skip the telephony lookup.
		if(sp.getString("PREF_IMIE", "").length() == 0){
			TelephonyManager imeiManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			SharedPreferences.Editor editor = sp.edit();		
			editor.putString("PREF_IMIE", imeiManager.getDeviceId());
			editor.commit();
		}
		
		// Three outcomes: a stored id loads the list at once; an empty id with a network starts
		// registration; an empty id without a network leaves the container empty until refresh or
		// a tab fills it. When Play services fail the check, nothing here runs.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId();

			if (regid.isEmpty()) {
				if(ConnectionDetector.networkStatus(this)){
					regitask = new RegisterBackground();
		    		regitask.execute();
	    		}
			}else{
    			loadHomeFragment();
			}		
		}
	}

	/**
	 * Registers with GCM off the UI thread, stores the id with the app version, then decides on
	 * the UI thread whether to load the home list.
	 */
	class RegisterBackground extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(HomeActivity.this);
				}
				// If register throws IOException, regid keeps the empty value from
				// getRegistrationId and nothing is stored, so the next onCreate tries again;
				// onPostExecute still runs, because the exception is caught here.
				regid = gcm.register(AppConts.GCM_SENDER_ID);				
				storeRegistrationId(HomeActivity.this, regid);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The home list loads only once the terms are accepted; until then the terms dialog
			// started in onCreate is expected to be in front. A screen the user opened meanwhile
			// stays.
			if(sp.getBoolean("PREF_ISACCEPT_TERMS", false) && getFragmentManager().findFragmentById(R.id.container) == null){
				// A new HomeOfferFragment with the wish flag cleared makes the arguments describe
				// the plain home list, whatever the launch intent asked for.
				iswishclicked = false;
				mContent = new HomeOfferFragment();
				loadHomeFragment();
			}

		}		
	}
	
	private void loadHomeFragment(){
		hideKeybord();
		// The bundle keys are the contract with the fragment: for example, after a search for
		// "shoes" the fragment receives SEARCHSTR "shoes", iswishclicked false, and the launch
		// values of ispopular and offerID.
		Bundle bundle = new Bundle();
		bundle.putBoolean("iswishclicked", iswishclicked);
		bundle.putBoolean("ispopular", ispopular);
		bundle.putString("offerID", offerID);
		bundle.putString("SEARCHSTR", searchStr);
		mContent.setArguments(bundle);		
		// The home fragment replaces the container without adding to the back stack, so Back from
		// here leaves the activity rather than returning to an earlier list. Registration may end
		// after the activity saved its state; onCreate loads the list again if it is lost.
		getFragmentManager().beginTransaction().replace(R.id.container, mContent, "HOME").commitAllowingStateLoss();	
	}
	/**
	 * Must run after initUI, because imgSearch and edtSearch are assigned there and used here.
	 */
	private void initListeners() {
		
		imgSearch.setOnClickListener(new OnMenuItemClickedEvent());
		
		ImageView img_refresh = ((ImageView) findViewById(R.id.img_refresh));
		img_refresh.setOnClickListener(new OnMenuItemClickedEvent());	
		
		LinearLayout parent = ((LinearLayout) findViewById(R.id.parent));
		onTapOutsideBehaviour(parent);

		FrameLayout container = ((FrameLayout) findViewById(R.id.container));
		onTapOutsideBehaviour(container);	
		
		LinearLayout tabs = ((LinearLayout) findViewById(R.id.tabs));
		onTapOutsideBehaviour(tabs);
		
		popup_object = popupDisplay();
		final ImageView img_menu, img_logo;
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// The x and y offsets of -40 and 10 pixels shift the popup left and down from the
				// anchor; the logo uses the same offsets.
				popup_object.showAsDropDown(img_menu, -40, 10);
			}
		});
		
		img_logo = (ImageView) findViewById(R.id.img_logo);
		img_logo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				popup_object.showAsDropDown(img_logo, -40, 10);
			}
		});
		
		edtSearch.setOnEditorActionListener(new OnEditorActionListener() {				
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {			
				boolean actionHandled = false;			
				// Only the keyboard's search action is consumed; every other action returns false
				// and keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearchAndLoadResult();
					actionHandled = true;			
				}			
				return actionHandled;
			}
		});		
	}
	
	/**
	 * Inflates the menu layout and gives each of its nine items its own OnMenuItemClickedEvent,
	 * which dispatches on the item's id. The popup is focusable, so it takes key input while
	 * shown, and it is sized to its content.
	 */
	public PopupWindow popupDisplay() {
		final PopupWindow popup = new PopupWindow(this);

		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View v = layoutInflater.inflate(R.layout.layout_menus, null);

		TextView action_seller = (TextView) v.findViewById(R.id.action_seller);
		action_seller.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_favshop = (TextView) v.findViewById(R.id.action_favshop);
		action_favshop.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_wish = (TextView) v.findViewById(R.id.action_wish);
		action_wish.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_invite = (TextView) v.findViewById(R.id.action_invite);
		action_invite.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_share = (TextView) v.findViewById(R.id.action_share);
		action_share.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_feedback = (TextView) v.findViewById(R.id.action_feedback);
		action_feedback.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_contact = (TextView) v.findViewById(R.id.action_contact);
		action_contact.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_policy = (TextView) v.findViewById(R.id.action_policy);
		action_policy.setOnClickListener(new OnMenuItemClickedEvent());
		
		TextView action_about = (TextView) v.findViewById(R.id.action_about);
		action_about.setOnClickListener(new OnMenuItemClickedEvent());

		popup.setFocusable(true);
		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popup.setContentView(v);

		return popup;
	}
	
	/**
	 * One listener class serves the header search triggers, the refresh icon and the popup items,
	 * dispatching on the clicked view's id; every popup item dismisses the popup first.
	 */
	public class OnMenuItemClickedEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toobar_img_search:
			case R.id.header_txt_title:
			case R.id.header_txt_location:
				// Opening search hides the title and the icon, forces the keyboard up and moves
				// focus to the field; hideKeybord undoes all of these.
				lay_search.setVisibility(View.VISIBLE);
				ZendaLixApp.txtTitle.setVisibility(View.GONE);
				imgSearch.setVisibility(View.GONE);

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInputFromWindow(edtSearch.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);
				edtSearch.setFocusable(true);
				edtSearch.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
				break;
			case R.id.img_refresh:
				if(!ConnectionDetector.networkStatus(HomeActivity.this))
					Utilities.displayToastMsg(HomeActivity.this, getString(R.string.error_slow_network));
				else{
					// Refresh resets the global AppConts category, location and gen ids to "1" and
					// clears the search and wish state before building a new home list; with no
					// network it shows a toast and keeps the current screen.
					mContent = new HomeOfferFragment();
	
					AppConts.CAT_ID = "1";
					AppConts.LOC_ID = "1";
					AppConts.GEN_ID = "1";
					iswishclicked = false;
					searchStr = "";
					loadHomeFragment();
				}
				break;
			case R.id.action_seller:
				popup_object.dismiss();
				ZendaLixApp.txtTitle.setText("Register as seller");
				mContent = new SellerRegFragment();
				// Unlike the home list, the seller, favorite and wish screens go onto the back
				// stack, so Back returns to the previous screen.
				getFragmentManager().beginTransaction().addToBackStack("SELLER").replace(R.id.container, mContent, "SELLER").commit();
				break;
			case R.id.action_favshop:
			popup_object.dismiss();
				mContent = new FavoriteFragment();
				getFragmentManager().beginTransaction().addToBackStack("FAV").replace(R.id.container, mContent, "FAV").commit();
				ZendaLixApp.txtTitle.setText("Favorite");
				break;
			case R.id.action_wish:
				popup_object.dismiss();
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_wishlist));
				mContent = new WishListFragment();
				getFragmentManager().beginTransaction().addToBackStack("WISH").replace(R.id.container, mContent, "WISH").commit();
				break;
			case R.id.action_invite:
				popup_object.dismiss();
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_invitefri));
				sendSMS(0);
				// Invite shows its label only while the share chooser is built, then resets the
				// title; share, below, leaves its own label in place.
				ZendaLixApp.txtTitle.setText("Search Offers");
				break;
			case R.id.action_share:				
				popup_object.dismiss();
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_share));				
				sendSMS(0);
				break;
			case R.id.action_feedback:
				popup_object.dismiss();
				// Feedback, contact, policy and about all open DialogActivty, and the "from" extra
				// selects which content it shows.
				final Intent feedback = new Intent(HomeActivity.this,DialogActivty.class);
				feedback.putExtra("from", "Feedback");
				startActivity(feedback);
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_feedback));
				break;
			case R.id.action_contact:
				popup_object.dismiss();
				final Intent comment = new Intent(HomeActivity.this,DialogActivty.class);
				comment.putExtra("from", "Contact");
				startActivity(comment);
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_contactus));
				break;
			case R.id.action_policy:
				popup_object.dismiss();
				final Intent policy = new Intent(HomeActivity.this,DialogActivty.class);
				policy.putExtra("from", "Policy");
				startActivity(policy);
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_policy));
				break;
			case R.id.action_about:
				popup_object.dismiss();
				final Intent about = new Intent(HomeActivity.this,DialogActivty.class);
				about.putExtra("from", "About");
				startActivity(about);
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_about));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Trims the typed text, so input made only of spaces becomes an empty searchStr, then reloads
	 * the home list with that query and the wish flag cleared.
	 */
	private void performSearchAndLoadResult(){
		searchStr = "";
		if(edtSearch != null){
			searchStr = edtSearch.getText().toString().trim();
		}
		
		mContent = new HomeOfferFragment();
		iswishclicked = false;
		loadHomeFragment();
	}
	
	private void initUI() {
		
		try {
			// Failures while creating or opening the database are only printed; dbHelper is still
			// used by sendSMS(1) and closed in onDestroy.
			dbHelper = new DataBaseHelper(this);
			dbHelper.createDataBase();
			dbHelper.openDataBase();		
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		TextViewHelvetica txtTitle = (TextViewHelvetica) findViewById(R.id.header_txt_title);
		TextViewHelvetica header_txt_location = (TextViewHelvetica) findViewById(R.id.header_txt_location);
		txtTitle.setOnClickListener(new OnMenuItemClickedEvent());
		header_txt_location.setOnClickListener(new OnMenuItemClickedEvent());
		imgSearch = (ImageView) findViewById(R.id.toobar_img_search);
		
		edtSearch = (EditText) findViewById(R.id.toobar_edt_search);
		lay_search = (RelativeLayout) findViewById(R.id.lay_search);

		LinearLayout linlayHome = (LinearLayout) findViewById(R.id.home_linlay_tab_home);
		LinearLayout linlayFav = (LinearLayout) findViewById(R.id.home_linlay_tab_fav);
		LinearLayout linlayWish = (LinearLayout) findViewById(R.id.home_linlay_tab_wish);
		LinearLayout linlayInvite = (LinearLayout) findViewById(R.id.home_linlay_tab_invite);

		linlayHome.setOnClickListener(this);
		linlayFav.setOnClickListener(this);
		linlayWish.setOnClickListener(this);
		linlayInvite.setOnClickListener(this);

		TextViewHelvetica home_txt_tab_home = (TextViewHelvetica) findViewById(R.id.home_txt_tab_home);
		TextViewHelvetica home_txt_tab_fav = (TextViewHelvetica) findViewById(R.id.home_txt_tab_fav);
		TextViewHelvetica home_txt_tab_wish = (TextViewHelvetica) findViewById(R.id.home_txt_tab_wish);
		TextViewHelvetica home_txt_tab_invite = (TextViewHelvetica) findViewById(R.id.home_txt_tab_invite);

		// The wish and invite tab labels are published as txtAddOffer and txtAddCustomer; onClick
		// reads their current text to decide what those tabs do.
		ZendaLixApp.txtAddOffer = home_txt_tab_wish;
		ZendaLixApp.txtAddCustomer = home_txt_tab_invite;

		ZendaLixApp.home_txt_tab_home = home_txt_tab_home;
		ZendaLixApp.home_txt_tab_fav = home_txt_tab_fav;
		ZendaLixApp.header_txt_location = header_txt_location;
		ZendaLixApp.txtTitle = txtTitle;
		
		header_txt_location.setVisibility(View.GONE);

		// The home tab starts bold, matching the home list that loads first.
		home_txt_tab_home.setTypeface(null, Typeface.BOLD);
		home_txt_tab_fav.setTypeface(null, Typeface.NORMAL);
		home_txt_tab_invite.setTypeface(null, Typeface.NORMAL);
		home_txt_tab_wish.setTypeface(null, Typeface.NORMAL);
	}

	/**
	 * A recoverable error shows the Play services resolution dialog, and an unsupported device
	 * closes the activity; both return false.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        	// The error dialog gets the resolution request code; returning false here skips
	        	// GCM setup and the home fragment load for this onCreate.
	        	GooglePlayServicesUtil.getErrorDialog(resultCode, this, AppConts.PLAY_SERVICES_RESOLUTION_REQUEST).show();	           
	        } else {
	        	Log.i("ZendaLix_GCM", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Returns the stored id only while it was saved under the current versionCode. For example, an
	 * id stored with appVersion 3 and read while running versionCode 4 gives "", which leads
	 * onCreate to register again.
	 */
	private String getRegistrationId() {
	    String registrationId = sp.getString("registration_id", "");
	    if (registrationId.isEmpty()) {
	    	Log.i("ZendaLix_GCM", "Registration not found.");
	        return "";
	    }
	    // A registration id stored under another app version is discarded
	    int registeredVersion = sp.getInt("appVersion", Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(this);
	    if (registeredVersion != currentVersion) {
	    	Log.i("ZendaLix_GCM", "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	  
	/**
	 * Writes the id and the current versionCode together with commit(), a synchronous write that
	 * runs on the task's worker thread.
	 */
	private void storeRegistrationId(Context context, String regId) {

	    int appVersion = getAppVersion(context);
	    Log.i("ZendaLix_GCM", "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putString("registration_id", regId);
	    editor.putInt("appVersion", appVersion);
	    editor.commit();
	}

	/**
	 * Handles the four bottom tabs: each one restyles the tab labels through the ZendaLixApp
	 * statics, then swaps the container or starts a share.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home_linlay_tab_home:

			ZendaLixApp.txtAddOffer.setText("Wish List");
			ZendaLixApp.txtAddCustomer.setText("Invite Friends");
			ZendaLixApp.txtTitle.setText("Search Offers");
			ZendaLixApp.header_txt_location.setVisibility(View.GONE);
			
			ZendaLixApp.home_txt_tab_home.setTypeface(null, Typeface.BOLD);
			ZendaLixApp.home_txt_tab_fav .setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.txtAddCustomer.setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.txtAddOffer.setTypeface(null, Typeface.NORMAL);
			
			Utilities.systemOutPrint("Before finding and setting HOME");
			// Reuses the fragment tagged HOME while the fragment manager still holds it; otherwise
			// a fresh home list takes its place.
			mContent = getFragmentManager().findFragmentByTag("HOME");	
			Utilities.systemOutPrint("Before Calling Search");
			if(mContent == null)
				mContent = new HomeOfferFragment();
			
			getFragmentManager().beginTransaction().addToBackStack("HOME").replace(R.id.container, mContent, "HOME").commit();
			
			break;

		case R.id.home_linlay_tab_fav:	
			
			ZendaLixApp.txtTitle.setText("Favorite Shops");
			
			ZendaLixApp.header_txt_location.setVisibility(View.GONE);
			
			ZendaLixApp.home_txt_tab_home.setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.home_txt_tab_fav .setTypeface(null, Typeface.BOLD);
			ZendaLixApp.txtAddCustomer.setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.txtAddOffer.setTypeface(null, Typeface.NORMAL);
				
			mContent = new FavoriteFragment();
			getFragmentManager().beginTransaction().addToBackStack("FAV").replace(R.id.container, mContent, "FAV").commit();
			
			break;

		case R.id.home_linlay_tab_wish:		
			ZendaLixApp.header_txt_location.setVisibility(View.GONE);
			
			ZendaLixApp.home_txt_tab_home.setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.home_txt_tab_fav .setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.txtAddCustomer.setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.txtAddOffer.setTypeface(null, Typeface.BOLD);
			
			// The wish tab branches on its own label, ignoring case: "Wish List" opens the wish
			// list, "Add Offer" opens the add-offer screen under the FAV tag, and any other label
			// only resets the invite label.
			if (ZendaLixApp.txtAddOffer.getText().toString().equalsIgnoreCase("Wish List")) {
				
				ZendaLixApp.txtAddCustomer.setText("Invite Friends");
				ZendaLixApp.txtTitle.setText(getResources().getString(R.string.menu_wishlist));
				
				mContent = new WishListFragment();
				getFragmentManager().beginTransaction().addToBackStack("WISH").replace(R.id.container, mContent, "WISH").commit();

			} else if (ZendaLixApp.txtAddOffer.getText().toString().equalsIgnoreCase("Add Offer")) {
				
				mContent = new AddOfferFragment();
				getFragmentManager().beginTransaction().addToBackStack("FAV").replace(R.id.container, mContent, "FAV").commit();
				ZendaLixApp.txtTitle.setText("Add Offer");
			}
			else{
				ZendaLixApp.txtAddCustomer.setText("Invite Friends");				
			}
			break;

		case R.id.home_linlay_tab_invite:
				
			ZendaLixApp.header_txt_location.setVisibility(View.GONE);
			
			ZendaLixApp.home_txt_tab_home.setTypeface(null, Typeface.BOLD);
			ZendaLixApp.home_txt_tab_fav .setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.txtAddCustomer.setTypeface(null, Typeface.NORMAL);
			ZendaLixApp.txtAddOffer.setTypeface(null, Typeface.NORMAL);
			
			// Label "Invite Friends" (any case) sends the friend invitation with flag 0; any other
			// label sends the business invitation with flag 1.
			if (ZendaLixApp.txtAddCustomer.getText().toString().equalsIgnoreCase("Invite Friends")) {		
				
				sendSMS(0);

			} else {			

				sendSMS(1);
			}
			break;
		}
	}
	
	/**
	 * Builds the invitation text and offers it through a plain-text ACTION_SEND chooser. Flag 0
	 * appends the stored PERSONAL_ID, or nothing when it is unset, to the message link. Any other
	 * flag looks up the business for that id in FavBusiness, sends nothing when none is found, and
	 * uses the business name, landmark and id.
	 */
	public void sendSMS(int flag) {
		String message = "";
		Intent i = new Intent(Intent.ACTION_SEND);
		if (flag == 0) {
			message = "Dear friend,\nI get exclusive offers from my favorite local shops only through 'ZendaLix - a consumer friendly offers app'.\n\n\u0935\u093f\u0936\u0947\u0937 \u0911\u092b\u0930\u094d\u0938 \u092a\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f Playstore \u0938\u0947 ZendaLix app \u0905\u092d\u0940 install \u0915\u0930\u0947! Or simply click https://play.google.com/store/apps/details?id=com.zendalix.zendalix&referrer=PI"+ sp.getString("PERSONAL_ID", "");
			i.setType("text/plain");
			if (i != null) {
				i.putExtra(android.content.Intent.EXTRA_TEXT,message);
				startActivity(Intent.createChooser(i, "Send Message"));
			}
		} else {
			BusinessModel bm = dbHelper.getBusinessInfoByPersonalId(sp.getString("PERSONAL_ID", ""), "FavBusiness", null);
			if(bm != null){
				message = "Dear Customer,\n"+bm.getBusinessName()+", "+bm.getNearestLandmark()+" invites you to receive exclusive offers only through 'ZendaLix - a consumer friendly offers app'.\n\n\u0939\u092e\u093e\u0930\u0947 \u0935\u093f\u0936\u0947\u0937 \u0911\u092b\u0930\u094d\u0938 \u092a\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f Playstore \u0938\u0947 ZendaLix app \u0905\u092d\u0940 install \u0915\u0930\u0947! Or simply click https://play.google.com/store/apps/details?id=com.zendalix.zendalix&referrer=BI"+bm.getBusinessId();
				i.setType("text/plain");
				if (i != null) {
					i.putExtra(android.content.Intent.EXTRA_TEXT,message);
					startActivity(Intent.createChooser(i, "Send Message"));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Back closes the open search bar first, then pops one back-stack screen, and only then
		// falls through to the default, which leaves the activity.
		if (edtSearch.isShown())
	    {	
			edtSearch.setText("");
			lay_search.setVisibility(View.GONE);
			ZendaLixApp.txtTitle.setVisibility(View.VISIBLE);
			ZendaLixApp.txtTitle.setText("Search Offers");
			imgSearch.setVisibility(View.VISIBLE);
	    }	    
	    else if(getFragmentManager().getBackStackEntryCount() > 0)	    	
	        getFragmentManager().popBackStack();
	    else
	    	super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the AsyncTask makes it call onCancelled instead of onPostExecute, so no
		// fragment load is attempted after the activity is gone.
		if(regitask != null){
			regitask.cancel(true);
			regitask = null;
		}
		if(dbHelper != null)
			dbHelper.close();
	}
}
