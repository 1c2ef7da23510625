/*
 * Settings screen: it opens personalization, confirms and then clears the app's stored data, binds
 * the analytics opt-in and audio voice toggles to preferences, and shows the installed version.
 * onViewCreated first loads each toggle's state from preferences and only then attaches the
 * listeners, so opening the screen neither logs an event nor rewrites a preference. Each user
 * action is also reported through trackEvent.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;

import android.support.v4.app.DialogFragment;

public class SettingsFragment extends BaseFragment {
	
    private RelativeLayout personalizationButton;
    private RelativeLayout clearDataButton;
    private ToggleButton dataSwitch;
    private TextView versionText;
	private ToggleButton audioSwitch;
    
    /**
     * Static, with the default constructor, so the fragment manager can re-create it. On Ok it
     * clears the preferences and deletes the database file; on Cancel it dismisses itself.
     */
    public static class ClearDataDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.setting_confirmation_history)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            DvaApplication.getInstance().getPreferences(getActivity()).clearAll();
                            DvaApplication.getInstance().getDatabase(getActivity()).deleteDatabaseFile();
                        }
                    }
                )
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	dismiss();
                    }
                }
            ).create();
        }
    }

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View layout = inflater.inflate(R.layout.fragment_settings, container, false);
        // This runs from BaseFragment.onCreateView, after onCreate has set up the action bar that
        // setActionBarTitle writes to.
        setActionBarTitle(getString(R.string.action_settings));
        return layout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
        // Clears the menu left by the previous screen, then inflates this screen's own menu.
        inflater.inflate(R.menu.none_actionbar, menu);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        personalizationButton = (RelativeLayout) view.findViewById(R.id.btn_personalization);
        clearDataButton = (RelativeLayout) view.findViewById(R.id.btn_clear_data);
        dataSwitch = (ToggleButton) view.findViewById(R.id.switch_data);
        versionText = (TextView) view.findViewById(R.id.txt_app_version);
        // Set before the listener below is attached, so this initial value does not fire
        // onCheckedChanged.
        dataSwitch.setChecked(DvaApplication.getInstance().getPreferences(getActivity()).isAnalyticsAllowed());
        
        audioSwitch = (ToggleButton) view.findViewById(R.id.switch_audio_data);
        audioSwitch.setChecked(DvaApplication.getInstance().getPreferences(getActivity()).isAudioMaleFemale());

        personalizationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().trackEvent(getActivity(), "", "Settings" , "Personalization");
				// Opens PersonalizeFragment with clearTop and addToBackStack both true.
				showFragmentOptions(new PersonalizeFragment(true), true, true);
			}
		});
        clearDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().trackEvent(getActivity(), "", "Settings" , "Clear App Data");
				// Shown through the fragment's own FragmentManager, with the dialog's simple class
				// name as the tag.
				new ClearDataDialog().show(getFragmentManager(), ClearDataDialog.class.getSimpleName());
				
			}
		});
        dataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The label carries the new state, for example "Opt in for Data Collection :true".
				DvaApplication.getInstance().trackEvent(getActivity(), "", "Settings" , "Opt in for Data Collection :" + isChecked );
			
				DvaApplication.getInstance().getPreferences(getActivity()).setAnalyticsAllowed(dataSwitch.isChecked());
			}
		});
        
        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means the male voice: checked logs "Audio Male" and stores true,
				// unchecked logs "Audio Female" and stores false.
				DvaApplication.getInstance().trackEvent(getActivity(), "", "Settings" , isChecked?"Audio Male":"Audio Female");
			
				DvaApplication.getInstance().getPreferences(getActivity()).setAudioMaleFemale(audioSwitch.isChecked());
			}
		});
        
        try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			String versionName = packageInfo.versionName;
			int versionNumber = packageInfo.versionCode;
			// Shows name and code together, so name 1.2 and code 15 give "Version 1.2(15)"; if the
			// lookup fails the text keeps its layout value.
			versionText.setText("Version " + versionName + "(" + versionNumber + ")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
