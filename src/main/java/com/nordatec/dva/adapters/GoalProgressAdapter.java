/*
 * Shows one ring-shaped progress bar and a title for each goal. For each row it reads the goal at
 * that position from GoalHelper.goals and refreshes its achieved value from the main database. For
 * a goal whose current value is 0, it sets the maximum from its level, then draws the bar and
 * title. The row count comes from the list passed to the constructor, so that list and
 * GoalHelper.goals are expected to line up position by position. getView writes back into the Goal
 * object, so its stored target and max change as rows are drawn.
 */
package com.nordatec.dva.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.PersonalGoal;

import java.util.ArrayList;

public class GoalProgressAdapter extends BaseAdapter {

    ArrayList<Goal> goals;
    Context context;
    LayoutInflater inflater;

    public GoalProgressAdapter(Context c, ArrayList<Goal> data){
        goals = data;
        context = c;

        inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return goals.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * NewApi is suppressed for the setBackground call on the progress bar.
     */
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if(view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_goal_progress, parent, false);

        Goal item = GoalHelper.goals.get(position);

        Log.e("GOAL TYPE", "System goal: " + item.getCurrent());

        // When no progress row exists for this id and current value, the target is reset to 0 so a
        // reused Goal never keeps an old count; a goal with stored progress 3 gets target 3, one
        // without gets 0.
        if (DvaApplication.getInstance().getDatabase(context).goalProgressExists(item.getId(), item.getCurrent())) {
            item.setTarget(DvaApplication.getInstance().getDatabase(context).getGoalProgress(item.getId(), item.getCurrent()));
        } else {
            item.setTarget(0);
        }

        ProgressBar bar = (ProgressBar) view.findViewById(R.id.goal_prog_bar);
        bar.setBackground(context.getResources().getDrawable(item.getRingDrawable()) );

        // A current value of 0 marks a personal goal here, and the cast relies on that; its max
        // becomes its level, so level 5 gives a bar out of 5.
        if (item.getCurrent() == 0) {
            item.setMax(((PersonalGoal)item).getLevel());
        }

        Log.e("PROGRESS","Completed " + item.getTitle() + " " + item.getTarget() + " out of " + item.getMax() + " " +
                "description: " + item.getSubtitle());

        // Max is set before progress so the new progress is measured against the updated range
        // rather than clamped to the old maximum.
        bar.setMax(item.getMax());
        bar.setProgress(item.getTarget());

        TextView goalTitle = (TextView) view.findViewById(R.id.goal_title);
        String text = item.getTitle();
        goalTitle.setText(text);

        // A personal goal with no title is shown as "Personal Goal #id:" followed by the
        // description of its tool, looked up in the secondary database.
        if ((item.getTitle().isEmpty() || item.getTitle().equals("")) && item.getCurrent() == 0) {
            PersonalGoal td = (PersonalGoal)item;
            // getToolById has to return a tool for the goal's tool id, since its description is
            // read from the result directly.
            String title = "Personal Goal #" + td.getId() + ":\n" + DvaApplication.getInstance()
                    .getSecondaryDatabase(context).getToolById(td.getToolId()).getDescription();
            goalTitle.setText(title);
        }

        return view;
    }
}
