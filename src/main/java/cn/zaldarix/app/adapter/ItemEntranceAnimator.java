/*
 * Staggers entrance animations of RecyclerView items. animateItem plays the supplied animators
 * together only for positions past the last one animated, and cancelAnimation ends a view's
 * running set. Calls share startTime (set by the first animation), the first and last animated
 * positions, and running AnimatorSets keyed by view hash code. The start delay either follows a
 * schedule counted from startTime or falls back to a fixed per-item step.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

public class ItemEntranceAnimator {
    public ItemEntranceAnimator(RecyclerView listView) {
        this.recyclerView = listView;
        // -1 marks "not yet set"; startItemAnimation and animateItem fill these on the first
        // animated item.
        startTime = -1;
        firstAnimatedPosition = -1;
        lastAnimatedPosition = -1;
    }

    private final RecyclerView recyclerView;

    /**
     * Keyed by view.hashCode(), so cancelAnimation must receive the same View instance that was
     * animated.
     */
    private final SparseArray<Animator> runningAnimators = new SparseArray<Animator>();

    private long startTime;
    private int firstAnimatedPosition;
    private int lastAnimatedPosition;

    // Initial delay before first animation starts
    private int initialDelay = 300;
    // Incremental delay from one item to another
    private int itemDelay = 100;

    // The duration for each item's animation
    private int duration = 400;

    /**
     * animateItem checks this flag; it is true and nothing here changes it.
     */
    private boolean firstOnly = true;

    public void cancelAnimation(View view) {
        int viewHashCode = view.hashCode();
        Animator running = runningAnimators.get(viewHashCode);
        if (running != null) {
            // end() jumps the set to its final values rather than leaving the view part-way, then
            // the entry is dropped.
            running.end();
            runningAnimators.remove(viewHashCode);
        }
    }

    public void animateItem(int position, View view, Animator[] animators) {

        // Positions at or below lastAnimatedPosition are skipped, so scrolling back does not
        // replay animations.
        if (firstOnly && position > lastAnimatedPosition) {
            if (firstAnimatedPosition == -1) {
                firstAnimatedPosition = position;
            }
            startItemAnimation(position, view, animators);
            // Updated after startItemAnimation, so computeDelay still sees the previous last
            // position.
            lastAnimatedPosition = position;
        }
    }

    private void startItemAnimation(int position, View view, Animator[] animators) {
        if (startTime == -1) {
            startTime = SystemClock.uptimeMillis();
        }

        // The view starts fully transparent; it becomes visible only if one of the supplied
        // animators changes alpha.
        view.setAlpha(0F);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setStartDelay(computeDelay(position));
        animatorSet.setDuration(duration);
        animatorSet.start();

        // Add to the running animators list
        runningAnimators.put(view.hashCode(), animatorSet);
    }

    // Compute the delay depending on the time passed since the startTime ,
    // position
    // the initial delay and the item delay
    @SuppressLint("NewApi")
    private int computeDelay(int position) {
        // Requires a LinearLayoutManager or a subclass such as GridLayoutManager; any other layout
        // manager throws on this cast.
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int maxPosition = (lastAnimatedPosition > first) ? lastAnimatedPosition : first;

        int delay;
        // Example: position 2, firstAnimatedPosition 0, lastAnimatedPosition 1, first 0, last 5
        // gives (1-5)+1 = -3 < 1, so the fixed step applies.
        if ((maxPosition - last) + 1 < (position - 1) - firstAnimatedPosition) {
            delay = itemDelay;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                int columns = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                // In a grid, the column index adds steps: position 7 with 3 columns gives 100 +
                // 100*1 = 200 ms.
                delay += itemDelay * (position % columns);
                Log.d("GAB", "Delay[" + position + "]=*" + (maxPosition) + "|" + last + "|");
            }
        } else {
            // Example: position 3, first animated position 0, called 150 ms after startTime gives
            // 300 + 300 - 150 = 450 ms; once that moment has passed, the result clamps to 0.
            int totalDelay = (position - firstAnimatedPosition) * itemDelay;
            delay = Math.max(0, (int) (-SystemClock.uptimeMillis() + startTime + initialDelay + totalDelay));
        }
        Log.d("GAB", "Delay[" + position + "]=" + delay + "|" + maxPosition + "|" + last + "|");
        return delay;
    }
}
