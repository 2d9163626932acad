/*
 * Shows the user's saved wishes from the local database in a vertical RecyclerView, each wish made
 * of a category, location and age/gender id and followed by a row of offers that match those ids.
 * Three filter labels open dialogs that set the current ids, and the save button stores that
 * triple once, queues a web service request for it and reloads the list. Taps on the list are
 * caught in onInterceptTouchEvent: a tap on a wish row wires its remove button, and a tap on an
 * offer opens a swipeable detail dialog. The database helper is opened in initUI and closed in
 * onDestroyView.
 */
package com.zendalix.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zendalix.adapters.ExpandableListAdapter;
import com.zendalix.adapters.GenderListAdapter;
import com.zendalix.adapters.HorizontalItemsViewHolder;
import com.zendalix.adapters.OfferItemAdapter;
import com.zendalix.adapters.ViewPagerAdapter;
import com.zendalix.models.AgeGenderModel;
import com.zendalix.models.FilterModel;
import com.zendalix.models.OfferModel;
import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.models.WishListModel;
import com.zendalix.zendalix.R;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ButtonHelvetica;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.TextViewHelvetica;
import com.zendalix.utils.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the filter labels and save button, and as item touch listener so taps
 * on recycler rows can be mapped back to wishes or offers.
 */
public class WishListFragment extends Fragment implements View.OnClickListener, RecyclerView.OnItemTouchListener{
	
	View rootView;
	TextViewHelvetica txtFilterCategory,txtFilterPlace,txtFilterGender;
	Dialog dialog1;
	/**
	 * Set to 1 for category, 2 for location or 3 for age/gender; the expandable list's child click
	 * reads it to decide whether the chosen id goes to catId or locId.
	 */
	int filterSelected = 0;
	/**
	 * Current filter ids, starting at "1"; the dialogs overwrite them, and save uses them both as
	 * the duplicate-check arguments and in the JSON body.
	 */
	String catId = "1",locId = "1",genId = "1";
	DataBaseHelper dbHelper;
	ArrayList<WishListModel> wishList;
	
	SharedPreferences sp;
	
