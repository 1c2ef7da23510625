/*
 * Fills a layout holding a summary title and a history row from one ItemInfo. setModel picks the
 * title text by comparing the model's start and end values, and then always hands the same model
 * to the history row. Views are looked up on each setModel call rather than at inflation.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.fragments.ToolsListFragment;

public class HrmStatsView extends RelativeLayout {

	private Context context;

	private HistoryRowView historyRow;

	private TextView infoTitle;

	public HrmStatsView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.view_hrm_stats, this);
		
	}
	
	public void setModel(ItemInfo model) {
		
		infoTitle = (TextView) findViewById(R.id.txt_info_title);	
		// The title is changed only when ToolsListFragment has a static selected item and
		// performanceMenu is false. Otherwise its text and visibility stay as the layout or an
		// earlier call left them.
		if (ToolsListFragment.selectedItem != null && !ToolsListFragment.performanceMenu) {
			infoTitle.setVisibility(View.VISIBLE);
			if (model.hrmNone) {
				infoTitle.setText(R.string.stress_mgmt_hrm_none);
			} else if (model.getStartValue() > -1 && model.getEndValue() > -1) {
				if (model.getStartValue() < model.getEndValue()) {
					infoTitle.setText(R.string.stress_mgmt_suds_bad);
				} else if (model.getStartValue() > model.getEndValue()) {
					infoTitle.setText(R.string.stress_mgmt_suds_good);
				} else {
					infoTitle.setText(R.string.stress_mgmt_suds_none);
				}
			} else {
				// If either value is missing and hrmNone is false, the title is hidden.
				infoTitle.setVisibility(View.GONE);
			}
		}
		
		// Runs whatever branch the title took, including when the title was skipped.
		historyRow = (HistoryRowView) findViewById(R.id.layout_view);
		historyRow.setModel(model);
		
		
	}
	
}
