/*
 * Supplies the private area's pager: the title list sets the page count and labels, and
 * FragmentProvider gives the fragment for each position.
 */
package com.torsavio.master.antivirus.booster.cleaner1.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsavio.master.antivirus.booster.cleaner1.factory.FragmentProvider;

import java.util.ArrayList;

/**
 * The private area's tabs: one page per title, each page's fragment from FragmentProvider.
 */
public class PrivatePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> titles;

    public PrivatePagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not yet hold a
        // fragment for this position. FragmentProvider must cover every position below
        // titles.size().
        return FragmentProvider.getFragment(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
