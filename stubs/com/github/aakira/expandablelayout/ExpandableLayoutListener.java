// Stand-in for aakira's expandable-layout ExpandableLayoutListener: the callbacks of one open or close animation.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
