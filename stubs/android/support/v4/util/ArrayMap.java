// Stand-in for the support library's ArrayMap: the platform android.util.ArrayMap (same hash-ordered array map) behind the members the app calls.
package android.support.v4.util;

public class ArrayMap<K, V> {
    private final android.util.ArrayMap<K, V> map = new android.util.ArrayMap<K, V>();

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public int indexOfKey(Object key) {
        return map.indexOfKey(key);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }
}
