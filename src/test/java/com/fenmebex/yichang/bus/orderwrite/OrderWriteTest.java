/*
 * Drives the bus order-filling screen end to end under Robolectric and checks what it shows and
 * what `server` records. Helpers log a member in, fetch a schedule through the app's own requests,
 * open the screen, answer the passenger picker and press pay. Tests then check the shown totals,
 * validation toasts, child tickets, the countdown and the choice of contact. `open` sets the
 * `schedule` field and tests read it for expected values, so it always holds the trip opened last.
 * HTTP callbacks finish asynchronously, so helpers block on `waitUntil` and idle the main looper
 * after delivering a result.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.passenger.PassengerListActivity;
import com.fenmebex.yichang.common.passenger.UsageType;
import com.fenmebex.yichang.common.payment.PayCounterActivity;
import com.fenmebex.yichang.common.payment.PaymentParameters;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusScheduleDetail;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;
import com.hhl.library.FlowTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Order;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 9: filling and submitting a bus order for a logged-in member. */
public class OrderWriteTest extends AppTestCase {
    /**
     * Application context from Robolectric, used for prefs and for the callback adapter of every
     * request made here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Trip of the screen opened last, with its schedule detail; `insuranceChangesTheTotal`
     * overwrites it with its second `open`.
     */
    private GetBusSchedule.Schedule schedule;

    /** A schedule of tomorrow as the search screen gets it: the list, then the detail check. */
    private GetBusSchedule.Schedule schedule(String from, String to) throws Exception {
        // One holder serves both requests, so it is typed `Object` and cast per response.
        final AtomicReference<Object> got = new AtomicReference<>();
        GetBusSchedule.ReqBody req = new GetBusSchedule.ReqBody();
        req.departure = from;
        req.destination = to;
        // Departure date one day ahead, taken from `Store.today`, so the trip lies in the future.
        req.dptDate = Store.today(1);
        new HttpTask<GetBusSchedule.ResBody>(new HttpTaskCallbackAdapter(context), req) {
            @Override
            protected void onSuccess(SuccessContent<GetBusSchedule.ResBody> c) {
                got.set(c.getResponse().getBody());
            }
        }.startRequest();
        waitUntil(() -> got.get() != null);
        // Takes the first schedule of the list; an empty list would throw here.
        GetBusSchedule.Schedule s = ((GetBusSchedule.ResBody) got.get()).scheduleList.get(0);
        // Cleared so the second wait below blocks until the detail response arrives instead of
        // passing on the list body.
        got.set(null);
        GetBusScheduleDetail.ReqBody d = new GetBusScheduleDetail.ReqBody();
        // The detail request is filled field by field from the chosen list row, as the search
        // result screen does before it opens the order screen.
        d.coachNo = s.coachNo;
        d.dptDate = s.dptDate;
        d.dptTime = s.dptTime;
        d.dptStation = s.dptStation;
        d.ticketLeft = s.ticketLeft;
        d.ticketPrice = s.ticketPrice;
        new HttpTask<GetBusScheduleDetail.ResBody>(new HttpTaskCallbackAdapter(context), d) {
            @Override
            protected void onSuccess(SuccessContent<GetBusScheduleDetail.ResBody> c) {
                got.set(c.getResponse().getBody());
            }
        }.startRequest();
        waitUntil(() -> got.get() != null);
        return ((GetBusScheduleDetail.ResBody) got.get()).schedule;
    }

