/*
 * Creates a fresh GiftsFragment for each page, passing it the stored context and the gift at that
 * index. setGifts must be called before the pager asks for pages, because getCount and getItem
 * both read the list, which starts out null.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;

import java.util.List;

public class GiftsFragmentNewAdapter extends FragmentStatePagerAdapter{
    public List<GiftsBean> gifts ;
    public Context context ;


    public GiftsFragmentNewAdapter(FragmentManager fm ) {
        super(fm);

    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        GiftsFragment mGiftsFragment = new GiftsFragment() ;
        mGiftsFragment.setContext(context);
        // The page index is used directly as the list index, so page i always shows gifts.get(i).
        mGiftsFragment.setGiftsBean(gifts.get(i));
        return mGiftsFragment;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

}
