/*
 * Asks the user how they feel, either before or after a tool, and records that rating against the
 * tool's run. Before a tool, tapping the begin holder writes a start record, keeps its id in
 * preferences as the current tool and opens the tool itself. After a tool, the same tap finishes
 * the stored record with the new rating, clears the preference and opens the results screen. When
 * the after-rating is flagged as skipped, that finishing and navigation happen as soon as the view
 * is created, with no tap.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.FragmentFactory;
import com.nordatec.dva.views.ItemInfo;
import com.nordatec.dva.views.RateMeStatsView;

/**
 * Purpose: Rating Fragment view for tool
 */
public class RateMeFragment extends BaseFragment implements View.OnClickListener {
    //FIELDS--------------------------------------------------------------------------

    private RateMeStatsView rateView;
    private int toolId;
    private String toolName;
    private FrameLayout resultHolder;
    private RelativeLayout beginToolHolder;
    private TextView rateText, titleText;
    private boolean isBeforeTool, skipped;

    //CONSTRUCTORS--------------------------------------------------------------------------

    public RateMeFragment() {

    }

    /**
     * Without the skipped flag, onCreate reads IS_SKIPPED as false.
     */
    public static RateMeFragment newInstance(int toolId, String toolName, boolean isBeforeTool) {
        RateMeFragment fragment = new RateMeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.toolIdKey, toolId);
        bundle.putString(BundleKeys.toolNameKey, toolName);
        bundle.putBoolean(BundleKeys.toolStartKey, isBeforeTool);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static RateMeFragment newInstance(int toolId, String toolName, boolean isBeforeTool, boolean isSkipped) {
        RateMeFragment fragment = new RateMeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.toolIdKey, toolId);
        bundle.putString(BundleKeys.toolNameKey, toolName);
        bundle.putBoolean(BundleKeys.toolStartKey, isBeforeTool);
        bundle.putBoolean("IS_SKIPPED", isSkipped);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void startTool() {
        // The returned row id becomes the current tool id, which syncCurrentTool later finishes.
        long retValue = DvaApplication.getInstance().getDatabase(getActivity()).startTool(toolId, toolName, rateView.getHowIAmFeelingValue(), ToolsListFragment.getSectionId(toolId, getActivity()));
        Log.e("toolID : ", retValue+ " toolType: "+ ToolsListFragment.getSectionId(toolId, getActivity()));
        DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(retValue);

        // The last argument is true when the feeling value is -1, and the factory receives it as a
        // flag.
        showFragment(FragmentFactory.createFragment(toolId, toolName, getActivity(), rateView.getHowIAmFeelingValue() == -1), false);
    }

    /**
     * Returns the id read from preferences even when no matching record is found. A value below 0
     * means no tool is running, and then the lookup is skipped.
     */
    private long syncCurrentTool() {
        long currentToolId = DvaApplication.getInstance().getPreferences(getActivity()).getCurrentToolId();
        if (currentToolId >= 0) {
            ItemInfo entryItem = DvaApplication.getInstance().getDatabase(getActivity()).getCommencedToolByLongId(currentToolId);
            if (entryItem != null && entryItem.getId() > 0) {
                // The preference is cleared before finishing, so a second call reads -1 and does
                // not finish the same record again.
                DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(-1L);
                DvaApplication.getInstance().getDatabase(getActivity()).finishTool(entryItem.getId(), rateView.getHowIAmFeelingValue());

            }
        }
        Log.e("Current toolID : ", currentToolId+ "");
        return currentToolId;
    }

    //METHODS--------------------------------------------------------------------------
    @Override
    public View createContentView(LayoutInflater lf, ViewGroup vg) {
        View v = lf.inflate(R.layout.fragment_rate_me, vg, false);
        //init view
        setActionBarTitle(toolName);
        resultHolder = (FrameLayout) v.findViewById(R.id.view_result);
        // The stats view is built in code and added to the holder; titleText lives inside it and
        // gets its text in onViewCreated.
        rateView = new RateMeStatsView(getActivity());
        titleText = (TextView) rateView.findViewById(R.id.txt_main_title);
        resultHolder.addView(rateView);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolId = getArguments().getInt(BundleKeys.toolIdKey);
        // A missing start flag counts as before the tool.
        isBeforeTool = getArguments().getBoolean(BundleKeys.toolStartKey, true);
        toolName = getArguments().getString(BundleKeys.toolNameKey, "");
        skipped = getArguments().getBoolean("IS_SKIPPED");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.none_actionbar, menu);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        beginToolHolder = (RelativeLayout) view.findViewById(R.id.holder_begin_tool);
        rateText = (TextView) view.findViewById(R.id.txt_tool_rate);
        beginToolHolder.setOnClickListener(this);

        DvaApplication.getInstance().trackEvent(getActivity(),isBeforeTool ? "Rate Me Before" : "Rate Me  After", "Tool Engagement", toolName);

        if (isBeforeTool) {
            DvaApplication.getInstance().trackEvent(getActivity(),"SUDS Before skipped", "Tool Engagement", toolName);

            rateText.setText(R.string.end_begin_tool);
        } else {
            rateText.setText(R.string.end_next);
        }

        if (!isBeforeTool) {
            if (skipped) {
                // A skipped after-rating finishes the tool with the rating view's current value
                // and leaves for results at once, with the id narrowed from long to int.
                int currentToolId = (int) syncCurrentTool();
                showFragment(ResultStatsFragment.newInstance(toolId,toolName,currentToolId), false);
            }
        }

        this.titleText.setText(isBeforeTool ? R.string.start_how_u_feel
                : R.string.end_how_u_feel);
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
    public void onClick(View view) {
        // Only the begin holder has this fragment as its click listener.
        switch (view.getId()) {
            case R.id.holder_begin_tool:
                if (isBeforeTool) {
                    DvaApplication.getInstance().trackEvent(getActivity(),"Rate Tool", "Tool Engagement", toolName);
                    startTool();
                } else {
                    // Syncing before navigating gives the results screen the id of the run just
                    // finished.
                    int currentToolId = (int) syncCurrentTool();
                    DvaApplication.getInstance().trackEvent(getActivity(),"Rate Tool", "Tool Complete", toolName);
                    showFragment(ResultStatsFragment.newInstance(toolId,toolName,currentToolId), false);
                }
                break;
        }
    }
}
