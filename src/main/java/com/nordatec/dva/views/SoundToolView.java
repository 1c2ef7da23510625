/*
 * Plays a guided audio tool, chosen by number in setup, through a bound SoundToolService. The view
 * shows a page pager, a seek bar, elapsed and total time labels, and optional captions. setup must
 * run first: it stores the activity, loads the tool and its subtitles, sets the adapter and
 * listeners, then calls ensurePlayer. That binds the service, and once connected, initPlayer loads
 * the audio and starts the progress timer. Two Timers post their work to the UI thread: one
 * updates the seek bar, time label and breathing animation each second, the other steps captions
 * every 100 ms.
 */
package com.nordatec.dva.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.ImagePagerAdapter;
import com.nordatec.dva.adapters.TextPagerAdapter;
import com.nordatec.dva.helpers.MusicTool;
import com.nordatec.dva.helpers.XmlDataLoader;
import com.nordatec.dva.services.SoundToolService;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SoundToolView extends RelativeLayout implements ViewPager.OnPageChangeListener,
													CompoundButton.OnCheckedChangeListener {

	private Button doneButton;
	
	private Button restartButton;
	
	private ViewPager pager;
	
	private CheckBox playToggle;
	
	private CheckBox muteToggle;
	
	private CheckBox vectorToggle;
	
	private TextView titleText;
	
	private TextView startTimeText;

	private TextView endTimeText;
	
	private TextView captionText;
	
	private SeekBar seekBar;
	
	private Context context;
	
	private String[] titles;
	
	/**
	 * Holds the page last reported by onPageSelected, which is used to redraw the indicator dots
	 * once scrolling settles.
	 */
	private int selectedPage = 0;
	
	private CustomBubblesAnimation bubblesAnimation;
	
	private MusicTool tool;
	
	private List<HashMap<String, String>> subtitles;
	
	private DoneRestartListener listener;
	
	private Timer progressTimer;
	
	private Timer captionTimer;
	
	/**
	 * Set true only in onServiceConnected, and cleared on disconnect or in releaseService. It is
	 * checked together with soundService before the service is used.
	 */
	private boolean serviceBound=false;
	
	private Activity activity;
	
	private SoundToolService soundService;
	
	/**
	 * Index into subtitles of the caption on screen. It is reset to 0 on user seeks, page changes
	 * and playback end.
	 */
	private int captionIndex = 0;
	
	private int pendingIndex = 0;
	
	/**
	 * Read from preferences in setup; it selects which audio and subtitle variant MusicTool and
	 * XmlDataLoader return.
	 */
	private boolean voiceOn;
	
	/**
	 * Created in bindMusicService only when null, and cleared in releaseService so the next bind
	 * makes a fresh one.
	 */
	private ServiceConnection serviceConnection;
	
	private LinearLayout indicatorLayout;
	
	/**
	 * Caches the image pager's current view; it is fetched on the first progress tick for tool 1
	 * and reused afterwards.
	 */
	private BreathingView bubbleEffect = null;
	
	private String logTag = "DVAHiRes GenericSndTool";
	
	public SoundToolView(Context context) {
		super(context);
		init(context,null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.generic_tool_sound, this, true);
		
		titleText = (TextView) rl.findViewById(R.id.txt_tool_title);
		pager = (ViewPager) rl.findViewById(R.id.pager);
		playToggle = (CheckBox) rl.findViewById(R.id.btn_play);
		muteToggle = (CheckBox) rl.findViewById(R.id.btn_mute);
		vectorToggle = (CheckBox) rl.findViewById(R.id.btn_vector);
		seekBar = (SeekBar) rl.findViewById(R.id.seek_music);
		restartButton = (Button)rl.findViewById(R.id.btn_restart);
		captionText = (TextView)rl.findViewById(R.id.txt_cc_view);
		doneButton = (Button)rl.findViewById(R.id.btn_done);
		startTimeText = (TextView)rl.findViewById(R.id.txt_start_play);
		startTimeText.setPadding(20, 0, 0, 0);
		endTimeText = (TextView)rl.findViewById(R.id.txt_end_play);
		endTimeText.setPadding(0, 0, 20, 0);
		bubblesAnimation = (CustomBubblesAnimation)rl.findViewById(R.id.view_bubbles);
		indicatorLayout = (LinearLayout)rl.findViewById(R.id.lnr_pager_indicator);
		
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no adapter (tool numbers other than 1 and 2 get none in setup), Done simply
				// releases the service and finishes.
				if(pager.getAdapter() != null) {
					releaseService();
					
					int curPage = pager.getCurrentItem();
					// On the last page Done finishes; for example, with 3 pages, page 2 satisfies
					// 2 >= 2. Otherwise it moves to the next page, loads that page's grounding
					// subtitles and restarts the player.
					if(curPage >= pager.getAdapter().getCount()-1) {
						if(listener != null)
							listener.onDone();
					} else {
						releaseService();
						pager.setCurrentItem(curPage+1);
						
						subtitles = null;
						subtitles = (new XmlDataLoader(SoundToolView.this.context)).loadGroundingData(pager.getCurrentItem(), voiceOn);
						captionIndex = 0;
						
						if(pager.getAdapter().getCount()> 1 ) {
							// The listener is detached while play is unchecked so setChecked does
							// not call toggleMusic. The same pattern is used wherever the view
							// sets play in code.
							playToggle.setOnCheckedChangeListener(null);
							playToggle.setChecked(false);
							playToggle.setOnCheckedChangeListener(SoundToolView.this);
							ensurePlayer();
						}
					}
				} else {
					releaseService();
					if(listener != null)
						listener.onDone();
				}
			}
		});
		
		restartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Releasing first means the service is unbound before the host reacts to
				// onRestart.
				SoundToolView.this.releaseService();
				if(listener != null)
					listener.onRestart();
			}
		});
	}
	
	
	
	
	/**
	 * Uses the service directly when both the flag and the reference are set; otherwise it binds.
	 * onServiceConnected then calls back here and reaches initPlayer.
	 */
	private void ensurePlayer() {
		if (serviceBound && soundService != null)
			initPlayer();
		else
			bindMusicService() ;
			
	}
	
	
	/**
	 * Stops the service and unbinds it, swallowing any error from either step. It clears the
	 * connection and the flag even when no service was held, and lets the screen sleep again.
	 */
	private void releaseService() {
		setKeepScreenOn(false);
		if(soundService != null) {
			
			try {
				soundService.onDestroy();
				soundService = null;
				activity.unbindService(serviceConnection);
			} catch(Exception e) {
			
			}
		}
		serviceConnection = null;
		serviceBound = false;
		
	}
	
	/**
	 * Any earlier caption timer is cancelled first, so only one runs. A new timer is made only
	 * while audio is playing, and nothing else in this view starts one.
	 */
	private void startCaptionTimer() {
		if(captionTimer!=null)
			captionTimer.cancel();

		if(soundService != null  && soundService.isPlaying()) {
	    	
			captionTimer = new Timer();
			// Runs on a Timer thread with no delay and then every 100 ms, so each tick posts to
			// the UI thread before touching views.
			captionTimer.schedule(new TimerTask()
	         {
	             public void run()
	             {
	            	 	 activity.runOnUiThread(new Runnable() {
	     				@Override
	     				public void run() {
	     					Log.i(logTag, "TIMER on UI thread");
	     					try {
	     						if(soundService != null  && soundService.isPlaying()) {
	     			            
	     				    		int currentPosition = soundService.getCurrentPosition();
	     				            // The position is truncated to whole seconds, e.g. 12,750 ms
	     				            // gives 12, and is compared with the endTime strings parsed as
	     				            // numbers.
	     				            long cp= TimeUnit.MILLISECONDS.toSeconds((long) currentPosition);
	     			            	// Get caption as needed.
	     				    		HashMap<String, String> hashMap = subtitles.get(captionIndex);
	     				    		
	     				    		// Once the position reaches the current caption's end, the
	     				    		// index moves forward one entry. If a seek lands back inside
	     				    		// the first caption's span, the index restarts at 0.
	     				    		if (cp >= Double.parseDouble(hashMap.get("endTime"))) {
	     				    			Log.e(" Timer " , cp + " >= " + Double.parseDouble(hashMap.get("endTime")) );
	     				    			captionIndex++;
	     				    			hashMap = subtitles.get(captionIndex);
	     				    			
	     				    			
	     				    		} else if(cp <= Double.parseDouble(subtitles.get(0).get("endTime"))) {
	     				    			captionIndex = 0;
	     				    		}
	     						
	     				    		// Once the index passes the last entry the timer cancels
	     				    		// itself; any exception in the tick is printed and the tick
	     				    		// skipped.
	     				    		if(captionIndex < subtitles.size()) {
	     				    			captionText.setText(hashMap.get("text"));
	     				    			
	     				    		} else {
	     				    			captionTimer.cancel();
	     				    		}
	     				    		
	     				    		
	     			             }
	     					} catch(Exception e) {
	     						e.printStackTrace();
	     					}
	     				}
	    			   });
	             }
		     }, 0,100);
		}
		
	}
	
	/**
	 * Tool 2 picks the audio for the current pager page, while the other tools have a single
	 * track. Play is then marked checked without firing toggleMusic, because the service was just
	 * told to start.
	 */
	private void initPlayer() {
		Log.i(logTag, "initialise player");
		if (soundService != null) {		
			if (tool.getNumber() == 2) 
				soundService.initializePlayer(tool.getGroundingAudioRes(pager.getCurrentItem(), 
																		voiceOn),
											  true);
			else
				soundService.initializePlayer(tool.getAudioRes(voiceOn), true);
				
			playToggle.setOnCheckedChangeListener(null);
			playToggle.setChecked(true);
			playToggle.setOnCheckedChangeListener(this);
			
			int duration = soundService.getDuration();
			long millis = (long) duration;
			long incTmp = TimeUnit.MILLISECONDS.toMinutes(millis);
			// Minutes within the hour and seconds within the minute. For example, 754,000 ms gives
			// 12 minutes and 754 - 720 = 34 seconds, shown as 12:34; any hours are dropped from
			// the label.
			int minutes = (int) (incTmp - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));

			millis = (long) duration;
			incTmp = TimeUnit.MILLISECONDS.toSeconds(millis);
			int seconds = (int) (incTmp - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
			
			
			endTimeText.setText(String.format("%02d:%02d",minutes,seconds));
			
			// Seek bar units are whole seconds, which matches currentDuration/1000 in the progress
			// timer and seekTo(progress*1000) in setup.
			seekBar.setMax(duration/1000);
			startProgressTimer();
			setKeepScreenOn(true);
		} else {
			Log.e(logTag, "Media service does not exist");
		}

 	}
	
	/**
	 * Follows the play checkbox: when checked it resumes and restarts the progress timer,
	 * otherwise it pauses and stops it. Without a bound service it only starts binding, and
	 * initPlayer later sets the box.
	 */
	public void toggleMusic() {
		Log.i(logTag, "toggleMusic" + playToggle.isChecked());

		if(serviceBound && soundService != null) {
			if(playToggle != null) {
				
				if(playToggle.isChecked()) {
					
					soundService.resumePlayback();
					startProgressTimer();
				} else {
				    
				    soundService.pausePlayback();
				    progressTimer.cancel();
				}
			}
		} else {
			Log.i(logTag, "toggleMusic fail no service bound to");
			bindMusicService();
		}
	}
	

	
	

	/**
	 * Updates the title and the Done/Next label for the page in view. titles must have at least as
	 * many entries as the adapter has pages.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		titleText.setText(titles[position]);
		if(position >= pager.getAdapter().getCount()-1) {
			doneButton.setText(R.string.button_done);
		} else {
			doneButton.setText(R.string.hrm_btn_next);
			
		}
		// With more than one page, a scroll callback that rests on a page (no offset) reloads
		// captions for the current item, unchecks play and restarts the player.
		if(pager.getAdapter().getCount()> 1 && positionOffset == 0) {
			subtitles = null;
			subtitles = (new XmlDataLoader(context)).loadGroundingData(pager.getCurrentItem(), voiceOn);
			captionIndex = 0;
			
			playToggle.setOnCheckedChangeListener(null);
			playToggle.setChecked(false);
			playToggle.setOnCheckedChangeListener(this);
			
			ensurePlayer();
		}
		
	}
	
	
	/**
	 * Must run before any playback call, because activity, tool and titles are null until it does.
	 */
	public void setup(Activity activity, int soundToolNumber,String title, DoneRestartListener listener) {
		
		this.listener = listener;
		this.activity = activity;
		voiceOn = DvaApplication.getInstance().getPreferences(context).isAudioMaleFemale();
		
		tool = MusicTool.fromNumber(soundToolNumber);
		this.titles = context.getResources().getStringArray(tool.getTextArrayRes());
		
		titleText.setText(title);

		// Tool 2 loads subtitles per page, starting at page 0; other tools load one relaxation set
		// keyed by tool number.
		if (tool.getNumber() == 2) 
			subtitles = (new XmlDataLoader(context)).loadGroundingData(0, voiceOn);
		else
			subtitles = (new XmlDataLoader(context)).loadRelaxationData(tool.getNumber(), voiceOn);
	

		// Tool 1 shows images, and tool 2 shows text pages with indicator dots. Any other number
		// gets no pager adapter, which the Done handler treats as a single step.
		if(tool.getNumber() == 1) {
			bubblesAnimation.setVisibility(View.GONE);
			pager.setAdapter(new ImagePagerAdapter(context, tool.getImageResources()));
			pager.setOnPageChangeListener(this);

		} else if (tool.getNumber() == 2) {
			doneButton.setText("Done");
			bubblesAnimation.setVisibility(View.VISIBLE);
			pager.setAdapter(new TextPagerAdapter(context, getResources().getStringArray(tool.getCenterTextRes())));
			
			pager.setOnPageChangeListener(this);
			updateIndicator(selectedPage);
		} else {
			doneButton.setText("Done");
			titleText.setText(R.string.music_associated_tools_3_title);
			bubblesAnimation.setVisibility(View.VISIBLE);

		}
			
		
		// The dots are hidden when the tool has exactly one image resource, whatever pager it
		// uses.
		indicatorLayout.setVisibility(tool.getImageResources().length==1?View.GONE:View.VISIBLE);
	
		playToggle.setOnCheckedChangeListener(this);
		muteToggle.setOnCheckedChangeListener(this);
		vectorToggle.setOnCheckedChangeListener(this);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(soundService != null) {
					if(fromUser) {
						// Only user drags seek. Progress is in seconds, so it is scaled to ms, and
						// the caption index resets so the caption timer walks forward from the
						// first entry.
						soundService.seekTo(progress*1000);
						captionIndex = 0;
					}
				}
				
			}
		});
		
		ensurePlayer();
		
		
	}
	
	/**
	 * Any exception is ignored, including a null soundService before binding, so muting then has
	 * no effect.
	 */
	public void setMuted(boolean value) {
		Log.i(logTag, "mute player");
		
		try {
			soundService.setMuted(value);
		} catch(Exception e) {}

	}
	
	

	@Override
	public void onPageSelected(int position) {
		selectedPage = position;
	}
	
    /**
     * Unbinds without clearing serviceConnection, soundService or serviceBound, unlike
     * releaseService.
     */
    public void pause() {
        unbindPlayer();
    }
	

	/**
	 * The dots are redrawn only once the pager settles, using the page stored by onPageSelected.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
	        case ViewPager.SCROLL_STATE_IDLE:
	        	updateIndicator(selectedPage);
	            break;
		}
	}
	
	/**
	 * Replaces any running progress timer; the new one ticks every second after a one-second
	 * delay.
	 */
	public void startProgressTimer() {
		if(progressTimer != null)
			progressTimer.cancel();
		progressTimer = new Timer();
		final TimerTask progressTask = new TimerTask() {
			
			@Override
			public void run() {
				
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if(soundService != null && seekBar != null && soundService.isPlaying()) {
							    
								int currentDuration = soundService.getCurrentPosition();
								// For example, 65,400 ms gives progress 65 and a label of 01:05.
								int progress = (currentDuration/1000);
								Log.e("Progress" , "Progress : " + progress);
								seekBar.setProgress(progress);
								
								long millis = (long) currentDuration;
								long incTmp = TimeUnit.MILLISECONDS.toMinutes(millis);
								int minutes = (int) (incTmp - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));

								millis = (long) currentDuration;
								incTmp = TimeUnit.MILLISECONDS.toSeconds(millis);
								int seconds = (int) (incTmp - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	

								// Tool 1 drives the breathing animation from the playback
								// position.
								if(tool.getNumber() == 1) {
									if(bubbleEffect == null) {
										bubbleEffect = ((ImagePagerAdapter)pager.getAdapter()).getCurrentView();
									}
									if(bubbleEffect != null) {
										bubbleEffect.updateBreathing(currentDuration, voiceOn);
										Log.e(logTag, "mCustomImageview playAnimations :  "+currentDuration+" : "+voiceOn);
									} else
										Log.e(logTag, "mCustomImageview playAnimations :  mCustomImageview == nul ");
								}								
								
								startTimeText.setText(String.format("%02d:%02d",minutes,seconds));
							 
							
							} else {
								Log.e("Progress" , "Progress : " + "something NULL service:");
							}
						} catch(IllegalStateException e) {
							cancel();
						}
					}
				});
				
			}
		};
			
		progressTimer.scheduleAtFixedRate(progressTask, 1000,1000);
	}

	/**
	 * Rebuilds the dots from scratch for the adapter's page count, so an adapter must be set
	 * first.
	 */
	public void updateIndicator(int selectedPage) {
		// update the indicators on pager
		indicatorLayout.removeAllViews();
		PageIndicatorHelper.createIndicators(context, indicatorLayout, selectedPage, pager.getAdapter().getCount());
		
	}
	
	/**
	 * Does nothing until setup supplies the activity. If bindService throws, the service is
	 * started unbound instead.
	 */
	public void bindMusicService() {
		if(activity != null) {
			Intent playIntent = new Intent("com.nordatec.dva.SoundToolService.PLAY");
			playIntent.setClass(context, SoundToolService.class);
			if (serviceConnection == null) {
				serviceConnection = new ServiceConnection(){
				    public void onServiceConnected(ComponentName name, IBinder binder){
				    	
						SoundToolService.LocalBinder b = (SoundToolService.LocalBinder) binder;
						soundService = b.getService();
						// When playback ends, play is unchecked silently, both timers stop and the
						// screen may sleep, so the next play press goes through toggleMusic.
						b.setCallback(new SoundToolService.PlaybackCallback() {

							@Override
							public void onPlaybackFinished() {
								Log.i(logTag, "Music has finished playing");
								playToggle.setOnCheckedChangeListener(null);
								playToggle.setChecked(false);
								playToggle.setOnCheckedChangeListener(SoundToolView.this);
								
								if(progressTimer != null) {
									progressTimer.cancel();
									progressTimer = null;
								}
								if(captionTimer != null) {
									captionTimer.cancel();
									captionTimer = null;
									captionIndex = 0;
								}
								setKeepScreenOn(false);
							}
						});
						
						// The flag is set before ensurePlayer so that call takes the initPlayer
						// path instead of binding again.
						serviceBound = true;
						
						ensurePlayer();
				         
				    }
				    public void onServiceDisconnected(ComponentName name){
				        soundService = null;
				       
				        serviceBound = false;
				    }
				};
			}
			try {
				activity.bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			} catch(Exception e) {
				activity.startService(playIntent);
	         }
	         
			
		}
		

	}
	
	/**
	 * Syncs the play checkbox to the service's real state without triggering toggleMusic. When not
	 * bound, it binds, and initPlayer then starts playback.
	 */
	public void resumePlayback() {
		Log.i(logTag, "resumePlayback");
		
		if(serviceBound) {
			playToggle.setOnCheckedChangeListener(null);
			if(soundService.isPlaying()) {
				playToggle.setChecked(true);		
			} else {
				playToggle.setChecked(false);
			}
			playToggle.setOnCheckedChangeListener(this);

		} else {
			bindMusicService();
		}
	}
	
	public void unbindPlayer() {
		Log.i(logTag, "pausing Activity");
	
		try {
			activity.unbindService(serviceConnection);
			Log.i(logTag, "unbind successful");
		} catch(Exception e) {
			Log.i(logTag, "unable to unbind" + e);
		}
	}

	/**
	 * Play routes through toggleMusic and mute reads its box state. The caption box shows or hides
	 * the caption view and starts or stops the caption timer.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean value) {
		switch(button.getId()) {
		
			case R.id.btn_play:
				toggleMusic();
				break;
				
			case R.id.btn_mute :
				setMuted(muteToggle.isChecked());
				break;
				
			case R.id.btn_vector :
				if(value) {
					captionText.setVisibility(View.VISIBLE);
					startCaptionTimer();
				} else {
					captionText.setVisibility(View.GONE);
					if(captionTimer != null)
						captionTimer.cancel();
				}
				
				break;
				
			default:break;
		
				
		}
		
	}
	
}
