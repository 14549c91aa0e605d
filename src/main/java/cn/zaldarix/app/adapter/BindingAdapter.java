/*
 * A generic ListView adapter that inflates one layout per row and pairs it with a holder object of
 * type E, created by reflection. The first time a row view is made, getView inflates the layout,
 * builds a holder, lets the subclass find the child views through initView, and stores the holder
 * as the view's tag. Recycled views reuse that tag, and bindView then fills the holder from the
 * item at the position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BindingAdapter<T, E> extends BaseAdapter {
    private List<T> items;

    private Context context;
    private Class<E> viewClass;
    private int layoutResId;

    public BindingAdapter(List<T> items, Context context, Class<E> viewClass, int layoutResId) {
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
        this.viewClass = viewClass;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        E holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, this.layoutResId, null);
            try {
                // Class.newInstance needs an accessible no-argument constructor on E. If creation
                // fails, the exception is printed, holder stays null, and the row is shown
                // inflated but never bound.
                holder = this.createInstance(viewClass);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            if (holder != null) {
                this.initView(convertView, holder);

                convertView.setTag(holder);
            }
        } else {
            holder = (E) convertView.getTag();
        }

        T item = (T) items.get(position);

        if (holder != null) {
            this.bindView(holder, item);
        }

        return convertView;
    }

    public <T> T createInstance(Class<T> cl) throws IllegalAccessException,
            InstantiationException {
        T t = null;
        t = cl.newInstance();
        return t;
    }

    protected abstract void initView(View convertView, E holder);

    protected abstract void bindView(E holder, T item);
}
