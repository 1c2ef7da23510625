/*
 * Shows thinking errors as an expandable list of title/description pairs in two steps that share
 * this one class. On the first screen (customToolId 0) every title is listed with its description,
 * and expandedGroups tracks which groups are open. When Next is pressed there, those open
 * positions are sorted and passed to a new instance with customToolId 1. That instance shows only
 * the chosen titles paired with the more-helpful descriptions, and its Next moves on to
 * RateMeFragment. createContentView must run before onViewCreated, because only it reads the
 * arguments that onViewCreated depends on.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.adapters.ChallengingThoughtsAdapter;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.model.StringPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

public class ThoughtsListFragment extends BaseFragment {
    private ExpandableListView expandableList;
    /**
     * Title/description pairs handed to the adapter; group positions in the list match indices in
     * this list.
     */
    private ArrayList<StringPair> thoughts = new ArrayList<StringPair>();
    private RelativeLayout nextButton;
    private int customToolId;
    private boolean skipped;
    private String label;
    private int routeId;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Positions of the groups that are open right now: added on expand, removed on collapse, so
     * only groups still open when Next is pressed are passed on.
     */
    private HashSet<Integer> expandedGroups = new HashSet<Integer>();
    /**
     * Indices into thinking_error_title picked on the first screen; null when the instance was
     * built without a selection.
     */
    private int[] selectedItems;

    public ThoughtsListFragment() {
    }

    public static ThoughtsListFragment newInstance(int customToolId, int routeId, String label, boolean skipped) {
        ThoughtsListFragment fragment = new ThoughtsListFragment();
        Bundle args = new Bundle();
        args.putInt("BUNDLE_CUS_TOOL_ID", customToolId);
        args.putInt(BundleKeys.toolIdKey, routeId);
        args.putString(BundleKeys.toolNameKey, label);
        args.putBoolean("IS_SKIPPED", skipped);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory, but also stores the chosen positions; Bundle takes a primitive
     * int[], so the Integer values are unboxed one by one, and an element that fails to unbox
     * stops the copy, leaving the rest at 0.
     */
    public static ThoughtsListFragment newInstance(int customToolId, int routeId, String label, boolean skipped, Integer[] selectedItems) {
        ThoughtsListFragment fragment = new ThoughtsListFragment();
        Bundle args = new Bundle();
        args.putInt("BUNDLE_CUS_TOOL_ID", customToolId);
        args.putInt(BundleKeys.toolIdKey, routeId);
        args.putString(BundleKeys.toolNameKey, label);
        args.putBoolean("IS_SKIPPED", skipped);
        if (selectedItems != null) {
            int[] selectedItemArray = new int[selectedItems.length];
            try {
                for (int i = 0; i < selectedItems.length; i++) {
                    selectedItemArray[i] = selectedItems[i];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            args.putIntArray("BUNDLE_SELECTED_LIST_ITEM", selectedItemArray);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // All arguments are read here rather than in onViewCreated, which relies on customToolId
        // and selectedItems already being set; a missing label defaults to "" and a missing tool
        // id to 0.
        label = getArguments().getString(BundleKeys.toolNameKey, "");
        selectedItems = getArguments().getIntArray("BUNDLE_SELECTED_LIST_ITEM");
        setActionBarTitle(label);
        skipped = getArguments().getBoolean("IS_SKIPPED");
        routeId = getArguments().getInt(BundleKeys.toolIdKey);
        customToolId = getArguments().getInt("BUNDLE_CUS_TOOL_ID", 0);

        View view = inflater.inflate(R.layout.challenging_thoughts_list_view, container, false);
        expandableList = (ExpandableListView) view.findViewById(R.id.exp_list_view);
        nextButton = (RelativeLayout) view.findViewById(R.id.btn_next);
        // Removes the default expand arrow and the dividers, so the adapter's own views give the
        // look.
        expandableList.setGroupIndicator(null);
        expandableList.setDivider(null);
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedGroups.add(groupPosition);
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expandedGroups.remove(groupPosition);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });
        titleView = (TextView) view.findViewById(R.id.txt_tool_title);
        subtitleView = (TextView) view.findViewById(R.id.txt_tool_subtitle);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.none_actionbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // A value of 1 marks the second screen; any other value gets the thinking-error headings.
        if (customToolId == 1) {
            subtitleView.setText(R.string.more_thought_main_subtitle);
            titleView.setText(R.string.more_thought_main_title);
        } else {
            subtitleView.setText(R.string.thinking_error_main_subtitle);
            titleView.setText(R.string.thinking_error_main_title);
        }
        // Rebuilt on each view creation so returning to the fragment does not add the pairs twice.
        thoughts = new ArrayList<StringPair>();
        try {
            String[] titles = null;
            String[] descs = null;
            if (customToolId == 0) {
                titles = getResources().getStringArray(R.array.thinking_error_title);
                for (String title : titles) {
                    StringPair pair = new StringPair();
                    pair.setName(title);
                    thoughts.add(pair);
                }
                descs = getResources().getStringArray(R.array.thinking_error_desc);
                // Descriptions are matched to titles by index, so the desc array needs at least as
                // many entries as titles; otherwise the exception is caught and the later pairs
                // keep no value.
                for (int i = 0; i < thoughts.size(); i++) {
                    thoughts.get(i).setValue(descs[i]);
                }
            } else {
                // Each selected index picks both a title and a more-helpful description, e.g.
                // selectedItems {1,3} gives two groups, titles[1] with descs[1] and titles[3] with
                // descs[3].
                if (selectedItems != null && selectedItems.length > 0) {
                    titles = getResources().getStringArray(R.array.thinking_error_title);
                    String[] tempTitles = new String[selectedItems.length];
                    descs = getResources().getStringArray(R.array.more_helpful_desc);
                    String[] tempDescs = new String[selectedItems.length];
                    for (int i = 0; i < selectedItems.length; i++) {
                        tempDescs[i] = descs[selectedItems[i]];
                        tempTitles[i] = titles[selectedItems[i]];
                    }

                    for (String title : tempTitles) {
                        StringPair pair = new StringPair();
                        pair.setName(title);
                        thoughts.add(pair);
                    }
                    for (int i = 0; i < thoughts.size(); i++) {
                        thoughts.get(i).setValue(tempDescs[i]);
                    }
                } else {
                    // Reached when nothing was selected, including an empty array from a first
                    // screen with no group open, so every title is shown.
                    titles = getResources().getStringArray(R.array.thinking_error_title);
                    descs = getResources().getStringArray(R.array.more_helpful_desc);
                    for (String title : titles) {
                        StringPair pair = new StringPair();
                        pair.setName(title);
                        thoughts.add(pair);
                    }
                    for (int i = 0; i < thoughts.size(); i++) {
                        thoughts.get(i).setValue(descs[i]);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The adapter is set even after a caught exception, with whatever pairs were built up to
        // that point.
        expandableList.setAdapter(new ChallengingThoughtsAdapter(thoughts, getActivity()));
    }

    @Override
    public boolean onNextClicked() {
        if (customToolId == 0) {
            // HashSet order is not defined, so the positions are copied out and sorted to keep
            // list order, e.g. {3,1} becomes [1,3].
            Object[] objArray = expandedGroups.toArray();
            Integer[] values = new Integer[objArray.length];
            for (int i = 0; i < expandedGroups.size(); i++) {
                values[i] = (Integer) objArray[i];
            }

            Arrays.sort(values, new Comparator<Integer>() {

                public int compareIds(Integer op1, Integer op2) {
                    // Subtraction cannot overflow here because group positions are small
                    // non-negative ints.
                    return op1 - op2;
                }

                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return compareIds(lhs, rhs);
                }
            });
            // Opens the second screen, passing the same route, label and skipped flag along with
            // the sorted positions.
            showFragment(newInstance(1, routeId, label, skipped, values), true);
        } else {
            // Second screen: moves on to the rating step with the same route id, label and skipped
            // flag.
            showFragment(RateMeFragment.newInstance(routeId, label, false, skipped), false);
        }
        // Returns false on both screens.
        return false;
    }

    @Override
    public boolean onCancelClicked() {
        return false;
    }
}
