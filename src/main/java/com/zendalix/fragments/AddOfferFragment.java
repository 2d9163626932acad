/*
 * Builds the screen where a business owner adds an offer, with title, description, prices,
 * category, location, age and gender, start and end dates, and a cropped image. Clicks go through
 * onClick, which opens the filter dialogs, date pickers or the camera or gallery chooser; their
 * results fill catId, locId, genId, startDate, endDate and cropedImagePath. Image results come
 * back through onActivityResult, which chains a pick or capture into CropImage and then saves the
 * cropped bitmap. On submit, validates gates the build of a JSON offer. The offer is stored on the
 * application object and queued in the local database before the fragment pops itself off the back
 * stack.
 */
package com.zendalix.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalix.adapters.ExpandableListAdapter;
import com.zendalix.adapters.GenderListAdapter;
import com.zendalix.models.AgeGenderModel;
import com.zendalix.models.BusinessModel;
import com.zendalix.models.FilterModel;
import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ButtonHelvetica;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.CropImage;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.EditTextHelvitica;
import com.zendalix.utils.ScalingUtilities;
import com.zendalix.utils.TextViewHelvetica;
import com.zendalix.utils.Utilities;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks itself, so every clickable view set up in onActivityCreated is routed through
 * the single onClick switch keyed by view id.
 */
public class AddOfferFragment extends Fragment implements OnClickListener {

	/**
	 * Layout inflated in onCreateView; onActivityCreated looks up every child view from it, so it
	 * must be set before that call.
	 */
	View rootView;
	ImageView imgPhoto;

	/**
	 * Tapping these opens the filter dialogs; they show the chosen name, while the matching id
	 * goes to catId, locId or genId.
	 */
	TextViewHelvetica txtCategory, txtLocation, txtGender;
	EditTextHelvitica edtOfferTitle, edtOfferDesp, edtPrintedPrice,
			edtDiscountPrice;

	TextView txtOfferStart, txtOfferEnd;

	/**
	 * Opened in onActivityCreated and used for the business lookup, the filter lists and the web
	 * service queue.
	 */
	DataBaseHelper dbHelper;

	/**
	 * dialog holds the picture-source chooser and dialog1 the current filter dialog; the list
	 * click listeners dismiss dialog1 through this field.
	 */
	Dialog dialog, dialog1;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to know which
	 * step of the image flow has returned.
	 */
	public static final int PICK_FROM_GALLERY = 1;
	public static final int PICK_FROM_CAMERA = 2;
	public static final int PICK_FROM_CROP = 3;

	/**
	 * mCurrentPhotoPath is rebuilt from photofile on each successful result and passed to
	 * CropImage as its output; mImageCaptureUri is where the non-Samsung camera writes its photo.
	 */
	String mCurrentPhotoPath;
	File photofile;
	Uri mImageCaptureUri;

	/**
	 * Used only when Build.MANUFACTURER contains "samsung", a case-sensitive check, so the camera
	 * and crop results take the Samsung branches.
	 */
	public static final int PICK_FROM_SAMSUNG_CAM = 4;
	public static final int PICK_FROM_CROP_FOR_SAMSUNG = 5;
	/**
	 * Last manufacturer string read; it is re-read from Build.MANUFACTURER before each Samsung
	 * check.
	 */
	String strManufac;

