/*
 * Serves pre-built fragments from a caller-supplied list, one page per entry, with the page index
 * used directly as the list index.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViolationFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public ViolationFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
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
