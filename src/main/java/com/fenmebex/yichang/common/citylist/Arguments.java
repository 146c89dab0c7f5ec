/*
 * Holds the settings a city list screen reads: the BaseTable class to query, its column names, the
 * order, group and having clauses, two loader ids, the history and recommended city lists, the
 * selected city and the search hint. Required values are checked when read, not when set: their
 * getters throw a RuntimeException while the value is missing, so a bad setup fails at first use.
 * Optional values come back exactly as stored, and the two city lists are created empty on first
 * read. Being Serializable, the whole object, lists included, can be written out in one piece.
 */
package com.fenmebex.yichang.common.citylist;

import android.text.TextUtils;

import com.fenmebex.library.orm.sqlite.BaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class Arguments implements Serializable
{
    private static final long serialVersionUID = 83045980369827790L;

    private Class<? extends BaseTable> tableClass;
    private String dataColumnName;
    private String pinyinColumnName;
    private String pyColumnName;
    private String titleColumnName;
    private String sortColumnName;
    private String searchColumnName;
    private ArrayList<String> historyCity;
    private ArrayList<String> hotCity;
    private String selectedCity;
    private String orderBy;
    private String groupBy;
    private String having;
    /**
     * -1 marks a loader id as unset, and the getters throw while the field holds it. Setting -1
     * explicitly gives the same error, while 0 or any other value passes.
     */
    private int listCursorLoaderId = -1;
    private int queryCursorLoaderId = -1;
    private String searchHint;


    /**
     * Throws when no table class was set, so the returned class is never null.
     */
    public Class<? extends BaseTable> getTableClass()
    {
        if (tableClass == null)
            throw new RuntimeException("Arguments initialized error since TableClass was null.");

        return tableClass;
    }

    public void setTableClass(Class<? extends BaseTable> tableClass)
    {
        this.tableClass = tableClass;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as missing, so either one throws here. A value
     * made only of spaces still passes.
     */
    public String getPinyinColumnName()
    {
        if (TextUtils.isEmpty(pinyinColumnName))
            throw new RuntimeException("Argument initialized error since PinyinColumnName was empty.");

        return pinyinColumnName;
    }

    public void setPinyinColumnName(String pinyinColumnName)
    {
        this.pinyinColumnName = pinyinColumnName;
    }

    public String getPyColumnName() {
        if (TextUtils.isEmpty(pyColumnName)) {
            throw new RuntimeException("Argument initialized error since PYColumnName was empty.");
        }
        return pyColumnName;
    }
    public void setPyColumnName(String pyColumnName) {
        this.pyColumnName = pyColumnName;
    }
    public String getSearchColumnName() {
        if (TextUtils.isEmpty(searchColumnName)) {
            throw new RuntimeException("Argument initialized error since searchColumnName was empty.");
        }
        return searchColumnName;
    }
    public void setSearchColumnName(String searchColumnName) {
        this.searchColumnName = searchColumnName;
    }

    /**
     * Unlike the column getters around it, this one has no check and can return null.
     */
    public String getDataColumnName()
    {
        return dataColumnName;
    }

    public void setDataColumnName(String dataColumnName)
    {
        this.dataColumnName = dataColumnName;
    }

    /**
     * Creates and keeps an empty list on first read, so this never returns null. Items a caller
     * adds to the returned list stay in this object, and after setHistoryCity(null) the next read
     * starts a fresh empty list.
     */
    public ArrayList<String> getHistoryCity() {
        if (historyCity == null) {
            historyCity = new ArrayList<>();
        }
        return historyCity;
    }
    public void setHistoryCity(ArrayList<String> historyCity) {
        this.historyCity = historyCity;
    }
    /**
     * Lazily created in the same way as the history list.
     */
    public ArrayList<String> getHotCity() {
        if (hotCity == null) {
            hotCity = new ArrayList<>();
        }
        return hotCity;
    }
    public void setHotCity(ArrayList<String> hotCity) {
        this.hotCity = hotCity;
    }
    public String getSelectedCity() {
        return selectedCity;
    }
    public void setSelectedCity(String value) {
        this.selectedCity = value;
    }
    public String getOrderBy() {
        return orderBy;
    }
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    public String getGroupBy() {
        return groupBy;
    }
    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }
    public String getHaving() {
        return having;
    }
    public void setHaving(String having) {
        this.having = having;
    }

    /**
     * When no title column is set, this falls back to the raw pinyin field rather than
     * getPinyinColumnName, so no check runs. Title "" with pinyin "py" gives "py", and with both
     * unset the result is null.
     */
    public String getTitleColumnName()
    {
        return TextUtils.isEmpty(titleColumnName) ? pinyinColumnName : titleColumnName;
    }

    public void setTitleColumnName(String titleColumnName)
    {
        this.titleColumnName = titleColumnName;
    }

    /**
     * Throws only for the -1 sentinel: after setListCursorLoaderId(3) it returns 3.
     */
    public int getListCursorLoaderId()
    {
        if (listCursorLoaderId == -1)
            throw new RuntimeException("list cursor loader id was not specified");

        return listCursorLoaderId;
    }

    public void setListCursorLoaderId(int listCursorLoaderId)
    {
        this.listCursorLoaderId = listCursorLoaderId;
    }

    public int getQueryCursorLoaderId()
    {
        if (queryCursorLoaderId == -1)
            throw new RuntimeException("query cursor loader id was not specified");

        return queryCursorLoaderId;
    }

    public void setQueryCursorLoaderId(int queryCursorLoaderId)
    {
        this.queryCursorLoaderId = queryCursorLoaderId;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    public String getSearchHint() {
        return searchHint;
    }

    public void setSortColumnName(String sortColumnName) {
        this.sortColumnName = sortColumnName;
    }

    /**
     * Same null-or-empty check as the other required columns; there is no fallback value.
     */
    public String getSortColumnName() {
        if (TextUtils.isEmpty(sortColumnName)) {
            throw new RuntimeException("Argument initialized error since sortColumnName was empty.");
        }
        return sortColumnName;
    }
}
