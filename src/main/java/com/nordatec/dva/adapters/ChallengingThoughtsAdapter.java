/*
 * Feeds an ExpandableListView from a list of name/value pairs. Each pair becomes one group titled
 * with its name, and that group has exactly one child showing its value. An expanded group shows a
 * green "on" tick and a green title with no divider. A collapsed group shows the "off" tick, a
 * black title and its divider. The list is kept by reference, so the adapter reads whatever the
 * caller's list holds at draw time.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.StringPair;

import java.util.List;

public class ChallengingThoughtsAdapter extends BaseExpandableListAdapter {

	private List<StringPair> groups;

	private Context context;

	public ChallengingThoughtsAdapter(List<StringPair> groups, Context context) {
		this.groups = groups;
		this.context = context;
	}

	public String getGroupTitle(int groupPosition) {
		return groups.get(groupPosition).getName();
	}

	/**
	 * childPosititon is ignored because each group has a single child: the pair's value.
	 */
	public String getChildText(int groupPosition, int childPosititon) {
		return groups.get(groupPosition).getValue();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return getChildText(groupPosition, childPosititon);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the value's hashCode, so two groups with equal values give the same
		// child id, and a null value throws here.
		return groups.get(groupPosition).getValue().hashCode();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled, so the text is set on every call and not only when the row is
		// inflated.
		if (convertView == null) {
			LayoutInflater contentView = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = contentView.inflate(R.layout.challenging_thought_list_item, parent, false);
		}
		
		TextView txtChildTitle = (TextView) convertView.findViewById(R.id.txt_exp_subtitle);
		String text = groups.get(groupPosition).getValue();
		txtChildTitle.setText(text);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, so getChild always reads the pair's value.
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
		// Group ids are the positions, so two groups with the same name keep apart.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater contentView = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = contentView.inflate(R.layout.challenging_thought_group_item, parent, false);
		}

		TextView txtGroupTitle = (TextView) convertView.findViewById(R.id.txt_exp_title);
		View divider = convertView.findViewById(R.id.group_divider);
		ImageView image = (ImageView) convertView.findViewById(R.id.img_arrow_up_down);
		String title = groups.get(groupPosition).getName();
		txtGroupTitle.setText(title);

		// Both branches set the icon, the title colour and the divider, so a recycled group view
		// keeps nothing from the state it last showed.
		if (isExpanded) {
			image.setImageResource(R.drawable.ic_tick_green_on);
			txtGroupTitle.setTextColor(context.getResources().getColor(R.color.green_start));
			divider.setVisibility(View.GONE);
		}
		else {
			image.setImageResource(R.drawable.ic_tick_green_off);
			txtGroupTitle.setTextColor(Color.BLACK);
			divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on the value row are not reported as child clicks.
		return false;
	}

}
