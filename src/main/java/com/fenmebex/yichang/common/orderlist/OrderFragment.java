/*
 * Shows a member's orders of one sub-category in a paged, pull-to-refresh list, and lets the user
 * cancel, delete, pay for or open each order. The order type arrives in the fragment arguments.
 * View setup wires retry, swipe-refresh and load-more to refreshOrders, and onActivityCreated
 * fires the first load. refreshOrders posts GetOrderList and hands the returned orderList to the
 * shared OrderListAdapter, whose rows call back into cancelOrder, deleteOrder, payOrder or the bus
 * detail screen. A successful cancel or delete ends in a first-page reload with the current
 * mOrderType, as does an OK result from a detail screen when the result asks for one.
 */
package com.fenmebex.yichang.common.orderlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.httpservice.uiconfig.PagingConfig;
import com.fenmebex.library.httpservice.uiconfig.StatefulLayoutConfig;
import com.fenmebex.library.httpservice.uiconfig.SwipeRefreshLayoutConfig;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.pullableview.PullToRefreshLayout;
import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerView;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.utils.KeyValue;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.orderdetail.BusOrderDetailActivity;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.ProjectType;
import com.fenmebex.yichang.common.WebServiceUtils;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.common.payment.PayCounterActivity;
import com.fenmebex.yichang.common.payment.PaymentParameters;
import com.fenmebex.yichang.databinding.FragmentOrdersBinding;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.utils.DateFormatter;
import com.fenmebex.yichang.utils.MoneyFormatter;
import com.fenmebex.yichang.webservice.orderhandler.CancelOrder;
import com.fenmebex.yichang.webservice.orderhandler.DeleteOrder;
import com.fenmebex.yichang.webservice.orderhandler.GetOrderList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderFragment extends BaseFragment {

    private static final String TAG = "OrderFragment";

    /**
     * Bundle key under which newInstance stores the order type and onCreate reads it back.
     */
    private static final String ARG_ORDER_TYPE = "orderType";
    private static final String EVENT_ID = "cbd_031";

    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Sub-category sent with each list request. It is set from the arguments in onCreate and
     * overwritten by every refreshOrders call, so retry, swipe and load-more repeat the last type
     * requested.
     */
    private String mOrderType;

    /**
     * Created once in onCreate, before any view exists, so the same adapter instance is attached
     * to every view built in onViewCreated. refreshOrders feeds it, and its rows call back into
     * this fragment.
     */
    private OrderListAdapter mOrderAdapter;

    public OrderFragment() {
    }

    /**
     * Use this factory: onCreate reads the order type from the arguments, so an instance made with
     * the bare constructor and no arguments gets a null Bundle there.
     */
    public static OrderFragment newInstance(String orderType) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentOrdersBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrderType = getArguments().getString(ARG_ORDER_TYPE);
        mOrderAdapter = new OrderListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false), since onCreateView returns the root and the
        // framework adds it to the container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_orders, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Custom empty-list view. Its button switches the hosting MainActivity's tab, so the host
        // must be a MainActivity or the cast below throws ClassCastException.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_default_no_result2, null);
        Button btn = (Button) v.findViewById(R.id.noResultButton);
        MainActivity mainActivity = (MainActivity)getActivity();


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPageParams mainPageParams = new MainPageParams();
                // A freshly built MainPageParams supplies the tab index to jump to, with no fields
                // set on it first.
                mainActivity.mTabHost.setCurrentTab(mainPageParams.getTabIndexOfMainActivity());
            }
        });

        mBinding.statefulLayout.setNoResultLayout(v);
        // Retry from the stateful layout and a swipe both reload from the first page, with
        // pullUpToLoadMore false.
        bindStatefulLayout(mBinding.statefulLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOrders(false, mOrderType);
            }
        });

        bindSwipeRefreshLayout(mBinding.swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrders(false, mOrderType);
            }
        });

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.md_line_height));
        mBinding.recyclerView.addItemDecoration(decoration);
        // Reaching the end of the list calls refreshOrders with pullUpToLoadMore true, so
        // PagingConfig and StatefulLayoutConfig are built for a next-page request instead of a
        // full reload.
        mBinding.recyclerView.setOnLoadMoreListener(new FreeRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore");
                refreshOrders(true, mOrderType);
            }
        });
        mBinding.recyclerView.setAdapter(mOrderAdapter);

        bindRecyclerViewAdapter(mOrderAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load runs here, after onViewCreated has bound the stateful, swipe and list
        // views that the request's UI configs are built for.
        refreshOrders(false, mOrderType);
    }

    /**
     * Request codes matched in onActivityResult; the row click starts the detail screen with
     * REQUEST_CODE_DETAIL.
     */
    private static final int REQUEST_CODE_CANCEL_ORDER = 8;
    private static final int REQUEST_CODE_DETAIL = 11;
    private static final int REQUEST_CODE_TICKET_DETAIL = 9;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act; any other result leaves the list as it is. Cancel and
        // ticket-detail results always reload, while the bus detail result reloads only when its
        // needRefreshOrders flag is set.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CANCEL_ORDER) {
                refreshOrders(false, mOrderType);
            } else if (requestCode == REQUEST_CODE_DETAIL) {
                BusOrderDetailActivity.ActivityResult activityResult = BusOrderDetailActivity.getActivityResult(data);

                if (activityResult.needRefreshOrders) {
                    refreshOrders(false, mOrderType);
                }

            } else if (requestCode == REQUEST_CODE_TICKET_DETAIL) {
                refreshOrders(false, mOrderType);
            }
        }
    }

    public String getOrderType() {
        return mOrderType;
    }

    /**
     * Builds a GetOrderList request for the cached member id, the fixed category "1" and the given
     * sub-category, then lets the HttpTask UI configs drive paging, the swipe spinner and the
     * stateful layout. Example: a swipe calls refreshOrders(false, type), giving PagingConfig
     * false and StatefulLayoutConfig true. Load-more passes true, giving PagingConfig true and
     * StatefulLayoutConfig false.
     */
    public void refreshOrders(boolean pullUpToLoadMore, String orderType) {
        mOrderType = orderType;

        GetOrderList.ReqBody reqBody = new GetOrderList.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mActivity);
        reqBody.category = "1";
        reqBody.subCategory = orderType;
        HttpTask<GetOrderList.ResBody> httpTask = new HttpTask<GetOrderList.ResBody>(this, reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetOrderList.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetOrderList.ResBody> response = successContent.getResponse();
                GetOrderList.ResBody resBody = response.getBody();
                // super.onSuccess runs first, then the raw orderList goes straight to the
                // adapter's checkPaging.
                mOrderAdapter.checkPaging(resBody.orderList);
            }
        };
        httpTask.appendUIConfig(PagingConfig.build(pullUpToLoadMore));
        httpTask.appendUIConfig(SwipeRefreshLayoutConfig.build());
        httpTask.appendUIConfig(StatefulLayoutConfig.build(!pullUpToLoadMore));
        httpTask.startRequest(true);
    }

    /**
     * Cancels one order by id for the cached member. On success it shows the server's response
     * description as a toast and reloads the first page, so the row's new state and buttons come
     * from the server.
     */
    private void cancelOrder(final GetOrderList.OrderData orderData) {
        CancelOrder.ReqBody reqBody = new CancelOrder.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mActivity);
        reqBody.orderId = orderData.orderId;
        new HttpTask<EmptyBody>(mActivity, new CancelOrder(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                super.onSuccess(successContent);
                UiUtils.showToast(mActivity, successContent.getResponse().getHeader().getRspDesc());

                refreshOrders(false, mOrderType);
            }
        }.appendUIConfig(DialogConfig.build(false)).startRequest();
    }

    /**
     * Deletes one order, always tagged as a bus project, and reloads the first page on success;
     * unlike cancelOrder it shows no toast.
     */
    private void deleteOrder(final GetOrderList.OrderData orderData) {
                DeleteOrder.ReqBody reqBodyDelete = new DeleteOrder.ReqBody();
                reqBodyDelete.memberId = CachePrefs.getMemberId(mActivity);
                reqBodyDelete.orderId = orderData.orderId;

                reqBodyDelete.projectType = ProjectType.BUS;


                new HttpTask<EmptyBody>(mActivity, new DeleteOrder(), reqBodyDelete) {
                    @Override
                    protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                        super.onSuccess(successContent);
                        refreshOrders(false, mOrderType);
                    }
                }.appendUIConfig(DialogConfig.build(false)).startRequest();
    }




    /**
     * Single-view-type adapter: every row is an OrderListViewHolder bound to an OrderData item
     * that checkPaging placed in the adapter.
     */
    private class OrderListAdapter extends FreeRecyclerViewAdapter {

        @Override
        protected RecyclerView.ViewHolder onCreateFreeViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is the only one this adapter builds; any other type throws rather than
            // binding a wrong layout.
            if (viewType == 0) {
                return new OrderListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_list, parent, false));
            } else {
                throw new RuntimeException("unknown viewType: " + viewType);
            }
        }

        @Override
        protected void onBindFreeViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderListViewHolder) {
                final Context context = holder.itemView.getContext();
                // The adapter base class hands items back untyped, so each one is cast back to
                // OrderData here.
                final GetOrderList.OrderData orderData = (GetOrderList.OrderData) get(position);

                OrderListViewHolder viewHolder = (OrderListViewHolder) holder;

                viewHolder.binding.tvModuleName.setText(orderData.orderSerialId);
                // The amount is shown exactly as received after a fixed currency prefix, whereas
                // payOrder formats it with MoneyFormatter.
                viewHolder.binding.totalAmount.setText("\uffe5" + orderData.totalAmount);
                viewHolder.binding.ivModelEndorse.setVisibility(JsonUtils.isTrue(orderData.isRevisedOrder) ? View.VISIBLE : View.GONE);
                // 订单状态的颜色确认
                if ("100".equals(orderData.orderState)) {
                    // State "100" turns orange, "5" and "8" take the hint colour, and any other
                    // code, null included, takes the theme colour. The constant goes first in
                    // equals, so a null orderState does not throw.
                    viewHolder.binding.tvOrderState.setTextColor(getResources().getColor(R.color.orange));
                } else if ("5".equals(orderData.orderState) || "8".equals(orderData.orderState)) {
                    viewHolder.binding.tvOrderState.setTextColor(getResources().getColor(R.color.hint));
                } else {
                    viewHolder.binding.tvOrderState.setTextColor(getResources().getColor(R.color.theme));
                }
                viewHolder.binding.tvOrderState.setText(orderData.orderStateName);
                viewHolder.binding.tvStartStation.setText(orderData.departure);
                viewHolder.binding.tvStopStation.setText(orderData.destination);

                // Rows are recycled, so departure lines added for an earlier item must be cleared
                // first or they would pile up under this one.
                viewHolder.binding.llDepartureInfos.removeAllViews();

                // A null or empty dptTimeDetail hides the block. Otherwise each KeyValue becomes
                // one line, e.g. key A and value B give "A: B".
                if (orderData.dptTimeDetail != null && orderData.dptTimeDetail.size() > 0) {
                    viewHolder.binding.llDepartureInfos.setVisibility(View.VISIBLE);
                    for (KeyValue item : orderData.dptTimeDetail) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_order_departure_info, null);
                        textView.setText(item.key + ": " + item.value);
                        viewHolder.binding.llDepartureInfos.addView(textView);
                    }
                } else {
                    viewHolder.binding.llDepartureInfos.setVisibility(View.GONE);
                }

                // 取消按钮的显示
                viewHolder.binding.btnCancelOrder.setVisibility(JsonUtils.isTrue(orderData.ifCanCancel) ? View.VISIBLE : View.GONE);
                // The listener is reset on every bind and captures this row's orderData, so OK
                // cancels the order shown at click time; the negative button only dismisses.
                viewHolder.binding.btnCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.orders_confirm_cancel);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    cancelOrder(orderData);
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                    }
                });
                // 删除按钮的显示
                viewHolder.binding.btnDeleteOrder.setVisibility(JsonUtils.isTrue(orderData.isCanDelete) ? View.VISIBLE : View.GONE);
                // Same confirm-then-act flow as cancel, calling deleteOrder on OK.
                viewHolder.binding.btnDeleteOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.orders_confirm_delete);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteOrder(orderData);
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                    }
                });
                // 支付按钮的显示
                viewHolder.binding.btnPayOrder.setVisibility(JsonUtils.isTrue(orderData.ifCanPay) ? View.VISIBLE : View.GONE);
                viewHolder.binding.btnPayOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Server time is fetched first and handed to payOrder, so the pay counter
                        // gets the server clock rather than the device clock. payOrder runs only
                        // from the success callback.
                        WebServiceUtils.getServerTime(mActivity, new WebServiceUtils.ServerTimeCallback() {
                            @Override
                            public void onSuccess(Date serverTime) {
                                payOrder(orderData, serverTime);
                            }
                        });

                    }
                });
                // projectType is fixed to BUS before the check, so every row opens the bus order
                // detail for result; onActivityResult then decides whether to reload.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String projectType = ProjectType.BUS;
                        String orderId = orderData.orderId;
                        String orderSerialId = orderData.orderSerialId;
                        if (ProjectType.BUS.equals(projectType)) {
                            BusOrderDetailActivity.startActivityForResult(mActivity, REQUEST_CODE_DETAIL, orderId, orderSerialId, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds PaymentParameters from the row and the server time and opens the pay counter. The
     * expiry is set only when payExpireDate is non-empty. With projectType fixed at "1", the info
     * block always runs, adding in order the total price with the currency word, the
     * departure-arrival stations, and the departure date plus time.
     */
    private void payOrder(GetOrderList.OrderData orderData, Date serverTime) {
        final PaymentParameters params = new PaymentParameters();
        params.setOrderId(orderData.orderId);
        params.setTotalPrice(orderData.totalAmount);
        String projectType = "1";

        params.setProjectType(projectType);
        params.setOrderSerialId(orderData.orderSerialId);
        params.setServerDt(serverTime);
        if (!TextUtils.isEmpty(orderData.payExpireDate)) {
            params.setExpiryDt(DateTimeUtils.parseFromDatetime(orderData.payExpireDate));
        }

        List<KeyValue> infos = new ArrayList<>();

        if ("1".equals(projectType)) {
            String totalPrice = MoneyFormatter.format(orderData.totalAmount);
            infos.add(new KeyValue(getString(R.string.bus_order_detail_order_total_price),totalPrice + getResources().getString(R.string.rmb_static_word)));
            infos.add(new KeyValue(getString(R.string.bus_order_detail_order_station_info),orderData.dptStation + "-" + orderData.arrStation));
            String busDateStr = DateFormatter.getDateFormatStr(mActivity, orderData.dptDateTime) + " " + DateFormatter.getTimeFormatStr(mActivity, orderData.dptDateTime, 1);

            infos.add(new KeyValue(getString(R.string.bus_order_detail_order_set_time),busDateStr));

            params.setOrderInfos(infos);
            PayCounterActivity.startActivity(mActivity, params);
        }
    }

}
