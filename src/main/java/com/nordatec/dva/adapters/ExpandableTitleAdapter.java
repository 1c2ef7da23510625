/*
 * Feeds an ExpandableListView from a list of Session objects. Group rows show the session name,
 * with a tick, a title colour and a divider that follow the expanded state, and the single child
 * row shows the description in grey. getGroup and getChild return the same strings that the view
 * methods display. Every call reads the shared list at that moment, so group count and titles
 * follow whatever the list holds when the list view asks. Rows are inflated without a parent and
 * reused whenever the list hands back a convertView.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.Session;

import java.util.ArrayList;

/**
 * Each Session is a group with exactly one child, its description.
 */
public class ExpandableTitleAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference, not copied; each group position indexes straight into this list.
	 */
	private ArrayList<Session> groups;
	private boolean expandAll = false;
	private int initialGroup = -1;
	private int initialChild = -1;
	
	private Context context;

	/**
	 * The context is kept for inflating rows and resolving colours in both view methods, so it has
	 * to stay usable for as long as the adapter is.
	 */
	public ExpandableTitleAdapter(Context context,
			ArrayList<Session> groups, int initialGroup, int initialChild) {
		super();
		this.groups = groups;
		this.context = context;
		
		this.initialGroup = initialGroup;
		this.initialChild = initialChild;
	}
	
	public String getGroupTitle(int groupPosition) {
		return groups.get(groupPosition).getName();
	}

	/**
	 * childPosition is ignored, so any child index of a group yields that session's description.
	 */
	public String getChildTitle(int groupPosition, int childPosition) {		
		return groups.get(groupPosition).getDescription(); // the only child is the description
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildTitle(groupPosition, childPosition);
	}

	/**
	 * Because getChildrenCount returns 1, the only child position is 0, so this id is 0 for every
	 * group and is unique only within its group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reuses convertView when given, otherwise inflates generic_list_desc. The text colour and
	 * background are set on every call, so a recycled row carries nothing over from its last use.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		String title = getChildTitle(groupPosition, childPosition);
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.generic_list_desc, null);
		}
		TextView title2 = (TextView) view.findViewById(R.id.lbl_list_desc);
		title2.setTextColor(context.getResources().getColor(R.color.grey));
		title2.setText(title);		
		
		view.setBackgroundResource((R.color.very_light_grey));
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupTitle(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Ids are plain positions; with hasStableIds returning false, the list does not rely on them
	 * surviving a change to the data.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String title = getGroupTitle(groupPosition);
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.generic_list_title, null);
		}
		TextView title2 = (TextView) view.findViewById(R.id.lbl_list_title);
		title2.setText(title);
		
		View divider = view.findViewById(R.id.group_divider);
		
		ImageView checkView = (ImageView) view.findViewById(R.id.chk_list_title);
		// An expanded group gets the blue tick and dark blue title, and its divider is hidden so
		// it joins its description. A collapsed group shows the divider. Both branches set every property
		// for recycled views.
		if(isExpanded) {
			checkView.setBackgroundResource(R.drawable.ic_tick_blue_on);
			title2.setTextColor(context.getResources().getColor(R.color.dark_blue_end));
			
			divider.setVisibility(View.GONE);
		} else {
			checkView.setBackgroundResource(R.drawable.ic_tick_blue_off);
			title2.setTextColor(context.getResources().getColor(R.color.grey));
			
			divider.setVisibility(View.VISIBLE);
		}		
		
		view.setBackgroundResource((R.color.very_light_grey));
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The description row can be selected.
		return true;
	}
	
}
