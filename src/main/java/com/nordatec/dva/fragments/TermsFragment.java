/*
 * Displays the terms and conditions, read as HTML from a raw resource, and treats a tap on the
 * checkbox holder as acceptance: it records acceptance in the preferences and moves to the
 * personalize screen. The action bar has no items and no home button, and the Next and Cancel
 * hooks decline with false, so that tap is the only way forward.
 */
package com.nordatec.dva.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.RawResourceReader;

public class TermsFragment extends BaseFragment {
    
    private LinearLayout checkboxHolder;
    private TextView termsText;
    private Context context;
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Context is taken from the activity here and used only to read the raw terms file.
        context = getActivity();
        
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        
        checkboxHolder = (LinearLayout) rootView.findViewById(R.id.checkbox_holder);

        termsText = (TextView)rootView.findViewById(R.id.txtTermsNConditions);

        String html = RawResourceReader.readRawResource(context, R.raw.terms_conditions);
        // The raw text is rendered as HTML, so markup in the resource file shows as formatting.
        termsText.setText(Html.fromHtml(html));

        setActionBarTitle(getString(R.string.actionbar_setup));
        
        return rootView;
    }

    @Override
    public boolean isHomeEnabled() {
        return false;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear the original menu
        menu.clear();
        inflater.inflate(R.menu.none_actionbar, menu);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkboxHolder.setOnClickListener(new View.OnClickListener() {
            @Override
        	public void onClick(View v) {
                // Acceptance is stored before the personalize screen is shown, with false passed
                // to both its constructor and showFragment.
                DvaApplication.getInstance().getPreferences(getActivity()).markTermsAccepted();

                // Go to personalize
                showFragment(new PersonalizeFragment(false), false);
            }
        });
    }

    @Override
    public boolean onNextClicked() {
        return false;
    }

    @Override
    public boolean onCancelClicked() {
        return false;
    }
}
