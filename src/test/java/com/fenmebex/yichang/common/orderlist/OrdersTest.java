/*
 * Exercises the orders tab of the main screen and the bus order detail screen against the orders
 * `server` keeps. Each test logs in through prefs, books orders with the app's own create-order
 * request, then opens the list or the detail and acts on rows, buttons and confirm dialogs.
 * Assertions check both the views and the order state on `server`. The static helpers `login`,
 * `book` and `confirm` are reusable from other tests; `book` reads the member id from prefs, so
 * `login` must run first. `ordersList` and the logged-out test set `main`, which later steps use
 * to deliver results and find the refresh layout.
 */
package com.fenmebex.yichang.common.orderlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dn.tim.StationMapActivity;
import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.buslist.BusSearchResultActivity;
import com.fenmebex.yichang.bus.orderdetail.BusOrderDetailActivity;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.widget.OrderDetailProgress;
import com.fenmebex.yichang.common.widget.OrderDetailProgress2;
import com.fenmebex.yichang.common.widget.OrderProgressView;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.orderhandler.CreateBusOrder;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.Order;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 12–13: the orders tab and the bus order detail against the orders the stand-in server keeps. */
public class OrdersTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Writes phone number, member id and authorize code to prefs, which is all these tests use as
     * a login.
     */
    public static void login(Context context, String memberId, String authorizeCode) {
        CachePrefs.setPhoneNumber(context, "13800000000");
        CachePrefs.setMemberId(context, memberId);
        CachePrefs.setKeyAuthorizeCode(context, authorizeCode);
    }

    private void login() {
        login(context, server.member("13800000000").memberId, server.member("13800000000").authorizeCode);
    }

    /** Books one adult ticket (110 + 3 fee) two days ahead through the app's own create-order request; returns the order id. */
    public static String book(Context context) throws Exception {
        CreateBusOrder.ReqBody body = new CreateBusOrder.ReqBody();
        body.memberId = CachePrefs.getMemberId(context);
        body.ticketsInfo = new GetBusSchedule.Schedule();
        body.ticketsInfo.coachNo = "YW0700";
        body.ticketsInfo.dptDate = Store.today(2);
        CreateBusOrder.BusPassenger p = new CreateBusOrder.BusPassenger();
        p.name = "张三";
        p.idType = "0";
        p.idCard = "420502199001011234";
        p.mobileNo = "13800000000";
        body.passengersInfo = Collections.singletonList(p);
        body.contactInfo = p;
        body.count = "1";
        body.childCount = "0";
        body.totalAmount = "113.00";
        // One-element array as a mutable holder the anonymous callback can write.
        final String[] id = new String[1];
        new HttpTask<CreateBusOrder.ResBody>(new HttpTaskCallbackAdapter(context), new CreateBusOrder(), body) {
            @Override
            protected void onSuccess(SuccessContent<CreateBusOrder.ResBody> content) {
                id[0] = content.getResponse().getBody().orderId;
            }
        }.startRequest();
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    /**
     * Opens the main screen on the orders tab and returns once the list has at least one item. It
     * also stores the activity in `main`.
     */
    private RecyclerView ordersList() throws Exception {
        MainPageParams params = new MainPageParams();
        params.setTabIndexOfMainActivity(MainActivity.TabIndex.ORDERS);
        Intent intent = new Intent(context, MainActivity.class).putExtra(MainPageParams.EXTRA_PARAMETERS, params);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out at 480 x 4000 so view holders exist; a position not laid out has
        // no holder and the lookup throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * True only for `VISIBLE`; both `GONE` and `INVISIBLE` count as not shown.
     */
    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Presses OK on the dialog shown last; returns its message. */
    static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // `button1` is the positive button of the platform dialog layout.
        dialog.findViewById(android.R.id.button1).performClick();
        return message;
    }

    /**
     * Returns once the bottom bar is visible, which these tests treat as the detail having loaded.
     */
    private BusOrderDetailActivity openDetail(String orderId) throws Exception {
        Intent intent = new Intent(context, BusOrderDetailActivity.class).putExtra(BusOrderDetailActivity.EXTRA_ORDER_ID, orderId);
        BusOrderDetailActivity detail = Robolectric.buildActivity(BusOrderDetailActivity.class, intent).setup().get();
        waitUntil(() -> detail.findViewById(R.id.ll_bus_order_detail_bottom).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void newOrderShowsInTheListAndItsDetail() throws Exception {
        login();
        String id = book(context);
        RecyclerView list = ordersList();
        View row = row(list, 0);
        // The newest order is first, labelled with its serial id from `server`.
        assertEquals(server.order(id).orderSerialId, text(row, R.id.tv_module_name));
        assertEquals("待支付", text(row, R.id.tv_order_state));
        assertEquals("宜昌", text(row, R.id.tv_start_station));
        assertEquals("￥113.00", text(row, R.id.total_amount));
        // An unpaid row offers cancel and pay but not delete.
        assertTrue(shown(row, R.id.btn_cancel_order) && shown(row, R.id.btn_pay_order));
        assertFalse(shown(row, R.id.btn_delete_order));

        row.performClick();
        Activity detail = startNext();
        waitUntil(() -> detail.findViewById(R.id.ll_bus_order_detail_bottom).getVisibility() == View.VISIBLE);
        assertEquals("待支付", text(detail, R.id.tv_state));
        assertEquals("113元", text(detail, R.id.tv_bus_order_detail_order_price));
        assertTrue(text(detail, R.id.tv_bus_order_detail_bus_no).contains("YW0700"));
        assertEquals("宜昌汽车客运中心站", text(detail, R.id.tv_bus_order_common_start_station));
        assertEquals("张三", text(detail, R.id.passenger_name_text));
        // An unpaid detail shows a payment countdown, cancel, and a pay action on the right
        // button.
        assertTrue(shown(detail, R.id.countDown));
        assertTrue(text(detail, R.id.tv_count_down).contains("内完成支付"));
        assertTrue(shown(detail, R.id.btn_quxiaodingdan));
        assertEquals("去支付", text(detail, R.id.bt_bus_order_detail_right));
    }

    @Test
    public void cancellingInTheListMovesTheOrderAndRefreshes() throws Exception {
        login();
        String id = book(context);
        RecyclerView list = ordersList();
        // The first confirmed dialog must be the cancel question; afterwards the row is re-read
        // until the list refreshes to the cancelled state.
        row(list, 0).findViewById(R.id.btn_cancel_order).performClick();
        assertEquals("确定要取消该订单吗？", confirm());
        waitUntil(() -> "已取消".equals(text(row(list, 0), R.id.tv_order_state)));
        assertEquals(Order.CANCELLED, server.order(id).orderState);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        View row = row(list, 0);
        // A cancelled row offers only delete.
        assertTrue(shown(row, R.id.btn_delete_order));
        assertFalse(shown(row, R.id.btn_cancel_order) || shown(row, R.id.btn_pay_order));
    }

    @Test
    public void cancellingAnOrderTheServerAlreadyClosedIsRefused() throws Exception {
        login();
        String id = book(context);
        RecyclerView list = ordersList();
        // The state is changed on `server` after the list loaded, so the row still offers cancel,
        // and the refusal must come from the server's answer.
        server.order(id).orderState = Order.CLOSED;
        row(list, 0).findViewById(R.id.btn_cancel_order).performClick();
        confirm();
        waitUntil(() -> "订单已关闭，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Order.CLOSED, server.order(id).orderState);
    }

    @Test
    public void deletingRemovesTheOrder() throws Exception {
        login();
        // `gone` is booked second, so it is first in the list; only `gone` is set cancelled so its
        // row offers delete.
        String kept = book(context), gone = book(context);
        server.order(gone).orderState = Order.CANCELLED;
        RecyclerView list = ordersList();
        View row = row(list, 0);
        assertEquals(server.order(gone).orderSerialId, text(row, R.id.tv_module_name));
        assertTrue(shown(row, R.id.btn_delete_order));
        assertFalse(shown(row, R.id.btn_pay_order));
        row.findViewById(R.id.btn_delete_order).performClick();
        confirm();
        // Two items left means the kept order and the list footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The order is flagged deleted on `server`, not removed from it.
        assertTrue(server.order(gone).deleted);
        assertEquals(server.order(kept).orderSerialId, text(row(list, 0), R.id.tv_module_name));
    }

    @Test
    public void cancellingInTheDetailRefreshesTheListOnReturn() throws Exception {
        login();
        String id = book(context);
        RecyclerView list = ordersList();
        row(list, 0).performClick();
        // Takes the intent the row click started so the detail can be built under a controller and
        // its result handed back to `main`.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BusOrderDetailActivity> detail = Robolectric.buildActivity(BusOrderDetailActivity.class, opened).setup();
        waitUntil(() -> shown(detail.get(), R.id.btn_quxiaodingdan));
        detail.get().findViewById(R.id.btn_quxiaodingdan).performClick();
        confirm();
        waitUntil(() -> "已取消".equals(text(detail.get(), R.id.tv_state)));
        // Once cancelled, the countdown hides and the right button turns into a rebook action.
        assertFalse(shown(detail.get(), R.id.countDown));
        assertEquals("重新预定", text(detail.get(), R.id.bt_bus_order_detail_right));

        detail.get().onBackPressed();
        // The detail's result is delivered to `main` by hand; the list must then reload and show
        // the cancelled state.
        shadowOf(main).receiveResult(opened, shadowOf(detail.get()).getResultCode(), shadowOf(detail.get()).getResultIntent());
        waitUntil(() -> "已取消".equals(text(row(list, 0), R.id.tv_order_state)));
    }

    @Test
    public void refundingAPaidTicketShowsTheFeeOfTheRules() throws Exception {
        login();
        String id = book(context);
        // `markPaid` comes from the base class; after it the detail shows the ticket as issued,
        // with no cancel button.
        markPaid(id);
        BusOrderDetailActivity detail = openDetail(id);
        assertEquals("出票成功", text(detail, R.id.tv_state));
        assertFalse(shown(detail, R.id.btn_quxiaodingdan));
        detail.findViewById(R.id.btn_refund_ticket).performClick();
        assertEquals("确定要退票吗？", confirm());
        waitUntil(() -> shown(detail, R.id.ll_refund_ticket_pr));
        // 24 hours or more before departure the rules keep 5% of the ticket price: 110 x 5% = 5.50
        assertEquals("已退票，退款107.50元，手续费5.50元", text(detail, R.id.tv_refund_progress));
        assertEquals("已退票", text(detail, R.id.tv_state));
        assertFalse(shown(detail, R.id.btn_refund_ticket));
        assertEquals(Order.REFUNDED, server.order(id).orderState);
    }

    @Test
    public void progressWidgetsShowARefundWithoutTagItemsAndEachStepIconAsSet() throws Exception {
        // Builds each progress widget straight from tags for type "4", with no order loaded.
        GetBusOrderDetail.Tags refunded = new GetBusOrderDetail.Tags();
        refunded.showMsg = "已退票";
        OrderDetailProgress progress = new OrderDetailProgress(context, null);
        progress.setBusOrderType("4", refunded);
        TextView message = (TextView) progress.getChildAt(0);
        assertEquals("已退票", message.getText().toString());
        // The message string is the assertion's failure text; the colour must match
        // `R.color.gray`.
        assertEquals("the list's secondary text style", context.getResources().getColor(R.color.gray), message.getCurrentTextColor());
        OrderDetailProgress2 progress2 = new OrderDetailProgress2(context, null);
        progress2.setBusOrderType("4", refunded);
        // `OrderDetailProgress2` shows its own state text for the same type rather than the tag's
        // `showMsg`.
        assertEquals("已退款", text(progress2, R.id.tv_state));

        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Drawing a view with no text or icon set must not throw.
        new OrderProgressView(context).draw(canvas);
        OrderProgressView step = new OrderProgressView(context);
        step.setText("已提交", R.dimen.text_size_info, R.color.theme);
        step.setImageAndLine(R.drawable.ic_order_status_post, R.color.theme, OrderProgressView.LineType.Right);
        // The second call replaces the icon; reflection then compares the stored drawable with the
        // failed-status one by constant state.
        step.setImageAndLine(R.drawable.ic_order_status_failed, R.color.disabled, OrderProgressView.LineType.Right);
        Field icon = OrderProgressView.class.getDeclaredField("mTopDrawable");
        icon.setAccessible(true);
        assertEquals(context.getResources().getDrawable(R.drawable.ic_order_status_failed).getConstantState(), ((Drawable) icon.get(step)).getConstantState());
    }

    @Test
    public void loggedOutTheTabShowsTheLoginPromptAndLeadsHome() throws Exception {
        MainPageParams params = new MainPageParams();
        params.setTabIndexOfMainActivity(MainActivity.TabIndex.ORDERS);
        Intent intent = new Intent(context, MainActivity.class).putExtra(MainPageParams.EXTRA_PARAMETERS, params);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Without login the tab raises a login prompt toast and shows a button leading to the home
        // tab.
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main, R.id.noResultButton));
        main.findViewById(R.id.noResultButton).performClick();
        assertEquals(MainActivity.TabIndex.HOME, main.mTabHost.getCurrentTab());
    }

    @Test
    public void pagesLoadOnScrollAndPullingDownRefreshes() throws Exception {
        login();
        // 21 orders, one more than a page holds.
        for (int i = 0; i < 21; i++) {
            book(context);
        }
        RecyclerView list = ordersList();
        // The second message is the expected count: 20 rows plus the footer.
        assertEquals("a page of 20 and the footer", 21, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(20);
        // Scrolling to the footer loads the next page: 21 rows plus the footer gives 22.
        waitUntil(() -> list.getAdapter().getItemCount() == 22);

        // A new order is booked while page 2 is shown; pulling down must reset to one page: 20 +
        // footer = 21, with the new order first.
        String newest = book(context);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(main.findViewById(R.id.swipe_refresh_layout));
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(server.order(newest).orderSerialId, text(row(list, 0), R.id.tv_module_name));
    }

    @Test
    public void aListThatFitsAsksOnceForTheNextPageWhenSetToLoadWithoutScrolling() throws Exception {
        login();
        book(context);
        RecyclerView list = ordersList();
        FreeRecyclerViewAdapter adapter = (FreeRecyclerViewAdapter) list.getAdapter();
        // With one order and the footer, the list fits without scrolling; this flag lets a footer
        // bind ask for the next page anyway.
        adapter.setLoadMoreEvenNotOverflow(true);
        // The footer is bound twice before the next page comes back.
        adapter.notifyItemChanged(1);
        row(list, 1);
        adapter.notifyItemChanged(1);
        row(list, 1);
        // Two footer binds while the first request is pending still leave the page index at 2, so
        // only one next page was asked for.
        assertEquals(2, adapter.getPageIndex());
    }

    @Test
    public void paidDetailLeadsToEndorseMapProtocolAndPriceDetail() throws Exception {
        login();
        String id = book(context);
        markPaid(id);
        BusOrderDetailActivity detail = openDetail(id);

        detail.findViewById(R.id.tv_bus_order_detail_order_price_mingxi).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The price popup lists the adult price and a fee of 3.00.
        assertTrue(text(pop, R.id.tv_bus_order_edit_pop_adult_price).contains("110"));
        assertEquals("3.00元", text(pop, R.id.tv_bus_order_edit_pop_poundage));

        detail.findViewById(R.id.tv_ditu).performClick();
        assertEquals(StationMapActivity.class, startNext().getClass());
        detail.findViewById(R.id.ll_bus_order_detail_ticket_tips).performClick();
        assertEquals(HybridWebViewActivity.class, startNext().getClass());

        assertTrue(shown(detail, R.id.btn_endorse_ticket));
        detail.findViewById(R.id.btn_endorse_ticket).performClick();
        Activity results = startNext();
        assertEquals(BusSearchResultActivity.class, results.getClass());
        // Endorsing opens the search results with the endorse suffix in its title.
        assertTrue(results.getTitle().toString().endsWith("(改签)"));
    }

    /** Drags a finger down the view, as a user pulls to refresh. */
    private static void pullDown(View view) throws Exception {
        // All events share one down time; event times grow with y so the move reads as a drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Moves in steps of 40 from y 40 to 600, far enough to pass the refresh trigger.
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view;
        assertTrue("the pull starts the refresh", swipe.isRefreshing());
        // The spinner's settle animation, whose end calls the listener, does not run under Robolectric.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Looks the view up from the window's decor view.
     */
    private static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }
}
