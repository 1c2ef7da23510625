/*
 * Hosts a memory game view built in code, tracks engagement when it opens, and on Done moves to
 * RateMeFragment with the same level, title and skipped flag. Cancel goes back to the tools screen
 * through the host activity.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.views.MemoryToolView;

public class MemoryGameFragment extends BaseFragment {

	private String gameTitle;
	MemoryToolView memoryGameView;
	private Button doneButton;
	private int level;
	private boolean skipped;

	public MemoryGameFragment() {
	}

	public static MemoryGameFragment newInstance(int level, String title, boolean skipped) {
		MemoryGameFragment fragment = new MemoryGameFragment();
		Bundle args = new Bundle();
		// The level is stored under toolIdKey and read back under that key in createContentView.
		args.putInt(BundleKeys.toolIdKey, level);
		args.putString(BundleKeys.toolNameKey, title);
		// "IS_SKIPPED" must match the key read in createContentView.
		args.putBoolean("IS_SKIPPED", skipped);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		// The game view is created in code rather than inflated; the done button is looked up
		// inside it.
		memoryGameView = new MemoryToolView(getActivity());
		level = getArguments().getInt(BundleKeys.toolIdKey);
		gameTitle = getArguments().getString(BundleKeys.toolNameKey);
		skipped = getArguments().getBoolean("IS_SKIPPED");
		doneButton = (Button) memoryGameView.findViewById(R.id.btn_done);

		setActionBarTitle(gameTitle);

		return memoryGameView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		menu.clear();
		inflater.inflate(R.menu.actionbar_cancel, menu);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The game starts only after the view exists, and this runs again each time the view is
		// recreated.
		memoryGameView.startGame();

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DvaApplication.getInstance().trackEvent(getActivity(), "Memory game - Done", "Tool Engagement", gameTitle);

				// Passes false as the third argument and forwards skipped unchanged.
				showFragment(RateMeFragment.newInstance(level, gameTitle, false, skipped), false);

			}
		});

		// Tracked on every view creation, so a recreated view logs another engagement event.
		DvaApplication.getInstance().trackEvent(getActivity(), "Memory game", "Tool Engagement", gameTitle);
	}

	@Override
	public boolean onNextClicked() {
		return false;
	}

	@Override
	public boolean onCancelClicked() {
		((SubMainActivity) getActivity()).finishToTools();
		return false;
	}

}
