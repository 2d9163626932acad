/*
 * Registers the signed-in user as a seller through a form. onCreateView inflates the layout and
 * binds the fields, and onActivityCreated opens the database helper and attaches the button
 * listener. onDestroyView closes the helper. On a valid submit, onClick builds a JSON body and
 * stores it as a queued web-service request. It sends pending requests when online, then shows a
 * confirmation whose OK button pops this fragment off the back stack.
 */
package com.zendalix.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.zendalix.R;
import com.zendalix.zendalix.ZendaLixApp;
import com.zendalix.utils.AppConts;
import com.zendalix.utils.ButtonHelvetica;
import com.zendalix.utils.ConnectionDetector;
import com.zendalix.utils.DataBaseHelper;
import com.zendalix.utils.EditTextHelvitica;
import com.zendalix.utils.Utilities;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerRegFragment extends Fragment implements View.OnClickListener {

	View rootView;
	SharedPreferences sp;
	DataBaseHelper dbHelper;
	ButtonHelvetica btnRegister;
	EditTextHelvitica edtSellerName, edtSellerAddress, edtContactNo, edtAltContactNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_seller_reg, container, false);
		initUI();
		return rootView;
	}

	/**
	 * Runs inside onCreateView before the view is returned, so every field is bound by the time
	 * onActivityCreated attaches the listener.
	 */
	private void initUI() {
		sp = getActivity().getSharedPreferences("Pref_Zendalix", Context.MODE_PRIVATE);
		edtSellerName = (EditTextHelvitica) rootView.findViewById(R.id.seller_edt_sell_name);
		edtSellerAddress = (EditTextHelvitica) rootView.findViewById(R.id.seller_edt_sell_add);
		edtContactNo = (EditTextHelvitica) rootView.findViewById(R.id.seller_edt_cont_no);
		edtAltContactNo = (EditTextHelvitica) rootView.findViewById(R.id.seller_edt_alt_cont_no);
		btnRegister = (ButtonHelvetica) rootView.findViewById(R.id.seller_btn_register);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			dbHelper = new DataBaseHelper(getActivity());
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		// Attached only after the helper is opened, because onClick writes through dbHelper.
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the helper opened with this view closes with it
		dbHelper.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume because the title view is shared and other screens overwrite it.
		ZendaLixApp.txtTitle.setText("Register as Seller");
	}

	@Override
	public void onClick(View v) {
		// Only the register button is handled; clicks from any other id do nothing.
		switch (v.getId()) {
		case R.id.seller_btn_register:
			if (validates()) {
				try {
					JSONObject jsonObject = new JSONObject();
					// The stored PERSONAL_ID ties the request to the current user.
					jsonObject.put("personalId", sp.getString("PERSONAL_ID", ""));
					jsonObject.put("sellerName", edtSellerName.getText().toString().trim());
					jsonObject.put("sellerAddress", edtSellerAddress.getText().toString().trim());
					jsonObject.put("sellerContactNo", edtContactNo.getText().toString().trim());
					jsonObject.put("alternateContactNo", edtAltContactNo.getText().toString().trim());
					jsonObject.put("createdDate", Utilities.getCurrentDate());
					jsonObject.put("status", "1");
					// Queued request; sent right away only when the network is available
					dbHelper.addWebServiceQueueModel(new WebServiceQueueModel(1, 1, AppConts.WS_URL + "business/registerSeller/", jsonObject.toString()));
					Utilities.systemOutPrint(">JSON::" + jsonObject.toString());

					// When offline nothing is sent here; the entry stays queued for a later
					// makePendingServiceCalls run.
					if (ConnectionDetector.networkStatus(getActivity())) {
						Utilities.makePendingServiceCalls(dbHelper, getActivity());
					}
					// Shown whether or not a send was attempted, so it confirms the request was
					// queued, not that the server accepted it.
					showDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * The OK button pops the back stack before dismissing, which returns the user to the previous
	 * screen.
	 */
	public void showDialog() {
		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setTitle(" Registered!! ");
		alertDialogBuilder.setMessage("Thank you for registration on ZendaLix. Our sales team will contact you very soon.");

		alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getFragmentManager().popBackStack();
				dialog.dismiss();
			}
		});
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Custom-layout confirmation with no title bar; its OK dismisses first, then pops the back
	 * stack.
	 */
	private void displaySuccessRegisterDialog() {
		final Dialog dialog = new Dialog(getActivity());
		// The window feature has to be requested before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_dim_color)));
		dialog.setContentView(R.layout.dialog_register_success);

		ButtonHelvetica btnOk = (ButtonHelvetica) dialog.findViewById(R.id.dialog_reg_btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getFragmentManager().popBackStack();
			}
		});
		dialog.show();
	}

	/**
	 * Every required field is checked rather than stopping at the first gap. Each empty field gets
	 * focus and a hint, so the last empty one ends up focused: with name and contact number empty,
	 * focus lands on contact number. The alternate contact number is not checked, and a single
	 * toast covers every failure.
	 */
	private boolean validates() {
		boolean flag = true;
		if (Utilities.IsNullOrEmptyWhiteSpace(edtSellerName.getText().toString().trim())) {
			flag = false;
			edtSellerName.requestFocus();
			edtSellerName.setHint("Please enter seller name");
		}
		if (Utilities.IsNullOrEmptyWhiteSpace(edtSellerAddress.getText().toString().trim())) {
			flag = false;
			edtSellerAddress.requestFocus();
			edtSellerAddress.setHint("Please enter seller address");
		}
		if (Utilities.IsNullOrEmptyWhiteSpace(edtContactNo.getText().toString().trim())) {
			flag = false;
			edtContactNo.requestFocus();
			edtContactNo.setHint("Please enter contact number");
		}
		if (!flag) {
			Utilities.displayToastMsg(getActivity(), "Please enter register informations");
		}
		return flag;
	}
}
