/*
 * First page of a two-page help guide. It inflates its own layout, and a tap on its image sets
 * item 1 on the giftsPager field of a HomeActivity instance that the click handler creates.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.dashengchuxing.R;

// 引导页 场景1
public class Help1Fragment extends Fragment {
	public Help1Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle bundle) {
		System.out.println("help1");
		return inflater.inflate(R.layout.fragment_help1,
				container, false);
	}

	/**
	 * This runs after onCreateView, so getView returns the inflated layout that contains the
	 * image.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		((ImageView) getView().findViewById(R.id.iv_help11))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						HomeActivity homeActivity = new HomeActivity();
						homeActivity.giftsPager.setCurrentItem(1);
					}
				});
		super.onActivityCreated(savedInstanceState);
	}

}
