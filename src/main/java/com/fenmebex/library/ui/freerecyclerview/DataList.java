/*
 * Declares a list-like container of ViewTypeData for this package: index-based access and edits
 * like java.util.List, Collection-style bulk operations typed to ViewTypeData, and setAll. It
 * holds no state itself, so ordering, duplicates and bounds checks are left to its implementers.
 */
package com.fenmebex.library.ui.freerecyclerview;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;

public interface DataList {
    int getItemCount();

    ViewTypeData get(int index);

    ViewTypeData set(int index, @NonNull ViewTypeData data);

    void add(int index, @NonNull ViewTypeData data);

    ViewTypeData remove(int index);

    int indexOf(@NonNull ViewTypeData data);

    int lastIndexOf(ViewTypeData data);

    void clear();

    // -----------------------------------------------------------------------
    //                      Code from java.util.Collection
    // -----------------------------------------------------------------------

    boolean add(@NonNull ViewTypeData data);

    boolean remove(@NonNull ViewTypeData data);

    boolean contains(@NonNull ViewTypeData data);

    boolean isEmpty();

    Iterator<? extends ViewTypeData> iterator();

    boolean containsAll(@NonNull Collection<? extends ViewTypeData> datas);

    boolean addAll(@NonNull Collection<? extends ViewTypeData> datas);

    boolean addAll(int index, @NonNull Collection<? extends ViewTypeData> datas);

    boolean removeAll(@NonNull Collection<?> collection);

    boolean retainAll(@NonNull Collection<?> collection);

    void setAll(@NonNull Collection<? extends ViewTypeData> data);
}
