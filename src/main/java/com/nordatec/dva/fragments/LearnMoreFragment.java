/*
 * Shows explanatory text for a tool, or the resilience article from a raw HTML resource when no
 * body is given. The arguments carry the title, used for the action bar and as the tracking label,
 * the body text, and whether the title view is shown. Closing tracks an event and passes this
 * fragment to replaceFragment.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.RawResourceReader;

public class LearnMoreFragment extends BaseFragment {

	public LearnMoreFragment() {
	}

	public static LearnMoreFragment newInstance(String toolTitle, String body, boolean showTitle) {
		LearnMoreFragment fragment = new LearnMoreFragment();
		Bundle args = new Bundle();
		args.putString(BundleKeys.toolNameKey, toolTitle);
		args.putString(BundleKeys.toolLearnMoreKey, body);
		args.putBoolean(BundleKeys.toolLearnMoreTitleKey, showTitle);
		fragment.setArguments(args);

		return fragment;
	}

	private TextView learnMoreText;
	private String bodyText;
	/**
	 * The tool title, set in createContentView and reused as the label for both tracking events.
	 */
	private String trackingLabel;
	private boolean showTitle = false;
	private TextView titleText;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_learn_more, container, false);
		trackingLabel = getArguments().getString(BundleKeys.toolNameKey);
		showTitle = getArguments().getBoolean(BundleKeys.toolLearnMoreTitleKey);

		setActionBarTitle(trackingLabel);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.actionbar_close2, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		learnMoreText = (TextView) view.findViewById(R.id.txt_learn);
		titleText = (TextView) view.findViewById(R.id.txt_learn_title);

		bodyText = getArguments().getString(BundleKeys.toolLearnMoreKey);

		// TextUtils.isEmpty is true for null and "". MenuFragment passes "" for About Resilience,
		// so that path lands here and renders the raw HTML.
		if (TextUtils.isEmpty(bodyText)) {
			learnMoreText.setText(Html.fromHtml(RawResourceReader.readRawResource(getActivity(), R.raw.resilience)));
		} else {

			// Only tool-supplied bodies are tracked on open; the resilience article is not.
			DvaApplication.getInstance().trackEvent(getActivity(), "", "Learn More", trackingLabel);

			if (bodyText.contains("---")) {
				Log.e("Learn More before ", bodyText);
				// "---" has no special regex characters, so it matches literally. "A---B" becomes
				// "A", a blank line, then "B".
				bodyText = bodyText.replaceAll("---","\n\n");
				Log.e("Learn More after ", bodyText);
			}
			
			learnMoreText.setText(bodyText);
			// The white background is set only on the plain-text path.
			learnMoreText.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
		// The title view's visibility depends only on showTitle, not on which body path ran.
		titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isHomeEnabled() {
		return false;
	}

	@Override
	public boolean onNextClicked() {
		return false;
	}

	@Override
	public boolean onCancelClicked() {

		// The close is tracked before the fragment is handed to replaceFragment, and returning
		// true reports the click as handled.
		DvaApplication.getInstance().trackEvent(getActivity(), "Close", "Learn More", trackingLabel);
		replaceFragment(this);
		return true;
	}

}
