/*
 * Shows a list of Measurement objects, each drawn by a SurveyListItemView. The view is created
 * once per row and then reused, with a new model bound through setModel. setItems replaces the
 * whole list and asks the list to redraw.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordatec.dva.model.Measurement;
import com.nordatec.dva.views.SurveyListItemView;

import java.util.ArrayList;

public class ToolViewAdapter extends BaseAdapter {

	private ArrayList<Measurement> items = new ArrayList<>();
	private Context context;
	
	public ToolViewAdapter(Context context) {
		this.context = context;
	}
	
	public Measurement getModel(int position) {
		return items.get(position);
	}

	/**
	 * Takes the given list by reference in place of the current one, then notifies so every row is
	 * rebuilt from it.
	 */
	public void setItems(ArrayList<Measurement> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each measurement's id rather than its position.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = new SurveyListItemView(context);
		}


		Measurement table = getModel(position);

		// A null entry leaves a reused view still showing its previous model.
		if (table != null) {

			if (view instanceof SurveyListItemView) {
				((SurveyListItemView) view).setModel(table);
			}

		}

		return view;
	}

}
