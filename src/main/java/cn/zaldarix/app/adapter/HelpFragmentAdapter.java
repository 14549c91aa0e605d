/*
 * Supplies the pages of a two-page fragment pager, building a new Help1Fragment for position 0 and
 * a Help2Fragment for position 1.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.fragment.guidefragments.Help1Fragment;
import cn.zaldarix.app.fragment.guidefragments.Help2Fragment;

public class HelpFragmentAdapter extends FragmentPagerAdapter {
	public HelpFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new Help1Fragment();
			break;
		case 1:
			fragment = new Help2Fragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// This must match the cases in getItem, because the pager only asks for positions 0 to
		// count minus one.
		return 2;
	}
}
