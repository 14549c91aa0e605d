/*
 * Navigation contract for opening a page from a bundle, closing a loading screen and popping a
 * container page.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui;

import android.os.Bundle;

import com.pelrilia.zmxy.mobile.android.container.ui.ContainerFragment;

public interface FragmentNavigator {

  void openPage(Bundle args);
  void closeFragment(LoadingFragment f);
  boolean popFragment(ContainerFragment f);
}
