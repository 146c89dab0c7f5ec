/*
 * Carries MainActivity's starting state, as one Serializable intent extra and fragment argument:
 * which bottom tab and which order sub-tab to show, optional start and end cities, and an order
 * type.
 */
package com.fenmebex.yichang.main.homepage;

import java.io.Serializable;

public class MainPageParams implements Serializable {

    /**
     * The same key is used for the intent extra and for the fragment argument bundle.
     */
    public static final String EXTRA_PARAMETERS = "parameters";
    /**
     * 表示底部tab的索引位置
     */
    private int tabIndexOfMainActivity = 0;

    private int tabIndexOfOrderFragment = 0;

    public String startCity;
    public String endCity;
    /**
     * 订单类型
     */
    private String orderType;

    public int getTabIndexOfMainActivity() {
        return tabIndexOfMainActivity;
    }

    public void setTabIndexOfMainActivity(int tabIndexOfMainActivity) {
        this.tabIndexOfMainActivity = tabIndexOfMainActivity;
    }

    public int getTabIndexOfOrderFragment() {
        return tabIndexOfOrderFragment;
    }

    public void setTabIndexOfOrderFragment(int tabIndexOfOrderFragment) {
        this.tabIndexOfOrderFragment = tabIndexOfOrderFragment;
    }

    public String getTypeOfOrderFragment() {
        return orderType;
    }

    public void setTypeOfOrderFragment(String orderType) {
        this.orderType = orderType;
    }
}
