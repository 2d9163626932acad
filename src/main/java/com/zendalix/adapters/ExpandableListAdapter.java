package com.zendalix.adapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zendalix.models.FilterModel;
import com.zendalix.zendalix.R;

/**
 * Two-level list of the filter dialogs: the groups are the parent menus, and each group's
 * children are looked up in the map by the group's menu name.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<FilterModel> groupList;
	private HashMap<String, List<FilterModel>> childList;

	public ExpandableListAdapter(Context context, ArrayList<FilterModel> groupList,
			HashMap<String, List<FilterModel>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<FilterModel> children = childList.get(groupList.get(groupPosition).getMenuName());
		return children == null ? 0 : children.size();
	}

	@Override
	public FilterModel getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public FilterModel getChild(int groupPosition, int childPosition) {
		return childList.get(groupList.get(groupPosition).getMenuName()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group_filter, parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.list_group_filter_txt_name);
		TextView txtIndicator = (TextView) convertView.findViewById(R.id.list_group_filter_txt_indicator);
		txtName.setText(getGroup(groupPosition).getMenuName());
		txtIndicator.setText(isExpanded ? "-" : "+");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_filter, parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.list_item_filter_txt_name);
		txtName.setText(getChild(groupPosition, childPosition).getMenuName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The dialogs act on child clicks, which the list only reports for selectable children.
		return true;
	}
}
