/*
 * Pager adapter over a fixed list of pages, where position n shows the list's n-th fragment and
 * the page count is the list's size.
 */
package com.braralor.meshlamp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself, not a copy, read again on every call.
     */
    private final List<BaseFragment> fragments;

    public HomePagerAdapter(FragmentManager manager, List<BaseFragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
