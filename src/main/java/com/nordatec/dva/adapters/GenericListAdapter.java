/*
 * Lists Rating entries as rows with a title (the label) and a subtitle (the note), one row per
 * rating. Each row's background comes from PriorityLevel by the row's position, so it depends on
 * where the row sits and not on which rating it shows.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.PriorityLevel;
import com.nordatec.dva.model.Rating;

import java.util.ArrayList;

public class GenericListAdapter extends BaseAdapter {
	private ArrayList<Rating> items;
	private Context context;

	public GenericListAdapter(Context context, ArrayList<Rating> items) {
		this.items = items;
		this.context = context;
	}

	public Rating getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the rating's own getId and not from the position, so a row keeps its id
		// when the list is reordered.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.generic_simple_list_title,
					null);
		}

		Rating item = items.get(position);
		TextView txtListTitle = (TextView) convertView
				.findViewById(R.id.lbl_list_title);
		txtListTitle.setText(item.getLabel());
		
		TextView txtListSubtitle = (TextView) convertView
				.findViewById(R.id.lbl_list_subtitle);
		txtListSubtitle.setText(item.getNote());

		// The background is the getIconRes resource, the same one GenericExpandableAdapter uses
		// for collapsed groups.
		convertView.setBackgroundResource(PriorityLevel.fromId(position)
				.getIconRes());

		return convertView;

	}

}
