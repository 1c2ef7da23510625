/*
 * Hosts the app's top-level fragment screens and handles results coming back from SubMainActivity.
 * onCreate picks the first screen from two stored preference flags: setup done gives the menu,
 * terms accepted alone gives PersonalizeFragment, and otherwise the terms screen is shown.
 * onActivityResult switches on the result code, not the request code, so any child returning
 * 10002, 10003 or 10004 triggers the matching action. Back presses are routed by the simple class
 * name of the fragment that getCurrentFragment finds. Databases held by DvaApplication are closed
 * when the activity is destroyed.
 */
package com.nordatec.dva.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.fragments.GoalDetailFragment;
import com.nordatec.dva.fragments.MenuFragment;
import com.nordatec.dva.fragments.MyGoalsFragment;
import com.nordatec.dva.fragments.PerformanceTrainingFragment;
import com.nordatec.dva.fragments.PersonalizeFragment;
import com.nordatec.dva.fragments.ResultStatsFragment;
import com.nordatec.dva.fragments.TermsFragment;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.TaskProgress;

/**
 * {@link com.nordatec.dva.activities.MainActivity} This activity for handling
 * fragments navigation
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.a.j.a(getApplicationContext());

        setContentView(R.layout.activity_main);

        // Setup completion is checked first, so the terms flag is only read when setup is not yet
        // done.
        if (DvaApplication.getInstance().getPreferences(this).isSetupCompleted())
            // on the first start user don't see menu - must agree with terms of use
            showFragment(new MenuFragment(), false, false, MenuFragment.class.getSimpleName());
        else if (DvaApplication.getInstance().getPreferences(this).isTermsAccepted()) {
            showFragment(new PersonalizeFragment(false), false, false, PersonalizeFragment.class.getSimpleName());
        } else {
            showFragment(new TermsFragment(), false, false, TermsFragment.class.getSimpleName());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment;
        // Because the switch is on resultCode, the value 10001 that SubMainActivity's
        // finishToTools returns falls into default and does nothing here.
        switch (resultCode) {
            case 10002: // pop to home screen
                popToHome();
                break;
            case 10003: // show a goal

                fragment = getCurrentFragment();
                // A missing or negative goal id (the default is -1) skips the whole case.
                int goalId = data.getIntExtra("MY_DETAIL_GOALS_FRAGMENT", -1);
                if (goalId >= 0) {
                    GoalHelper.initGoals(this);
                    Goal myGoal = null;
                    // The loop does not break, so if several goals share the id the last one wins;
                    // if none matches, myGoal stays null and null is handed to the fragment.
                    for (Goal goal : GoalHelper.goals)
                        if (goalId == goal.getId()) {
                            myGoal = goal;
                        }

                    // An already visible GoalDetailFragment is updated in place rather than
                    // stacking a second one; otherwise a new one is pushed onto the back stack
                    // without animation.
                    if (fragment != null && fragment instanceof GoalDetailFragment)
                        ((GoalDetailFragment) fragment).setGoal(myGoal);
                    else
                        showFragment(new GoalDetailFragment(myGoal), false, true, GoalDetailFragment.class.getSimpleName());
                }
                break;
            case 10004: // restart the tool
                // For 10004, data is SubMainActivity's own start intent, so toolIdKey holds the
                // tool id that startSubMainActivity stored and the same tool reopens.
                TaskProgress taskProgress = DvaApplication.getInstance().getSecondaryDatabase(this).getToolById(data.getExtras().getInt(BundleKeys.toolIdKey));
                // The menu-type flag is read back under the same literal key that
                // startSubMainActivity wrote, so the two strings must stay identical.
                boolean menuTypePerfrmanceTool = data.getExtras().getBoolean("isMenuTypePerformanceEmhancement");
                startSubMainActivity(taskProgress, menuTypePerfrmanceTool);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null)
            Log.e("onBackPressed", "@@@@@ " + currentFragment.getClass().getSimpleName());

        // Fragments are compared by simple class name, so a subclass of any listed fragment falls
        // through to the default branch.
        if (currentFragment == null || currentFragment.getClass().getSimpleName().equals(MenuFragment.class.getSimpleName())) {
            Log.e("onBackPressed", "##### Condition 1");
            finish();
        } else if (currentFragment.getClass().getSimpleName().equals(ResultStatsFragment.class.getSimpleName()) || currentFragment.getClass().getSimpleName().equals(PerformanceTrainingFragment.class.getSimpleName()) || currentFragment.getClass().getSimpleName().equals(MyGoalsFragment.class.getSimpleName())) {
            Log.e("onBackPressed", "##### Condition 2");
            // These screens go straight back to the menu, clearing every back stack entry, instead
            // of stepping back one entry.
            popToHome();
        } else {
            Log.e("onBackPressed", "##### Condition 3");
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Databases are closed before the superclass teardown runs.
        DvaApplication.getInstance().closeDatabases();
        super.onDestroy();
    }
}
