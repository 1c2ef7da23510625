/*
 * Intro and history screen for one tool: it shows the tool's description, start, learn-more and
 * reschedule actions, and the user's finished sessions either as a list or as a two-line chart.
 * onCreate reads the tool settings from the arguments. onViewCreated binds the views and starts
 * LoadHistoryTask, which reads finished sessions off the main thread and then, back on it, fills
 * the list adapter and the chart. Two action bar check boxes switch a ViewFlipper between its list
 * child 0 and chart child 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.nordatec.dva.helpers.FragmentFactory;
import com.nordatec.dva.views.ItemInfo;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements OnChartGestureListener, OnChartValueSelectedListener {
	private String learnMoreText;
	private ListView historyList;
	private RelativeLayout learnLayout;
	private RelativeLayout startLayout;
	private RelativeLayout rescheduleLayout;
	private HistoryAdapter adapter;
	/**
	 * Every record read from the database; the list shows all of them.
	 */
	private ArrayList<ItemInfo> historyRecords;
	/**
	 * Only records whose start and end values are both non-negative; the chart plots these.
	 */
	private ArrayList<ItemInfo> historyItems;
	private TextView subtitleText;
	private TextView timeReqText;
	private TextView environmentText;
	private TextView toolTitleText;
	private boolean performanceMenu;
	private String categoryName;
	
	private int toolType;
	private ViewFlipper viewFlipper;
	private LineChart chart;
	private TextView beforeLegendText;
	private TextView afterLegendText;
	private TextView graphTopText;
	private TextView graphCenterText;
	private TextView graphBottomText;
	
	/**
	 * Set from the arguments in onCreate; it decides whether the list/graph switch appears in the
	 * menu.
	 */
	private int mode;
	private String toolId;
	
	
	/**
	 * Index 0 colors the start-value line and index 1 the end-value line, so the array needs at
	 * least two entries.
	 */
	public int[] chartColors = {
			Color.rgb(132, 33, 64),
			Color.rgb(44, 152, 207)
	};
	
	public HistoryFragment() {
	}

	/**
	 * Used only by newInstance; a re-created fragment goes through the public no-arg constructor
	 * and reads mode back from the arguments.
	 */
	private HistoryFragment(int mode) {
		this.mode = mode;
	}
	
	/**
	 * The arguments must carry a non-null toolDescKey, because onViewCreated calls contains on
	 * it. mode is kept in the arguments too, so a re-created screen reads it back.
	 */
	public static HistoryFragment newInstance(Bundle arguments, int mode) {
		HistoryFragment fragment = new HistoryFragment(mode);
		arguments.putInt("HistoryMode", mode);
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	@Override
	public void onNothingSelected() {
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View layout = inflater.inflate(R.layout.fragment_start_tool_flipper, container, false);
		// toolId is already set here because onCreate runs before onCreateView calls this method;
		// an empty id hides the title.
		setActionBarTitle(toolId);
		return layout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Absent keys fall back to the Bundle defaults: 0, "", false, "" and 0 in turn.
		mode = getArguments().getInt("HistoryMode");
		toolId = getArguments().getString(BundleKeys.toolNameKey, "");
		performanceMenu = getArguments().getBoolean("isMenuTypePerformanceEmhancement");
		categoryName = getArguments().getString(BundleKeys.toolLearnMoreKey, "");
		toolType = getArguments().getInt(BundleKeys.toolIdKey);
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		// tool types 7, 8 and 9 keep no history, so they get no list/graph switch
		if (mode != 9 && mode != 7
				&& mode != 8
				) {
	        inflater.inflate(R.menu.actionbar_list_graph, menu);
	        
			super.onCreateOptionsMenu(menu, inflater);
	    	// The menu resource must give both items CheckBox action views, since each is cast
	    	// without a check.
	    	final CheckBox listCheckBox = (CheckBox) menu.findItem(R.id.action_list).getActionView();
	    	final CheckBox graphCheckBox = (CheckBox) menu.findItem(R.id.action_graph).getActionView();
	    	
	    	// Matches the flipper's default first child, so the list is both shown and checked
	    	// when the screen opens.
	    	listCheckBox.setChecked(true);
	    	graphCheckBox.setChecked(false);
	    	
	    	// Clicking a CheckBox toggles it by itself, so each listener keeps its own box checked,
	    	// flips the view and unchecks the other box.
	    	listCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listCheckBox.setChecked(true);
					viewFlipper.setDisplayedChild(0);
					graphCheckBox.setChecked(false);
				}
			});
	    	
	    	graphCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					graphCheckBox.setChecked(true);
					viewFlipper.setDisplayedChild(1);
					listCheckBox.setChecked(false);
				}
			});
		} else {
			inflater.inflate(R.menu.none_actionbar, menu);
		}
    }
	
	@Override
	public void onChartLongPressed(MotionEvent me) {
	}
	
	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		// The header is inflated without a parent and later added to the list, so its title and
		// subtitle views are looked up on the header, not on the fragment's view.
		View header = inflater.inflate(R.layout.view_list_history_header, null);
		
		learnLayout = (RelativeLayout) view.findViewById(R.id.layout_learn);
		startLayout = (RelativeLayout) view.findViewById(R.id.layout_start);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		beforeLegendText = (TextView) view.findViewById(R.id.txt_before_legend);
		afterLegendText = (TextView) view.findViewById(R.id.txt_after_legend);
		graphBottomText = (TextView) view.findViewById(R.id.txt_graph_bottom);
		graphTopText = (TextView) view.findViewById(R.id.txt_graph_top);
		graphCenterText = (TextView) view.findViewById(R.id.txt_graph_center);
		chart = (LineChart) view.findViewById(R.id.chart1);
		chart.setOnChartGestureListener(this);
		chart.setOnChartValueSelectedListener(this);
		
		rescheduleLayout = (RelativeLayout) view.findViewById(R.id.layout_reschedule);
		toolTitleText = (TextView) header.findViewById(R.id.txt_tool_title);
		timeReqText = (TextView) view.findViewById(R.id.txt_time_req);
		timeReqText.setText(getArguments().getString(BundleKeys.toolTimeKey));
		environmentText = (TextView) view.findViewById(R.id.txt_environment);
		environmentText.setText(getArguments().getString(BundleKeys.toolEnvironmentKey));
		subtitleText = (TextView) header.findViewById(R.id.txt_subtitle);
		
		DvaApplication.getInstance().trackEvent(getActivity(), "", "Learn More", toolId);
		
		learnMoreText = getArguments().getString(BundleKeys.toolDescKey);
		// Every "---" in the description becomes a blank line; for example "Intro---Steps" turns
		// into "Intro", an empty line, then "Steps". The pattern has no regex metacharacters, so
		// replaceAll matches it literally.
		if(learnMoreText.contains("---")){
			Log.e("Learn More before ",learnMoreText);
			learnMoreText = learnMoreText.replaceAll("---", "\n\n");
			Log.e("Learn More after ",learnMoreText);
		}
		toolTitleText.setText(learnMoreText);
		historyList = (ListView) view.findViewById(R.id.lst_history);
		historyList.setHeaderDividersEnabled(false);
		adapter = new HistoryAdapter(getActivity());
		// The header is added before setAdapter, which older ListView versions require.
		historyList.addHeaderView(header);
		historyList.setAdapter(adapter);
		
		// The load runs in the background; the list and the chart stay empty until its
		// onPostExecute fills them.
		new LoadHistoryTask().execute(toolType);
		
		// tool types below 4 measure the heart rate
		if (toolType < 4) {
			chart.setUnit(" BPM");
			beforeLegendText.setText(R.string.graph_before_bpm);
			afterLegendText.setText(R.string.graph_after_bpm);
			graphBottomText.setText(R.string.graph_30_bpm);
			graphCenterText.setText(R.string.graph_average_bpm);
			graphTopText.setText(R.string.graph_120_bpm);
		} else {
			chart.setUnit(" ");
			beforeLegendText.setText(R.string.graph_before_rate);
			afterLegendText.setText(R.string.graph_after_rate);
			graphBottomText.setText(R.string.graph_no_distress);
			graphCenterText.setText(R.string.graph_average_distress);
			graphTopText.setText(R.string.graph_worst_distress);
		}
		
		startLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					DvaApplication.getInstance().trackEvent(getActivity(), "Start Now", "Intro Page", toolId);

						if (toolType < 4) {
							// With camera and flash the user goes to the heart-rate intro.
							// Otherwise the user is warned, a new session is opened in the
							// database, its id is stored as the current tool id in preferences,
							// and the tool's own fragment opens directly.
							if (DateFormatter.hasCameraAndFlash(getActivity())) {
								showFragment(HrmIntroOneFragment.newInstance(toolType, toolId), false);
							} else {
								Toast.makeText(getActivity(), "You do not have Camera/Flash so you wont be able to monitor your Heart Rate.", Toast.LENGTH_LONG).show();
								long userToolSessionId = DvaApplication.getInstance().getDatabase(getActivity()).startTool(toolType, toolId, -1, ToolsListFragment.getSectionId(toolType, getActivity()));
								DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(userToolSessionId);
								showFragment(FragmentFactory.createFragment(toolType, toolId, getActivity(), true), true);
							}
						} else if (toolType == 9) {
							showFragment(HealthySleepFragment.newInstance(toolType, toolId), true);
						} else if (toolType == 7) {
							showFragment(CalendarEventFragment.newInstance(toolType, toolId, getActivity()), true);
						} else if (toolType == 8) {
							showFragment(CalendarEventFragment.newInstance(toolType, toolId, getActivity()), true);
						}
						else {
							// With the performance menu flag a session is started at once, as in
							// the no-camera path above; otherwise RateMeFragment is shown first.
							if(performanceMenu){
								long userToolSessionId = DvaApplication.getInstance().getDatabase(getActivity()).startTool(toolType, toolId, -1, ToolsListFragment.getSectionId(toolType, getActivity()));
								DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(userToolSessionId);
								showFragment(FragmentFactory.createFragment(toolType, toolId, getActivity(), true), true);
							} else {
								showFragment(RateMeFragment.newInstance(toolType, toolId, true), true);
							}
						
						}
					}
		});
		
		learnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two booleans are clearTop and addToBackStack in showFragmentOptions.
				showFragmentOptions(LearnMoreFragment.newInstance(toolId, categoryName, true), true, true);
				
			}
		});
		
		rescheduleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().trackEvent(getActivity(), "Schedule for later", "Intro Page", toolId);
				showFragment(ToolSchedulerFragment.newInstance(toolType, toolId), true);
			}
		});
		
		// These three tool types also get no history load.
		if (toolType == 9 || toolType == 7 || toolType == 8) {
			rescheduleLayout.setVisibility(View.GONE);
		} else {
			rescheduleLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onValueSelected(Entry entry, int dataSetIndex) {
	}
	
	private class LoadHistoryTask extends AsyncTask<Integer, Void, ArrayList<ItemInfo>> {
		protected ArrayList<ItemInfo> loadRecords(Integer... params) {
			ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
			// Runs on the worker thread through doInBackground; tool types 7, 8 and 9 return the
			// empty list without touching the database.
			if (toolType != 9 && toolType != 7 && toolType != 8
					) {
				items = DvaApplication.getInstance().getDatabase(getActivity()).getFinishedToolHistory(toolType);
				Log.e(HistoryFragment.class.getSimpleName(), items.size() + "");
			}
			
			return items;
		}
		
		protected void updateProgress(Void... progress) {
			
		}
		
		protected void showRecords(ArrayList<ItemInfo> items) {
			// Runs on the main thread through onPostExecute; the super call reaches AsyncTask's
			// own onPostExecute.
			super.onPostExecute(items);
			// A screen left before the load ends has nothing to show it on.
			if (!isAdded()) return;
			historyRecords = items;
			// historyItems must be rebuilt before setupChart, which plots it.
			filterValidRecords();
			
			// The list gets every record, including the ones filtered out of the chart.
			adapter.setHistoryItems(historyRecords);
			if (historyRecords.isEmpty()) {
				subtitleText.setVisibility(View.GONE);
			} else {
				subtitleText.setVisibility(View.VISIBLE);
			}
			// The count uses the unfiltered records: three records, one with a negative start
			// value, show 3 in the subtitle but plot only two points.
			subtitleText.setText(getString(R.string.history_title, "" + historyRecords.size()));
			setupChart();
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected ArrayList<ItemInfo> doInBackground(Integer... params) {
			return loadRecords(params);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			updateProgress(values);
		}
		
		@Override
		protected void onPostExecute(ArrayList<ItemInfo> items) {
			showRecords(items);
		};
	}
	
	private void filterValidRecords() {
		historyItems = new ArrayList<ItemInfo>();
		for (ItemInfo item : historyRecords) {
			if (item.getStartValue() >= 0 && item.getEndValue() >= 0) {
				historyItems.add(item);
			}
		}
	}
	
	@Override
	public boolean onNextClicked() {
		return false;
	}
	@Override
	public boolean onCancelClicked() {
		return false;
	}
	
	/**
	 * Called from showRecords after filterValidRecords. With no records it returns at once and the
	 * chart keeps its no-data state; otherwise it configures the chart, loads the data and plays a
	 * 2500 ms animation along x.
	 */
	public void setupChart() {
		if (historyRecords == null || historyRecords.isEmpty()) {
			return;
		}
		
		chart.setDrawUnitsInChart(true);
		chart.setStartAtZero(true);
		chart.setDrawYValues(false);
		chart.setDrawYLabels(false);
		chart.setDrawBorder(true);
		chart.setBorderPositions(new BorderPosition[] {
			BorderPosition.BOTTOM,
		});

		// no description text
		chart.setDescription("");
		chart.setNoDataTextDescription(getString(R.string.graph_no_chart_data));

		XLabels xLabels = chart.getXLabels();
		xLabels.setPosition(XLabelPosition.BOTTOM);
		xLabels.setCenterXLabelText(true);
		
		chart.setHighlightEnabled(true);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);

		chart.setDoubleTapToZoomEnabled(false);
		
		chart.setScaleMinima(0.5f, 1f);

        chart.setDragOffsetX(10f);
        
        chart.setHighlightIndicatorEnabled(false);
		
		// Data is set after the configuration and before animateX, so the animation plays over the
		// new data.
		buildChartData();

		chart.animateX(2500);
		Legend l = chart.getLegend();
		l.setForm(LegendForm.NONE);
	}
	
	private void buildChartData() {
		ArrayList<String> xVals = new ArrayList<String>();
        
        // One x label per plotted record: its start time as a long date, a line break, then the
        // time of day.
        for (int i = 0; i < historyItems.size(); i++) {
            xVals.add(DateFormatter.formatLongDate(historyItems.get(i).getStartTime()) + "\n" +
            	DateFormatter.formatTime(historyItems.get(i).getStartTime())
            );
        }
        
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        
        // Two data sets share the same x positions: i = 0 holds each record's start value, i = 1
        // its end value. With three records, each set gets entries at x indices 0, 1 and 2.
        for (int i = 0; i < 2; i ++) {
            
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            
            for (int j = 0; j < historyItems.size(); j++) {
                int value = 0;
                if (i == 0) {
                	value = historyItems.get(j).getStartValue();
                } else {
                	value = historyItems.get(j).getEndValue();
                }
            	yVals.add(new Entry(value, j));
            }

            LineDataSet set = new LineDataSet(yVals, "DataSet " + (i + 1));
            set.setLineWidth(3f);
            set.setCircleSize(10f);
            int color = chartColors[i];
            set.setColor(color);
            set.setCircleColor(color);
            dataSets.add(set);
        }

        // Each set has as many entries as there are x labels, because both loops run over
        // historyItems.
        LineData data = new LineData(xVals, dataSets);
        
        chart.setData(data);
	}
	
	@Override
	public void onChartDoubleTapped(MotionEvent me) {
		
	}
	@Override
	public void onChartSingleTapped(MotionEvent me) {
		
	}
}
