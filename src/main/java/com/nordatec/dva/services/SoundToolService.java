package com.nordatec.dva.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.nordatec.dva.R;
import com.nordatec.dva.activities.SubMainActivity;

/**
 * Bound service that plays one audio resource in the foreground while it holds audio focus. Bound
 * clients learn when playback ends through PlaybackCallback.
 */
public class SoundToolService extends Service implements AudioManager.OnAudioFocusChangeListener,
	MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	public interface PlaybackCallback {
		public void onPlaybackFinished();
	}

	public class LocalBinder extends Binder {
		public void setCallback(PlaybackCallback cb) {
			// onCompletion calls this callback without a null check, so set it before any playback
			// can finish.
			completionCallback = cb;
		}
		public SoundToolService getService() {
			return SoundToolService.this;
		}
	}

	/** needed to keep reference to the notification */
	int notificationId = 50325;
	int pendingIntentRequestCode = 101;

	boolean audioFocusGranted;
	private int startPosition;

	private PlaybackCallback completionCallback;
	private Thread backgroundThread;
	private String logTag = "DVA self help Sound Tool Service";

	MediaPlayer mediaPlayer = null;

	// Allows other components to bind to this service.
	private final IBinder binder = new LocalBinder();

	/**
	 * Guards startPlayback. It is set once the player thread starts and is cleared when the player
	 * is released, so until then further startPlayback calls do nothing.
	 */
	boolean playerStarted = false;

	// Sets up the media player for the given resource.
	private void createPlayer(int resource) {
		mediaPlayer = MediaPlayer.create(this, resource);
		mediaPlayer.setLooping(false);
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer _player) {
						// Order: end the thread and foreground state, then release the player,
						// then notify. After this mediaPlayer is null, so getDuration,
						// getCurrentPosition and setMuted must wait for a new player.
						stopBackgroundThread();
						releasePlayer();
						completionCallback.onPlaybackFinished();
					}
				});
	}

	// Creates a background Thread to run the player in.
	private void createBackgroundThread() {
		backgroundThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(logTag, "Playing music in Service");
				mediaPlayer.start();
			}
		});
	}

	private void releasePlayer() {
		Log.i(logTag, "Cleaning up Music Player");
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playerStarted = false;
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
	}

	private void stopBackgroundThread() {
		Log.i(logTag, "Cleaning up background Thread");
		if (backgroundThread != null) {
			// The field is cleared before interrupting, so any later check already sees no thread.
			Thread t = backgroundThread;
			backgroundThread = null;
			t.interrupt();
			// This also removes the notification. It runs only when a thread existed.
			stopForeground(true);
		}
	}

	// Builds the foreground notification that reopens SubMainActivity.
	private Notification buildNotification() {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

		String contentText = "High Res Music Playing";

		notificationBuilder.setSmallIcon(R.drawable.logo_high_res)
				.setContentTitle("High Res")
				.setContentText(contentText)
				.setWhen(System.currentTimeMillis());

		Intent notifyIntent = new Intent(getApplicationContext(), SubMainActivity.class);

		// CLEAR_TOP with SINGLE_TOP brings an existing SubMainActivity forward instead of stacking
		// a new copy.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingNotifyIntent =
			PendingIntent.getActivity(this, pendingIntentRequestCode, notifyIntent, 0);
		notificationBuilder.setContentIntent(pendingNotifyIntent);

		return notificationBuilder.build();
	}

	private void handleAudioGain() {
		Log.i(logTag, "onAudioGain");
		// Gained focus: start playback again, or resume the existing player.
		if (mediaPlayer == null) {
			startPlayback(startPosition);
		} else {
			mediaPlayer.start();
		}
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public void startPlayback(int resId) {
		Log.i(logTag, "Starting Player");
		// Check if already playing.
		if (!playerStarted) {
			Log.i(logTag, "Player is not already playing... start");

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// Request audio focus - need to define listener so can respond to
			// loss of audio focus etc.

			int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			// A request that is not granted, including a delayed one, falls through to the toast.
			// playerStarted stays false, so a later call can retry.
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				audioFocusGranted = true;
			} else {
				audioFocusGranted = false;
			}

			// Only if we can get audio focus should we continue...
			if (audioFocusGranted) {
				// Define as a foreground event.
				startForeground(notificationId, buildNotification());

				Log.i(logTag, "permission to play player state" + mediaPlayer);
				if (mediaPlayer == null) {
					createPlayer(resId);
				}
				if (backgroundThread == null) {
					Log.i(logTag, "new background thread");
					createBackgroundThread();
				} else {
					Log.i(logTag, "Background thread exists" + backgroundThread.getState());
					// A Thread can be started only once. A thread that is not NEW must be
					// replaced, or start() throws IllegalThreadStateException.
					if (backgroundThread.getState() != Thread.State.NEW) {
						stopBackgroundThread();
						createBackgroundThread();
					}
					Log.i(logTag, "Background thread after created" + backgroundThread.getState());
				}
				// The thread ends right after calling start(), while the audio keeps playing
				// inside MediaPlayer.
				backgroundThread.start();
				playerStarted = true;
			} else {
				Toast.makeText(getApplicationContext(), "Audio unable to play. Stop other audio and try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Stores the resource to play and optionally starts playback. */
	public void initializePlayer(int startPosition, Boolean autoStart) {
		Log.i(logTag, "initialisePlayer on start set to " + autoStart);
		// Kept so that resumePlayback can pass it to startPlayback when no player exists.
		this.startPosition = startPosition;
		if (autoStart) {
			startPlayback(this.startPosition);
		}
	}

	public void setMuted(Boolean mute) {
		if (mute) {
			mediaPlayer.setVolume(0.0f, 0.0f);
		} else {
			mediaPlayer.setVolume(1.0f, 1.0f);
		}
	}

	public void seekTo(int pos) {
		if (mediaPlayer!=null) {
			mediaPlayer.seekTo(pos);
		}
	}

	public boolean isPlaying() {
	   // Returns false instead of throwing once the player has been released.
	   return mediaPlayer==null ? false : mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public void pausePlayback() {
		Log.i(logTag, "pause");
		try {
			mediaPlayer.pause();
		} catch (IllegalStateException e) {
			// IllegalStateException goes back to the caller. Any other exception, such as
			// NullPointerException with no player, is only logged.
			throw e;
		} catch (Exception e) {
			Log.e(logTag, "no player to pause");
		}
	}

	// Resumes playback.
	public void resumePlayback() {
		Log.i(logTag, "resumePlay");
		if (mediaPlayer == null) {
			startPlayback(startPosition);
		} else {
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				throw e;
			} catch (Exception e) {
				Log.e(logTag, "no player to pause");
			}
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.i(logTag, "onAudioFocusChange");
		// What we do mainly depends on the MediaPlayer...
		if (mediaPlayer != null) {
			// Focus changes are ignored while no player exists.
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					handleAudioGain();
					break;

				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
					handleAudioGain();
					break;

				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
					handleAudioGain();
					break;

				// Ducking is treated as a full pause, not a lower volume.
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					// Lost focus for a short time, so pause the player.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					// Lost focus for a short time, so pause the player
					// and continue from where we left off later.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					break;

				case AudioManager.AUDIOFOCUS_LOSS:
				// Lost focus for an unbounded amount of time,
				// so stop and release the media player.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// The player is released whether or not it was playing.
				releasePlayer();
				break;

				default:
					break;
			}
		}
	}

	// Called when the service is first bound to.
	@Override
	public IBinder onBind(Intent i) {
		return binder;
	}

	// Called when service is first created.
	@Override
	public void onCreate() {
		Log.i(logTag, "Service onCreate");
		super.onCreate();
	}

	// Called when service shuts down.
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "Service destroyed");
		releasePlayer();
		stopBackgroundThread();
		playerStarted = false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(logTag, "onError");
		Context context = SoundToolService.this;
		CharSequence text = "music player failed";
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		// The finally block clears the field even if stop or release throws, so later null checks
		// see no player.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} finally {
				mediaPlayer = null;
			}
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		Log.i(logTag, "onPrepared");
		mediaPlayer.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Log.i(logTag, "in onStartCommand ...");
		// After the system kills the service it recreates it and calls this with a null intent.
		// The intent is never read here.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Swiping the task away stops the service and so ends playback.
		this.stopSelf();
		super.onTaskRemoved(rootIntent);
	}
}
