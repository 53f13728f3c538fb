/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager, one page per list entry in
 * list order.
 */
package com.jd.mrd.jdconvenience.function.receiveshelve.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        // Keeps the caller's list itself, not a copy, so later changes to that list change the
        // pages served.
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list yields null, but getCount is then zero.
        return fragments.isEmpty() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
