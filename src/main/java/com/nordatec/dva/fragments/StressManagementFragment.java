package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.ToolListAdapter;
import com.nordatec.dva.model.Session;

import java.util.ArrayList;

/**
 * Lists stress-management tools grouped under category headers. Tools the user checks are passed
 * to ToolsListFragment when Next is pressed.
 */
public class StressManagementFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ToolListAdapter adapter;
    private int menuType = 0;
    private ListView listView;
    private ArrayList<Session> symptoms;
    private int lastCategory = 0;

    /**
     * This builds a new instance with menu type 2 and the "Stress Management" title.
     * createContentView and onViewCreated read those two keys back.
     */
    public static StressManagementFragment newInstance() {
        StressManagementFragment fragment = new StressManagementFragment();
        Bundle args = new Bundle();
        args.putInt("MenuTypeTools", 2);
        args.putString("MenuTypeTitle", "Stress Management");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_symptoms_stress_management, container, false);
        setActionBarTitle(getArguments().getString("MenuTypeTitle", ""));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.actionbar_next, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        menuType = args.getInt("MenuTypeTools");

        listView = (ListView)view.findViewById(R.id.lst_symptoms);

        // Set Title
        TextView title = (TextView)view.findViewById(com.nordatec.dva.R.id.txt_title);
        TextView subtitle = (TextView)view.findViewById(com.nordatec.dva.R.id.txt_subtitle);
        title.setText(R.string.stress_mgmt_title);
        subtitle.setText(R.string.stress_mgmt_subtitle);

        // Add tools
        adapter = new ToolListAdapter(getActivity());

        listView.setOnItemClickListener(this);

        // Generate the tools list
        loadSymptoms();

        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the list and does nothing while adapter is still null. A header is added before the
     * first item of each run of equal rating ids, so getSymptomsByMenuType must return
     * items grouped by rating.
     * A category that recurs later gets a second header. Because lastCategory restarts at 0, items
     * whose rating id is 0 get no header.
     */
    public void loadSymptoms() {
        if (adapter != null) {
            adapter.clear();
            lastCategory = 0;
            symptoms = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getSymptomsByMenuType(menuType);
            for (Session session : symptoms) {
                // Check if it's a new header for this item
                if (session.getRating().getId() != lastCategory) {
                    // Save the last category so we can check for the header
                    lastCategory = session.getRating().getId();
                    adapter.addHeaderItem(session);
                    adapter.addItem(session);
                } else {
                    adapter.addItem(session);
                }
            }
        }
    }

    @Override
    public boolean onNextClicked() {
        boolean okToClose = true;
        // Checked ids are matched against Session.getSymptomId(), not list positions. With nothing
        // checked, false is returned and the screen stays open.
        ArrayList<Integer> items = adapter.getCheckedIds();
        if (!items.isEmpty()) {
            if (symptoms != null && !symptoms.isEmpty()) {
                for (Session item : symptoms) {
                    if (items.contains(item.getSymptomId())) {
                        DvaApplication.getInstance().trackEvent(getActivity(), item.getName(), "Stress Management ", "Assess your response");
                    }
                }
            }
            // The last argument is true only for menu type 3, so it is false for the type 2 set by
            // newInstance.
            showFragment(ToolsListFragment.newInstance(menuType, items, menuType == 3), true);
        } else {
            okToClose = false;
        }
        return okToClose;
    }

    @Override
    public boolean onCancelClicked() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleItem(position);
    }

    /**
     * Clears the static selection state held by ToolsListFragment so an earlier pick is not
     * carried into the next visit. Then the list is rebuilt, which also drops the checks in this
     * adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        ToolsListFragment.adapter = null;
        ToolsListFragment.selectedItem = null;
        ToolsListFragment.selectedIndex = -1;
        ToolsListFragment.selections = new ArrayList<>();
        ToolsListFragment.items = new ArrayList<>();
        loadSymptoms();
    }
}
