/*
 * Base row type that tags each entry with a view type: 0 marks a normal item and 100 the load-more
 * footer.
 */
package com.fenmebex.library.ui.freerecyclerview;

import java.io.Serializable;

/**
 * 扩展子类，并包含一个viewType属性
 */
public class ViewTypeData implements Serializable {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 100;

    /**
     * Transient, so serialization drops it and a deserialized entry reads 0, which is TYPE_ITEM.
     */
    private transient int viewType = TYPE_ITEM;

    public ViewTypeData() {
    }

    /**
     * 构造函数
     *
     * @param viewType 请指定合法的值
     */
    public ViewTypeData(int viewType) {
        // Negative types are rejected; 0 and up are accepted.
        if (viewType < 0) {
            throw new IllegalArgumentException("please specify invalid view type.");
        }
        this.viewType = viewType;
    }

    /**
     * 获取当前的 view type.
     *
     * @return view type.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
