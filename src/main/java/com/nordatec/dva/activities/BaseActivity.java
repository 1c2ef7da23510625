package com.nordatec.dva.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.nordatec.dva.R;
import com.nordatec.dva.fragments.MenuFragment;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.model.TaskProgress;

import java.util.List;

/**
 * {@link com.nordatec.dva.activities.BaseActivity} this class is base class for MainActivity and SubMainActivity
 * for fragments managment (showing, pop up fragments )
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The four-argument animation call also sets pop animations, so popping slides out. Animations
     * are set before the back stack entry.
     */
    public void showFragment(Fragment fragment, boolean useAnimation, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (useAnimation) {
            transaction.setCustomAnimations(R.anim.slide_in, android.R.anim.fade_out,
                    R.anim.slide_out, android.R.anim.fade_out);
        }
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.replace(R.id.container, fragment, tag);

        transaction.commit();
    }


    /**
     * Starts SubMainActivity for the given tool.
     */
    public void startSubMainActivity(TaskProgress taskProgress, boolean listTypeMenuPerfromanceEnhancementTools) {
        // The tool id stored here is taskProgress.getToolId(). Both MainActivity and SubMainActivity
        // read it under toolIdKey.
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.toolIdKey, taskProgress.getToolId());
        bundle.putString(BundleKeys.toolNameKey, taskProgress.getToolName());
        bundle.putString(BundleKeys.toolTimeKey, taskProgress.getDuration());
        bundle.putString(BundleKeys.toolEnvironmentKey, taskProgress.getEnvironment());
        if (listTypeMenuPerfromanceEnhancementTools) {
            // For the performance-enhancement menu, an empty or null subtitle falls back to the
            // summary.
            String subtitle = ((taskProgress.getSubtitle() == null) || (taskProgress.getSubtitle().isEmpty())) ?
                    taskProgress.getDescription() : taskProgress.getSubtitle();
            bundle.putString(BundleKeys.toolDescKey, subtitle);
        } else {
            bundle.putString(BundleKeys.toolDescKey, taskProgress.getDescription());
        }
        bundle.putString(BundleKeys.toolLearnMoreKey, taskProgress.getLearnMore());
        // This literal key must match the one MainActivity reads for result 10004.
        bundle.putBoolean("isMenuTypePerformanceEmhancement", listTypeMenuPerfromanceEnhancementTools);


        Intent intent = new Intent(this, SubMainActivity.class);
        intent.putExtras(bundle);

        // Request code 10001. MainActivity's onActivityResult switches on the result code only.
        startActivityForResult(intent, 10001);
    }


    /**
     * Pop up current fragment
     */
    public void popFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Returns false if clearing the stack or showing the menu throws. The menu is not added to the
     * back stack, so back on it finishes MainActivity.
     */
    public boolean popToHome() {
        try {
            // flag 1: pop inclusive, clearing the whole back stack
            getSupportFragmentManager().popBackStack(null, 1);
            showFragment(new MenuFragment(), false, false, MenuFragment.class.getSimpleName());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Scans the active list from its end for the fragment that has a view. Slots of removed
     * fragments are reused, so the shown fragment can stand at any index, 0 included. With none it
     * returns null.
     */
    public Fragment getCurrentFragment() {
        Fragment fragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment frag : fragments)
            if (frag != null) Log.e("onBackPressed", "%%%%% " + frag.getClass().getSimpleName());
        if (!fragments.isEmpty() && fragments.size() > 0) {
            int size = fragments.size();
            for (int i = size - 1; i >= 0; i--)
                if ((fragments.get(i) != null) && (fragments.get(i).getView() != null)) {
                    fragment = fragments.get(i);
                    Log.e("Current Fragment : ", fragment.toString());
                    break;
                }
        }
        return fragment;
    }
}
