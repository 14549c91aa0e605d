/*
 * Shows the third guide page, printing "page3" and inflating fragment_page3 whenever the host
 * creates its view.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.app.R;

public class Page3Fragment extends Fragment {

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
			System.out.println("page3");
			// The view is returned unattached; the fragment manager places it in the container.
			view = inflater.inflate(R.layout.fragment_page3, container, false);
		return view;
	}
}
