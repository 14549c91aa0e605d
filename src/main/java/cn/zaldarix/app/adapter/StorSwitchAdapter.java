/*
 * Pages through a caller-supplied list of SingleStorFragment instances, returning the fragment at
 * each index and using the list size as the page count.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.fragment.SingleStorFragment;

import java.util.List;

public class StorSwitchAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in getItem
     * and getCount.
     */
    public List<SingleStorFragment> fragments;


    public StorSwitchAdapter(FragmentManager fm, List<SingleStorFragment> fragments) {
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
