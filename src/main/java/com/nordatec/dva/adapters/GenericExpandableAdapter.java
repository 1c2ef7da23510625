/*
 * Shows Rating entries in an expandable list. Each group is titled with the rating's label, and
 * its single child shows the rating's note. Colours come from PriorityLevel, looked up by the
 * group's position. After hideContent is called, groups switch to a grey look with blue ticks, and
 * every child shrinks to an empty zero-size view. Nothing in the class clears hidden afterwards.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.PriorityLevel;
import com.nordatec.dva.model.Rating;

import java.util.ArrayList;

public class GenericExpandableAdapter extends BaseExpandableListAdapter {

	private ArrayList<Rating> groups;

	private Context context;
	/**
	 * Set only by hideContent, and no method here sets it back to false.
	 */
	private boolean hidden = false;
	/**
	 * A positive value overrides the child background. Nothing in this class changes it from -1,
	 * so children use the PriorityLevel colour.
	 */
	private int backgroundRes = -1;

	public GenericExpandableAdapter(Context context, ArrayList<Rating> groups) {
		this.groups = groups;
		this.context = context;
	}

	public String getGroupTitle(int groupPosition) {
		return groups.get(groupPosition).label;
	}

	public String getChildText(int groupPosition, int childPosititon) {
		return groups.get(groupPosition).note;
	}

	public void hideContent() {
		hidden = true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return getChildText(groupPosition, childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are child positions, which is always 0 because each group has one child.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (!hidden) {
			String expListText = getChildText(groupPosition, childPosition);
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.generic_list_desc,
						null);
			}

			TextView txtListDesc = (TextView) convertView
					.findViewById(R.id.lbl_list_desc);
			txtListDesc.setText(expListText);
			if (hidden) {
				convertView.setBackgroundResource(R.color.very_light_grey);
				txtListDesc.setTextColor(context.getResources().getColor(
						R.color.grey));
			} else if (backgroundRes > 0) {
				convertView.setBackgroundResource(backgroundRes);
			} else {
				// The child gets the same PriorityLevel getColorRes resource as its expanded group
				// header, so the header and note read as one coloured block.
				convertView
						.setBackgroundResource(PriorityLevel.fromId(groupPosition)
								.getColorRes());
			}
		} else {
			// When hidden, each call builds a new view sized zero by zero and ignores convertView,
			// so an expanded group shows no body.
			convertView = new View(context);
			convertView.setBackgroundResource(android.R.color.white);
			convertView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
		}

		return convertView;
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

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String listTitle = getGroupTitle(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.generic_list_title,
					null);
		}

		TextView txtListTitle = (TextView) convertView
				.findViewById(R.id.lbl_list_title);
		txtListTitle.setText(listTitle);

		ImageView icon = (ImageView) convertView
				.findViewById(R.id.chk_list_title);

		// There are four cases: expanded or collapsed, hidden or not. A collapsed group that is
		// not hidden uses getIconRes as its background, while the expanded one uses getColorRes,
		// so a group changes look when it opens.
		if (isExpanded) {
			if (hidden) {
				convertView.setBackgroundResource(R.color.very_light_grey);
				txtListTitle.setTextColor(context.getResources().getColor(
						R.color.dark_blue_end));
				icon.setBackgroundResource(R.drawable.ic_tick_blue_on);
			} else {
				convertView
						.setBackgroundResource(PriorityLevel.fromId(groupPosition)
								.getColorRes());
				icon.setBackgroundResource(R.drawable.ic_tick_on);
			}
		} else {
			if (hidden) {
				convertView.setBackgroundResource(R.color.very_light_grey);
				txtListTitle.setTextColor(context.getResources().getColor(
						R.color.grey));
				icon.setBackgroundResource(R.drawable.ic_tick_blue_off);
			} else {
				convertView
						.setBackgroundResource(PriorityLevel.fromId(groupPosition)
								.getIconRes());
				icon.setBackgroundResource(R.drawable.ic_tick_off);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so taps on a note row reach the list's child-click handling.
		return true;
	}

}
