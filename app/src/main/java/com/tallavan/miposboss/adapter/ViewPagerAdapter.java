/*
 * Gives a ViewPager one fragment per index from fragments, with the tab title from titles at the
 * same index. As a FragmentPagerAdapter it keeps each page's fragment in the FragmentManager once
 * made.
 */
package com.tallavan.miposboss.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their tab titles, the fragments kept in memory (few pages).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public ViewPagerAdapter(List<Fragment> fragments, List<String> titles, FragmentManager fm) {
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
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getCount counts fragments only, so titles needs at least as many entries. A shorter list
        // throws IndexOutOfBoundsException when a tab asks for its title.
        return titles.get(position);
    }
}
