package com.zendalix.adapters;

import java.util.ArrayList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalix.models.AgeGenderModel;
import com.zendalix.zendalix.R;

/**
 * Flat list of the age and gender filter: each row shows the gender and, under it, the age group.
 */
public class GenderListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AgeGenderModel> genderList;

	public GenderListAdapter(Context context, ArrayList<AgeGenderModel> genderList) {
		this.context = context;
		this.genderList = genderList;
	}

	@Override
	public int getCount() {
		return genderList.size();
	}

	@Override
	public AgeGenderModel getItem(int position) {
		return genderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gender_list_row, parent, false);
		}
		TextView txtGender = (TextView) convertView.findViewById(R.id.gender_list_row_txt_gender);
		TextView txtAgeGroup = (TextView) convertView.findViewById(R.id.gender_list_row_txt_age_group);
		AgeGenderModel model = genderList.get(position);
		txtGender.setText(model.getGender());
		txtAgeGroup.setText(model.getAgeGroup());
		txtAgeGroup.setVisibility(TextUtils.isEmpty(model.getAgeGroup()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
