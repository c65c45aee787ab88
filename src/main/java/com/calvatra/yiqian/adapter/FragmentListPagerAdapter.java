/*
 * Backs a ViewPager with a plain list of fragments, where both page count and page order come
 * straight from that list.
 */
package com.calvatra.yiqian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般的Fragment的PagerAdapter
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
        // Starts empty, so getCount returns 0 until fragments are added to the list from
        // getFragments or a new list is set.
        fragments = new ArrayList<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragments().get(position);
    }

    @Override
    public int getCount() {
        return getFragments().size();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Replaces the list wholesale and does not call notifyDataSetChanged itself.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

}
