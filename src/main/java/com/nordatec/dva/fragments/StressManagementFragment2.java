/*
 * Plays a SoundToolView for one tool and routes the user on when it reports done or the screen is
 * closed. The view is held statically so that the nested GenderDialogFragment's buttons can
 * configure it. onViewCreated sets the view up at once when an audio setting is already stored.
 * Otherwise it shows the dialog, whose button stores the male or female choice and then sets up
 * the view with this fragment as listener. Lifecycle callbacks pause the view on stop and detach,
 * resume playback on resume, and unbind the player on pause and destroy. Analytics events are
 * recorded on restart, done and close.
 */
package com.nordatec.dva.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.views.DoneRestartListener;
import com.nordatec.dva.views.SoundToolView;

public class StressManagementFragment2 extends BaseFragment implements DoneRestartListener
{
	/**
	 * Static so that setupSoundView and the gender dialog can reach it. It holds the view from the most
	 * recent createContentView, so setupSoundView throws before any content view exists.
	 */
	private static SoundToolView view;
	private int toolId;
	private String toolName;
	private boolean skipped;

	public StressManagementFragment2()
	{
	}

	/**
	 * "IS_SKIPPED" is a literal key, not a BundleKeys constant, and it must match the key read in
	 * createContentView.
	 */
	public static StressManagementFragment2 newInstance(int toolId, String toolName, boolean isSkipped)
	{
		StressManagementFragment2 fragment = new StressManagementFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKeys.toolIdKey, toolId);
		bundle.putString(BundleKeys.toolNameKey, toolName);
		bundle.putBoolean("IS_SKIPPED", isSkipped);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * This static form takes the activity and listener as parameters because the dialog holds no
	 * reference to the fragment. It configures whichever view is currently in the static field.
	 */
	public static void setupSoundView(Activity ctx, int toolId, String toolName, DoneRestartListener callback)
	{
		view.setup(ctx, toolId, toolName, callback);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		// Assigning the static field means each newly created instance replaces the view that an
		// earlier instance set.
		view = new SoundToolView(getActivity());
		toolName = getArguments().getString(BundleKeys.toolNameKey, "");
		skipped = getArguments().getBoolean("IS_SKIPPED");
		setActionBarTitle(toolName);
		toolId = getArguments().getInt(BundleKeys.toolIdKey);
		return view;
	}

	public void setupSoundView()
	{
		// The tool id is read again from the arguments rather than from the toolId field, but both
		// come from the same bundle entry.
		view.setup(getActivity(), getArguments().getInt(BundleKeys.toolIdKey), getString(R.string.stress_mgmt_subtitle), this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.actionbar_close, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Ask for the gender first if it has not been chosen yet
		if (!DvaApplication.getInstance().getPreferences(getActivity()).hasAudioSetting())
		{
			GenderDialogFragment dialog = new GenderDialogFragment();
			// The listener is set statically before the dialog is shown, because both dialog
			// buttons hand selectedListener to setupSoundView. The dialog gets the same bundle so it can
			// read the tool id.
			GenderDialogFragment.selectedListener = this;
			dialog.setArguments(getArguments());
			dialog.show(getChildFragmentManager(), GenderDialogFragment.class
					.getSimpleName());
		}
		else
		{
			setupSoundView();
		}
	}

	@Override
	public void onRestart()
	{
		// Restart shows a fresh instance with the same id, name and skipped flag. Its
		// onViewCreated runs again, so the gender dialog reappears only if no audio setting has
		// been stored yet.
		DvaApplication.getInstance().trackEvent(getActivity(), "Restart", "Tool Engagement", toolName);
		showFragment(newInstance(toolId, toolName, skipped), false);

	}

	@Override
	public void onDone()
	{
		DvaApplication.getInstance().trackEvent(getActivity(), "Done", "Tool Engagement", toolName);
		// Ids below 4 go to heart rate if the device has a camera and flash, otherwise to
		// ResultStatsFragment with -1. All other ids go to rating.
		if (toolId < 4)
		{
			if (DateFormatter.hasCameraAndFlash(getActivity()))
			{
				showFragment(HeartRateFragment.newInstance(toolId,toolName, false, skipped), false);
			}
			else
			{
				Toast.makeText(getActivity(), "You do not have Camera/Flash so you wont be able to monitor your Heart Rate.", Toast.LENGTH_LONG).show();
				showFragment(ResultStatsFragment.newInstance(toolId, toolName, -1), false);
			}
		}
		else
		{
			showFragment(RateMeFragment.newInstance(toolId, toolName, false, skipped), false);
		}

	}

	@Override
	public boolean onNextClicked()
	{
		return false;
	}

	@Override
	public boolean onCancelClicked()
	{
		// Close follows exactly the same routing as onDone and differs only in the tracked event
		// label. Closing therefore still leads to heart rate, stats or rating.
		DvaApplication.getInstance().trackEvent(getActivity(), "Close", "Tool Engagement", toolName);
		if (toolId < 4)
		{
			if (DateFormatter.hasCameraAndFlash(getActivity()))
			{
				showFragment(HeartRateFragment.newInstance(toolId,toolName, false, skipped), false);
			}
			else
			{
				Toast.makeText(getActivity(), "You do not have Camera/Flash so you wont be able to monitor your Heart Rate.", Toast.LENGTH_LONG).show();
				showFragment(ResultStatsFragment.newInstance(toolId, toolName, -1), false);
			}
		}
		else
		{
			showFragment(RateMeFragment.newInstance(toolId, toolName, false, skipped), false);
		}
		return false;
	}

	@Override
	public void onDetach()
	{
		// The null check covers detach or stop before any content view has been created.
		if(view != null){
		view.pause();}
		super.onDetach();
	}

	@Override
	public void onStop()
	{
		if(view != null){
		view.pause();}
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onResume, onPause and onDestroy call the view without a null check, so they need
		// createContentView to have run first.
		view.resumePlayback();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Each pause unbinds the player and each resume calls resumePlayback, so playback goes
		// through this pair on every trip to the background.
		view.unbindPlayer();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		view.unbindPlayer();
	}

	public static class GenderDialogFragment extends android.support.v4.app.DialogFragment
	{

		/**
		 * This field is static and must be assigned before a button is pressed. It holds whichever
		 * fragment set it last.
		 */
		public static DoneRestartListener selectedListener;

		public GenderDialogFragment()
		{
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Not cancelable, so the user must pick one. Either button stores the choice and then
			// calls setupSoundView.
			AlertDialog alertDialog = new AlertDialog.Builder(
					getActivity())
					.setTitle(R.string.male_female_dialog_title)
					.setMessage(R.string.male_female_dialog_subtitle)
					.setCancelable(false)
					.setPositiveButton("Male", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Male stores true and Female stores false. The static setupSoundView
							// then configures the current view with the stored listener.
							DvaApplication.getInstance().getPreferences(getActivity()).setAudioMaleFemale(true);
							setupSoundView(getActivity(), getArguments().getInt(BundleKeys.toolIdKey), getString(R.string.stress_mgmt_subtitle), selectedListener);
						}

					})
					.setNegativeButton("Female", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							DvaApplication.getInstance().getPreferences(getActivity()).setAudioMaleFemale(false);
							setupSoundView(getActivity(), getArguments().getInt(BundleKeys.toolIdKey), getString(R.string.stress_mgmt_subtitle), selectedListener);
						}
					})
					.create();
			return alertDialog;
		}

	}
}
