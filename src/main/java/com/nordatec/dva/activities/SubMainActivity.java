/*
 * Hosts the screens of a single tool launched through startSubMainActivity, starting at a
 * HistoryFragment built from the launch extras and tool id. Its exit paths report to MainActivity
 * by result code: 10004 with the saved start intent makes MainActivity reopen the same tool, and
 * 10001 leads to no further action there. Every back press also stops SoundToolService, whichever
 * navigation branch ran.
 */
package com.nordatec.dva.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.fragments.GoalDetailReadOnlyFragment;
import com.nordatec.dva.fragments.HistoryFragment;
import com.nordatec.dva.fragments.ResultStatsFragment;
import com.nordatec.dva.fragments.ThoughtsListFragment;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.services.SoundToolService;

/**
 * This class for managing fragments when user start tool activity
 */

public class SubMainActivity extends BaseActivity {
    /**
     * Kept so that popToStartFragment can hand the original launch extras back as result data.
     */
    private Intent startIntent;

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    public void popToStartFragment() {
        setResult(10004, startIntent);
        finish();
    }

    public void finishToTools() {
        setResult(10001);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startIntent = getIntent();
        // The first fragment is pushed onto the back stack, but onBackPressed finishes the
        // activity from HistoryFragment instead of popping it.
        showFragment(HistoryFragment.newInstance(getIntent().getExtras(), getIntent().getExtras().getInt(BundleKeys.toolIdKey)), false, true, HistoryFragment.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        Log.i("DVA", "onBackPressed");
        // Null, HistoryFragment and ResultStatsFragment end the activity with result 10001. The
        // thoughts list and the read-only goal screen pop one entry. Every other screen returns
        // 10004 so that MainActivity restarts the tool from its first screen.
        if (currentFragment == null || currentFragment.getClass().getSimpleName().equals(HistoryFragment.class.getSimpleName()) || currentFragment.getClass().getSimpleName().equals(ResultStatsFragment.class.getSimpleName())) {
            Log.e("onBackPressed", "##### finish to tools");
            finishToTools();
        } else if (currentFragment != null && (currentFragment.getClass().getSimpleName().equals(ThoughtsListFragment.class.getSimpleName()) || currentFragment.getClass().getSimpleName().equals(GoalDetailReadOnlyFragment.class.getSimpleName()))) {
            Log.e("onBackPressed", "##### onBackPressed");
            popBackStack();
        } else {
            Log.e("onBackPressed", "##### popToStartFragment");
            popToStartFragment();
        }

        String playerServiceName = "com.nordatec.dva.SoundToolService.PLAY";

        Log.i("DVA SubMainActivity", "try to kill service");

        // The intent is made explicit through setClass, so the action string alone does not pick
        // the target service.
        Intent service = new Intent(playerServiceName);
        service.setClass(getApplicationContext(), SoundToolService.class);
        stopService(service);
        Log.i("DVA SubMainActivity", "did it die?");
    }


    @Override
    protected void onDestroy() {
        DvaApplication.getInstance().closeDatabases();
        super.onDestroy();
    }

}
