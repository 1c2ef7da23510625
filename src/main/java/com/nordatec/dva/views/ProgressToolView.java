/*
 * Runs a timed ProgressTool. Its pages are shown in a ViewPager while a one-second Timer advances
 * a progress bar and an mm:ss label toward the tool's duration. setTool must be called first,
 * because it supplies the Activity the timer posts to, the tool and the duration. Each tick
 * disables Done until the count reaches the duration. On the last page Done calls the
 * ToolCallback; on other pages it moves to the next page, and that scroll restarts the count from
 * zero.
 */
package com.nordatec.dva.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.QuickWaysPagerAdapter;
import com.nordatec.dva.helpers.ProgressTool;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ProgressToolView extends RelativeLayout implements ViewPager.OnPageChangeListener {

	/**
	 * elapsedMs grows by 1000 per tick and is compared with durationMs; elapsedSeconds holds the
	 * same value in whole seconds for the progress bar.
	 */
	private int currentPage = 0, elapsedMs = 0;
	private ViewPager pager;
	private LinearLayout pagerIndicator;
	private Button restartButton, doneButton;
	private Context context;
	private ToolCallback listener;
	private ProgressBar seekBar;
	private TextView startText,endText;
	private int elapsedSeconds = 0;
	private Timer timer ;
	private int durationMs;
	private ProgressTool tool;
	private Activity activity;
	private String[] titles;





	public ProgressToolView(Context context) {
		super(context);
		init(context,null);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.generic_tool_progress, this, true);
		pager = (ViewPager) view.findViewById(R.id.pager);
		seekBar = (ProgressBar) view.findViewById(R.id.seek_music);
		restartButton = (Button) view.findViewById(R.id.btn_restart);
		doneButton = (Button) view.findViewById(R.id.btn_done);
		startText = (TextView) view.findViewById(R.id.txt_start_play);
		endText = (TextView) view.findViewById(R.id.txt_end_play);
		pagerIndicator = (LinearLayout)view.findViewById(R.id.lnr_pager_indicator);
		doneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares against the adapter's last index, so the last page counts as Done even
				// when the label was never changed.
				if(currentPage >= pager.getAdapter().getCount() - 1) {
					// Done was clicked
					if(listener != null){
						listener.onDone();
					}
					DvaApplication.getInstance().trackEvent(ProgressToolView.this.context, "Done", "Tool History", tool.name());
				}else {
					// Time to go to next
					currentPage = currentPage +1;
					pager.setCurrentItem(currentPage);
					// For the tool with id 6 the label is not switched to Done here, but a press
					// on the last page still calls onDone.
					if(tool.getId() != 6 && currentPage >= pager.getAdapter().getCount() - 1) {
						doneButton.setText("Done");
					}
					DvaApplication.getInstance().trackEvent(ProgressToolView.this.context, "Next - " +( currentPage) + "/" + (pager.getAdapter().getCount() ), "Tool History", tool.name());
	
					// Stays disabled until the restarted count reaches durationMs again, because
					// the page change resets the count in onPageScrolled.
					doneButton.setEnabled(false);
				}
			}
		});
		restartButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!= null){
					listener.onRestart();
				}
			}
		});
		
	}

	public interface ToolCallback{
		public void onRestart();
		public void onDone();
	}
	public void stopTimer(){
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The pager calls this repeatedly while a page moves; each call resets the count and
		// replaces the timer, so the count truly starts once scrolling stops.
		elapsedMs = 0;
		elapsedSeconds = 0;
		startTimer();
	}



	public void setTool(Activity activity, int position,String title){
		this.activity = activity;
		// The position argument is used as the tool id; position 5 is also passed to the adapter
		// as a flag.
		this.tool = ProgressTool.fromId(position);
		titles = context.getResources().getStringArray(tool.getQuickWaysArrayRes());
		pager.setAdapter(new QuickWaysPagerAdapter(context, tool.getToolsArrayRes(), tool.getQuickWaysArrayRes(),position == 5));

		pager.setOnPageChangeListener(this);
		if(getContext().getResources().getStringArray(tool.getToolsArrayRes()).length ==1){
			pagerIndicator.setVisibility(View.GONE);
		}else{
			updateIndicator(currentPage);
		}
		
		try {
			/*  ----------- TimeStamp Parsing ----------------
			 */
			durationMs = tool.getDurationMs();

			// Gives minutes within the hour and seconds within the minute: 65000 ms shows 01:05
			// and sets the bar's maximum to 65.
			int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(durationMs)
					- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMs)));
			int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(durationMs)
					- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
			endText.setText(String.format("%02d:%02d", minutes, seconds));
			seekBar.setMax(durationMs / 1000);

	
		} catch (Exception e) {
			// A failure here is only printed; the timer below still starts.
			e.printStackTrace();
		}
		startTimer();
	}


	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}
	
	public void startTimer(){
		// Cancelling first keeps a single timer running, so repeated calls restart the count
		// instead of stacking ticks.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// Ticks run on the Timer's thread, so view updates are posted to the UI thread
				// through the activity set in setTool.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// With durationMs 65000, the 65th tick shows 01:05, and the 66th stops the
						// timer and enables Done.
						if(elapsedMs < durationMs){
							doneButton.setEnabled(false);
							elapsedMs = elapsedMs + 1000;
							elapsedSeconds = elapsedMs / 1000;
							Log.e("Progress", "Progress : " + elapsedMs);
			
							seekBar. setProgress(elapsedSeconds);
			
							int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(elapsedMs)
									- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedMs)));
							int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(elapsedMs)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMs)));
							startText.setText(String.format("%02d:%02d", minutes, seconds));
						}else{
							stopTimer();
							doneButton.setEnabled(true);
							Log.e("Progress", "Progress : something NULL");
		
						}
					}
				});

			}
		};
		// The first tick comes after one second, then one every second.
		timer.scheduleAtFixedRate(timerTask, 1000, 1000);
	}

	@Override
	public void onPageScrollStateChanged(int P_State) {
		switch (P_State) {
		// Idle scroll state: rebuilds the indicator for the page that onPageSelected recorded.
		case 0:
			this.updateIndicator(currentPage); 
			break;
		default:
			break;
		}
		
	}

	public void updateIndicator(int position){
		pagerIndicator.removeAllViews();
		PageIndicatorHelper.createIndicators(context, pagerIndicator, position, pager.getAdapter().getCount());
	}
	public void setSoundToolCallback(ToolCallback toolCallback){
		this.listener = toolCallback;
	}


}
