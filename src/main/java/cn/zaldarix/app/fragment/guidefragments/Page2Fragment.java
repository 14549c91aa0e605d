/*
 * Shows the second guide page, printing "page2" and inflating fragment_page2 whenever the host
 * creates its view.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.app.R;

public class Page2Fragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
			
			System.out.println("page2");
			// The view is returned unattached; the fragment manager places it in the container.
			view = inflater.inflate(R.layout.fragment_page2, container, false);
		
		return view;
	}
}
