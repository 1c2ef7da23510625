/*
 * Base class for the app's screens that share one action bar style and one menu dispatch. onCreate
 * styles the host's support action bar and installs a centered TextView as its custom view.
 * onCreateView then wraps the subclass's createContentView result in the shared base layout, so
 * subclasses may call setActionBarTitle from createContentView. onOptionsItemSelected routes menu
 * ids to the abstract onNextClicked and onCancelClicked hooks, and the navigation helpers forward
 * to the host BaseActivity saved in onCreate.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.activities.SubMainActivity;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

public abstract class BaseFragment extends Fragment {
	
	private BaseActivity activity;
	private ActionBar actionBar;
	private FrameLayout container;
	
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container);
	
	public abstract boolean onNextClicked();
	
	public abstract boolean onCancelClicked();
	
	private void setupActionBar() {
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
			actionBar.setDisplayShowHomeEnabled(isHomeEnabled());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rebuilds the options menu on each resume, so the visible fragment's onCreateOptionsMenu
		// replaces the previous screen's menu.
		getActivity().supportInvalidateOptionsMenu();
	}
	
	public static void swapFragment(BaseActivity activity, Fragment fragment) {
		activity.popFragment(fragment);
	}
	
	public static void addFragmentAnimated(BaseActivity activity, Fragment fragment, boolean needsAnimation) {
		activity.showFragment(fragment, false, needsAnimation, fragment.getClass().getSimpleName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_base, container, false);
		
		this.container = (FrameLayout) layout.findViewById(R.id.base_container);
		// createContentView gets the inner FrameLayout as its parent, so its layout params are
		// resolved against it before it is added.
		this.container.addView(createContentView(inflater, this.container));
		
		setupActionBar();
		
		return layout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// The host must be a BaseActivity with a support action bar, since both are used here
		// without checks.
		activity = (BaseActivity) getActivity();
		actionBar = activity.getSupportActionBar();
		actionBar.setElevation(0.0F);
		actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
		actionBar.setDisplayShowHomeEnabled(isHomeEnabled());
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_menu);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		TextView title = (TextView) inflater.inflate(R.layout.actionbar_view, null);
		actionBar.setCustomView(title, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
		actionBar.setDisplayShowCustomEnabled(true);
		
	}
	
	/**
	 * Subclasses can override this to hide the home-as-up button; the value is applied in onCreate
	 * and again from setupActionBar.
	 */
	public boolean isHomeEnabled() {
		return true;
	}
	
	public void setActionBarTitle(String text) {
		boolean tablet = getResources().getBoolean(R.bool.isTablet);
		// text must not be null. On phones a title over 20 characters is cut: a 25-character title
		// becomes its first 20 characters plus "...", 23 in all; tablets keep the full text.
		if (text.length() > 20 && !tablet) {
			text = text.substring(0, 20) + "...";
		}
		((TextView) actionBar.getCustomView()).setText(TextUtils.isEmpty(text) ? "" : text);
		// An empty title hides the custom view instead of showing a blank bar.
		actionBar.getCustomView().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
	
	public void pushFragment(Fragment fragment) {
		activity.showFragment(fragment, false, true, fragment.getClass().getSimpleName());
	}
	
	
	public void replaceFragment(Fragment fragment) {
		activity.popFragment(fragment);
	}
	
	public void showFragment(Fragment fragment, boolean clearTop) {
		activity.showFragment(fragment, false, clearTop, fragment.getClass().getSimpleName());
	}
	
	
	public void showFragmentOptions(Fragment fragment, boolean clearTop, boolean addToBackStack) {
		activity.showFragment(fragment, clearTop, addToBackStack, fragment.getClass().getSimpleName());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Compares simple class names ignoring case, so only a host named like SubMainActivity
			// finishes with result 10002; any other host is sent home by popToHome.
			if (activity.getClass().getSimpleName().equalsIgnoreCase(SubMainActivity.class.getSimpleName())) {
				activity.setResult(10002);
				activity.finish();
			} else {
				activity.popToHome();
			}
			return true;
		case R.id.action_cancel:
			return onCancelClicked();
		case R.id.action_next:
			return onNextClicked();
		case R.id.action_next_txt:
			return onNextClicked();
		case R.id.action_done:
			return onCancelClicked();
		case R.id.action_close:
			// Uses the activity's back handling instead of a hook, and reports the item as
			// handled.
			getActivity().onBackPressed();
			return true;
		case R.id.action_close2:
			return onCancelClicked();
		case R.id.settings:
			return onNextClicked();
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