    /** Logs in member 13800000000 and opens the order screen the way the search result screen does. */
    private BusOrderWriteActivity open(String from, String to) throws Exception {
        // Member id, authorize code and phone are stored before the screen starts, since the
        // screen is expected to prefill the phone from prefs (checked in
        // `completeOrderOpensPayCounterWithItsAmount`).
        CachePrefs.setMemberId(context, server.member("13800000000").memberId);
        CachePrefs.setKeyAuthorizeCode(context, server.member("13800000000").authorizeCode);
        CachePrefs.setPhoneNumber(context, "13800000000");
        schedule = schedule(from, to);
        // A bare activity stands in for the caller so the static `startActivity` helper can be
        // used with its real intent extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BusOrderWriteActivity.startActivity(host, schedule);
        final BusOrderWriteActivity a = (BusOrderWriteActivity) startNext();
        shadowOf(host).getNextStartedActivityForResult();
        // Returns only once the insurance info text is filled, so tests do not read prices before
        // the screen has its data.
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_insurance_info)).getText().length() > 0);
        return a;
    }

    /** Taps the passenger header and answers for the passenger list with the member's linkers of these names. */
    private void pickPassengers(BusOrderWriteActivity a, String... names) throws Exception {
        final ShadowActivity sa = shadowOf(a);
        // The click target is the multi-item row inside the passenger header view, not the header
        // itself.
        a.findViewById(R.id.view_bus_order_edit_passenger).findViewById(R.id.ll_chose_multi_item).performClick();
        // Peek rather than pop, so the request intent stays available for the
        // `getNextStartedActivityForResult` call below.
        waitUntil(() -> sa.peekNextStartedActivityForResult() != null);
        Intent request = sa.getNextStartedActivityForResult().intent;
        assertEquals(PassengerListActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("pickPassenger", false));
        // The picker is opened with a limit of 3 passengers and the passenger usage type; these
        // extras are part of what is being tested.
        assertEquals(3, request.getIntExtra("countLimit", 0));
        assertEquals(UsageType.Passenger.value(), request.getIntExtra("extra_passenger_type", -1));

        // The linkers are fetched with the same request the passenger list would make, so the
        // result carries real ids from `server`.
        final AtomicReference<GetLinkerInfos.ResBody> got = new AtomicReference<>();
        GetLinkerInfos.ReqBody req = new GetLinkerInfos.ReqBody();
        req.memberId = CachePrefs.getMemberId(context);
        new HttpTask<GetLinkerInfos.ResBody>(new HttpTaskCallbackAdapter(context), req) {
            @Override
            protected void onSuccess(SuccessContent<GetLinkerInfos.ResBody> c) {
                got.set(c.getResponse().getBody());
            }
        }.startRequest();
        waitUntil(() -> got.get() != null);
        PassengerListActivity.ActivityResult result = new PassengerListActivity.ActivityResult();
        result.linkers = new ArrayList<>();
        // Keeps only linkers whose full name is among the given names; a name with no match is
        // silently left out.
        for (GetLinkerInfos.Linker l : got.get().linkerList) if (Arrays.asList(names).contains(l.fullName)) result.linkers.add(l);
        sa.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("activityResult", result));
        // Idling the main looper lets the screen handle the result and recompute totals before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps pay and waits for the pay counter; returns its parameters. */
    private PaymentParameters pay(BusOrderWriteActivity a) throws Exception {
        final ShadowActivity sa = shadowOf(a);
        // Drops earlier recorded starts, such as the passenger list, so the peek below can only
        // see what the pay click started.
        sa.clearNextStartedActivities();
        a.findViewById(R.id.bt_bus_order_edit_pay).performClick();
        // Peeked, not popped, so a test may still take the pay counter with `startNext`.
        waitUntil(() -> sa.peekNextStartedActivity() != null);
        Intent next = sa.peekNextStartedActivity();
        assertEquals(PayCounterActivity.class.getName(), next.getComponent().getClassName());
        return (PaymentParameters) next.getSerializableExtra("paymentParameters");
    }

    @Test
    public void summaryAndProtocolLink() throws Exception {
        // Same trip opened in most tests; its adult price is 110, as the assertions below expect.
        BusOrderWriteActivity a = open("宜昌", "武汉");
        assertEquals(schedule.dptStation, text(a, R.id.tv_bus_order_common_start_station));
        assertEquals("武汉", text(a, R.id.tv_bus_order_common_end_station));
        assertEquals(schedule.dptTime, text(a, R.id.tv_bus_order_common_time));
        assertTrue(text(a, R.id.tv_bus_order_common_price).startsWith("¥110"));
        assertEquals("可在线退票", text(a, R.id.tv_tuigai));

        // The more-tips row opens the refund rules as a hybrid web page.
        a.findViewById(R.id.ll_bus_order_edit_more_tips).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HybridWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void completeOrderOpensPayCounterWithItsAmount() throws Exception {
        BusOrderWriteActivity a = open("宜昌", "武汉");
        // Seat count is read before booking so the drop of exactly 2 adult seats can be checked at
        // the end.
        int seats = server.seatsLeft(schedule.coachNo, schedule.dptDate);
        pickPassengers(a, "张三", "李四");
        assertEquals("13800000000", text(a, R.id.ed_bus_order_edit_phone_content));

        // one child ticket through the child ticket screen
        a.findViewById(R.id.tv_add_child_ticket).performClick();
        // The child ticket screen is built by hand from the intent the order screen asked to
        // start, and its result is delivered back with `receiveResult`.
        ShadowActivity.IntentForResult childRequest = shadowOf(a).getNextStartedActivityForResult();
        Activity child = Robolectric.buildActivity(ChildTicketActivity.class, childRequest.intent).setup().get();
        child.findViewById(R.id.btn_add).performClick();
        child.findViewById(R.id.bt_confirm).performClick();
        shadowOf(a).receiveResult(childRequest.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());

        // 2 x (110 + fee 3) + child 55 + insurance 2 x 3
        assertTrue(text(a, R.id.tv_bus_order_edit_price_total).endsWith("¥287"));
        // Worked total: 2 x (110 + 3) = 226, plus child 55 = 281, plus insurance 2 x 3 = 287; it
        // must match the screen, the pay parameters and the stored order.
        PaymentParameters params = pay(a);
        assertEquals(PayCounterActivity.class, startNext().getClass());
        Order o = server.order(params.getOrderId());
        assertEquals("287", params.getTotalPrice());
        assertEquals(287.0, o.totalAmount, 0.001);
        assertEquals(Order.UNPAID, o.orderState);
        // Two adults and one child, while seats left fall by only 2, so child tickets take no
        // seat.
        assertEquals(2, o.count);
        assertEquals(1, o.childCount);
        assertEquals("张三", o.contact.name);
        // An unpaid order carries a payment deadline still in the future.
        assertTrue(o.payExpireAt > System.currentTimeMillis());
        assertEquals(seats - 2, server.seatsLeft(schedule.coachNo, schedule.dptDate));
    }

    @Test
    public void eachCheckShowsItsMessage() throws Exception {
        // Checks run in order: passenger count first, then phone present, then phone format, each
        // shown as a toast.
        BusOrderWriteActivity a = open("宜昌", "武汉");
        a.findViewById(R.id.bt_bus_order_edit_pay).performClick();
        assertEquals(a.getString(R.string.bus_order_edit_order_passenger_limit), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_add_child_ticket).performClick();
        // With no passenger picked, the child ticket link starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        pickPassengers(a, "李四");
        ((TextView) a.findViewById(R.id.ed_bus_order_edit_phone_content)).setText("");
        a.findViewById(R.id.bt_bus_order_edit_pay).performClick();
        assertEquals(a.getString(R.string.bus_order_edit_order_input_phone), ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.ed_bus_order_edit_phone_content)).setText("1380000");
        a.findViewById(R.id.bt_bus_order_edit_pay).performClick();
        assertEquals(a.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        // None of the failed attempts created an order on `server`.
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void insuranceChangesTheTotal() throws Exception {
        // The cheaper trip, with a ticket price of 45.
        BusOrderWriteActivity a = open("宜昌", "荆州");
        // A second screen for the 110 trip is opened after `a`; `a` still shows its own fee of 1
        // below, so the fee is not shared between screen instances.
        open("宜昌", "武汉");   // another order screen, whose fee is 3
        pickPassengers(a, "张三");
        CheckBox insurance = (CheckBox) a.findViewById(R.id.swithInsurance);
        // Insurance starts switched on.
        assertTrue(insurance.isChecked());
        // ticket 45 is under 50: fee 1, insurance 2
        assertTrue(text(a, R.id.tv_bus_order_edit_price_total).endsWith("¥48"));
        // Tapping the total opens a popup whose lines itemize insurance and fee per person.
        a.findViewById(R.id.ll_bus_order_edit_price_total).performClick();
        View detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("2元 x 1人", text(detail, R.id.tv_bus_order_edit_pop_insurance));
        assertEquals("1.0元x1人", text(detail, R.id.tv_bus_order_edit_pop_poundage));
        // paid once with insurance, then again without it
        assertEquals(48.0, server.order(pay(a).getOrderId()).totalAmount, 0.001);
        // Switching insurance off drops the 2 per person: 48 - 2 = 46.
        insurance.performClick();
        assertTrue(text(a, R.id.tv_bus_order_edit_price_total).endsWith("¥46"));

        Order o = server.order(pay(a).getOrderId());
        assertEquals(46.0, o.totalAmount, 0.001);
        // An order without insurance is sent with insurance id "0".
        assertEquals("0", o.insuranceId);
    }

    @Test
    public void childTicketsAreLimitedAndGoWithTheLastPassenger() throws Exception {
        BusOrderWriteActivity a = open("宜昌", "武汉");
        pickPassengers(a, "张三");
        a.findViewById(R.id.tv_add_child_ticket).performClick();
        ShadowActivity.IntentForResult childRequest = shadowOf(a).getNextStartedActivityForResult();
        Activity child = Robolectric.buildActivity(ChildTicketActivity.class, childRequest.intent).setup().get();
        // Three taps against a limit of 2 children for one adult: the count stops at 2 and the
        // last tap raises the max toast.
        for (int i = 0; i < 3; i++) child.findViewById(R.id.btn_add).performClick();
        assertEquals("2", text(child, R.id.et_num));
        assertEquals(a.getString(R.string.count_number_view_max_tips, 2), ShadowToast.getTextOfLatestToast());
        child.findViewById(R.id.bt_confirm).performClick();
        shadowOf(a).receiveResult(childRequest.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());

        RecyclerView rows = (RecyclerView) a.findViewById(R.id.view_bus_order_edit_passenger).findViewById(R.id.recyclerView);
        // The list is measured and laid out at a fixed width so its rows exist as child views: one
        // adult row and two child rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
        assertEquals(3, rows.getChildCount());
        // Child rows are labelled with the child ticket text followed by their number.
        assertEquals(a.getString(R.string.bus_order_edit_child_ticket) + "2", text(rows.getChildAt(2), R.id.passenger_name_text));
        // 110 + fee 3 + insurance 3 + 2 x child 55
        assertTrue(text(a, R.id.tv_bus_order_edit_price_total).endsWith("¥226"));
        Order o = server.order(pay(a).getOrderId());
        assertEquals(2, o.childCount);
        assertEquals(226.0, o.totalAmount, 0.001);

        // Deleting the only adult and confirming also removes both child rows, so the list empties
        // and the total falls to 0.
        rows.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(text(a, R.id.tv_bus_order_edit_price_total).endsWith("¥0"));
    }

    @Test
    public void childTicketScreenKeepsOneFormWhenRecreated() {
        // An empty request is enough, since only the form layout is checked.
        Intent intent = new Intent(context, ChildTicketActivity.class).putExtra("requestActivity", new ChildTicketActivity.ActivityRequest());
        // After recreation the holder must contain exactly one form, not one from each creation.
        Activity child = Robolectric.buildActivity(ChildTicketActivity.class, intent).setup().recreate().get();
        assertEquals(1, ((ViewGroup) child.findViewById(R.id.viewHolder)).getChildCount());
    }

    @Test
    public void leavingTheScreenStopsItsCountdown() throws Exception {
        // The screen is started straight from an intent with the schedule extra, without logging
        // in.
        Intent intent = new Intent(context, BusOrderWriteActivity.class).putExtra("extra_bus_info", schedule("宜昌", "武汉"));
        ActivityController<BusOrderWriteActivity> screen = Robolectric.buildActivity(BusOrderWriteActivity.class, intent).setup();
        TextView countDown = (TextView) screen.get().findViewById(R.id.tv_count_down);
        // Two seconds of main looper time let the countdown tick and fill its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = countDown.getText().toString();
        assertTrue(shown.startsWith("当前距离开车时间还有"));
        // After destroy, three more seconds must leave the text unchanged, proving the countdown
        // stopped updating the view.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, countDown.getText().toString());
    }

    @Test
    public void contactFromTagOrPhoneContacts() throws Exception {
        BusOrderWriteActivity a = open("宜昌", "武汉");
        pickPassengers(a, "张三", "李四");
        FlowTagLayout tags = (FlowTagLayout) a.findViewById(R.id.flow_layout_get_ticket);
        // One contact tag per picked passenger; tapping the second fills that passenger's mobile
        // number.
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        assertEquals("13900000001", text(a, R.id.ed_bus_order_edit_phone_content));

        // Registers `PhoneContacts` under the contacts authority so the screen's query of the
        // picked URI reaches it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        a.findViewById(R.id.iv_bus_order_edit_get_phone).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        // The stored number has spaces and a dash; the field shows digits only.
        assertEquals("13700000002", text(a, R.id.ed_bus_order_edit_phone_content));

        Order o = server.order(pay(a).getOrderId());
        // The contact name stays the passenger picked by tag, while the mobile number comes from
        // the phone contacts.
        assertEquals("李四", o.contact.name);
        assertEquals("13700000002", o.contact.mobileNo);
    }

    /** The phone's contacts as the picker leaves them: one number, written with spaces and a dash. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row below holds one value, so `addRow` throws unless the projection asks for
            // exactly one column.
            MatrixCursor c = new MatrixCursor(projection);
            // Any other last path segment yields an empty cursor.
            if ("7".equals(uri.getLastPathSegment())) c.addRow(new Object[]{"137 0000-0002"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