	private GestureDetector gestureDetector;
	RecyclerView wishrecycler = null;
	/**
	 * Alternates wish and offers: each WishListModel is followed by its ArrayList<OfferModel>, so
	 * two wishes give four entries with models at 0 and 2 and offer lists at 1 and 3. Adapter
	 * positions are indices into this list.
	 */
	ArrayList<Object> objectwishlists = new ArrayList<Object>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_wish_list,container,false);
		
		// Must run before loadWishListFromDB, which needs the wish list, helper and recycler that
		// initUI creates.
		initUI();
		
		loadWishListFromDB();
		
		return rootView;
	}
	
	/**
	 * Rebuilds the wish/offers pairs from the database and installs a new adapter; it runs on view
	 * creation, after a save and after a removal.
	 */
	private void loadWishListFromDB(){
		
		objectwishlists.clear();
		wishList.clear();
		
		wishList = dbHelper.getWishListFromDB();
		
		for(WishListModel wm : wishList){
			
			ArrayList<OfferModel> offerList = new ArrayList<OfferModel>();
			// Arguments go in the order category, age/gender, location, unlike the column order
			// used in the where clauses.
			offerList = dbHelper.getOffersByFilters(wm.getCategoryId(), wm.getAgeGenderId(), wm.getLocationId());
			
			objectwishlists.add(wm);
			objectwishlists.add(offerList);
			
		}
		
		OfferItemAdapter adapter = new OfferItemAdapter(objectwishlists);
		wishrecycler.setAdapter(adapter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the helper opened with this view closes with it
		dbHelper.close();
	}

	private void initUI() {
		sp = getActivity().getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);
		
		wishrecycler = (RecyclerView)rootView.findViewById(R.id.wishrecycler);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		wishrecycler.setLayoutManager(llm);
		wishrecycler.setHasFixedSize(true);
		wishrecycler.addOnItemTouchListener(this);
		// Only onSingleTapUp returns true, so onTouchEvent on this detector is true just for a
		// completed tap, not for scrolls or flings.
		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
		
		txtFilterCategory = (TextViewHelvetica) rootView.findViewById(R.id.wish_txt_filter_category);
		txtFilterPlace = (TextViewHelvetica) rootView.findViewById(R.id.wish_txt_filter_location);
		txtFilterGender = (TextViewHelvetica) rootView.findViewById(R.id.wish_txt_filter_gender);
		
		ButtonHelvetica btnSave = (ButtonHelvetica) rootView.findViewById(R.id.wish_btn_save_wish);
		
		// Created here so the first clear() in loadWishListFromDB has a list to act on.
		wishList = new ArrayList<WishListModel>();
		try {
			dbHelper = new DataBaseHelper(getActivity());
			dbHelper.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		txtFilterCategory.setOnClickListener(this);
		txtFilterPlace.setOnClickListener(this);
		txtFilterGender.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv,MotionEvent e) {
		final WishListModel wm;
		
		View child = wishrecycler.findChildViewUnder(e.getX(), e.getY());
		
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = wishrecycler.getChildAdapterPosition(child);
            
            // The entry type at the tapped position tells a wish row from an offer row.
            if(objectwishlists.get(position) instanceof WishListModel){
            	wm = (WishListModel) objectwishlists.get(position);
            	
            	ButtonHelvetica btnRemoveWish = (ButtonHelvetica) child.findViewById(R.id.wish_btn_remove_wish);
            	// The listener is attached on tap, and the remove button's own later click then
            	// deletes the row using the same three-column match as the save check before
            	// reloading.
            	btnRemoveWish.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
		            	String where = "categoryId = ? AND locationId = ? AND ageGenderId = ?";
						String []whereArgs = {wm.getCategoryId(),wm.getLocationId(),wm.getAgeGenderId()};
						
		            	dbHelper.deleteRecords("WishList", where, whereArgs);
		            	
		            	loadWishListFromDB();
					}
				});
            }else{
            	
            	View childCard = wishrecycler.findChildViewUnder(e.getX(), e.getY());
            	
            	// Offer rows are treated as HorizontalItemsViewHolder; the tap is made relative to
            	// the row by subtracting its origin, e.g. a tap at (250, 900) over a row at (0,
            	// 820) becomes (250, 80).
            	HorizontalItemsViewHolder horizontalItemsViewHolder = (HorizontalItemsViewHolder) wishrecycler.findViewHolderForAdapterPosition(position);
            	int grandChildPosition = horizontalItemsViewHolder.getChildItemPosition(e.getX()- childCard.getX(), e.getY()- childCard.getY());

            	// A negative result means no offer lies under the point.
            	if(grandChildPosition >= 0){
            		ArrayList<OfferModel> grandChildren = (ArrayList<OfferModel>) objectwishlists.get(position);
            		
            		// Only inner positions below 10 open the dialog.
            		if(grandChildPosition<10){
            			try {
            				displayOfferDetailDialog(grandChildren,grandChildPosition);
            			} catch (Exception e1) {
            				e1.printStackTrace();
            			}
            		}   
            		
            	}
            	
            }
        }
        
        return false;
	}
	
	/**
	 * Gives the pager the whole offer list and starts it at the tapped offer, so the user can
	 * swipe to its neighbours; the adapter also receives the dialog.
	 */
	private void displayOfferDetailDialog(ArrayList<OfferModel> offerList,int position) throws SQLException {
		
		final Dialog dialog = new Dialog(getActivity(),R.style.MY_DIALOG);
		Window window =dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_dim_color)));
		
		dialog.setContentView(R.layout.dialog_offer_details);
		ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.dialog_offer_view_pager);
		
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getActivity(), offerList, dialog);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		
		dialog.show();
		
	}
	
	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent event) {
		
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.wish_txt_filter_category:
			filterSelected = 1;
			displayFilterDialog(1);
			break;
			
		case R.id.wish_txt_filter_location:
			filterSelected = 2;
			displayFilterDialog(2);
			break;
			
		case R.id.wish_txt_filter_gender:
			filterSelected = 3;
			displayFilterDialog(3);
			break;
		
		case R.id.wish_btn_save_wish:
			
			String where = "categoryId = ? AND locationId = ? AND ageGenderId = ?";
			String []whereArgs = {catId,locId,genId};
			
			// Duplicates are found by the same category/location/age-gender match; an existing
			// triple only gets a toast.
			if(!dbHelper.checkRecordEntry("WishList",where,whereArgs)){
				
				ContentValues cv = new ContentValues();
				cv.put("categoryId", catId);
				cv.put("locationId", locId);
				cv.put("ageGenderId", genId);
				cv.put("status", "1");
				dbHelper.insertRecord("WishList", cv);
				
				try {
					JSONObject jsonObject = new JSONObject();
					// Falls back to an empty personal id when the preference is missing.
					jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
					jsonObject.put("categoryId", catId);
					jsonObject.put("locationId", locId);
					jsonObject.put("ageGenderId", genId);
					// The request is first stored in the database queue, so it persists when
					// offline; pending calls are sent at once only if the network is up.
					dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1,
							AppConts.WS_URL + "user/addToWishlist/", jsonObject.toString()));
					Utilities.systemOutPrint(">JSON::"+jsonObject.toString());
					
					if(ConnectionDetector.networkStatus(getActivity()))
						Utilities.makePendingServiceCalls(dbHelper, getActivity());
				
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}else{
				Utilities.displayToastMsg(getActivity(), "Already Added!");
			}
			
			// Runs in both branches, so the list is refreshed even when nothing was inserted.
			loadWishListFromDB();
			
			break;

		default:
			break;
		}
	}

	/**
	 * Recreates dialog1 on every call; the setup methods look up their views in it, so it must be
	 * assigned and given its layout before they run. The title feature is requested before
	 * setContentView, as Android requires.
	 */
	private void displayFilterDialog(int filterType) {
		
		dialog1 = new Dialog(getActivity());
		dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dialog_filters);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_dim_color)));
		
		ArrayList<FilterModel> filterList = new ArrayList<FilterModel>();
		ArrayList<AgeGenderModel> genderList = new ArrayList<AgeGenderModel>();
		String title = "";
		
		switch (filterType) {
		
		case 1:
			filterList = dbHelper.getCategoryFilters();
			title = "Category";
			setUpFilterExpanList(filterList,title);
			break;
			
		case 2:
			filterList = dbHelper.getLocationFilters();
			title = "Location";
			setUpFilterExpanList(filterList,title);	
			break;
			
		case 3:
			genderList = dbHelper.getAgeGenderFilters();
			title = "Age & Gender";
			setUpGenderFilterList(genderList,title);
			break;

		default:
			break;
		}
		
		dialog1.show();
	}
	
	private void setUpGenderFilterList(final ArrayList<AgeGenderModel> genderList,
			String title) {
		
		TextViewHelvetica txtFilterName = (TextViewHelvetica) dialog1.findViewById(R.id.dialog_filter_txt_filter_name);
		txtFilterName.setText(title);
		
		ExpandableListView expandableListView = (ExpandableListView) dialog1.findViewById(R.id.dialog_filter_explistview);
		// The dialog layout holds both an expandable list and a plain list; age/gender uses only
		// the plain one.
		expandableListView.setVisibility(View.GONE);
		
		ListView listView = (ListView) dialog1.findViewById(R.id.dialog_filter_listview);
		listView.setVisibility(View.VISIBLE);
		
		GenderListAdapter adapter = new GenderListAdapter(getActivity(), genderList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {

				// Picking an entry stores its id in genId, shows its gender text on the label and
				// closes the dialog.
				AgeGenderModel model = genderList.get(index); 
				genId = model.getAgeGenderId();
				txtFilterGender.setText(model.getGender());
				dialog1.dismiss();
			}
		});
		
	}

	/**
	 * Builds the two-level category or location picker: groups come from filterList, and children
	 * are each group's sub-menu list.
	 */
	private void setUpFilterExpanList(final ArrayList<FilterModel> filterList,String title) {
		
		TextViewHelvetica txtFilterName = (TextViewHelvetica) dialog1.findViewById(R.id.dialog_filter_txt_filter_name);
		txtFilterName.setText(title);
		
		HashMap<String, List<FilterModel>> childList = new HashMap<String, List<FilterModel>>();
		
		// Each group gets a leading "All ..." entry carrying the group's own id
		for(FilterModel fl:filterList){
			FilterModel all = new FilterModel();
			all.setId(fl.getId());
			all.setMenuName("All "+fl.getMenuName());
			// Inserted at index 0, so child 0 of a group always selects the group's own id, e.g.
			// group 5 "Shoes" gains child "All Shoes" with id 5.
			fl.getSubMenuList().add(0,all);
		}
		
		for(FilterModel fl:filterList){
			// Children are keyed by group name, so two groups with the same name would share the
			// later group's list.
			childList.put(fl.getMenuName(), fl.getSubMenuList());
		}
		
		ExpandableListView expandableListView = (ExpandableListView) dialog1.findViewById(R.id.dialog_filter_explistview);
		expandableListView.setGroupIndicator(null);
		
		ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(getActivity(), filterList, childList);
		expandableListView.setAdapter(expandableListAdapter);
		
		// A title of "Category" (any case) updates the category label; any other title updates the
		// location label.
		final TextViewHelvetica txt = title.equalsIgnoreCase("Category") ? txtFilterCategory : txtFilterPlace;
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {

				dialog1.dismiss();
				
				txt.setText(filterList.get(groupPosition).getSubMenuList().get(childPosition).getMenuName());
				
				// filterSelected, set by onClick before the dialog opened, picks the field; the
				// numeric id is turned into a string by appending "".
				if(filterSelected == 1)
					catId = filterList.get(groupPosition).getSubMenuList().get(childPosition).getId()+"";
				else
					locId = filterList.get(groupPosition).getSubMenuList().get(childPosition).getId()+"";
				
				return false;
			}
		});
	}
	
}
