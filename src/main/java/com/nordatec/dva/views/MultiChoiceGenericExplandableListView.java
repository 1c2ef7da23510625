package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.nordatec.dva.adapters.ExpandableTitleAdapter;
import com.nordatec.dva.adapters.GenericExpandableAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Expandable list that tracks every expanded group, so several groups can be open at once.
 */
public class MultiChoiceGenericExplandableListView extends ExpandableListView
        implements ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    /**
     * Kept in sync only through the listeners set in setupCommons. Replacing those listeners stops
     * the tracking.
     */
    private Set<Integer> expandedGroups;

    public MultiChoiceGenericExplandableListView(final Context context) {
        super(context);
        this.expandedGroups = new HashSet<Integer>();
        setupCommons(context);

    }

    public MultiChoiceGenericExplandableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.expandedGroups = new HashSet<Integer>();
        setupCommons(context);
    }

    public MultiChoiceGenericExplandableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.expandedGroups = new HashSet<Integer>();
        setupCommons(context);
    }

    private void setupCommons(Context context) {
        this.setOnGroupCollapseListener(this);
        this.setOnGroupExpandListener(this);
        this.setGroupIndicator(null);
        this.setDivider(null);
    }

    /**
     * Collapses all the groups in the list
     */
    public void collapseAll() {
        // Needs an adapter from setup first. Each collapse triggers onGroupCollapse, which empties
        // expandedGroups.
        final int itemCount = this.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < itemCount; ++i) {
            this.collapseGroup(i);
        }
    }

    /**
     * Returns the aggregated collection of all groups that are in the expanded state.
     * group indices are between 0 and count-1
     */
    public Set<Integer> getCurrentlySelectedGroup() {
        // Returns the live set, not a copy, so it changes as groups open and close.
        return expandedGroups;
    }

    /**
     * Called when a group is collapsed; removes it from the expanded groups
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
        expandedGroups.remove(groupPosition);
    }

    /**
     * Called when a group is expanded; adds it to the expanded groups
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        expandedGroups.add(groupPosition);
    }

    public void setup(GenericExpandableAdapter adapter) {
        this.setAdapter(adapter);
    }

    public void setup(ExpandableTitleAdapter adapter) {
        this.setAdapter(adapter);
    }
}
