/*
 * Base RecyclerView adapter that holds its rows in one ViewTypeData list and exposes that list
 * through the DataList collection methods. Each mutator changes mData and then sends the matching
 * fine-grained notification (inserted, removed, changed or range), using positions computed around
 * the change, so the view updates only the rows it touched. The mutators hold a static LOCK,
 * shared by every instance of every subclass, around each change and its notification. The
 * attached RecyclerView is kept in mRecyclerView for subclasses and for the layout animation in
 * setAll.
 */
package com.fenmebex.library.ui.freerecyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.fenmebex.yichang.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements DataList {

    protected RecyclerView mRecyclerView;
    /**
     * Backing list for all rows; subclasses read it directly, and every change made through this
     * class is followed by a notification.
     */
    protected final List<ViewTypeData> mData = new ArrayList<>();
    private static final Object LOCK = new Object();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the first view is kept, so a view already set through setRecyclerView is not
        // replaced and the layout animation is installed once.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
            mRecyclerView.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(recyclerView.getContext(), R.anim.item_fall_down), 0.2f));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public boolean contains(@NonNull ViewTypeData object) {
        return mData.contains(object);
    }

    @Override
    public Iterator<? extends ViewTypeData> iterator() {
        return mData.iterator();
    }

    @Override
    public boolean add(@NonNull ViewTypeData object) {
        synchronized (LOCK) {
            // The size is read before adding, so it equals the new row's position. Example: with 3
            // rows, the insertion is at 3.
            int lastIndex = mData.size();
            if (mData.add(object)) {
                notifyItemInserted(lastIndex);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean remove(@NonNull ViewTypeData object) {
        synchronized (LOCK) {
            // The index is taken before removal, while the object is still present; only the first
            // equal object is removed.
            int index = mData.indexOf(object);
            if (mData.remove(object)) {
                notifyItemRemoved(index);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean containsAll(@NonNull Collection<? extends ViewTypeData> collection) {
        return mData.containsAll(collection);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends ViewTypeData> collection) {
        synchronized (LOCK) {
            int lastIndex = mData.size();
            if (mData.addAll(collection)) {
                // The range starts at the old size and spans collection.size() rows, matching an
                // append.
                notifyItemRangeInserted(lastIndex, collection.size());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addAll(int location, @NonNull Collection<? extends ViewTypeData> collection) {
        synchronized (LOCK) {
            if (mData.addAll(location, collection)) {
                notifyItemRangeInserted(location, collection.size());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        boolean modified = false;
        for (Iterator<? extends ViewTypeData> iterator = mData.iterator(); iterator.hasNext(); ) {
            final ViewTypeData object = iterator.next();
            if (collection.contains(object)) {
                synchronized (LOCK) {
                    // The index is read before iterator.remove, so the notification gives the
                    // row's position at that moment; each matching row is notified separately.
                    int index = indexOf(object);
                    iterator.remove();
                    notifyItemRemoved(index);
                    modified = true;
                }
            }
        }

        return modified;
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> objects) {
        boolean modified = false;
        for (Iterator<? extends ViewTypeData> iterator = mData.iterator(); iterator.hasNext(); ) {
            final ViewTypeData object = iterator.next();
            // Mirror of removeAll: each row missing from objects is removed with its own
            // notification.
            if (!objects.contains(object)) {
                synchronized (LOCK) {
                    int index = indexOf(object);
                    iterator.remove();
                    notifyItemRemoved(index);
                    modified = true;
                }
            }
        }

        return modified;
    }

    @Override
    public void clear() {
        synchronized (LOCK) {
            final int size = mData.size();
            // An empty list sends no notification.
            if (size > 0) {
                mData.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    @Override
    public ViewTypeData get(int location) {
        // An index at or past the end gives null instead of throwing; a negative index still
        // throws from ArrayList.
        return location < mData.size() ? mData.get(location) : null;
    }

    @Override
    public void setAll(@NonNull Collection<? extends ViewTypeData> dataList) {
        // clear and addAll each send their own notifications; the layout animation then replays
        // only when a view is attached.
        clear();
        addAll(dataList);
        if (mRecyclerView != null) {
            mRecyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    public void add(int location, @NonNull ViewTypeData object) {
        synchronized (LOCK) {
            mData.add(location, object);
            notifyItemInserted(location);
        }
    }

    @Override
    public ViewTypeData remove(int location) {
        synchronized (LOCK) {
            final ViewTypeData item = mData.remove(location);
            notifyItemRemoved(location);
            return item;
        }
    }

    @Override
    public int indexOf(@NonNull ViewTypeData object) {
        return mData.indexOf(object);
    }

    @Override
    public int lastIndexOf(ViewTypeData object) {
        return mData.lastIndexOf(object);
    }

    @Override
    public ViewTypeData set(int location, @NonNull ViewTypeData object) {
        synchronized (LOCK) {
            ViewTypeData origin = mData.set(location, object);
            // Notifies a change, not a remove plus an insert, so the row is rebound in place;
            // setScrollState uses this to refresh the footer.
            notifyItemChanged(location);
            return origin;
        }
    }
}