	/**
	 * filterSelected is 1 for category, 2 for location and 3 for age and gender; the child click
	 * listener reads it to decide whether catId or locId is written. year, month and day follow
	 * the date picker's listener.
	 */
	int filterSelected =0,year,month ,day;
	/**
	 * The ids default to "1", so an offer submitted without picking a filter is sent with those.
	 * startDate and endDate stay null until a date is confirmed in the picker.
	 */
	String catId="1",locId="1",genId="1",startDate,endDate;
	
	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {

		rootView = pInflater.inflate(R.layout.fragment_add_offer, pContainer,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle pSavedInstanceState) {
		super.onActivityCreated(pSavedInstanceState);
		// Restores the camera output URI when the fragment is rebuilt while an external camera app
		// holds the screen, so PICK_FROM_CAMERA can still find the photo.
		if (pSavedInstanceState != null)
			mImageCaptureUri = pSavedInstanceState.getParcelable("mImageCaptureUri");
		LinearLayout linlayAddImage = (LinearLayout) rootView
				.findViewById(R.id.add_off_linlay_add_image);
		imgPhoto = (ImageView) rootView.findViewById(R.id.add_off_img_image);

		// The name carries the current millisecond time, so each run gets a distinct file in the
		// external storage root; the camera is told to write here.
		photofile = new File(Environment.getExternalStorageDirectory(),
				"tmp_shop_" + String.valueOf(System.currentTimeMillis())
						+ ".jpg");

		// If openDataBase throws, the helper object still exists, so the later dbHelper calls run
		// on it anyway.
		try {
			dbHelper = new DataBaseHelper(getActivity());
			dbHelper.openDataBase();
		} catch (SQLException pE) {
			pE.printStackTrace();
		}

		TextView txtShopName = (TextView) rootView.findViewById(R.id.add_off_txt_shop_name);

		txtCategory = (TextViewHelvetica) rootView
				.findViewById(R.id.add_off_txt_cat);
		txtLocation = (TextViewHelvetica) rootView
				.findViewById(R.id.add_off_txt_loc);
		txtGender = (TextViewHelvetica) rootView
				.findViewById(R.id.add_off_txt_gender);

		txtOfferStart = (EditTextHelvitica) rootView
				.findViewById(R.id.add_off_txt_offerstart);
		txtOfferEnd = (EditTextHelvitica) rootView
				.findViewById(R.id.add_off_txt_offerend);

		edtOfferTitle = (EditTextHelvitica) rootView
				.findViewById(R.id.add_off_edt_off_title);
		edtOfferDesp = (EditTextHelvitica) rootView
				.findViewById(R.id.add_off_edt_off_descp);
		edtPrintedPrice = (EditTextHelvitica) rootView
				.findViewById(R.id.add_off_edt_printed_price);
		edtDiscountPrice = (EditTextHelvitica) rootView
				.findViewById(R.id.add_off_edt_discount_price);
		ButtonHelvetica btnAddOffer = (ButtonHelvetica) rootView
				.findViewById(R.id.add_off_btn_add_offer);

		// Must follow the findViewById calls above, because it writes into the edit-text fields.
		setLastOfferData();
		
		linlayAddImage.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		txtLocation.setOnClickListener(this);
		txtGender.setOnClickListener(this);
		txtOfferStart.setOnClickListener(this);
		txtOfferEnd.setOnClickListener(this);
		btnAddOffer.setOnClickListener(this);
		// PERSONAL_ID defaults to "" when missing, so the comparison below then fails unless the
		// business's own id is also "".
		SharedPreferences sp=getActivity().getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);
		BusinessModel bm = dbHelper.getBusinessInfoByBusinessId(ZendaLixApp.businessSectionId, "FavBusiness",null);
		if(bm!=null){
			txtShopName.setText("Add Offer in "+bm.getBusinessName());
			// When the signed-in person owns the shown business, the shared customer label held
			// statically on ZendaLixApp is changed.
			if(sp.getString("PERSONAL_ID", "").equalsIgnoreCase(bm.getPersonalId())){
				ZendaLixApp.txtAddCustomer.setText("Add Customers");
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onActivityCreated.
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
	}

	/**
	 * Prefills the form from the last offer this screen stored on the application object, so a
	 * second offer starts from the previous one's text and prices.
	 */
	private void setLastOfferData(){
		
		
		try {

			JSONObject jsonObject;

			// Null until an offer has been submitted once in this application process, in which
			// case nothing is filled.
			jsonObject = ((ZendaLixApp)getActivity().getApplication()).getJsonObject();
			
			if(jsonObject!= null)
			{
				
				// getString throws JSONException when a key is absent; the catch then skips all
				// later fields, so the key order here decides what still gets filled.
				if(!TextUtils.isEmpty(jsonObject.getString("offerTitle").toString()))
				{
					edtOfferTitle.setText(jsonObject.getString("offerTitle").toString());
				}
				if(!TextUtils.isEmpty(jsonObject.getString("offerDescription").toString()))
				{
					edtOfferDesp.setText(jsonObject.getString("offerDescription").toString());
				}
				if(!TextUtils.isEmpty(jsonObject.getString("printedPrice").toString()))
				{
					edtPrintedPrice.setText(jsonObject.getString("printedPrice").toString());
				}
				if(!TextUtils.isEmpty(jsonObject.getString("percentageDiscount").toString()))
				{
					edtDiscountPrice.setText(jsonObject.getString("percentageDiscount").toString());
				}
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}
	

	@Override
	public void onClick(View pV) {
		// Each case maps one view id set up in onActivityCreated to its action; ids not listed
		// fall to default and do nothing.
		switch (pV.getId()) {
		case R.id.add_off_txt_cat:
			// filterSelected is set before the dialog opens because the child click listener,
			// which runs later, reads it to route the chosen id.
			filterSelected =1;
			displayFilterDialog(1);
			break;
		case R.id.add_off_txt_loc:
			filterSelected=2;
			displayFilterDialog(2);
			break;
		case R.id.add_off_txt_gender:
			filterSelected=3;
			displayFilterDialog(3);
			break;
		case R.id.add_off_txt_offerstart:
			showDatePickerDialog(0);
			break;
		case R.id.add_off_txt_offerend:
			showDatePickerDialog(1);
			break;
		case R.id.add_off_linlay_add_image:
			setProfilePicture();
			break;
		case R.id.add_off_btn_add_offer:

			// validates marks every empty field and shows a toast, so a failed check leaves the
			// screen open for correction.
			if (validates()) {
				
				// This lookup uses userBusinessId, while the shop title in onActivityCreated uses
				// businessSectionId; a null result only leaves out offerAvailableIn.
				BusinessModel bm=dbHelper.getBusinessInfoByBusinessId(
						ZendaLixApp.userBusinessId,"FavBusiness",null);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject();
					
					// The image name and location are sent empty; the local cropped file path goes
					// in filePath instead.
					jsonObject.put("businessId",ZendaLixApp.businessSectionId);
					jsonObject.put("businessOwnerId",ZendaLixApp.userBusinessId);
					jsonObject.put("categoryId",catId);
					jsonObject.put("locationId",locId);
					jsonObject.put("ageGenderId",genId);
					jsonObject.put("imageName","");
					jsonObject.put("imageLocation","");
					jsonObject.put("offerTitle",edtOfferTitle.getText().toString().trim());
					jsonObject.put("offerDescription",edtOfferDesp.getText().toString().trim());
					// A blank printed price becomes "0" for both the JSON and the arithmetic,
					// while text with spaces around it is sent as typed.
					String printedPriceStr="0";
					if(!edtPrintedPrice.getText().toString().trim().isEmpty()){
						printedPriceStr=edtPrintedPrice.getText().toString();
					}
					jsonObject.put("printedPrice",printedPriceStr);
					// A decimal entry such as "12.5" counts in whole rupees. Only a blank field falls
					// back to "0".
					int printedPrice=(int) Double.parseDouble(printedPriceStr);
					// Same blank-to-"0" rule for the discount percentage, which feeds only the
					// price calculation; the JSON field below gets the trimmed raw text.
					String disPriceStr="0";
					if(!edtDiscountPrice.getText().toString().trim().isEmpty()){
						disPriceStr=edtDiscountPrice.getText().toString();
					}
					int discountedPercent=(int) Double.parseDouble(disPriceStr);
					// All operands are int, so the division truncates before the result becomes a
					// double. Example: price 250 and 15 percent give 3750/100 = 37, and newPrice
					// is 213.
					double discount=printedPrice*discountedPercent/100;
					int newPrice=(int) (printedPrice-discount);
					jsonObject.put("discountedPrice",""+newPrice);
					// An empty discount field is sent here as "", even though the calculation
					// above treated it as 0.
					jsonObject.put("percentageDiscount",edtDiscountPrice.getText().toString().trim());
					jsonObject.put("offerStart",startDate);
					jsonObject.put("offerEnd",endDate);
					if(bm!=null){
						jsonObject.put("offerAvailableIn",bm.getBusinessName());
					}
					jsonObject.put("isFreeHomeDelivery","0");
					jsonObject.put("tags","");
					// Set by the crop handlers in onActivityResult; validates refuses to submit
					// while it is empty.
					jsonObject.put("filePath", cropedImagePath);
					
					
					((ZendaLixApp)getActivity().getApplication()).setJsonObject(jsonObject);
					
					// The object has just been stored on the application object for
					// setLastOfferData to read later. It is then written to the queue table before
					// any network attempt, so it is kept while offline; when ConnectionDetector
					// reports a connection, makePendingServiceCalls is called with the same
					// helper.
					dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "offer/addOffer/", jsonObject.toString()));
					
					Utilities.systemOutPrint(">JSON::"+jsonObject.toString());
					
					if (ConnectionDetector.networkStatus(getActivity())) {
						Utilities.makePendingServiceCalls(dbHelper,getActivity());
					}
				// Shown from the activity context just before the fragment is popped below.
				showDialog();
				} catch (JSONException pE) {
					pE.printStackTrace();
				} catch (SQLException pE) {
					pE.printStackTrace();
				}
				
				// Runs after a successful validation even if building or queueing the JSON threw,
				// so the screen closes either way.
				getFragmentManager().popBackStack();
			}
			break;
		default:
			break;
		}
	}
	public void showDialog(){
		AlertDialog.Builder alertDialogBuilder=null;
		// The HOLO_LIGHT themed constructor is used only on HONEYCOMB or later; older devices get
		// the default builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			alertDialogBuilder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		}
		else
		{
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
		}
		alertDialogBuilder.setTitle(" Offer Added!! ");
			// set dialog message
			alertDialogBuilder
				.setMessage("Offer added by you will be displayed in a few minutes.")
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				// show it
				alertDialog.show();
	}
	private boolean validates() {
		// Every check runs without an early return, so each empty field gets its hint. Each
		// requestFocus replaces the previous one, so focus ends on the last empty field; with
		// title and description both empty, the description has focus.
		boolean flag=true;
		if (Utilities.IsNullOrEmptyWhiteSpace(txtOfferStart.getText().toString())) {
			flag=false;
			txtOfferStart.requestFocus();
			txtOfferStart.setHint("Please select offer start date");
		} 
		if (Utilities.IsNullOrEmptyWhiteSpace(txtOfferEnd.getText().toString())) {
			flag=false;
			txtOfferEnd.requestFocus();
			txtOfferEnd.setHint("Please select offer end date");
		}
		if (Utilities.IsNullOrEmptyWhiteSpace(edtOfferTitle.getText().toString().trim())) {
			flag=false;
			edtOfferTitle.requestFocus();
			edtOfferTitle.setHint("Please enter offer title");
		}
		if (Utilities.IsNullOrEmptyWhiteSpace(edtOfferDesp.getText().toString().trim())) {
			flag=false;
			edtOfferDesp.requestFocus();
			edtOfferDesp.setHint("Please enter offer details");
		}
		
		
		// The image is checked only once all text fields pass, so at most one toast appears per
		// attempt.
		if(!flag){
			Utilities.displayToastMsg(getActivity(), "Please enter offer informations");
		}
		else if(cropedImagePath.isEmpty()){
			Utilities.displayToastMsg(getActivity(), "Please select offer image");
			flag=false;
		}
		return flag;
	}

	/**
	 * i selects the target: 0 writes startDate and the start field, anything else writes endDate
	 * and the end field.
	 */
	private void showDatePickerDialog(final int i) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_date_picker);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		ButtonHelvetica btnOk = (ButtonHelvetica) dialog
				.findViewById(R.id.dialog_datepick_btn_ok);
		ButtonHelvetica btnCancel = (ButtonHelvetica) dialog
				.findViewById(R.id.dialog_datepick_btn_cancel);

