/*
 * Lists the tools for a goal, split under type-name headers, and marks each tool row as completed
 * or not. Callers append headers and items in order, and the recorded header indexes drive the two
 * view types. For an item row, completion comes either from the database or from the ToolState
 * itself, depending on the goal. A completed tool then shows its last finish time and a tick that
 * depends on the goal's id, current value and progress. Every item row gets the blue background
 * whatever its state.
 */
package com.nordatec.dva.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.ToolState;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TreeSet;

public class ToolListAdapter2 extends BaseAdapter {

	/**
	 * Indexes in items that hold headers, recorded as each header is appended.
	 */
	private TreeSet<Integer> headerPositions = new TreeSet<>();
	private ArrayList<ToolState> items = new ArrayList<>();
	
	private Context context;
	private Goal goal;
	
	public ToolListAdapter2(Context context, Goal goal) {
		this.context = context;
		this.goal = goal;

	}

	public ToolState getEntry(int position) {
		return items.get(position);
	}

	public void addItem(ToolState item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addHeader(ToolState header) {
		items.add(header);
		headerPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the entry's tool id rather than its position.
		return items.get(position).getToolId();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 1 marks a header row, 0 a regular item
		return
				headerPositions.contains(position) ? 1
						: 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int rowType = getItemViewType(position);
		ToolState entry = getEntry(position);
		View view = convertView;
		boolean isCompleted = false;

		switch (rowType) {
		case 0:
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.tools_list_item, null);
			}

			ImageView ticker = (ImageView) view.findViewById(R.id.tick);

			// A goal whose id differs from breathingGoalType and whose current is 0 asks the
			// database whether the tool was finished. A breathing goal, or any goal with a
			// non-zero current, uses the completed flag carried by the entry.
			if (goal.getId() != GoalHelper.breathingGoalType && goal.getCurrent() == 0) {

				isCompleted = DvaApplication.getInstance().getDatabase(context)
						.hasFinishedTool(items.get(position).getToolId());
			} else {
				isCompleted = items.get(position).isCompleted();
			}

			TextView mainText = (TextView) view
					.findViewById(R.id.image_text);
			String text = items.get(position).getToolName();
			mainText.setText(text);

			TextView completedText = (TextView) view
					.findViewById(R.id.completed_text);
			// Visibility is set on every pass so that reused rows show the label.
			completedText.setVisibility(View.VISIBLE);

				if (isCompleted) {

					// If formatDateLabel throws ParseException on the stored end time, the row
					// falls back to the plain "Completed" label.
					try {
						String completed = GoalHelper
								.formatDateLabel(DvaApplication
										.getInstance()
										.getDatabase(context)
										.getLastToolEndTime(items
												.get(position)
												.getToolId()));

						completedText.setText("Last completed " + completed);

					} catch (ParseException e) {
						completedText.setText("Completed");
						e.printStackTrace();
					}

					// goals 6 and 7 with current == 1 need at least ten entries for the tool
					if (goal.getId() == 6 || goal.getId() == 7) {
						// With goal 6 or 7 and current 1, a tool finished 10 or more times gets
						// the ticked icon, and one finished 9 times gets the unticked one.
						if (goal.getCurrent() == 1) {
							if (DvaApplication.getInstance()
									.getDatabase(context).getFinishedToolHistory(items.get(position).getToolId()).size() >= 10) {
								ticker.setImageResource(R.drawable.ic_tick_on);
								view.setBackgroundResource(R.drawable.color_blue);
							} else {
								ticker.setImageResource(R.drawable.ic_tick_off);
								view.setBackgroundResource(R.drawable.color_blue);
							}
						} else {
							// For current 0 the tick shows only when target equals max, so 3 of 3
							// ticks and 2 of 3 does not; any other current value ticks outright.
							if (goal.getCurrent() == 0) {
								if (goal.getTarget() == goal.getMax()) {
									ticker.setImageResource(R.drawable.ic_tick_on);
									view.setBackgroundResource(R.drawable.color_blue);

								} else {
									ticker.setImageResource(R.drawable.ic_tick_off);
									view.setBackgroundResource(R.drawable.color_blue);
								}
							} else {
								ticker.setImageResource(R.drawable.ic_tick_on);
								view.setBackgroundResource(R.drawable.color_blue);

							}
						}
					} else {
						// Goals other than 6 and 7 use the same target-against-max rule, without
						// the history count.
						if (goal.getCurrent() == 0) {
							if (goal.getTarget() == goal.getMax()) {
								 ticker.setImageResource(R.drawable.ic_tick_on);
								view.setBackgroundResource(R.drawable.color_blue);

							} else {
								 ticker.setImageResource(R.drawable.ic_tick_off);
								view.setBackgroundResource(R.drawable.color_blue);
							}
						} else {
							ticker.setImageResource(R.drawable.ic_tick_on);
							view.setBackgroundResource(R.drawable.color_blue);

						}
					}
				} else {
					// Not completed: unticked, and the label replaces any earlier text on a reused
					// row.
					ticker.setImageResource(R.drawable.ic_tick_off);
					view.setBackgroundResource(R.drawable.color_blue);

					completedText.setText("Not Completed");
				}

			break;
		case 1:
			// text
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.tool_list_header, null);
			}
			TextView headerText = (TextView) view.findViewById(R.id.txt_header);
			// Header rows use the entry's type name.
			headerText.setText(entry.getTypeName());
			break;
		default:
			break;
		}

		return view;
	}

}
