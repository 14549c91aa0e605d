/*
 * Runnable that LoadingFragment.onResume posts with a delay; it calls loadPage on that fragment.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui;

class LoadingStarter implements Runnable {

  final LoadingFragment fragment;

  LoadingStarter(LoadingFragment f) {
    fragment = f;
  }

  @Override
  public void run() {
    fragment.loadPage();
  }
}
