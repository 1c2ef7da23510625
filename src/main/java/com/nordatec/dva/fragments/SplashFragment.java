/*
 * Splash screen that waits one second and then routes the user: on first run it shows
 * IntroFragment inside SplashActivity; otherwise it starts MainActivity and finishes the splash.
 */
package com.nordatec.dva.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.activities.SplashActivity;

import android.support.v4.app.Fragment;

public class SplashFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_splash, container, false);
		
		return layout;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The Handler is created on the main thread here, so the delayed runnable also runs there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// the user may have left the splash screen during the delay
				if (getActivity() == null) {
					return;
				}
				// The host must be a SplashActivity for the intro cast below.
				if (DvaApplication.getInstance().getPreferences(getActivity()).isFirstTimeRun()) {
					((SplashActivity) getActivity()).showFragment(new IntroFragment(),
							false, false, IntroFragment.class.getSimpleName());
				} else {
					Intent homeIntent = new Intent(getActivity(), MainActivity.class);
					startActivity(homeIntent);
					getActivity().finish();

				}
			}
		}, 1000);
	}
}
