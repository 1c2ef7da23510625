/*
 * Backs a list of history rows with ItemInfo models. Each row is a HistoryRowView that gets its
 * model through setModel. setHistoryItems swaps the whole list and tells the list view to redraw.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordatec.dva.views.HistoryRowView;
import com.nordatec.dva.views.ItemInfo;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	private ArrayList<ItemInfo> historyItems;
	private Context context;

	public HistoryAdapter(Context context) {
		historyItems = new ArrayList<ItemInfo>();
		this.context = context;
	}

	public ItemInfo getHistoryItem(int position) {
		return historyItems.get(position);
	}

	public void setHistoryItems(ArrayList<ItemInfo> historyItems) {
		// The given list is kept as is, not copied, and must not be null, because getCount calls
		// size on it.
		this.historyItems = historyItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return historyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getHistoryItem(position);
	}

	@Override
	public long getItemId(int position) {
		return historyItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if(view == null) {
			view = new HistoryRowView(context);
		}
		ItemInfo baseInfo = getHistoryItem(position);
		// When the entry is null, setModel is skipped, so a recycled row keeps showing the model
		// it had before.
		if(baseInfo != null && view instanceof HistoryRowView) {
			((HistoryRowView)view).setModel(baseInfo);
		}

		return view;
	}

}
