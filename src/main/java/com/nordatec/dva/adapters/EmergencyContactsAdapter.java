/*
 * Shows a flat list of ToolInfo entries broken into sections. addHeaderItem stores the new entry's
 * index in headerPositions, and getItemViewType checks that set to choose between the header
 * layout and the item layout. Headers are tracked by index, so entries must be added in display
 * order and never removed or reordered.
 */
package com.nordatec.dva.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.ToolInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class EmergencyContactsAdapter extends BaseAdapter {

	private List<ToolInfo> items;
	/**
	 * Indexes into items that are headers. They stay valid because both add methods only append.
	 */
	private TreeSet<Integer> headerPositions;
	private LayoutInflater inflater;

	public EmergencyContactsAdapter(LayoutInflater inflater) {
		items = new ArrayList<ToolInfo>();
		headerPositions = new TreeSet<Integer>();
		this.inflater = inflater;
	}

	public void addItem(final ToolInfo item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addHeaderItem(final ToolInfo item) {
		items.add(item);
		// size() - 1 is the index of the entry just added. For example, a header added after two
		// items is recorded at 2.
		headerPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// VIEW TYPES
	public static final int ITEM = 0;
	public static final int HEADER = 1;

	@Override
	public int getItemViewType(int position) {
		// this function is called to know "which view to use", that is defined
		// by the position of the item in our list
		return headerPositions.contains(position) ? HEADER : ITEM;
	}

	public int getViewTypeCount() {
		// one view for normal items and one for section headers
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = " + type);
		View view = convertView;
		// A header entry shows its type, and an ordinary entry shows its name and description.
		ToolInfo item = (ToolInfo) getItem(position);
		switch (type) {
		case ITEM:
			// Each view type has its own recycling pool, so a recycled view reaching this branch
			// has the item layout.
			if (view == null) {
				view = inflater.inflate(R.layout.emergency_contacts_list_item, null);
				ImageView icon = (ImageView) view.findViewById(R.id.tick);
			}
			ImageView icon = (ImageView) view.findViewById(R.id.tick);
			// Giving the tick a listener makes it clickable, so taps on the tick are taken by the
			// tick and do not reach the row.
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Do nothing
				}
			});
			TextView txtTitle = (TextView) view.findViewById(R.id.txt_title); 
			TextView txtSubtitle = (TextView) view.findViewById(R.id.txt_subtitle);
			txtTitle.setText(item.getName());
			txtSubtitle.setText(item.getDescription());
			break;
		case HEADER:
			// A header view is inflated fresh on every call, even when a recycled one is passed
			// in.
			view = inflater.inflate(R.layout.emergency_contacts_list_header, null);
			TextView txtHeader= (TextView) view.findViewById(R.id.txt_header);
			txtHeader.setText(item.getType());
			break;
		}
		return view;
	}

}