		final DatePicker datePicker=(DatePicker)dialog.findViewById(R.id.dialog_datepick_datepicker);
		
		 // The picker always opens on today's date, not on a date picked before; the listener
		 // keeps the fields in step, but the OK handler reads the picker directly.
		 final Calendar cal=Calendar.getInstance();
		    year=cal.get(Calendar.YEAR);
		    month=cal.get(Calendar.MONTH);
		    day=cal.get(Calendar.DATE);
		    datePicker.setCalendarViewShown(false);
		    datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
		     @Override
		     public void onDateChanged(DatePicker view, int pyear,
		       int pmonthOfYear, int pdayOfMonth) {
		      
		    	 year=pyear;
		    	 month=pmonthOfYear;
		    	 day=pdayOfMonth;
		     }
		    });		    
		
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The start time is fixed at 06:01:01 AM and the end time below at 11:59:59 PM, so
				// a one-day offer spans that day's morning to its last second.
				if(i==0){
					try {
				       // getMonth is zero-based, hence the +1. Day 5 with month index 2 gives
				       // "5-3-<year> 06:01:01 AM", which parses under dd-MM-yyyy and formats as
				       // "Mar 05, <year> 06:01:01 AM".
				       String currDate= datePicker.getDayOfMonth()+ "-" +(datePicker.getMonth() + 1) + "-"+datePicker.getYear()+" "+"06:01:01 AM";
				       SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);
						Date date= df1.parse(currDate);
						 // English month names and AM/PM markers, whatever the device language,
						 // as in the server's dates.
						 SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.US);
						 startDate=df.format(date);
						 Utilities.systemOutPrint("**START DATE**"+startDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				// The field shows the date without the time as day-month-year without zero
				// padding; validates checks this text, not startDate.
				txtOfferStart.setText(new StringBuilder().append(datePicker.getDayOfMonth()).append("-")
							.append((datePicker.getMonth() + 1)+"").append("-").append(datePicker.getYear()));	
				}
				else{
					try {
					       // Same conversion as the start branch, but the time is set to the end
					       // of the day.
					       String currDate= datePicker.getDayOfMonth()+ "-" +(datePicker.getMonth() + 1) + "-"+datePicker.getYear()+" "+"11:59:59 PM";
					       SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);
							Date date= df1.parse(currDate);
							 SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.US);
							 endDate=df.format(date);
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					txtOfferEnd.setText(new StringBuilder().append(datePicker.getDayOfMonth()).append("-")
								.append((datePicker.getMonth() + 1)+"").append("-").append(datePicker.getYear()));					
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {
				dialog.dismiss();
			}
		});
	}
	
	private void displayFilterDialog(int i) {

		// Rebuilt on every open, and a new list is fetched from the database each time; the dim
		// colour is set as the window background.
		dialog1 = new Dialog(getActivity());
		dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dialog_filters);
		dialog1.getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.dialog_dim_color)));

		ArrayList<FilterModel> filterList = new ArrayList<FilterModel>();
		ArrayList<AgeGenderModel> genderList = new ArrayList<AgeGenderModel>();
		String title="";
		// Only 1, 2 and 3 fill the dialog; any other value shows it with the layout's default
		// content.
		switch (i) {
		case 1:
			filterList = dbHelper.getCategoryFilters();
			title="Category";
			setUpFilterExpanList(filterList, title);
			break;
		case 2:
			filterList = dbHelper.getLocationFilters();
			title="Location";
			setUpFilterExpanList(filterList, title);
			break;
		case 3:
			genderList= dbHelper.getAgeGenderFilters();
			title="Age & Gender";
			setUpGenderFilterList(genderList, title);
			break;
		default:
			break;
		}
		
		dialog1.show();

	}

	/**
	 * Used for the age and gender filter: hides the expandable list in the shared layout and shows
	 * the flat list instead.
	 */
	private void setUpGenderFilterList(final ArrayList<AgeGenderModel> genderList, String pTitle) {
		TextViewHelvetica txtFilterName = (TextViewHelvetica) dialog1
				.findViewById(R.id.dialog_filter_txt_filter_name);
		txtFilterName.setText(pTitle);
		ExpandableListView explist = (ExpandableListView) dialog1
				.findViewById(R.id.dialog_filter_explistview);

		// Both lists live in dialog_filters, so this visibility switch decides which filter style
		// the user sees.
		explist.setVisibility(View.GONE);
		
		ListView listView = (ListView) dialog1
				.findViewById(R.id.dialog_filter_listview);

		listView.setVisibility(View.VISIBLE);
		GenderListAdapter adapt=new GenderListAdapter(getActivity(), genderList);
		listView.setAdapter(adapt);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AgeGenderModel ageGender = genderList
						.get(position);
				// genId is taken from the row at the clicked position, so the adapter must keep
				// genderList's order.
				genId=ageGender.getAgeGenderId();
				txtGender.setText(ageGender.getGender());
				dialog1.dismiss();
			}
		});
		
		
	}

	/**
	 * Groups with sub-items for category and location; the same dialog layout serves both, and
	 * pTitle decides which text field is updated.
	 */
	private void setUpFilterExpanList(final ArrayList<FilterModel> filterList,
			String pTitle) {
		TextViewHelvetica txtFilterName = (TextViewHelvetica) dialog1
				.findViewById(R.id.dialog_filter_txt_filter_name);
		txtFilterName.setText(pTitle);
		HashMap<String, List<FilterModel>> childList = new HashMap<String, List<FilterModel>>();
		// Puts an "All <group>" entry at position 0 of each group, carrying the group's own id. A
		// group named Food with id 7 gets "All Food" first, and choosing it sets catId or locId to
		// "7".
		for (FilterModel fl : filterList) {
			FilterModel all=new FilterModel();
			all.setId(fl.getId());
			all.setMenuName("All "+fl.getMenuName());
			fl.getSubMenuList().add(0,all);
		}
		// Keyed by group name, so two groups with the same name map to one entry and the later
		// group's list is kept.
		for (FilterModel fl : filterList) {
			childList.put(fl.getMenuName(), fl.getSubMenuList());
		}

		ExpandableListView expandableListView = (ExpandableListView) dialog1
				.findViewById(R.id.dialog_filter_explistview);
		expandableListView.setGroupIndicator(null);
		ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(
				getActivity(), filterList, childList);
		expandableListView.setAdapter(expandableListAdapter);
		// Only the exact title "Category", ignoring case, writes txtCategory; every other title
		// writes txtLocation.
		final TextViewHelvetica txt=(pTitle.equalsIgnoreCase("Category"))?txtCategory:txtLocation;
		expandableListView
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView pParent,
							View pV, int groupPosition, int childPosition,
							long pId) {
						dialog1.dismiss();
						txt.setText(filterList.get(groupPosition)
								.getSubMenuList().get(childPosition).getMenuName());
						// Relies on filterSelected set in onClick: 1 writes catId, and any other
						// value, in practice 2, writes locId.
						if(filterSelected==1)
						catId=filterList.get(groupPosition)
								.getSubMenuList().get(childPosition).getId()+"";
						else
						locId=filterList.get(groupPosition)
								.getSubMenuList().get(childPosition).getId()+"";
						
						// Returning false leaves the click unconsumed by this listener.
						return false;
					}
				});
	}
	/**
	 * Shows a camera-or-gallery chooser that cannot be cancelled from outside; the OK button
	 * starts the chosen activity for a result.
	 */
	private void setProfilePicture() {
		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_select_add_pic_mode);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		TextView txt1 = (TextView) dialog
				.findViewById(R.id.dialog_pic_mode_txt1);
		TextView txt2 = (TextView) dialog
				.findViewById(R.id.dialog_pic_mode_txt2);

		final RadioButton radCamera = (RadioButton) dialog
				.findViewById(R.id.dialog_pic_mode_rad_camera);
		final RadioButton radGallery = (RadioButton) dialog
				.findViewById(R.id.dialog_pic_mode_rad_gallery);
		final RadioGroup radGrp = (RadioGroup) dialog
				.findViewById(R.id.dialog_pic_mode_radiogrp);

		Button btnok = (Button) dialog
				.findViewById(R.id.dialog_pic_mode_btn_ok);
		Button btncancel = (Button) dialog
				.findViewById(R.id.dialog_pic_mode_btn_cancel);

		// Read again just before launching the camera, and only that later read decides the
		// branch.
		strManufac = Build.MANUFACTURER;
		System.out.println("***MANUFACTURER NAME***" + strManufac);
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {

				// Any state other than the gallery radio checked, including neither, takes the
				// camera path.
				if (radGrp.getCheckedRadioButtonId() == radGallery.getId()) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					try {
						intent.putExtra("return-data", true);
						startActivityForResult(Intent.createChooser(intent,
								"Complete action using"), PICK_FROM_GALLERY);
					} catch (ActivityNotFoundException a) {
						System.out.println("#####ActivityNotFoundException:::"
								+ a);
					}
				} else {

					strManufac = Build.MANUFACTURER;

					// On Samsung devices the capture is started without an output file and returns
					// PICK_FROM_SAMSUNG_CAM.
					if (strManufac != null && strManufac.contains("samsung")) {
						Intent intent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, PICK_FROM_SAMSUNG_CAM);
					} else {
						Intent intent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The URI is kept in a field and saved in onSaveInstanceState so the
						// PICK_FROM_CAMERA result can locate the file.
						mImageCaptureUri = Uri.fromFile(photofile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						try {
							intent.putExtra("return-data", true);
							startActivityForResult(intent, PICK_FROM_CAMERA);

						} catch (ActivityNotFoundException a) {
							System.out
									.println("#####ActivityNotFoundException:::"
											+ a);
						}
					}
				}
				dialog.dismiss();
			}
		});
		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Empty until a crop result is saved; validates and the offer's filePath both read it.
	 */
	String cropedImagePath="";
	
	/**
	 * Turns a content URI into a file-system path through the MediaStore DATA column, returning
	 * null on a null URI or when no path can be read.
	 */
	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = null;
		// Above API 19 a document URI has an ID of the form "type:id". The part after the colon is
		// looked up as a MediaStore image _ID; any other URI is queried itself.
		if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(getActivity(), uri)) {
				    String wholeID = DocumentsContract.getDocumentId(uri);

					// For an id such as "image:42" this yields "42", which is matched against the
					// _ID column.
					String image_id = wholeID.split(":")[1];

					 String sel = MediaStore.Images.Media._ID + "=?";

						cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
															projection, sel, new String[]{ image_id }, null);
		}
		else cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);

		String path = null;
		try
		{
				// A null cursor, or a null value in the data column, throws here and is caught
				// below, so the method returns null.
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				 path = cursor.getString(column_index).toString();
			cursor.close();
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace();
		}
		finally
		{
			if (cursor != null) cursor.close();
		}
		return path;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras1 = new Bundle();

		// Cancelled or failed results skip the whole switch, so no path or preview changes.
		if (resultCode == Activity.RESULT_OK) {

			// A fresh timestamped file is made on every OK result. The camera's capture URI was
			// fixed earlier, so this only picks a new crop output name.
			photofile = new File(Environment.getExternalStorageDirectory(),
					"tmp_shop_"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg");
			if (photofile != null) {
				mCurrentPhotoPath = "file:" + photofile.getAbsolutePath();
			}

			// Gallery and camera results launch CropImage, and the two crop codes save the cropped
			// bitmap; the Samsung camera code looks up the newest stored image first.
			switch (requestCode) {
			case PICK_FROM_GALLERY:

				try {
					// A gallery pick with no data throws here and is caught by the general catch
					// below, so nothing happens.
					Uri selectedImage = data.getData();
					String picturePath = getPath(selectedImage);
					if(picturePath != null && mCurrentPhotoPath != null)
					{
						Intent intent = new Intent(getActivity(), CropImage.class);
						intent.putExtra("image-path", picturePath);
						intent.putExtra("scale", true);
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 500);
						intent.putExtra("outputY", 500);
						// Both gallery crops ask CropImage for a 1:1 crop at 500 by 500, returning
						// the bitmap in the result as well.
						intent.putExtra("output", Uri.fromFile(new File(mCurrentPhotoPath)));
						intent.putExtra("return-data", true);
						strManufac = Build.MANUFACTURER;
						// Only the request code differs; both crop codes are handled alike in the
						// switch except for a log line.
						if (strManufac != null && strManufac.contains("samsung")) {
							startActivityForResult(intent, PICK_FROM_CROP_FOR_SAMSUNG);
						} else {
							
							startActivityForResult(intent, PICK_FROM_CROP);
						}
					}
					else
						Utilities.displayToastMsg(getActivity(), "Unable to Load Image");
					
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;

			case PICK_FROM_CAMERA:
				Intent intent = new Intent(getActivity(), CropImage.class);
				// mImageCaptureUri is set in the non-Samsung camera branch, and kept in the saved
				// state if this fragment is made again while the camera is open.
				String path = mImageCaptureUri.toString().replaceAll("file://",
						"");
				if (path != null) {
					intent.putExtra("image-path", path);
					intent.putExtra("scale", true);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 500);
					intent.putExtra("outputY", 500);
					intent.putExtra("output", Uri.fromFile(new File(mCurrentPhotoPath)));
					intent.putExtra("return-data", true);
					startActivityForResult(intent, PICK_FROM_CROP);
				}
				break;
				
			case PICK_FROM_CROP:
				// The cropped image comes back as the "data" extra; ScalingUtilities writes it to
				// a file whose path becomes cropedImagePath, and it is also shown in the preview.
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					cropedImagePath=ScalingUtilities.createFileFromBitmap(photo,0);
					imgPhoto.setImageBitmap(photo);
				}
				break;

			// The Samsung camera intent carries no EXTRA_OUTPUT, so the photo is found by querying
			// MediaStore for the newest image rather than read from a known file.
			case PICK_FROM_SAMSUNG_CAM:
				// Only MINI_KIND thumbnails are read, and the first row gives the ids used for the
				// two URIs shown in the toasts below.
				String[] projection = { MediaStore.Images.Thumbnails._ID, // The columns we want
										MediaStore.Images.Thumbnails.IMAGE_ID, 
										MediaStore.Images.Thumbnails.KIND,
										MediaStore.Images.Thumbnails.DATA };
				
				String selection = MediaStore.Images.Thumbnails.KIND + "=" + // Select only mini's
				MediaStore.Images.Thumbnails.MINI_KIND;
				
				String sort = MediaStore.Images.Thumbnails._ID + " DESC";
				
				// All thumbnails are returned newest first and only the latest one is used
				Cursor myCursor = 
				getActivity().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, sort);
				
				// These stay 0 and "" when the query has no rows, so the URIs built below then end
				// in "/0".
				long imageId = 0l;
				long thumbnailImageId = 0l;
				String thumbnailPath = "";
				
				try{
				if (myCursor.moveToFirst()){
					imageId = myCursor.getLong(myCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
					thumbnailImageId = myCursor.getLong(myCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID));
					thumbnailPath = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
				    } 
				} 
				finally{
					myCursor.close();
				}
				
				//Create new Cursor to obtain the file Path for the large image
				
				String[] largeFileProjection = {
			    MediaStore.Images.ImageColumns._ID,
			    MediaStore.Images.ImageColumns.DATA  };
				
				String largeFileSort = MediaStore.Images.ImageColumns._ID + " DESC";
				// A second query over all images, newest _ID first; the first row's DATA path is
				// taken as the just-taken photo.
				myCursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								largeFileProjection, 
			    null, 
			    null, 
			    largeFileSort);
				String largeImagePath = "";
				try {
					if (myCursor.moveToFirst()){
					    largeImagePath = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
					} 
					} 
					finally{
						myCursor.close();
					}
				
				
				Uri uriLargeImage =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
				Uri uriThumbnailImage =  Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, String.valueOf(thumbnailImageId));
				// largeImagePath starts as "" and is null only if the DATA column holds null, so
				// this branch runs even with no rows.
				if (largeImagePath!=null) {
					
					Toast.makeText(getActivity(), "LARGE YES"+largeImagePath, Toast.LENGTH_LONG).show();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at a quarter of the width and height; the bitmap only confirms the
					// file can be read before it is handed to CropImage by path.
					opts.inSampleSize =4;
					Bitmap thumbnail = BitmapFactory.decodeFile(
							largeImagePath, opts);
					System.gc();

					if (thumbnail!=null) {
						Toast.makeText(getActivity(), "Try Without Saved Instance", Toast.LENGTH_LONG).show();
					
						Intent cropIntent = new Intent(getActivity(), CropImage.class);
						cropIntent.putExtra("image-path", largeImagePath);
						cropIntent.putExtra("scale", true);
						cropIntent.putExtra("aspectX", 1);
						cropIntent.putExtra("aspectY", 1);
						// The Samsung camera crop asks for 300 by 300, unlike 500 by 500 in the
						// other crop requests.
						cropIntent.putExtra("outputX", 300);
						cropIntent.putExtra("outputY", 300);
						cropIntent.putExtra("output", Uri.fromFile(new File( mCurrentPhotoPath)));
						cropIntent.putExtra("return-data", true);
						startActivityForResult(cropIntent, PICK_FROM_CROP_FOR_SAMSUNG);
					
					
				 }
				}
				if (uriLargeImage!=null) {
					Toast.makeText(getActivity(), ""+uriLargeImage, Toast.LENGTH_LONG).show();
				}
				if (uriThumbnailImage!=null) {
					
					Toast.makeText(getActivity(), ""+uriThumbnailImage, Toast.LENGTH_LONG).show();
				}
				
				break;
				
			// Same handling as PICK_FROM_CROP: the returned bitmap is saved to a file for
			// cropedImagePath and shown in the preview.
			case PICK_FROM_CROP_FOR_SAMSUNG:
				photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					cropedImagePath=ScalingUtilities.createFileFromBitmap(photo,0);
					System.out.println("**********CropedImagePath"+cropedImagePath);
					imgPhoto.setImageBitmap(photo);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
