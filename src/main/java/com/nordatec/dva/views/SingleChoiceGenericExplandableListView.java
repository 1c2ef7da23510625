/*
 * Expandable list that keeps at most one group open and reports whether one is selected. Each
 * expansion collapses the other groups and records the expanded position; collapsing the recorded
 * group resets it to -1, and both events tell the SelectionListener true or false.
 * setAdapterAndSelect sets the adapter before opening the group that matches the stored user type,
 * since collapsing reads the adapter's group count.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.adapters.GenericExpandableAdapter;

public class SingleChoiceGenericExplandableListView extends ExpandableListView
		implements ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

	/**
	 * -1 means no group is open.
	 */
	private int selectedGroup = -1;
	private SelectionListener listener;

	public SingleChoiceGenericExplandableListView(Context context) {
		super(context);
		setupCommons(context);
	}

	public SingleChoiceGenericExplandableListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		setupCommons(context);
	}

	public SingleChoiceGenericExplandableListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupCommons(context);
	}

	/**
	 * Uses the adapter's group count, so an adapter must be set; runs before onGroupExpand updates
	 * selectedGroup.
	 */
	private void collapseOthers(int currentlyClickedGroup) {
		int numberOfGroups = getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < numberOfGroups; i++) {
			if (i != currentlyClickedGroup)
				collapseGroup(i);

		}
	}

	private void setupCommons(Context context) {
		setOnGroupCollapseListener(this);
		setOnGroupExpandListener(this);
		// No group indicator or dividers are drawn.
		setGroupIndicator(null);
		setDivider(null);

	}

	public void setAdapterAndSelect(GenericExpandableAdapter adapter,SelectionListener listener) {
		
		this.listener = listener;
		setAdapter(adapter);
		// the stored group number is 1-based
		int index = DvaApplication
				.getInstance().getPreferences(getContext()).getUserType() - 1;
		// Example: user type 3 gives index 2, the third group; a type of 0 gives -1, clamped to
		// group 0. The expand fires onGroupExpand, which records the selection and notifies the
		// listener stored just above.
		expandGroup(index < 0 ? 0 : index);
	}

	public int getCurrentlySelectedGroup() {
		return selectedGroup;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Collapsing a group other than the selected one keeps the selection, and the listener is
		// still told the current state.
		if (selectedGroup == groupPosition)
			selectedGroup = -1;
		if(listener!=null)
		{
			if(selectedGroup>=0)
			listener.onSelectionChanged(true);
			else
			listener.onSelectionChanged(false);
				
		}
			
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		collapseOthers(groupPosition);
		selectedGroup = groupPosition;
		if(listener!=null)
		{
			if(selectedGroup>=0)
				listener.onSelectionChanged(true);
			else
			listener.onSelectionChanged(false);
				
		}
	}

	public static interface SelectionListener{
		public void onSelectionChanged(boolean isSelected);
		
	}

}
