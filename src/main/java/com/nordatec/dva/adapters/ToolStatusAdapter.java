/*
 * Lists tools under rating headers and colours each tool row by its status. Selected tools show
 * green with the recommendation label, completed ones grey with a tick and the completed label,
 * and others blue with the label hidden. Headers and items are appended in order, and the recorded
 * header indexes decide each row's type. nextHeaderPosition lets callers find where the section
 * after a given row starts.
 */
package com.nordatec.dva.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.TaskProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ToolStatusAdapter extends BaseAdapter {

	private List<TaskProgress> items = new ArrayList<>();
	/**
	 * Header indexes, kept in ascending order by the TreeSet, which nextHeaderPosition depends on.
	 */
	private TreeSet<Integer> headerPositions = new TreeSet<Integer>();
	private LayoutInflater inflater;

	public ToolStatusAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	public TaskProgress getEntry(int position) {
		return items.get(position);
	}

	public void addItem(TaskProgress item) {
		items.add(item);
		notifyDataSetChanged();
	}
	
	// first header position after the given one, or 0 if there is none
	public int nextHeaderPosition(int position) {
		int result = 0;
		for(Integer header : headerPositions)
			if(position < header) { 
				result = header; break; 
			}
		return result;
	}

	public void addHeader(TaskProgress item) {
		items.add(item);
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
					view = inflater.inflate(R.layout.tools_list_item, null);
				}

				ImageView ticker = (ImageView) view.findViewById(R.id.tick);
				
				TextView recommendedText = (TextView) view.findViewById(R.id.recommend_text);

                // Calling equals on the constant means a null status falls through to the last
                // branch instead of throwing.
                if (TaskProgress.TaskStatus.SELECTED.equals(entry.getStatus())) {
					ticker.setImageResource(R.drawable.ic_tick_off);
					view.setBackgroundResource(R.drawable.color_green);

					recommendedText.setText(R.string.tool_reco);
					recommendedText.setVisibility(View.VISIBLE);
				} else if(TaskProgress.TaskStatus.COMPLETED.equals(entry.getStatus())) {
					ticker.setImageResource(R.drawable.ic_tick_on);
					view.setBackgroundResource(R.drawable.color_grey);

					recommendedText.setText(R.string.tool_completed);
					recommendedText.setVisibility(View.VISIBLE);
				} else {
					ticker.setImageResource(R.drawable.ic_tick_off);
					view.setBackgroundResource(R.drawable.color_blue);

					// Hidden for plain rows so a reused row does not keep the label from a
					// selected or completed tool.
					recommendedText.setVisibility(View.GONE);
				}

				TextView mainText = (TextView) view.findViewById(R.id.image_text);
				mainText.setText(entry.getToolName());
				
				break;
			case 1:

				if (view == null) {
					view = inflater.inflate(R.layout.tool_list_header, null);
				}

				TextView headerText = (TextView) view.findViewById(R.id.txt_header);
				headerText.setText(entry.getRating().getLabel());
				break;
			default:
				break;
		}

		return view;
	}

}
