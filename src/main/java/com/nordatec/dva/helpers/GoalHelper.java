/*
 * Tracks goal progress in static state that is shared across calls. initGoals loads goals from the
 * app database, indexes them by id, gives each a ring drawable and a maximum, and drops entries
 * titled "Personal Goal". It has to run before collectGoals, which reads goals and goalsById.
 * collectGoals takes the step just finished, applies a per-id rule to each goal whose progress is
 * 0, and returns the goals whose raised target was saved during that call. Maximum values come
 * either from fixed constants or from tool counts in the secondary database.
 */
package com.nordatec.dva.helpers;

import android.content.Context;
import android.util.Log;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.PersonalGoal;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.views.ItemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GoalHelper {
    /**
     * Set by initGoals and collectGoals; every database call in the helpers below goes through it.
     */
    private static Context appContext;

    /**
     * Built by indexGoals before initGoals removes "Personal Goal" entries, so it can still hold
     * goals that are absent from goals. saveGoal replaces entries with the saved copies.
     */
    public static HashMap<Integer, Goal> goalsById;

    public static ArrayList<Goal> goals;
    private static ArrayList<ItemInfo> ratingItems;
    private static ArrayList<Goal> collectedGoals;
    /**
     * Fixed maximum for goal 4. defaultTarget is the maximum for goal 1 and for unknown ids.
     * maxTarget caps goals 2 and 7, both in getGoalTarget and in applyMatchedProgress.
     */
    public static int connectFourTarget = 4;
    public static int defaultTarget = 1;
    public static int maxTarget = 10;

    /**
     * These values are compared against tool ids or tool types, not goal ids. launchGoalType and
     * physicalGoalType share the value 1, and breathingGoalType and mindControlGoalType share 2.
     */
    public static int physicalGoalType = 1,
            mindControlGoalType = 2,
            shieldTargetCount = 4,
            dayGoalType = 3,
            launchGoalType = 1,
            breathingGoalType = 2;

    /**
     * Goal ids 1 to 7 each have their own ring, while any other id gets the personal ring.
     */
    public static int getGoalIconRes(int id) {
        int res;
        switch (id) {
            case 1:
                res = R.drawable.goal_launch_off_ring;
                break;
            case 2:
                res = R.drawable.goal_breathing_master_ring;
                break;
            case 3:
                res = R.drawable.goal_physical_ring;
                break;
            case 4:
                res = R.drawable.goal_connect_four_ring;
                break;
            case 5:
                res = R.drawable.goal_mind_control_ring;
                break;
            case 6:
                res = R.drawable.goal_res_shield_ring;
                break;
            case 7:
                res = R.drawable.goal_zen_master_ring;
                break;
            default:
                res = R.drawable.goal_personal_ring;
                break;
        }
        return res;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default zone and compares its year and day of year with
     * now. Other days render as day/month/year without zero padding; MONTH is zero-based, so 1 is
     * added, and the fifth of March becomes "on 5/3/" plus the year. Any other input format throws
     * ParseException.
     */
    public static String formatDateLabel(String date) throws ParseException {
        Date goalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(date);
        Calendar goalCal = Calendar.getInstance();
        goalCal.setTime(goalDate);
        Calendar today = Calendar.getInstance();
        boolean isToday = false;
        if (goalCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && goalCal.get(Calendar.DAY_OF_YEAR) == today
                .get(Calendar.DAY_OF_YEAR)) {
            isToday = true;
        } else {
            isToday = false;
        }
        return isToday ? "today" : String.format("on %d/%d/%d",
                goalCal.get(Calendar.DAY_OF_MONTH),
                goalCal.get(Calendar.MONTH) + 1, goalCal.get(Calendar.YEAR));
    }

    /**
     * setCalendar hands the calendar's time zone to the formatter, so the output is in that zone
     * rather than the default one.
     */
    public static String formatTimestamp(Calendar calendar) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ft.setCalendar(calendar);
        Log.e("TIME", "--------- " + ft.format(calendar.getTime()));
        return ft.format(calendar.getTime());
    }

    /**
     * Resets collectedGoals on each call, so the returned list holds only goals saved now. The
     * step selects the TaskProgress whose tool id and type drive every rule.
     */
    public static ArrayList<Goal> collectGoals(Context context, int step) {
        appContext = context;
        collectedGoals = new ArrayList<Goal>();
        TaskProgress py = DvaApplication.getInstance().getSecondaryDatabase(appContext)
                .getToolById(step);
        ratingItems = DvaApplication.getInstance().getDatabase(appContext).getFinishedTools();
        for (int i = 0; i < goals.size(); i++) {
            applyGoalProgress(goals.get(i), py);
        }
        return collectedGoals;
    }

    /**
     * Raises the target by one when the finished tool id equals goalType, the target is not yet
     * maxTarget and progress is 0. For example, goal 2 at target 3 becomes 4 after tool 1 and is
     * saved.
     */
    private static void applyMatchedProgress(int target, int goalType,
                                             Goal goal) {
        if (target == goalType && goal.getTarget() != maxTarget
                && goal.getProgress() == 0) {
            goal.setTarget(goal.getTarget() + 1);
            saveGoal(goal);
        }
    }

    /**
     * Sets the target to the database's count of distinct finished tools when the target is below
     * the goal's max and differs from that count. For example, target 2 with max 6 and four
     * distinct tools becomes 4.
     */
    private static void applyDaysProgress(int numRatings, Goal goal) {
        numRatings = DvaApplication.getInstance().getDatabase(appContext).countDistinctTools();

        if (goal.getTarget() < goal.getMax()
                && goal.getTarget() != numRatings && goal.getProgress() == 0) {
            goal.setTarget(numRatings);
            saveGoal(goal);
        }
    }

    /**
     * Sets appContext and replaces both goals and goalsById. A current value of 1 marks a built-in
     * goal; any other value is loaded as a user goal, and its level becomes its max.
     */
    public static void initGoals(Context context) {
        appContext = context;
        goals = DvaApplication.getInstance().getDatabase(appContext).getGoalsWithProgress();
        indexGoals(goals);
        Log.e("GOALS", "Goal count: " + goals.size());
        for (int i = 0; i < goals.size(); i++) {

            if (goals.get(i).getCurrent() == 1) {
                goals.get(i).setRingDrawable(
                        getGoalIconRes(goals.get(i).getId()));
                goals.get(i).setMax(getGoalTarget(goals.get(i).getId()));
            } else {
                PersonalGoal personalGoal = DvaApplication.getInstance().getDatabase(appContext).loadUserGoal(goals.get(i));
                Goal pg = goals.get(i);
                pg.setRingDrawable(R.drawable.goal_personal_ring);
                pg.setMax(personalGoal.getLevel());
                goals.set(i, pg);
            }

            // This check runs after the branch above, so a goal that gets removed has still been
            // loaded first.
            if (goals.get(i).getTitle().equals("Personal Goal")) {
                goals.remove(i);
                // the next goal has moved into this index
                i--;
            }
        }
    }

    /**
     * Persists the goal through saveGoalProgress and adds the returned copy to both collectedGoals
     * and goalsById. collectedGoals exists only once collectGoals has started, and this method is
     * reached only from the rules that collectGoals drives.
     */
    private static void saveGoal(Goal goal) {
        Goal result = DvaApplication.getInstance().getDatabase(appContext).saveGoalProgress(goal);
        collectedGoals.add(result);
        goalsById.put(result.getId(), result);
    }

    /**
     * Goals with non-zero progress are skipped entirely. Built-in ids outside 1 to 7, and current
     * values other than 0 or 1, match no branch.
     */
    private static void applyGoalProgress(Goal goal, TaskProgress tp) {
        if (goal.getProgress() == 0) {
            if (goal.getCurrent() == 1) {
                switch (goal.getId()) {
                    case 1:
                        applyCompletionProgress(tp.getToolId(), goal);
                        break;
                    case 2:
                        applyMatchedProgress(tp.getToolId(),
                                GoalHelper.launchGoalType, goal);
                        break;
                    case 3:
                        applyDailyProgress(tp.getToolType(),
                                GoalHelper.physicalGoalType, goal);
                        break;
                    case 4:
                        applyCountProgress(tp, goal);
                        break;
                    case 5:
                        applyDailyProgress(tp.getToolType(),
                                GoalHelper.mindControlGoalType, goal);// mind
                        // control
                        break;
                    case 6:
                        applyDaysProgress(tp.getToolId(), goal);
                        break;
                    case 7:
                        applyMatchedProgress(tp.getToolId(),
                                GoalHelper.dayGoalType, goal);
                        break;
                }
            } else if (goal.getCurrent() == 0) {
                // The cast needs the object to be a PersonalGoal; any other Goal instance with
                // current 0 throws ClassCastException.
                applyPersonalProgress((PersonalGoal) goal);
            }
        }
    }

    /**
     * The target tracks how many distinct tool types have been finished, limited by the number of
     * tool types in the secondary database. For example, target 1 with 4 types and 3 finished
     * types becomes 3.
     */
    private static void applyCountProgress(TaskProgress tp, Goal goal) {
        int activityLimit = DvaApplication.getInstance().getSecondaryDatabase(appContext)
                .getToolTypes().size();
        int totalRatings = DvaApplication.getInstance().getDatabase(appContext)
                .countDistinctToolTypes();
        if (goal.getTarget() < activityLimit
                && goal.getTarget() != totalRatings && goal.getProgress() == 0) {
            goal.setTarget(totalRatings);
            saveGoal(goal);
        }
    }

    /**
     * Adds up the int that DateUtils.isBetween returns for each history entry's end time against
     * the goal's start and end dates. The target takes that sum while the target is below the
     * goal's level and differs from the sum.
     */
    private static void applyPersonalProgress(PersonalGoal personalGoal) {
        ArrayList<ItemInfo> list = DvaApplication.getInstance().getDatabase(appContext)
                .getFinishedToolHistory(personalGoal.getToolId());

        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            result += DateUtils.isBetween(personalGoal.getStartDate(),
                    personalGoal.getEndDate(), list.get(i).getEndTime());
        }
        if (personalGoal.getTarget() < personalGoal.getLevel()
                && personalGoal.getTarget() != result && personalGoal.getProgress() == 0) {
            personalGoal.setTarget(result);
            saveGoal(personalGoal);
        }
    }

    /**
     * Builds a new map on each call; a later goal with an id already seen overwrites the earlier
     * one.
     */
    public static void indexGoals(ArrayList<Goal> goals) {
        goalsById = new HashMap<Integer, Goal>();
        for (int i = 0; i < goals.size(); i++) {
            goalsById.put(goals.get(i).getId(), goals.get(i));
        }
    }

    /**
     * Ids 1, 2, 4 and 7 use fixed maxima of 1, 10, 4 and 10. Ids 3 and 5 use the number of
     * physical or mind-control tools, and id 6 the total tool count, all from the secondary
     * database. Any other id gets 1.
     */
    private static int getGoalTarget(int id) {
        int target;
        switch (id) {
            case 1:
                target = GoalHelper.defaultTarget;
                break;
            case 2:
                target = GoalHelper.maxTarget;
                break;
            case 3:
                target = DvaApplication.getInstance().getSecondaryDatabase(appContext)
                        .countToolsByType(GoalHelper.physicalGoalType);
                break;
            case 4:
                target = GoalHelper.connectFourTarget;
                break;
            case 5:
                target = DvaApplication.getInstance().getSecondaryDatabase(appContext)
                        .countToolsByType(GoalHelper.mindControlGoalType);
                break;
            case 6:
                target = DvaApplication.getInstance().getSecondaryDatabase(appContext)
                        .countTools();
                break;
            case 7:
                target = GoalHelper.maxTarget;
                break;
            default:
                target = GoalHelper.defaultTarget;
        }
        return target;
    }

    /**
     * Acts only when the finished tool's type equals goalType. The target becomes the finished
     * count of that type when that count is above the current target and no more than the type's
     * tool count. For example, 2 finished out of 5 physical tools raises target 1 to 2.
     */
    private static void applyDailyProgress(int encodedValue,
                                           int goalType,
                                           Goal goal) {
        if (encodedValue == goalType) {
            int parsedVal = goalType;
            int activityLimit = DvaApplication.getInstance().getSecondaryDatabase(appContext)
                    .countToolsByType(parsedVal);
            int max = DvaApplication.getInstance().getDatabase(appContext).countToolsOfType(parsedVal);
            if (goal.getTarget() < max && max <= activityLimit && goal.getProgress() == 0) {
                goal.setTarget(max);
                saveGoal(goal);
            }
        }
    }

    /**
     * Every tool id takes the default branch: while the target is below max and progress is 0, the
     * target becomes 1, which reaches goal 1's fixed max of 1.
     */
    private static void applyCompletionProgress(int ratingColorId, Goal goal) {
        switch (ratingColorId) {
            default:
                if (goal.getTarget() < goal.getMax() && goal.getProgress() == 0) {
                    goal.setTarget(1);
                    saveGoal(goal);
                }
                break;
        }
    }
}
