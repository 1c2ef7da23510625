/*
 * Shows either the resilience survey intro or, in "my Goals" mode, the history of past surveys as
 * a list and a line chart. The mode string decides which views are visible, the action bar menu,
 * the home button and where the buttons lead. Mode comes from the one-argument constructor and is
 * read back from the arguments in onCreate. In "my Goals" mode createContentView loads the survey
 * history, hands it to the list adapter and calls refreshChart, which configures the chart and
 * then calls buildChartData to turn each measurement into a point. The action bar checkboxes
 * switch the flipper between its two children, and the three buttons each mark setup completed
 * before navigating.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend.LegendForm;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.XLabels.XLabelPosition;
import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.ToolViewAdapter;
import com.nordatec.dva.graphs.ChartMarkerView;
import com.nordatec.dva.model.Measurement;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.helpers.RatingHelper;

import java.util.ArrayList;

/**
 * Implements the chart gesture and value-selection listeners only so refreshChart can register
 * this fragment; all of those callbacks are empty.
 */
public class SurveyFragment extends BaseFragment implements OnChartGestureListener, OnChartValueSelectedListener {

    private String mode;
    private RelativeLayout nextLayout;
    private TextView introText;
    private ListView historyList;
    private ViewFlipper historyFlipper;
    private ToolViewAdapter historyAdapter;
    /**
     * Measurements loaded in "my Goals" mode; stays null in other modes or when the database
     * returns null, and refreshChart then does nothing.
     */
    private ArrayList<Measurement> history;
    private LineChart chart;
    /**
     * One colour per history entry, index-aligned with the chart entries; rebuilt on each
     * buildChartData call.
     */
    private ArrayList<Integer> chartColors;

    /**
     * The framework re-creates fragments through this no-argument constructor, which leaves mode
     * null until onCreate reads it from the arguments.
     */
    public SurveyFragment() {
    }

