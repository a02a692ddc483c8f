/*
 * Supplies a tab pager's fragments and tab titles by position from two lists that the caller owns
 * and may change.
 */
package com.work.app.ztea.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tab screen. Keeps the caller's lists, so a changed title shows after notifyDataSetChanged.
 */
public class ForumFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Read by index alongside titles: entry i of each list is the same tab, so both lists must
     * change together.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ForumFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Only fragments set the count, so titles needs at least as many entries or getPageTitle
        // throws.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
