/*
 * Pages through a caller-supplied list of SingleCarFragment instances, returning the fragment at
 * each index and using the list size as the page count.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.fragment.SingleCarFragment;

import java.util.List;

public class CarSwitchAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in getItem
     * and getCount.
     */
    public List<SingleCarFragment> fragments;


    public CarSwitchAdapter(FragmentManager fm, List<SingleCarFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
