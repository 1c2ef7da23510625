/*
 * Shows Session entries as a checklist broken into sections. addHeaderItem appends a session and
 * records its index as a header. getView draws a header with its rating's label, and an ordinary
 * row with its name and a green or grey tick depending on isActive. toggleItem flips a row's
 * active flag and redraws, and getCheckedIds reads those flags.
 */
package com.nordatec.dva.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ToolListAdapter extends ArrayAdapter<Session> {

	static class ViewHolder {
		protected TextView title;
		protected ImageView checkbox;
	}

	/**
	 * Each adapter has its own list, like headerPositions, so a new adapter starts empty.
	 */
	private List<Session> items;
	private TreeSet<Integer> headerPositions;
	private LayoutInflater inflater;

	public ToolListAdapter(Activity context) {
		this(context, new ArrayList<Session>());
	}

	/**
	 * The list goes to ArrayAdapter and is also kept in items, so getItem and the items field read
	 * the same entries.
	 */
	private ToolListAdapter(Activity context, List<Session> items) {
		super(context, R.layout.generic_ms_list_title, items);
		this.items = items;
		headerPositions = new TreeSet<Integer>();
		inflater = context.getLayoutInflater();
	}

	/**
	 * Collects getSymptomId() of every active session, including header entries if they are marked
	 * active.
	 */
	public ArrayList<Integer> getCheckedIds() {
		ArrayList<Integer> checked = new ArrayList<Integer>();
		for (Session session : items) {
			if(session.isActive()) {
				checked.add(session.getSymptomId());
			}
		}
		return checked;
	}

	/**
	 * There is no header check: a header position flips that session's flag too. A position
	 * outside items throws.
	 */
	public void toggleItem(int position) {
		items.get(position).setActive(!items.get(position).isActive());
		notifyDataSetChanged();
	}

	public void addItem(final Session item) {
		items.add(item);
		notifyDataSetChanged();
	}
	
	public void addHeaderItem(final Session item) {
		items.add(item);
		// size() - 1 is the index just appended, so for example the first entry added, if it is a
		// header, is recorded at 0.
		headerPositions.add(items.size() - 1);
		notifyDataSetChanged();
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
		View view = convertView;
		Session item = getItem(position);
		switch (type) {
		case ITEM:
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.generic_ms_list_title, null);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.lbl_list_title);
				holder.checkbox = (ImageView) view.findViewById(R.id.chk_list_title);
				view.setTag(holder);
				// The title and checkbox views are also stored under the R.id.title and
				// R.id.checkbox tag keys, besides the holder.
				view.setTag(R.id.title, holder.title);
				view.setTag(R.id.checkbox, holder.checkbox);
			} else {
				// Header views come from their own recycling pool, so a view recycled here always
				// carries a ViewHolder.
				holder = (ViewHolder) view.getTag();
			}
			// The tag is reset to the current position on every bind, because a recycled row may
			// still carry another position.
			holder.checkbox.setTag(position);
			holder.title.setText(items.get(position).getName());
			// An active session gets a green_end title and the tick "on"; an inactive one gets a
			// grey title and the tick "off".
			holder.title.setTextColor(getContext().getResources().getColor(items.get(position).isActive()? R.color.green_end : R.color.grey));
			holder.checkbox.setImageResource(items.get(position).isActive()? R.drawable.ic_tick_green_on : R.drawable.ic_tick_green_off);
			
			break;
		case HEADER:
			if (view == null) {
				view = inflater.inflate(R.layout.tool_list_header, null);
			}
			TextView txtHeader= (TextView) view.findViewById(R.id.txt_header);
			// A header shows its session's Rating label, not the session name.
			txtHeader.setText(item.getRating().getLabel());
			break;
		}
		return view;
	}

}
