/*
 * Adds no behaviour of its own: the fragment manager, the fragments and the titles go straight to
 * ForumFragmentAdapter's constructor.
 */
package com.work.app.ztea.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.work.app.ztea.library.ForumFragmentAdapter;

import java.util.List;

/**
 * Pages of a tab screen with their titles: the same as ForumFragmentAdapter.
 */
public class MyViewpagerAdapter extends ForumFragmentAdapter {

    public MyViewpagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
