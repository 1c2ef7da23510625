/*
 * Shows SplashFragment full screen with no title bar. It extends FragmentActivity directly rather
 * than BaseActivity, so it carries its own showFragment, which uses plain fade animations with no
 * pop animations. It also closes DvaApplication's databases when destroyed.
 */
package com.nordatec.dva.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.fragments.SplashFragment;

/**
 * {@link com.nordatec.dva.activities.SplashActivity} shows the splash fragment in full screen
 */
public class SplashActivity extends FragmentActivity {

    public void showFragment(Fragment fragment, boolean useAnimation, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) transaction.addToBackStack(tag);
        if (useAnimation) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(R.id.container, fragment, tag);
        transaction.commit();
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // The splash fragment is not added to the back stack, so Back leaves the activity instead
        // of returning to an empty container.
        showFragment(new SplashFragment(), false, false, SplashFragment.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        DvaApplication.getInstance().closeDatabases();
        super.onDestroy();
    }

}
