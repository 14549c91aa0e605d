/*
 * Builds a new array one slot longer than the input, copies every element across in order and puts
 * the given element last; the input array itself is not written to.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;

public class AnimatorArrayUtils {
    public static Animator[] append(Animator[] arr, Animator element) {
        final Animator[] c = new Animator[arr.length + 1];
        System.arraycopy(arr, 0, c, 0, arr.length);
        c[c.length - 1] = element;
        return c;
    }
}
