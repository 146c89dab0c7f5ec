/*
 * Both OrderFragment lists share one container, and the visible one is switched with hide/show
 * transactions rather than replace. Hiding keeps each list's state when the user switches. The
 * public fields point to the same instances the transactions act on, and they stay null until
 * onViewCreated has run.
 */
package com.fenmebex.yichang.common.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.main.homepage.MainPageParams;

/**
 * Orders tab of MainActivity: two order lists, orders of the last month and older orders, with a
 * switch on top. MainActivity forwards activity results here, and this passes them on to both
 * lists.
 */
public class OrderMainFragment extends BaseFragment {

    public OrderFragment mOrderInProgressFragment;
    public OrderFragment mOrderFinishedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lists stay in the child fragment manager when the tab is left, so they are reused.
        FragmentManager fm = getChildFragmentManager();
        mOrderInProgressFragment = (OrderFragment) fm.findFragmentByTag(OrderType.IN_ONE_MONTH);
        mOrderFinishedFragment = (OrderFragment) fm.findFragmentByTag(OrderType.OVER_ONE_MONTH);
        // Only the in-progress list is checked because the two lists are only ever added together
        // in the transaction below, so finding one means the other exists too.
        if (mOrderInProgressFragment == null) {
            mOrderInProgressFragment = OrderFragment.newInstance(OrderType.IN_ONE_MONTH);
            mOrderFinishedFragment = OrderFragment.newInstance(OrderType.OVER_ONE_MONTH);
            fm.beginTransaction()
                    .add(R.id.fl_order_container, mOrderInProgressFragment, OrderType.IN_ONE_MONTH)
                    .add(R.id.fl_order_container, mOrderFinishedFragment, OrderType.OVER_ONE_MONTH)
                    .hide(mOrderFinishedFragment)
                    .commit();
        }

        RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.rg_order_type);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_order_over_one_month shows the recent list.
                showOrders(checkedId == R.id.rb_order_over_one_month);
            }
        });

        // MainPageParams may ask for the older orders (index 1) when the tab opens.
        MainPageParams params = getArguments() == null ? null
                : (MainPageParams) getArguments().getSerializable(MainPageParams.EXTRA_PARAMETERS);
        if (params != null && params.getTabIndexOfOrderFragment() == 1) {
            // check fires the listener set above, so the listener must be registered first.
            // Otherwise the radio button would move but the list would not switch.
            typeGroup.check(R.id.rb_order_over_one_month);
        }
    }

    /**
     * Both fields must be non-null. They are set in onViewCreated, and this method is only reached
     * through the listener registered there.
     */
    private void showOrders(boolean overOneMonth) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (overOneMonth) {
            ft.hide(mOrderInProgressFragment).show(mOrderFinishedFragment);
        } else {
            ft.hide(mOrderFinishedFragment).show(mOrderInProgressFragment);
        }
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fields are null until onViewCreated runs, so these checks skip forwarding before
        // then instead of throwing.
        if (mOrderInProgressFragment != null) {
            mOrderInProgressFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mOrderFinishedFragment != null) {
            mOrderFinishedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
