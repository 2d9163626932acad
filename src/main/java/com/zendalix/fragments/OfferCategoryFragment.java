/*
 * Shows a grid of offers for the business passed in the "BUSINESS" argument, and opens a swipeable
 * detail dialog when an offer is tapped. onCreateView inflates the layout. onActivityCreated then
 * opens the database helper and queries offers by business, user location, search text and the
 * filter ids held in AppConts. It fills the grid and rewrites header views held in static fields
 * of ZendaLixApp. The helper opened there is closed in onDestroyView, so every query must run
 * between those two callbacks.
 */
package com.zendalix.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zendalix.adapters.OfferGridAdapter;
import com.zendalix.adapters.ViewPagerAdapter;
import com.zendalix.models.BusinessModel;
import com.zendalix.models.OfferModel;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.TextViewHelvetica;
import com.zendalix.utils.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;

public class OfferCategoryFragment extends Fragment {

	View rootView;
	GridView gridView;
	DataBaseHelper dbHelper;
	/**
	 * Filled once in onActivityCreated; the click listener reads this same list, so a grid
	 * position indexes the same offer the adapter drew.
	 */
	ArrayList<OfferModel> offerList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_offer_category, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		gridView = (GridView) rootView.findViewById(R.id.business_grid_view);
		SharedPreferences sp = getActivity().getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);
		TextViewHelvetica business_txt_title = (TextViewHelvetica) rootView.findViewById(R.id.business_txt_title);

		try {
			dbHelper = new DataBaseHelper(getActivity());
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		// The fragment must be created with arguments holding a parcelable under "BUSINESS";
		// otherwise this line or the next calls on businessModel throw.
		BusinessModel businessModel = getArguments().getParcelable("BUSINESS");

		offerList = new ArrayList<OfferModel>();
		ZendaLixApp.businessSectionId = businessModel.getBusinessId();

		// Query choice by id: "1" gives latest-offers ordering on "1", "2" gives "1" without that
		// ordering, and any other id queries itself without it.
		boolean isLatestOffers = false;
		String businessId = businessModel.getBusinessId();
		String organizationId = businessModel.getBusinessId();
		if (businessId.equalsIgnoreCase("1")) {
			isLatestOffers = true;
		}
		// Section "2" shows the offers of business "1", without the latest-offers ordering
		if (businessId.equalsIgnoreCase("2")) {
			organizationId = "1";
		}

		// When the layout has no search field, the query receives an empty search string.
		EditText edtSearch = null;
		edtSearch = (EditText) rootView.findViewById(R.id.toobar_edt_search);
		String strSearch = "";
		if (edtSearch != null) {
			strSearch = edtSearch.getText().toString().trim();
		}
		offerList = dbHelper.getOffersByBusinessIdOrderBy(isLatestOffers, organizationId, Utilities.getUserLatLongLocation(getActivity()), strSearch, businessModel.getOfferSortOrder(), AppConts.CAT_ID, AppConts.LOC_ID, AppConts.GEN_ID);
		OfferGridAdapter offerGridListAdapter = new OfferGridAdapter(getActivity(), offerList);
		gridView.setAdapter(offerGridListAdapter);

		// Header labels are reset to defaults first, because they are shared views that may still
		// hold another screen's labels; the branches below only override them.
		ZendaLixApp.txtAddOffer.setText("Wish List");
		ZendaLixApp.txtAddCustomer.setText("Invite Friends");
		business_txt_title.setText(getResources().getString(R.string.offer_list_favorite_header_lbl));
		if (businessModel.getBusinessId().equals("1")) {
			business_txt_title.setText(getResources().getString(R.string.offer_list_all_header_lbl));
			if (ZendaLixApp.isSeller) {
				ZendaLixApp.txtAddOffer.setText("Add Offer");
			}
		} else if (businessModel.getBusinessId().equals("2")) {
			business_txt_title.setText(getResources().getString(R.string.offer_list_all_header_lbl));
		} else {
			// For an ordinary business, both action labels switch to owner actions only when the
			// stored PERSONAL_ID matches the business's personal id.
			if (sp.getString("PERSONAL_ID", "").equalsIgnoreCase(businessModel.getPersonalId())) {
				ZendaLixApp.txtAddOffer.setText("Add Offer");
				ZendaLixApp.txtAddCustomer.setText("Add Customers");
			}
		}

		// For example, name "Cafe" with landmark "Mall" gives the title "Cafe," and shows "Mall"
		// on the location line.
		String strTxtTitle = businessModel.getBusinessName();
		if (!TextUtils.isEmpty(businessModel.getNearestLandmark())) {
			strTxtTitle = strTxtTitle.concat(",");
			ZendaLixApp.header_txt_location.setVisibility(View.VISIBLE);
			ZendaLixApp.header_txt_location.setText(businessModel.getNearestLandmark());
		} else {
			// the shared header may still show an earlier business's landmark
			ZendaLixApp.header_txt_location.setVisibility(View.GONE);
		}
		ZendaLixApp.txtTitle.setText(strTxtTitle);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					displayOfferDetailDialog(offerList, position);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the helper opened with this view closes with it
		dbHelper.close();
	}

	/**
	 * The pager gets the whole list and starts at the tapped position, so the user can swipe to
	 * neighbouring offers without closing the dialog.
	 */
	private void displayOfferDetailDialog(ArrayList<OfferModel> offerList, int position) throws SQLException {
		Dialog dialog = new Dialog(getActivity(), R.style.MY_DIALOG);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_dim_color)));
		dialog.setContentView(R.layout.dialog_offer_details);

		ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.dialog_offer_view_pager);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getActivity(), offerList, dialog);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		dialog.show();
	}
}
