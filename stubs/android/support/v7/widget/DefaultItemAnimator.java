// Stand-in for recyclerview's DefaultItemAnimator: fades a removed item's view out before it leaves the list.
package android.support.v7.widget;

import android.view.View;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    private static final long REMOVE_DURATION = 120;

    @Override
    void animateRemove(RecyclerView.ViewHolder holder, final Runnable done) {
        final View view = holder.itemView;
        view.animate().alpha(0f).setDuration(REMOVE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
                done.run();
            }
        });
    }
}
