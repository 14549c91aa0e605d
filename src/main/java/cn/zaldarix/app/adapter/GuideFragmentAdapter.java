/*
 * Each position gets a new fragment. FragmentPagerAdapter calls getItem only when that page's
 * fragment is not already in the FragmentManager.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.fragment.guidefragments.Page1Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page2Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page3Fragment;

/**
 * The three pages of the first-launch guide, in order.
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new Page1Fragment();
		case 1:
			return new Page2Fragment();
		// Position 2 lands here, as would any out-of-range value, so getItem never returns null.
		default:
			return new Page3Fragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
