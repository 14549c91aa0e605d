/*
 * Opens and closes the SDK's pages as fragments in the SDKActivity passed as context, keeping the
 * ContainerFragment pages in a stack so that only the top one is shown. openPage sends a bundle
 * that names a coder to a LoadingFragment, which is added but not stacked. Any other bundle
 * becomes a ContainerFragment that hides the current top and is pushed. popFragment removes a page
 * and shows the one below it, and closeFragment removes a loading screen. The context must be an
 * SDKActivity, since every transaction casts it.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.android.moblie.zmxy.antgroup.creditsdk.app.SDKActivity;
import com.pelrilia.zmxy.mobile.android.container.ui.ContainerFragment;

import java.util.Stack;

public class FragmentStackNavigator implements FragmentNavigator {

  /**
   * Container pages in the order they were opened; the top one is visible and the rest are hidden.
   */
  private Stack<ContainerFragment> pageStack;
  private Context context;

  public FragmentStackNavigator(Context args) {
    context = args;
    pageStack = new Stack<ContainerFragment>();
  }

  /**
   * Calls onPause by hand after hiding, because a hide transaction does not pause the fragment; a
   * null or already hidden fragment is skipped.
   */
  private void hideFragment(Fragment fragment) {
    if (fragment != null) {
      if (fragment.isHidden()) {
        return;
      }
      FragmentTransaction ft = ((SDKActivity) context).getSupportFragmentManager().beginTransaction();
      ft.hide(fragment).commitAllowingStateLoss();
      fragment.onPause();
    }
  }

  /**
   * Mirrors hideFragment: shows the fragment, then calls onResume by hand, and skips a null or
   * already visible fragment.
   */
  private void showFragment(Fragment fragment) {
    if (fragment != null) {
      if (fragment.isVisible()) {
        return;
      }
      FragmentTransaction ft = ((SDKActivity) context).getSupportFragmentManager().beginTransaction();
      ft.show(fragment).commit();
      fragment.onResume();
    }
  }

  @Override
  public void openPage(Bundle args) {
    // An absent or empty coder_name goes to the else branch, which is how LoadingFragment reaches
    // a container page after it strips that key.
    if (!TextUtils.isEmpty(args.getString("coder_name"))) {
      LoadingFragment fragment = new LoadingFragment();
      fragment.setArguments(args);
      FragmentTransaction ft = ((SDKActivity) context).getSupportFragmentManager().beginTransaction();
      ft.add(1987, fragment);
      ft.commit();
    } else {
      ContainerFragment fragment = new ContainerFragment();
      fragment.setArguments(args);
      FragmentTransaction ft = ((SDKActivity) context).getSupportFragmentManager().beginTransaction();
      // Hiding the old top before pushing keeps one container page visible at a time.
      if (!pageStack.isEmpty()) {
        hideFragment(pageStack.peek());
      }
      pageStack.push(fragment);
      ft.add(1987, fragment);
      ft.commitAllowingStateLoss();
    }
  }

  @Override
  public void closeFragment(LoadingFragment fragment) {
    ((SDKActivity) context).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
  }

  @Override
  public boolean popFragment(ContainerFragment fragment) {
    // Refuses a null page, a page not on the stack, or the last remaining page, and returns false
    // so the caller knows nothing was popped; e.g. with pages A and B, popping B succeeds, then
    // popping A returns false.
    if ((fragment == null) || !pageStack.contains(fragment) || pageStack.size() <= 1) {
      return false;
    }
    pageStack.remove(fragment);
    ((SDKActivity) context).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    // The stack held at least two pages, so one remains here and is made visible again.
    if (!pageStack.isEmpty()) {
      showFragment(pageStack.peek());
      return true;
    } else {
      return true;
    }
  }
}
