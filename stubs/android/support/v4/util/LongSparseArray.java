// Stand-in for the support library's LongSparseArray (the databinding library's ViewDataBinding names it): the platform android.util.LongSparseArray behind the members it calls.
package android.support.v4.util;

public class LongSparseArray<E> {
    private final android.util.LongSparseArray<E> array = new android.util.LongSparseArray<E>();

    public E get(long key) {
        return array.get(key);
    }

    public void put(long key, E value) {
        array.put(key, value);
    }

    public int size() {
        return array.size();
    }
}
