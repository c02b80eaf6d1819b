package com.frame.weigt;

import android.util.SparseArray;
import android.view.View;

/**
 * View lookup cache for list adapters, kept in the convert view's tag.
 */
public class XBaseViewHolder {

    /**
     * Returns the child with the given id, found once and then taken from the cache.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder;
        Object tag = view.getTag();
        // Any other tag already on the view is replaced by the cache.
        if (tag instanceof SparseArray) {
            viewHolder = (SparseArray<View>) tag;
        } else {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A missing id caches null, so it is searched again on every call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        // This cast is unchecked. A wrong T fails with ClassCastException at the caller.
        return (T) childView;
    }
}
