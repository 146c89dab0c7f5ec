/*
 * Exercises the pay counter: openCounter logs in, books an order through the OrdersTest helpers,
 * opens the order detail and follows its pay button to the counter, after which tests choose one
 * of the three channel rows and press pay. Pay results posted on the default EventBus are gathered
 * by the Payments subscriber, which is registered only once the counter has loaded. closeCounter
 * unregisters it and tears down the counter controller, so results and a live counter do not carry
 * over into the next test. The order's state on the server is read and changed directly through
 * server.order and markPaid, to check that it stays unpaid and to steer what the counter finds
 * when it resumes. Other tests cover the bank's return page, the result page menu, a lookup sent
 * over plain HTTP and the payment deadline.
 */
package com.fenmebex.yichang.common.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.payment.PayResult;
import com.fenmebex.library.payment.PayResultEnum;
import com.fenmebex.library.payment.PayTypeEnum;
import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.payment.cmb.CmbResultActivity;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.orderdetail.BusOrderDetailActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.webservice.payhandler.GetYWTpayResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Order;

import static com.fenmebex.yichang.common.orderlist.OrdersTest.book;
import static com.fenmebex.yichang.common.orderlist.OrdersTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 10–11: the pay counter, its channels (stand-ins that never pay) and the pay result page. */
public class PaymentTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One subscriber per test; its list is synchronized because results may be added on the
     * posting thread while the test thread polls it in waitUntil.
     */
    private final Payments payments = new Payments();
    /**
     * Kept as a controller rather than only the activity, so tests can pause and resume the
     * counter as if returning from another app, and closeCounter can destroy it.
     */
    private ActivityController<PayCounterActivity> counter;
    /**
     * Id of the order booked in openCounter or by hand; server.order uses it to find the serial id
     * and state.
     */
    private String orderId;

    /** Collects the pay results the channels post. */
    public static class Payments {
        final List<PayResult> results = Collections.synchronizedList(new ArrayList<PayResult>());

        /**
         * EventBus calls this public onEvent method for each PayResult posted while the subscriber
         * is registered.
         */
        public void onEvent(PayResult result) {
            results.add(result);
        }
    }

    @After
    public void closeCounter() {
        // counter stays null in tests that never build one, so only a built counter is paused,
        // stopped and destroyed.
        EventBus.getDefault().unregister(payments);
        if (counter != null) {
            counter.pause().stop().destroy();
        }
    }

    /** Books an order and opens its counter from the order detail's pay button. */
    private PayCounterActivity openCounter() throws Exception {
        // The 13800000000 member is logged in so that book places the order under that member.
        login(context, server.member("13800000000").memberId, server.member("13800000000").authorizeCode);
        orderId = book(context);
        Intent intent = new Intent(context, BusOrderDetailActivity.class).putExtra(BusOrderDetailActivity.EXTRA_ORDER_ID, orderId);
        final BusOrderDetailActivity detail = Robolectric.buildActivity(BusOrderDetailActivity.class, intent).setup().get();
        // The right-hand button shows only once the detail has loaded the order; the wait makes
        // the click land on a loaded page.
        waitUntil(() -> detail.findViewById(R.id.bt_bus_order_detail_right).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.bt_bus_order_detail_right).performClick();
        // The detail's click only records the started intent; building the counter from that same
        // intent gives it the detail's extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        counter = Robolectric.buildActivity(PayCounterActivity.class, next).setup();
        // The counter has loaded once three channel rows appear; registering the subscriber after
        // that keeps earlier posts out of the results.
        waitUntil(() -> payTypes().getChildCount() == 3);
        EventBus.getDefault().register(payments);
        return counter.get();
    }

    private LinearLayout payTypes() {
        return (LinearLayout) counter.get().findViewById(R.id.llt_pay_type);
    }

    /**
     * Clicks each row whose name matches, then checks that only the matching row shows as
     * selected, so a click that fails to move the selection fails here.
     */
    private void choose(String name) {
        for (int i = 0; i < payTypes().getChildCount(); i++) {
            View row = payTypes().getChildAt(i);
            if (name.equals(text(row, R.id.tv_pay_type_name))) {
                row.performClick();
            }
        }
        for (int i = 0; i < payTypes().getChildCount(); i++) {
            View row = payTypes().getChildAt(i);
            assertEquals(name.equals(text(row, R.id.tv_pay_type_name)), row.findViewById(R.id.iv_pay_selected).isSelected());
        }
    }

    /**
     * Registers a package with the shadow package manager, so a lookup by that package name finds
     * it; used for the bank's package before the counter opens.
     */
    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void counterShowsTheOrderAmountAndDeadline() throws Exception {
        PayCounterActivity pay = openCounter();
        // 113元 is the booked order's total; the info rows hold the serial id, the amount and the
        // route, in that order.
        assertEquals("113元", text(pay, R.id.tv_total_price));
        LinearLayout info = (LinearLayout) pay.findViewById(R.id.ll_order_info);
        assertEquals(server.order(orderId).orderSerialId, text(info.getChildAt(0), R.id.tv_order_detail_value));
        assertEquals("113元", text(info.getChildAt(1), R.id.tv_order_detail_value));
        assertEquals("宜昌汽车客运中心站-武汉傅家坡客运站", text(info.getChildAt(2), R.id.tv_order_detail_value));
        String countDown = text(pay, R.id.tv_count_down);
        assertTrue(countDown, countDown.startsWith("请在") && countDown.endsWith("内完成支付，否则系统将取消本次交易"));
        // The third row, the server's default channel, starts selected, and pay is enabled while
        // the deadline has not passed.
        assertEquals("the server's default channel", "支付宝", text(payTypes().getChildAt(2), R.id.tv_pay_type_name));
        assertTrue(payTypes().getChildAt(2).findViewById(R.id.iv_pay_selected).isSelected());
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void alipayAsksForThePayContentAndACancelledPaymentStaysOnTheCounter() throws Exception {
        PayCounterActivity pay = openCounter();
        choose("支付宝");
        // The channel posts a cancelled AliPay result; the counter stays open, starts nothing, and
        // the order stays unpaid.
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> !payments.results.isEmpty());
        assertEquals(PayTypeEnum.AliPay.value(), payments.results.get(0).getPayType());
        assertEquals(PayResultEnum.CANCELED.value(), payments.results.get(0).getPayResult());
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Order.UNPAID, server.order(orderId).orderState);
    }

    @Test
    public void weChatAndCmbWithoutTheirAppsShowTheCodesMessages() throws Exception {
        PayCounterActivity pay = openCounter();
        choose("微信支付");
        // Without the WeChat app, the channel posts UNINSTALL and shows its toast; the bank
        // channel's toast is read right after the click, without waiting.
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PayResultEnum.UNINSTALL.value(), payments.results.get(0).getPayResult());

        choose("招行一网通");
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("未安装招商银行一网通", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(Order.UNPAID, server.order(orderId).orderState);
    }

    @Test
    public void cmbAppPaymentIsCheckedOnReturnAndAPaidOrderOpensTheSuccessPage() throws Exception {
        // With the bank's package installed before the counter opens, the bank channel starts an
        // outside activity instead of showing the not-installed toast.
        installApp("cmb.pb");
        PayCounterActivity pay = openCounter();
        choose("招行一网通");
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The launch intent's data uses the bank app's scheme and carries the order serial id
        // inside its jsonRequestData parameter.
        Uri cmbApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("cmbmobilebank", cmbApp.getScheme());
        assertTrue(cmbApp.getQueryParameter("jsonRequestData").contains(server.order(orderId).orderSerialId));

        // Pausing and resuming acts as the return from the bank's app; with the order unpaid, two
        // seconds of idle time start nothing.
        counter.pause().resume();   // back from the bank's app, still unpaid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The second click starts the bank app again, and that intent is taken off the queue so
        // the next check sees only what the resume starts.
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        // Once the server marks the order paid, the next resume opens PayResultActivity with the
        // success title, whose order detail button leads back to BusOrderDetailActivity.
        markPaid(orderId);
        counter.pause().resume();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity result = startNext();
        assertEquals(PayResultActivity.class, result.getClass());
        assertEquals("支付成功", text(result, R.id.tv_pay_for_result_title));

        result.findViewById(R.id.bt_order_detail).performClick();
        assertEquals(BusOrderDetailActivity.class, startNext().getClass());
    }

    @Test
    public void cmbReturnPageReportsThePaidOrderAndTheResultPageLeadsHome() throws Exception {
        // openCounter is used here only to book and log in; the return page works from the orderId
        // alone.
        openCounter();
        markPaid(orderId);
        // The return URI carries the order id and serial id; the page finishes after checking the
        // order and, for a paid order, starts the result page.
        Uri back = Uri.parse("yichang://cmbpay?orderID=" + orderId + "&serialId=" + server.order(orderId).orderSerialId);
        CmbResultActivity cmb = Robolectric.buildActivity(CmbResultActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
        waitUntil(cmb::isFinishing);
        Activity result = startNext();
        assertEquals(PayResultActivity.class, result.getClass());

        // The toolbar's one menu item is titled as the home page; selecting it starts MainActivity
        // and finishes the result page.
        Toolbar toolbar = (Toolbar) result.findViewById(R.id.toolbar);
        MenuItem home = toolbar.getMenu().getItem(0);
        assertEquals("首页", home.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(home.getItemId(), 0);
        assertEquals(MainActivity.class, startNext().getClass());
        assertTrue(result.isFinishing());
    }

    private PayResultActivity resultPage() {
        // Builds the result page directly with project type 1 and idles the looper so menu work
        // posted during creation has run before the toolbar is read.
        Intent intent = new Intent(context, PayResultActivity.class).putExtra(PayResultActivity.EXTRA_PROJECT_TYPE, "1");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void theResultPageMenuStaysWhenBuiltAgainAndAgain() throws Exception {
        PayResultActivity result = resultPage();
        // After 150 rebuilds the menu must still hold exactly one item, so each rebuild replaces
        // the item rather than adding another, and it still leads home.
        for (int i = 0; i < 150; i++) {
            result.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Toolbar toolbar = (Toolbar) result.findViewById(R.id.toolbar);
        assertEquals(1, toolbar.getMenu().size());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(MainActivity.class, startNext().getClass());
    }

    @Test
    public void aDisabledResultPageMenuItemStaysDisabled() throws Exception {
        PayResultActivity result = resultPage();
        Toolbar toolbar = (Toolbar) result.findViewById(R.id.toolbar);
        // After the item is disabled, idling runs any posted menu work, and the item must still be
        // disabled afterwards.
        result.setMenuViewEnabled(toolbar.getMenu().getItem(0), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toolbar.getMenu().getItem(0).isEnabled());
    }

    @Test
    public void cmbReturnPageReportsAnUnpaidOrderAsFailed() throws Exception {
        openCounter();
        Uri back = Uri.parse("yichang://cmbpay?orderID=" + orderId + "&serialId=" + server.order(orderId).orderSerialId);
        CmbResultActivity cmb = Robolectric.buildActivity(CmbResultActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
        waitUntil(cmb::isFinishing);
        // With the order never paid, the return page posts exactly one FAILED result and shows the
        // failure toast.
        assertEquals(1, payments.results.size());
        assertEquals(PayResultEnum.FAILED.value(), payments.results.get(0).getPayResult());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLookupForcedToHttpKeepsTheCaseOfItsPath() throws Exception {
        login(context, server.member("13800000000").memberId, server.member("13800000000").authorizeCode);
        orderId = book(context);
        GetYWTpayResult lookup = new GetYWTpayResult();
        // forceHttp sends this lookup over plain HTTP; it runs through HttpTask on its own,
        // outside any activity.
        lookup.forceHttp = true;
        GetYWTpayResult.ReqBody body = new GetYWTpayResult.ReqBody();
        body.orderSerialId = server.order(orderId).orderSerialId;
        // A one-element array lets the anonymous callbacks store the answer; null means no reply
        // yet, and onError stores a marker so a failed request ends the wait and fails the
        // assertion instead of waiting out.
        final String[] answer = new String[1];
        new HttpTask<GetYWTpayResult.ResBody>(new HttpTaskCallbackAdapter(context), lookup, body) {
            @Override
            protected void onSuccess(SuccessContent<GetYWTpayResult.ResBody> content) {
                answer[0] = content.getResponse().getBody().rspData.rspMsg;
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                answer[0] = "error";
            }
        }.ignoreError().startRequest();
        waitUntil(() -> answer[0] != null);
        assertEquals("订单未支付", answer[0]);
    }

    @Test
    public void aCancelledOrderCannotBePaid() throws Exception {
        PayCounterActivity pay = openCounter();
        // The order is cancelled on the server after the counter has loaded, so the pay click has
        // to check it again: it shows the cancelled toast, posts no result and leaves the state
        // cancelled.
        server.order(orderId).orderState = Order.CANCELLED;
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "订单已取消，无法支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payments.results.isEmpty());
        assertEquals(Order.CANCELLED, server.order(orderId).orderState);
    }

    @Test
    public void anExpiredDeadlineEndsPayment() throws Exception {
        // Parameters are built by hand without booking; the server time is 3000 ms before the
        // expiry, so the counter starts with pay enabled.
        PaymentParameters params = new PaymentParameters();
        params.setProjectType("1");
        params.setOrderId("1");
        params.setOrderSerialId("YC1");
        params.setTotalPrice("113");
        params.setServerDt(new Date(100000));
        params.setExpiryDt(new Date(103000));
        counter = Robolectric.buildActivity(PayCounterActivity.class,
                new Intent(context, PayCounterActivity.class).putExtra("paymentParameters", params)).setup();
        PayCounterActivity pay = counter.get();
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        // After 4 seconds of idle main-looper time the 3-second window has run out: the countdown
        // reads expired and pay is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("支付已过期", text(pay, R.id.tv_count_down));
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());

        // At 104000 ms the server time is already past the expiry at 103000 ms, so a new counter
        // shows expired right after setup; it is destroyed here because closeCounter tears down
        // only the first.
        params.setServerDt(new Date(104000));
        ActivityController<PayCounterActivity> late = Robolectric.buildActivity(PayCounterActivity.class,
                new Intent(context, PayCounterActivity.class).putExtra("paymentParameters", params)).setup();
        assertEquals("支付已过期", text(late.get(), R.id.tv_count_down));
        assertFalse(late.get().findViewById(R.id.btn_pay).isEnabled());
        late.pause().stop().destroy();
    }
}
