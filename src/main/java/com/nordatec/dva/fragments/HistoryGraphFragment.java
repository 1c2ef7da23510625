/*
 * Shows the finished-use history of one tool as a list and as a two-line chart of start and end
 * values, with two action-bar checkboxes choosing which child of a ViewFlipper is shown.
 * createContentView sets up the chart and opens on the graph. onViewCreated reads the tool id,
 * attaches the list adapter and starts LoadHistoryTask, which runs the database query off the UI
 * thread. onPostExecute stores the rows, filters them for the chart, fills the list and title,
 * then calls updateViews, which picks units from the first row and builds the chart data.
 */
package com.nordatec.dva.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.Legend.LegendForm;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.XLabels.XLabelPosition;
import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.HistoryAdapter;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.views.ItemInfo;

import java.util.ArrayList;

public class HistoryGraphFragment extends BaseFragment implements
		OnChartGestureListener, OnChartValueSelectedListener {

	public HistoryGraphFragment() {
	}

	/**
	 * The tool id is stored under toolIdKey and later read back as the tool type for the
	 * history query. The tool name is stored under toolNameKey and becomes the title.
	 */
	public static HistoryGraphFragment newInstance(TaskProgress progress) {

		HistoryGraphFragment fragment = new HistoryGraphFragment();
		Bundle args = new Bundle();
		args.putInt(BundleKeys.toolIdKey, progress.getToolId());
		args.putString(BundleKeys.toolNameKey, progress.getToolName());

		fragment.setArguments(args);

		return fragment;
	}

	private LineChart chart;
	/**
	 * Index 0 colours the start-value line and index 1 the end-value line; setupChartData reads
	 * exactly these two slots through its counter.
	 */
	public int[] chartColors = { Color.rgb(132, 33, 64),
			Color.rgb(44, 152, 207) };

	private ViewFlipper viewFlipper;
	private TextView txtBeforeLegend;
	private TextView txtAfterLegend;
	private TextView txtGraphBottom;
	private TextView txtGraphTop;
	private TextView txtGraphCenter;
	private ListView historyList;

	private HistoryAdapter historyAdapter;

	private int toolType;
	private String historyTitle;
	/**
	 * The unfiltered query result. The list adapter, the title count and the unit choice in
	 * updateViews all read it, so rows dropped from the chart still appear there.
	 */
	private ArrayList<ItemInfo> historyEntries;
	/**
	 * Rebuilt by filterValidEntries on each load and read only by setupChartData, so the chart can
	 * hold fewer points than the list has rows.
	 */
	private ArrayList<ItemInfo> validEntries;
	/**
	 * Taken from the first history row only, so that row sets the unit and legend text for the
	 * whole chart.
	 */
	private boolean isBpmUnit;

	private TextView titleText;

	/**
	 * Holds the tool name, or "" when the argument is absent, and is used only as the action bar
	 * title.
	 */
	private String sessionKey;

	/**
	 * Builds one x label per valid entry and two data sets indexed the same way, so point i in
	 * each set lines up with label i. It reads validEntries, so filterValidEntries must run first.
	 */
	private void setupChartData() {

		// xAxis
		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < validEntries.size(); i++) {
			// Each label has two lines, the long date and then the time, both taken from the same
			// start time.
			xVals.add(DateFormatter.formatLongDate(validEntries.get(i).getStartTime()) + "\n" + DateFormatter.formatTime(validEntries.get(i).getStartTime()));
		}

		// yAxis
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

		// Counter 0 gives the start values and counter 1 the end values. For example, entry 2 with
		// start 80 and end 65 adds Entry(80, 2) to the first set and Entry(65, 2) to the second.
		for (int counter = 0; counter < 2; counter++) {

			ArrayList<Entry> yVals = new ArrayList<Entry>();
			for (int i = 0; i < validEntries.size(); i++) {
				int value = counter == 0 ? validEntries.get(i).getStartValue() : validEntries.get(i).getEndValue();
				// The x index is the position in validEntries, not in historyEntries, so the
				// indexes stay gap-free after filtering.
				yVals.add(new Entry(value, i));
			}

			LineDataSet set = new LineDataSet(yVals, "DataSet " + (counter + 1));
			set.setLineWidth(3f);
			set.setCircleSize(10f);
			int color = chartColors[counter];
			set.setColor(color);
			set.setCircleColor(color);
			dataSets.add(set);

		}

		LineData data = new LineData(xVals, dataSets);
		chart.setData(data);
		chart.setScaleMinima(.5f, 1);
		chart.setDragOffsetX(10f);

	}

	/**
	 * Keeps only entries whose start and end values are both zero or more. A negative value on
	 * either side drops the whole entry, so start 5 with end -1 is left out. An empty history
	 * gives an empty list.
	 */
	private void filterValidEntries() {

		validEntries = new ArrayList<ItemInfo>();

		for (ItemInfo histItem : historyEntries) {
			if (histItem.getStartValue() >= 0 && histItem.getEndValue() >= 0) {
				validEntries.add(histItem);
			}
		}

	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_graph_history, container, false);

		// The same tool name that newInstance stored; it titles the action bar at the end of this
		// method.
		sessionKey = getArguments().getString(BundleKeys.toolNameKey, "");

		viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);

		txtBeforeLegend = (TextView) view.findViewById(R.id.txt_before_legend);
		txtAfterLegend = (TextView) view.findViewById(R.id.txt_after_legend);
		txtGraphBottom = (TextView) view.findViewById(R.id.txt_graph_bottom);
		txtGraphTop = (TextView) view.findViewById(R.id.txt_graph_top);
		txtGraphCenter = (TextView) view.findViewById(R.id.txt_graph_center);
		titleText = (TextView) view.findViewById(R.id.titleText);

		chart = (LineChart) view.findViewById(R.id.chart1);
		chart.setOnChartGestureListener(this);
		chart.setOnChartValueSelectedListener(this);

		chart.setDrawUnitsInChart(true);

		chart.setStartAtZero(true);
		// With y values and y labels off, the only y-scale text is what updateViews writes into
		// txtGraphTop, txtGraphCenter and txtGraphBottom.
		chart.setDrawYValues(false);
		chart.setDrawYLabels(false);
		chart.setDrawBorder(true);
		chart.setBorderPositions(new BorderPosition[] { BorderPosition.BOTTOM });

		// no description text
		chart.setDescription("");
		// Stays on screen while loading and when history is empty, because updateViews then never
		// calls setupChartData.
		chart.setNoDataText(getString(R.string.graph_no_chart_data));

		// enable value highlighting
		chart.setHighlightEnabled(true);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setPinchZoom(false);

		chart.setDoubleTapToZoomEnabled(false);

		XLabels xAxis = chart.getXLabels();
		xAxis.setPosition(XLabelPosition.BOTTOM);
		xAxis.setCenterXLabelText(true);

		// disable the drawing of highlight indicator (lines)
		chart.setHighlightIndicatorEnabled(false);

		setActionBarTitle(sessionKey);
		// Child 1 is the graph, which matches the graph checkbox that onCreateOptionsMenu starts
		// as checked.
		viewFlipper.setDisplayedChild(1);

		return view;
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing first drops items other fragments put in the shared menu before this layout is
		// inflated.
		menu.clear();
		inflater.inflate(R.menu.actionbar_list_graph, menu);

		// The action views are CheckBoxes used as a pair: each click handler shows its own child
		// and unchecks the other box.
		final CheckBox listCheckBox = (CheckBox) menu.findItem(R.id.action_list).getActionView();
		final CheckBox graphCheckBox = (CheckBox) menu.findItem(R.id.action_graph).getActionView();
		listCheckBox.setChecked(false);
		graphCheckBox.setChecked(true);

		// Starts with the graph title because the flipper opens on the graph.
		titleText.setText(R.string.history_title2);

		listCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(0);
				graphCheckBox.setChecked(false);
				// historyTitle stays null until the load finishes, so this title can be empty if
				// the list is picked before then.
				titleText.setText(historyTitle);
			}
		});

		graphCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(1);
				listCheckBox.setChecked(false);
				titleText.setText(R.string.history_title2);
			}
		});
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
	public void onChartLongPressed(MotionEvent me) {

	}

	@Override
	public void onChartFling(MotionEvent me, MotionEvent lastPerformed, float velocityX,
			float velocityY) {

	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {

	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {

	}

	/**
	 * Queries the database for this tool's finished history on a background thread and returns the
	 * rows to onPostExecute on the UI thread. Fragment fields are written only in onPostExecute.
	 */
	private class LoadHistoryTask extends AsyncTask<Integer, Void, ArrayList<ItemInfo>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<ItemInfo> doInBackground(Integer... params) {
			ArrayList<ItemInfo> itemsHistory = new ArrayList<ItemInfo>();

			// true for every tool type
			if (toolType != 9 || toolType != 7 || toolType != 8) {
				// The query uses the toolType field set in onViewCreated before execute was
				// called.
				itemsHistory = DvaApplication.getInstance().getDatabase(getActivity()).getFinishedToolHistory(toolType);
				Log.e(HistoryGraphFragment.class.getSimpleName(), "" + itemsHistory.size());
			}

			return itemsHistory;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(ArrayList<ItemInfo> result) {
			super.onPostExecute(result);
			// A screen left before the load ends has nothing to show it on.
			if (!isAdded()) return;

			// Order matters: filtering must come before updateViews, because setupChartData reads
			// validEntries.
			historyEntries = result;
			filterValidEntries();
			historyAdapter.setHistoryItems(historyEntries);
			// The row count is passed as a string into the history_title format, so 12 rows put
			// "12" into the title.
			historyTitle = getString(R.string.history_title, new Object[] {""+historyEntries.size()});
			updateViews();

		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The tool type is the tool id stored by newInstance. It is read here, before the load
		// starts.
		toolType = getArguments().getInt(BundleKeys.toolIdKey);

		historyList = (ListView) view.findViewById(R.id.lst_tools_history);
		historyList.setHeaderDividersEnabled(false);

		// The adapter must exist before the task starts, since onPostExecute hands the rows to it.
		historyAdapter = new HistoryAdapter(getActivity());
		historyList.setAdapter(historyAdapter);
		new LoadHistoryTask().execute(toolType);
	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex) {

	}

	/**
	 * With no rows, only the list is hidden and the chart keeps its no-data text. Otherwise the
	 * first row decides between heart-rate text with a " BPM" unit and distress text with a
	 * single-space unit, then the chart is filled, animated and shown.
	 */
	public void updateViews() {
		if (historyEntries == null || historyEntries.isEmpty()) {
			historyList.setVisibility(View.GONE);

		} else {
			isBpmUnit = historyEntries.get(0).isHeartRate();

			if (isBpmUnit) {
				chart.setUnit(" BPM");
				txtBeforeLegend.setText(R.string.graph_before_bpm);
				txtAfterLegend.setText(R.string.graph_after_bpm);
				txtGraphBottom.setText(R.string.graph_30_bpm);
				txtGraphCenter.setText(R.string.graph_average_bpm);
				txtGraphTop.setText(R.string.graph_120_bpm);
			} else {
				chart.setUnit(" ");
				txtBeforeLegend.setText(R.string.graph_before_rate);
				txtAfterLegend.setText(R.string.graph_after_rate);
				txtGraphBottom.setText(R.string.graph_no_distress);
				txtGraphCenter.setText(R.string.graph_average_distress);
				txtGraphTop.setText(R.string.graph_worst_distress);
			}
			setupChartData();
			// Draws the lines in along the x axis over 2500 milliseconds.
			chart.animateX(2500);
			Legend legend = chart.getLegend();
			// LegendForm.NONE draws no legend shapes; the before and after text views set above
			// name the two lines instead.
			legend.setForm(LegendForm.NONE);
			historyList.setVisibility(View.VISIBLE);
		}
	}

}
