/*
 * Lists every tool from the secondary database, grouped by tool type with header rows. Above them
 * sits a header view of the favourites saved in the main database. onResume calls reloadList,
 * which detaches the adapter, rebuilds the tool list and favourites header through refreshList,
 * and then attaches a fresh adapter and item listener. Tapping a tool or a favourite starts a sub
 * main activity for it. A long press on a favourite asks for confirmation before removing it and
 * reloading the list.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.adapters.SelectToolAdapter;
import com.nordatec.dva.model.Progress;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.views.FavouritesView;

import java.util.ArrayList;

public class ToolsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public ArrayList<TaskProgress> tools;
	public SelectToolAdapter adapter;
	/**
	 * Starts at 0, so if the first tool's type is 0 it gets no group header.
	 */
	private int lastGroup = 0;
	private TextView titleText, subtitleText;
	private LinearLayout titleSubtitleLayout;
	
	private ListView toolsList;
	private int menuType;
	private ArrayList<Progress> favouriteTools;
	private FavouritesView favouritesHeader = null;

	/**
	 * Rebuilds the tool list, adapter and favourites header from the databases. It needs toolsList
	 * and titleSubtitleLayout, so createContentView must have run first.
	 */
	private void refreshList() {
		tools = new ArrayList<TaskProgress>();
		titleSubtitleLayout.setVisibility(View.GONE);
		
		// This replaces the empty list created above.
		tools = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools();		
		ArrayList<TaskProgress> finalFavouriteTools = new ArrayList<TaskProgress>();
		adapter = new SelectToolAdapter(getActivity().getLayoutInflater());
		
		favouriteTools = DvaApplication.getInstance().getDatabase(getActivity()).getFavourites();
		
		// A favourite is matched to a tool when the tool's id equals the favourite's tool id.
		// Saved favourites with no matching tool are left out, and every tool that shares an id
		// is added.
		if ((favouriteTools != null) && !favouriteTools.isEmpty()) {
			for (Progress savedTool : favouriteTools) {
				for (TaskProgress task : tools) {
					if (task.getToolId() == savedTool.getToolId()) {
						finalFavouriteTools.add(task);
					}
				}	
			}
			
			// Any earlier header is removed before the new one is added, so repeated reloads do
			// not stack favourites headers.
			if (!finalFavouriteTools.isEmpty()) {
				if (favouritesHeader != null)
					toolsList.removeHeaderView(favouritesHeader);
					
				favouritesHeader = new FavouritesView(getActivity());
				favouritesHeader.setupView(finalFavouriteTools);
				favouritesHeader.setFavouriteListener(new FavouritesView.FavouritesListener() {
					
					@Override
					public void onItemClick(TaskProgress task) {
						((BaseActivity) getActivity()).startSubMainActivity(task, true);
					}
					
					@Override
					public void onItemLongClick(TaskProgress task) {
						confirmRemoveFavourite(task);
					}
				});
				
				toolsList.addHeaderView(favouritesHeader);
			} else {
				if (favouritesHeader != null)
					toolsList.removeHeaderView(favouritesHeader);
			}	
		} else {
			if (favouritesHeader != null)
				toolsList.removeHeaderView(favouritesHeader);
		}		
		
		// A header row starts each new group of tools
		lastGroup = 0;
		// For example, types 1, 1, 2 give header(1), item, item, header(2), item. Headers are
		// added on each change of type, so types 1, 2, 1 would add three headers.
		for (TaskProgress task : tools) {
			if (task.getToolType() != lastGroup) {
				lastGroup = task.getToolType();
				adapter.addHeader(task);
				adapter.addItem(task);
			} else {
				adapter.addItem(task);
			}
		}
	}

	/**
	 * The menu type is stored under "MenuTypeTools" and read back with a default of 0.
	 */
	public static ToolsFragment newInstance(int menuType) {
		ToolsFragment fragment = new ToolsFragment();

		Bundle args = new Bundle();
		args.putInt("MenuTypeTools", menuType);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		menuType = getArguments().getInt("MenuTypeTools", 0);

		View contentView = inflater.inflate(R.layout.fragment_tools, container,
				false);

		setActionBarTitle(getString(R.string.actionbar_tool));

		titleText = (TextView) contentView.findViewById(R.id.txt_title);
		subtitleText = (TextView) contentView.findViewById(R.id.txt_subtitle);
		
		toolsList = (ListView) contentView.findViewById(R.id.lst_tools);
		titleSubtitleLayout = (LinearLayout) contentView.findViewById(R.id.layout_title_subtitle);
		return contentView;
	}

	/**
	 * The current adapter is detached before refreshList changes the header views. The new adapter
	 * and click listener are attached only after the data is rebuilt.
	 */
	public void reloadList() {
		if (adapter != null) {
            if (toolsList != null) {
                toolsList.setAdapter(null);
            }
        }
		refreshList();

		toolsList.setAdapter(adapter);
		toolsList.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}
	
	/**
	 * The dialog cannot be dismissed by backing out. "Yes" removes the favourite for the task's
	 * tool id and reloads the whole list, and "No" just cancels.
	 */
	public void confirmRemoveFavourite(final TaskProgress task) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Are you sure you want to delete " 
				+ task.getToolName() + " from favourites?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						DvaApplication.getInstance()
						.getDatabase(getActivity())
						.removeFavourite(task.getToolId());
						
						reloadList();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		// Requested before show so that the dialog has no title bar.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.show();
	}

	@Override
	public boolean onNextClicked() {
		return false;
	}

	@Override
	public boolean onCancelClicked() {
		return false;
	}	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Refreshes the rows when the page becomes visible, but only once an adapter exists.
		if (isVisibleToUser && adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// ListView positions count the header views, so they are shifted to adapter positions. For
		// example, with a favourites header present, position 1 becomes entry 0.
		position = position
				- toolsList.getHeaderViewsCount();
		final TaskProgress task = adapter.getEntry(position);
		((BaseActivity) getActivity()).startSubMainActivity(
				task, true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume picks up favourites added or removed on other screens.
		reloadList();
	}
}
