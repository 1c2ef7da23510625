/*
 * Backs a list of tools grouped under rating headers. Callers append headers and items in display
 * order through addHeader and addItem. Each header's index is recorded so getItemViewType can pick
 * the header or the item layout, and getView inflates or reuses the matching row.
 */
package com.nordatec.dva.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.TaskProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class SelectToolAdapter extends BaseAdapter {

	private List<TaskProgress> items = new ArrayList<>();
	/**
	 * Indexes in items that hold headers; they are recorded at insertion, so they stay right only
	 * while items is appended to.
	 */
	private TreeSet<Integer> headerPositions = new TreeSet<>();
	private LayoutInflater inflater;

	public SelectToolAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public TaskProgress getEntry(int position) {
		return items.get(position);
	}

	public void addItem(TaskProgress item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addHeader(TaskProgress item) {
		items.add(item);
		// The header's index is its position just after the append, so a header added as the third
		// row is index 2.
		headerPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle header and item rows separately, so a convertView passed
		// back matches the layout for its type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 1 marks a header row, 0 a regular item
		return
				headerPositions.contains(position) ? 1
						: 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int rowType = getItemViewType(position);
		TaskProgress entry = getEntry(position);
		View view = convertView;

		switch (rowType) {
		case 0:
			if (view == null) {
				view = inflater.inflate(R.layout.select_a_tool_list_item, null);
			}

			TextView recommendedText = (TextView) view
					.findViewById(R.id.recommend_text);
			// The recommendation label is hidden on every item row in this list.
			recommendedText.setVisibility(View.GONE);

			TextView mainText = (TextView) view.findViewById(R.id.image_text);
			mainText.setText(entry.getToolName());

			break;
		case 1:
			if (view == null) {
				view = inflater.inflate(R.layout.tool_list_header, null);
			}

			TextView headerText = (TextView) view.findViewById(R.id.txt_header);
			// Header rows take their label from the entry's rating.
			headerText.setText(entry.getRating().getLabel());
			break;
		default:
			break;
		}

		return view;
	}

}
