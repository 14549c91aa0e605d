/*
 * Second and last page of the help guide. It inflates its layout and gives a close image and a
 * confirm image the same click body. Each body creates HomeActivity instances, takes rootLayout
 * from one and removes another's giftsDialogView from it.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.dashengchuxing.R;

// 引导页 场景2
public class Help2Fragment extends Fragment {
	public Help2Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle bundle) {
		System.out.println("help2");
		return inflater.inflate(R.layout.fragment_help2,
				container, false);
	}

	/**
	 * getView is non-null here because onCreateView has already returned the layout, and both
	 * listeners are set before the superclass call.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// 关闭引导页的图片按钮
		((ImageView) getView().findViewById(R.id.iv_help22))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						HomeActivity homeActivity = new HomeActivity();
						RelativeLayout helpLayout = homeActivity.rootLayout;
						HomeActivity homeActivity2 = new HomeActivity();
						helpLayout.removeView(homeActivity2.giftsDialogView);
					}
				});

		// 确认按钮，同样关闭引导页
		((ImageView) getView().findViewById(R.id.iv_sure))
				.setOnClickListener(new View.OnClickListener() {
					// This body is the same as the close handler above, so both images lead to one
					// outcome.
					public void onClick(View view) {
						HomeActivity homeActivity = new HomeActivity();
						RelativeLayout helpLayout = homeActivity.rootLayout;
						HomeActivity homeActivity2 = new HomeActivity();
						helpLayout.removeView(homeActivity2.giftsDialogView);
					}
				});
		super.onActivityCreated(savedInstanceState);
	}

}
