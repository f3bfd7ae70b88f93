/*
 * Runs a three-step intro guide. It shows one guide fragment at a time in R.id.root and uses the
 * tag of the fragment currently shown to choose the next one. After the third step, or on skip, it
 * finishes and opens the home screen. Analytics page start and end are recorded with the same page
 * name.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;

public class IntroPageActivity extends BaseActivity {
    FragmentManager fragmentManager;
    /**
     * These numbers become the fragment tags as strings ("101", "102", "103"). next() uses them to
     * tell which step is showing.
     */
    final int firstTag = 101;
    final int seconde = 102;
    final int third = 103;
    FirstGuideFragment firstFragment;
    SecondGuideFragment secondFragment;
    ThirdGuideFragment thirdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        fragmentManager = getSupportFragmentManager();
        initView();
        TCAgent.onPageStart(getActivity(), "引导");
    }

    private void initView() {
        firstFragment = new FirstGuideFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.root, firstFragment, firstTag + "");
        // Committing while state may already be saved avoids an exception, at the cost of possibly
        // losing this change if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void skip() {
        finish();
        ActivityHelper.goToHome(this);
    }

    /**
     * The Bundle is handed to the next fragment as its arguments. The first fragment's tag is
     * checked first, so only one branch runs per call.
     */
    public void next(Bundle arg) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(firstTag + "") != null) {
            // The current fragment is removed before the next one is added with its own tag, so
            // the tag lookup on the next call finds the new step.
            fragmentTransaction.detach(firstFragment);
            fragmentTransaction.remove(firstFragment);
            secondFragment = new SecondGuideFragment();
            secondFragment.setArguments(arg);
            fragmentTransaction.add(R.id.root, secondFragment, seconde + "");
            fragmentTransaction.commitAllowingStateLoss();
        } else if (fragmentManager.findFragmentByTag(seconde + "") != null) {
            fragmentTransaction.detach(secondFragment);
            fragmentTransaction.remove(secondFragment);
            thirdFragment = new ThirdGuideFragment();
            thirdFragment.setArguments(arg);
            fragmentTransaction.add(R.id.root, thirdFragment, third + "");
            fragmentTransaction.commitAllowingStateLoss();
        } else if (fragmentManager.findFragmentByTag(third + "") != null) {
            // Reached only when the third fragment is showing. Advancing past it ends the guide
            // like skip().
            finish();
            ActivityHelper.goToHome(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the analytics page opened in onCreate, using the same page name.
        TCAgent.onPageEnd(getActivity(), "引导");
    }

}
