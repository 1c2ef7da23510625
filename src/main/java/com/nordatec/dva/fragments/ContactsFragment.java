/*
 * Lists the emergency contacts that the secondary database returns for the user type held in
 * preferences, and places the list control on the phone dialler. createContentView only inflates
 * the list layout and sets the title. onViewCreated then fills the adapter and finds the list in
 * that inflated view. A header row is added wherever an entry's type differs from the one before
 * it. Tapping a row logs an analytics event and then tries to place a direct call to that
 * contact's number.
 */
package com.nordatec.dva.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.EmergencyContactsAdapter;
import com.nordatec.dva.model.ToolInfo;

import java.util.ArrayList;

/**
 * Fragment for showing a set of emergency contact tools in list form.
 */
public class ContactsFragment extends BaseFragment {
	
	private EmergencyContactsAdapter adapter;
	private ListView contactsList;
	private String lastCategory = "";
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group) {
		View view = inflater.inflate(R.layout.fragment_list, group, false);
		
		this.setActionBarTitle(getString(R.string.actionbar_emergency_contact));
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that items left by earlier screens do not stay next to the
		// empty action bar menu.
		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstance) {
		super.onViewCreated(view, savedInstance);
		
		ArrayList<ToolInfo> contacts = DvaApplication.getInstance().getSecondaryDatabase(getActivity())
				.getEmergencyContacts(DvaApplication.getInstance().getPreferences(getActivity()).getUserType());
		adapter = new EmergencyContactsAdapter(getActivity().getLayoutInflater());
		
		// Reset so that a re-created view starts grouping from scratch. Types are compared without
		// case and only against the previous entry. For example, "Crisis", "crisis", "Legal" gives
		// header, item, item, header, item.
		lastCategory = "";
		for (ToolInfo info : contacts) {
			if (!info.getType().equalsIgnoreCase(lastCategory)) {
				lastCategory = info.getType();
				// The same entry supplies both the header row and its first contact row, so
				// adapter positions count header rows too.
				adapter.addHeaderItem(info);
				adapter.addItem(info);
			} else {
				adapter.addItem(info);
			}
		}
		
		contactsList = (ListView) view.findViewById(R.id.lst_contacts);
		contactsList.setAdapter(adapter);
		contactsList.setOnItemClickListener( new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToolInfo info = (ToolInfo) adapter.getItem(position);
				(DvaApplication.getInstance()).trackEvent(getActivity(), info.getName(), "Immediate Assistance", info.getType());
				try {
					Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getNumber()));
					startActivity(dial);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Call could not be made on this device", Toast.LENGTH_SHORT).show();
				}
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