    /**
     * mode must be non-null, because createContentView, the menu and isHomeEnabled all call
     * equalsIgnoreCase on it. It is kept in the arguments too, so a re-created screen reads it
     * back before the base class asks isHomeEnabled.
     */
    public SurveyFragment(String mode) {
        this.mode = mode;
        Bundle args = new Bundle();
        args.putString("SurveyMode", mode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In a re-created fragment this is the only place mode is set, so the arguments bundle
        // must exist, which it does when the fragment was first built with the one-argument
        // constructor.
        mode = getArguments().getString("SurveyMode");
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds one point per measurement: x index a, y the score, with the completion time attached
     * as the entry's data and also formatted as the x label. For three measurements this yields
     * labels and entries at indices 0, 1 and 2 and three circle colours. Requires history and
     * chart to be non-null.
     */
    private void buildChartData() {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        chartColors = new ArrayList<>();

        for (int a = 0; a < history.size(); a++) {
            xVals.add(DateFormatter.formatMonthDateLabel(history.get(a).getCompletedTime()));
            double val = history.get(a).getScore();
            yVals1.add(new Entry((float) val, a, history.get(a).getCompletedTime()));

            // Set the line/point color
            chartColors.add(getResources().getColor(RatingHelper.ratingColorRes(history.get(a).getScore())));
        }

        LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");

        set1.setLineWidth(3f);
        set1.setCircleSize(10f);
        // The connecting line is white, while each circle takes the rating colour for its own
        // score from chartColors.
        set1.setColor(Color.WHITE);

        // Set the line/point color
        set1.setCircleColors(chartColors);

        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        chart.setData(data);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_survey_intro, container, false);

        // Set the action title
        setActionBarTitle(getString(R.string.res_survey_title));

        nextLayout = (RelativeLayout) rootView.findViewById(R.id.layout_next);
        introText = (TextView) rootView.findViewById(R.id.survey_intro);
        historyList = (ListView) rootView.findViewById(R.id.lst_history);
        historyFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper_history);
        historyAdapter = new ToolViewAdapter(getActivity());
        chart = (LineChart) rootView.findViewById(R.id.chart1);

        // The mode match ignores case, so "My Goals" also selects the history view.
        if (mode.equalsIgnoreCase("my Goals")) {
            nextLayout.setVisibility(View.GONE);
            introText.setVisibility(View.GONE);
            historyFlipper.setVisibility(View.VISIBLE);

            history = DvaApplication.getInstance().getDatabase(getActivity()).getResilienceSurveys();
            // With a null history the list gets no adapter, and refreshChart below skips the
            // chart.
            if (history != null) {
                historyAdapter.setItems(history);
                historyList.setAdapter(historyAdapter);
            }

            refreshChart();
        } else {
            nextLayout.setVisibility(View.VISIBLE);
            introText.setVisibility(View.VISIBLE);
            historyFlipper.setVisibility(View.GONE);
        }

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvaApplication.getInstance().getPreferences(getActivity()).markSetupCompleted();
                showFragment(new MenuFragment(), false);
            }
        });

        RelativeLayout startButton = (RelativeLayout) rootView.findViewById(R.id.layout_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvaApplication.getInstance().getPreferences(getActivity()).markSetupCompleted();
                // The survey screen gets the same mode, and the second showFragment argument is
                // false only in "intro" mode.
                showFragment(new SurveyFragment2(mode), !mode.equalsIgnoreCase("intro"));
            }
        });

        RelativeLayout learnButton = (RelativeLayout) rootView.findViewById(R.id.layout_learn);
        learnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvaApplication.getInstance().getPreferences(getActivity()).markSetupCompleted();
                showFragment(LearnMoreFragment.newInstance(getString(R.string.res_survey_actionbar_title), getString(R.string.survey_learn_more), false), true);
            }
        });

        return rootView;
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear the original menu
        menu.clear();
        // Intro mode gets an empty action bar; every other mode gets the graph and list toggles,
        // whose action views must be CheckBoxes for the casts below.
        if (mode.equalsIgnoreCase("intro")) {
            inflater.inflate(R.menu.none_actionbar, menu);
        } else {
            inflater.inflate(R.menu.actionbar_graph_list, menu);

            // get the item
            MenuItem menuItem = menu.findItem(R.id.action_list);
            // attach the view
            final CheckBox listBox = (CheckBox) android.support.v4.view.MenuItemCompat.getActionView(menuItem);

            // get the item
            menuItem = menu.findItem(R.id.action_graph);
            // attach the view
            final CheckBox graphBox = (CheckBox) android.support.v4.view.MenuItemCompat.getActionView(menuItem);

            // set default state
            listBox.setChecked(false);
            // Graph starts checked to match the flipper, which shows child 0 until a toggle is
            // clicked.
            graphBox.setChecked(true);

            listBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the list toggle shows flipper child 1 and unchecks the graph
                    // toggle; the graph toggle does the reverse with child 0.
                    historyFlipper.setDisplayedChild(1);
                    graphBox.setChecked(false);
                }
            });

            graphBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyFlipper.setDisplayedChild(0);
                    listBox.setChecked(false);
                }
            });
        }
    }

    @Override
    public boolean isHomeEnabled() {
        // Only "my Goals" mode, compared ignoring case, shows the home button.
        if (mode.equalsIgnoreCase("my Goals")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onChartFling(MotionEvent me, MotionEvent me2, float v, float v2) {

    }

    @Override
    public void onValueSelected(Entry entry, int i) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    /**
     * Configures the chart, fills it through buildChartData and attaches a marker. It returns
     * without touching the chart when history is null, so an empty but non-null history still
     * reaches buildChartData and gives a chart with no points.
     */
    public void refreshChart() {
        if (history != null) {

            // if enabled, the chart will always start at zero on the y-axis
            chart.setStartAtZero(true);

            // disable the drawing of y-values
            chart.setDrawYValues(false);

            chart.setDrawYLabels(false);

            // enable value highlighting
            chart.setHighlightEnabled(true);

            // set an empty description
            chart.setDescription("");
            chart.setNoDataTextDescription(getString(R.string.graph_no_chart_data));

            chart.setDrawBorder(true);
            chart.setBorderPositions(new BorderPosition[]{BorderPosition.BOTTOM});

            // enable touch gestures
            chart.setTouchEnabled(true);

            chart.setOnChartGestureListener(this);

            // enable scaling and dragging
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);

            chart.setDrawUnitsInChart(true);

            // disable pinch zoom so the x and y axis are scaled separately
            chart.setPinchZoom(false);

            // disable double-tap to zoom
            chart.setDoubleTapToZoomEnabled(false);

            chart.setOnChartValueSelectedListener(this);

            // Set the x-labels
            XLabels xLabels = chart.getXLabels();
            xLabels.setPosition(XLabelPosition.BOTTOM);
            xLabels.setCenterXLabelText(true);
            xLabels.setSpaceBetweenLabels(3);

            chart.setScaleMinima(0.5f, 1f);

            // drag offset on the x-axis
            chart.setDragOffsetX(50f);

            buildChartData();

            // Set the marker
            ChartMarkerView marker = new ChartMarkerView(getActivity(), R.layout.custom_marker_view);
            // Offsets move the marker left by half its measured width and up by its full measured
            // height.
            marker.setOffsets(-marker.getMeasuredWidth() / 2, -marker.getMeasuredHeight());
            chart.setMarkerView(marker);

            chart.setHighlightIndicatorEnabled(false);

            // Animate the chart
            chart.animateX(2500);

            chart.getLegend().setForm(LegendForm.NONE);

            // invalidate forces a redraw with the new data and settings.
            chart.invalidate();
        }
    }
}
