/*
 * Feeds a tabbed ViewPager from two parallel lists: fragments gives the page at each position, and
 * titles gives the tab text at the same index.
 */
package com.calvatra.yiqian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calvatra.yiqian.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentStateTabAdapter extends FragmentStatePagerAdapter {

    List<String> titles    = null;
    List<Fragment> fragments = null;

    /**
     * titles needs at least as many entries as fragments, since getPageTitle indexes it with every
     * position below getCount.
     */
    public FragmentStateTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {// 获取要放在Indicators上的资源
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) { // 获取放在Indicator上的文字
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // When StringUtil.isEmpty reports the fragment list empty, zero pages are reported, so
        // getItem and getPageTitle are not reached.
        return StringUtil.isEmpty(fragments) ? 0 : fragments.size();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Accepts only an ArrayList, although the field and the getter use the List type.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

}
