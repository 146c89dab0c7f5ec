/*
 * Robolectric tests for the bus schedule search screen, run against the stub server fixture from
 * AppTestCase. Each test builds an ActivityRequest, launches BusSearchResultActivity with it
 * through open, and polls with waitUntil until the asynchronous query has filled the list or shown
 * the empty state. rows reads the adapter's Schedule items back as "time station" strings, so
 * whole lists compare in one assertion. The filter helpers open, click and confirm the popup
 * window. Server state such as seat counts, member id and a stopped server is set before the
 * clicks that read it, and started-activity queues are cleared first so the next peek sees only
 * the launch under test.
 */
package com.fenmebex.yichang.bus.buslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.EndorseTicketActivity;
import com.fenmebex.yichang.bus.orderdetail.BusOrderDetailActivity;
import com.fenmebex.yichang.bus.orderwrite.BusOrderWriteActivity;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.orderlist.OrdersTest;
import com.fenmebex.yichang.main.LoginActivity;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 8: schedule list of a route and day, its sort, filter, date bar, map and the way on to ordering or endorsing. */
@Config(qualifiers = "w360dp-h1200dp")
public class BusSearchResultTest extends AppTestCase {
    /**
     * The two departure stations the stub server returns for 宜昌; expected rows are built as
     * departure time, one space, then one of these names, matching rows.
     */
    private static final String A1 = "宜昌汽车客运中心站", A2 = "宜昌夷陵客运站";

    /**
     * Offsets the current date and time by whole days in the default calendar, so day(1) is
     * tomorrow at the same clock time; adding to DAY_OF_MONTH rolls over month and year ends.
     */
    private static Date day(int plusDays) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, plusDays);
        return cal.getTime();
    }

    /**
     * Gives the yyyy-MM-dd text that Schedule.dptDate holds and that server.setSeatsLeft takes, so
     * the test's dates match the server's for the same offset.
     */
    private static String date(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(plusDays));
    }

    /** Starts the screen with the request BusHomeFragment builds (or the order refund view, for endorsing). */
    private static BusSearchResultActivity open(BusSearchResultActivity.ActivityRequest request) {
        // The extra key must be the one the activity reads its request from; setup() runs the
        // create-to-resume lifecycle, which is where the first schedule query starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusSearchResultActivity.class);
        intent.putExtra("extra_activity_request", request);
        return Robolectric.buildActivity(BusSearchResultActivity.class, intent).setup().get();
    }

    private static BusSearchResultActivity open(String from, String to, int plusDays) throws Exception {
        BusSearchResultActivity.ActivityRequest request = new BusSearchResultActivity.ActivityRequest();
        request.startCity = from;
        request.endCity = to;
        request.time = day(plusDays);
        final BusSearchResultActivity a = open(request);
        // Either outcome ends the wait, because some routes have no schedules; waiting for rows
        // alone would never succeed on those.
        waitUntil(() -> !rows(a).isEmpty() || a.findViewById(R.id.noResultText).isShown());
        return a;
    }

    /** The listed schedules as "departure time + departure station". */
    private static List<String> rows(Activity a) {
        // Items that are not GetBusSchedule.Schedule are skipped, so only schedules take part in
        // the comparisons.
        FreeRecyclerViewAdapter adapter = (FreeRecyclerViewAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (Object item : adapter.getAll()) {
            if (item instanceof GetBusSchedule.Schedule) {
                rows.add(((GetBusSchedule.Schedule) item).dptTime + " " + ((GetBusSchedule.Schedule) item).dptStation);
            }
        }
        return rows;
    }

    /**
     * getChildAt counts attached child views, not adapter positions; the tall w360dp-h1200dp
     * qualifier lets all rows lay out unscrolled, so index i is row i here.
     */
    private static View rowAt(Activity a, int index) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(index);
    }

    private static void waitForRows(final Activity a, final String... expected) throws Exception {
        try {
            // waitUntil signals a timeout with AssertionError; the catch swaps it for assertEquals
            // so a failure prints the expected list next to the actual one.
            waitUntil(() -> rows(a).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows(a));
        }
    }

    /** Clicks row i of the filter window's left (category) or right (item) list. */
    private static void pick(PopupWindow filter, int listId, int i) throws Exception {
        // The popup's lists fill after it is shown, so the click waits until row i exists instead
        // of hitting a null child.
        final RecyclerView list = (RecyclerView) filter.getContentView().findViewById(listId);
        waitUntil(() -> list.getChildCount() > i);
        list.getChildAt(i).performClick();
    }

    private static PopupWindow openFilter(Activity a) {
        a.findViewById(R.id.tv_shaixuan).performClick();
        // Reads back the most recently shown popup; later tests call openFilter without keeping
        // the result and keep using the first window, which works because the same PopupWindow
        // instance is shown again.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        return filter;
    }

    /** Clicks OK in the filter window. */
    private static void confirm(PopupWindow filter) {
        // Confirming must also dismiss the window; the assertion below catches an OK that leaves
        // it open.
        filter.getContentView().findViewById(R.id.okBtn).performClick();
        assertFalse(filter.isShowing());
    }

    @Test
    public void searchListsSchedulesInTheOrderTheCodeSorts() throws Exception {
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        assertEquals("宜昌 - 武汉", text(a.getWindow().getDecorView(), R.id.startcity));
        // Before any sort tab is touched, the list runs by ascending departure time across both
        // stations.
        assertEquals(Arrays.asList("07:00 " + A1, "08:30 " + A1, "09:15 " + A2, "10:00 " + A1, "13:30 " + A1, "15:45 " + A2, "16:00 " + A1), rows(a));
        assertEquals("07:00", text(rowAt(a, 0), R.id.tv_time));
        assertEquals("武汉傅家坡客运站", text(rowAt(a, 0), R.id.tv_end_station));
        // Price is shown with a space after ¥ and no decimals, seats with 余票 and the count, and
        // distance with 约 and km.
        assertEquals("¥ 110", text(rowAt(a, 0), R.id.tv_price));
        assertEquals("余票45", text(rowAt(a, 0), R.id.tv_remained));
        assertEquals("约320km", text(rowAt(a, 0), R.id.tv_juli));

        // The first tap on a sort tab sorts downwards; the next tap turns it round.
        a.findViewById(R.id.ll_search_result_price).performClick();
        // After the first price tap, every A1 row comes before every A2 row, later times first
        // within each station.
        waitForRows(a, "16:00 " + A1, "13:30 " + A1, "10:00 " + A1, "08:30 " + A1, "07:00 " + A1, "15:45 " + A2, "09:15 " + A2);
        a.findViewById(R.id.ll_search_result_price).performClick();
        // The second tap gives exactly the reverse of the previous list.
        waitForRows(a, "09:15 " + A2, "15:45 " + A2, "07:00 " + A1, "08:30 " + A1, "10:00 " + A1, "13:30 " + A1, "16:00 " + A1);
        a.findViewById(R.id.ll_search_result_start).performClick();
        // Switching to the start tab begins again with that tab's first, downward tap: latest
        // departure first over the whole list.
        waitForRows(a, "16:00 " + A1, "15:45 " + A2, "13:30 " + A1, "10:00 " + A1, "09:15 " + A2, "08:30 " + A1, "07:00 " + A1);
    }

    @Test
    public void routeWithoutSchedulesOrRefusedShowsTheEmptyState() throws Exception {
        // The stub has no schedules for this route, so the list stays empty and only the message
        // is shown.
        BusSearchResultActivity a = open("宜昌", "襄阳", 1);
        assertTrue(rows(a).isEmpty());
        assertEquals("抱歉没有查到可售班次\t\n你可以查询其他班车", text(a.getWindow().getDecorView(), R.id.noResultText));
        assertFalse(a.findViewById(R.id.recycler_view).isShown());

        // A destination the server does not know is refused: the same empty state, without the filter and map bar.
        a = open("宜昌", "火星", 1);
        assertTrue(a.findViewById(R.id.noResultText).isShown());
        // ll_shaixuan_ditu holds the filter and map actions; it is hidden when the query is
        // refused.
        assertFalse(a.findViewById(R.id.ll_shaixuan_ditu).isShown());
        // The empty-state button closes the screen.
        a.findViewById(R.id.noResultButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void filterByStationAndTimeNarrowsTheList() throws Exception {
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        TextView screenTab = (TextView) a.findViewById(R.id.tv_search_result_screen);
        // Keeps the unmarked colour of the filter tab so the reset check at the end can compare
        // against it.
        int grey = screenTab.getCurrentTextColor();

        PopupWindow filter = openFilter(a);
        pick(filter, R.id.right_recycler_view, 2);   // 出发车站: 宜昌夷陵客运站
        confirm(filter);
        waitForRows(a, "09:15 " + A2, "15:45 " + A2);
        // While any filter narrows the list, the filter tab text takes the theme colour.
        assertEquals(a.getResources().getColor(R.color.theme), screenTab.getCurrentTextColor());

        // The return value is not kept: the same popup is shown again, and filter still refers to
        // it.
        openFilter(a);
        // Choosing a category on the left refills the right list with that category's items, so
        // index 3 is read from the new list.
        pick(filter, R.id.left_recycler_view, 2);    // 发车时段
        pick(filter, R.id.right_recycler_view, 3);   // 下午(12:00-18:00)
        confirm(filter);
        // Filters combine: the station choice from before still holds, and only the A2 afternoon
        // schedule passes both.
        waitForRows(a, "15:45 " + A2);

        // Reset puts every category back on 不限: the whole list again, and the filter tab is no longer marked.
        openFilter(a);
        filter.getContentView().findViewById(R.id.resetBtn).performClick();
        confirm(filter);
        waitForRows(a, "07:00 " + A1, "08:30 " + A1, "09:15 " + A2, "10:00 " + A1, "13:30 " + A1, "15:45 " + A2, "16:00 " + A1);
        assertEquals(grey, screenTab.getCurrentTextColor());
    }

    /** Text colour of a row of the filter window's category list, once laid out. */
    private static int categoryColor(PopupWindow filter, int i) {
        // The popup is not laid out by the test, so the category list is measured at an exact 360
        // px width with unspecified height, which gives every row a child view, then laid out
        // before its text colour is read.
        RecyclerView left = (RecyclerView) filter.getContentView().findViewById(R.id.left_recycler_view);
        left.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        left.layout(0, 0, left.getMeasuredWidth(), left.getMeasuredHeight());
        return ((TextView) left.getChildAt(i).findViewById(R.id.content_text)).getCurrentTextColor();
    }

    @Test
    public void resetAndCancelHighlightTheFirstCategoryAgain() throws Exception {
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        int theme = a.getResources().getColor(R.color.theme);
        PopupWindow filter = openFilter(a);
        pick(filter, R.id.left_recycler_view, 2);
        assertEquals(theme, categoryColor(filter, 2));
        filter.getContentView().findViewById(R.id.resetBtn).performClick();
        assertEquals(theme, categoryColor(filter, 0));
        assertNotEquals(theme, categoryColor(filter, 2));

        pick(filter, R.id.left_recycler_view, 2);
        assertEquals(theme, categoryColor(filter, 2));
        filter.getContentView().findViewById(R.id.cancelBtn).performClick();
        openFilter(a);
        // The highlight is checked after reopening, so cancel must have reset the window's state
        // and not just closed it.
        assertEquals(theme, categoryColor(filter, 0));
        assertNotEquals(theme, categoryColor(filter, 2));
    }

    @Test
    public void filterWindowShownAtALocationSitsThere() throws Exception {
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        // The filter is opened and confirmed first so the activity has created the window before
        // it is shown again at a fixed place.
        PopupWindow filter = openFilter(a);
        confirm(filter);
        // Shows the same dismissed popup anchored to the bottom of the decor view, 50 px up.
        filter.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 50);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) filter.getContentView().getRootView().getLayoutParams();
        // Only the vertical gravity bits are compared; other bits may be set on the window's
        // gravity.
        assertEquals(Gravity.BOTTOM, lp.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(50, lp.y);
    }

    @Test
    public void nextDayReloadsForThatDay() throws Exception {
        // Starts one day ahead, so the next-day tap asks for today plus two.
        final BusSearchResultActivity a = open("宜昌", "荆州", 1);
        a.findViewById(R.id.ll_search_result_day_after).performClick();
        final FreeRecyclerViewAdapter list = (FreeRecyclerViewAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
        // The previous list stays in the adapter until the reload lands, so the wait is on the
        // first item's date and not on the row count.
        waitUntil(() -> date(2).equals(((GetBusSchedule.Schedule) list.get(0)).dptDate));
        assertEquals(Arrays.asList("06:50 " + A1, "12:10 " + A1, "18:30 " + A1), rows(a));
        // The chosen-day label ends with 后天 for today plus two.
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_search_result_day_chosen).endsWith("后天"));
    }

    @Test
    public void dateBarStopsAtTheSalePeriodEnds() throws Exception {
        // 宜昌 sells 10 days: today up to today + 9.
        BusSearchResultActivity a = open("宜昌", "武汉", 0);
        // On the first sale day the previous-day arrow is shown disabled and its container ignores
        // clicks.
        assertFalse(a.findViewById(R.id.tv_search_result_day_before).isEnabled());
        assertFalse(a.findViewById(R.id.ll_search_result_day_before).isClickable());
        assertTrue(a.findViewById(R.id.ll_search_result_day_after).isClickable());

        BusSearchResultActivity last = open("宜昌", "武汉", 9);
        // The last sale day still returns the full list of seven schedules.
        assertEquals(7, rows(last).size());
        assertFalse(last.findViewById(R.id.tv_search_result_day_after).isEnabled());
        assertFalse(last.findViewById(R.id.ll_search_result_day_after).isClickable());
        // Stepping back one day leaves the last sale day, so the next-day arrow becomes clickable
        // again.
        last.findViewById(R.id.ll_search_result_day_before).performClick();
        assertTrue(last.findViewById(R.id.ll_search_result_day_after).isClickable());
    }

    @Test
    public void choosingAScheduleAsksForLoginThenOpensOrderWritingWithIt() throws Exception {
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        // Clears earlier launches so the wait below reacts only to what this click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Row 1 is the 08:30 schedule, coach YW0830.
        rowAt(a, 1).performClick();
        // Login is started for a result, because the screen continues to order writing only when
        // that result returns.
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The member id must be stored before the result is delivered; the screen then goes on to
        // BusOrderWriteActivity instead of asking again.
        CachePrefs.setMemberId(a, server.member("13800000000").memberId);
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Activity next = startNext();
        assertEquals(BusOrderWriteActivity.class, next.getClass());
        // The chosen schedule travels as a serialized extra under extra_bus_info.
        GetBusSchedule.Schedule chosen = (GetBusSchedule.Schedule) next.getIntent().getSerializableExtra("extra_bus_info");
        assertEquals("YW0830", chosen.coachNo);
        assertEquals(date(1), chosen.dptDate);
    }

    @Test
    public void soldOutAndChangedSchedulesDoNotGoOnToOrder() throws Exception {
        // A stored member id skips the login step, so clicks go straight to the schedule checks.
        CachePrefs.setMemberId(RuntimeEnvironment.getApplication(), server.member("13800000000").memberId);
        // Set before opening, so the list loads YW0700, row 0, already sold out.
        server.setSeatsLeft("YW0700", date(1), 0, 0);
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        assertEquals("已售完", text(rowAt(a, 0), R.id.tv_remained));
        assertFalse(rowAt(a, 0).findViewById(R.id.bt_schedule).isEnabled());
        // A sold-out row only shows a toast and opens nothing.
        rowAt(a, 0).performClick();
        assertEquals("该班次不可预订", ShadowToast.getTextOfLatestToast());

        // Seats sold since the list was loaded: the detail check reloads the list instead of opening the order.
        server.setSeatsLeft("YW0830", date(1), 3, 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        rowAt(a, 1).performClick();
        // The click triggers a fresh check; row 1 is redrawn with 余票紧张 once the list reloads.
        waitUntil(() -> "余票紧张".equals(text(rowAt(a, 1), R.id.tv_remained)));
        // No activity starts, so the order page is not reached with stale data.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void scheduleCheckWithoutNetworkShowsItsMessageAndStays() throws Exception {
        CachePrefs.setMemberId(RuntimeEnvironment.getApplication(), server.member("13800000000").memberId);
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        // The server stops after the list has loaded, so only the schedule check made by the click
        // fails.
        server.stop();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        rowAt(a, 1).performClick();
        waitUntil(() -> a.getString(R.string.http_service_io_exception).equals(ShadowToast.getTextOfLatestToast()));
        // Runs any posted main-thread work, so a delayed finish or launch would show in the
        // assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void endorseModeListsSchedulesOfTheSamePriceAndEndorsesThePaidTicket() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Logs in, books and pays an order through the shared order helpers, giving a paid ticket
        // to endorse.
        OrdersTest.login(context, server.member("13800000000").memberId, server.member("13800000000").authorizeCode);
        String paidId = OrdersTest.book(context);
        markPaid(paidId);
        GetBusOrderDetail.TicketInfo ticket = new GetBusOrderDetail.TicketInfo();
        ticket.departure = "宜昌";
        ticket.destination = "武汉";
        // The departure date comes from the booked order, so the ticket matches the server's data
        // whatever the current day.
        ticket.dptDateTime = server.order(paidId).dptDate + " 07:00:00";
        ticket.ticketPrice = "110.00";
        BusSearchResultActivity.ActivityRequest request = new BusSearchResultActivity.ActivityRequest();
        request.isEndorse = true;
        request.schedule = ticket;
        request.originalOrderId = paidId;
        final BusSearchResultActivity a = open(request);
        // Only the A1 schedules are listed; the A2 schedules, which sort apart from A1 by price
        // above, are left out.
        waitForRows(a, "07:00 " + A1, "08:30 " + A1, "10:00 " + A1, "13:30 " + A1, "16:00 " + A1);
        assertEquals("宜昌 - 武汉(改签)", text(a.getWindow().getDecorView(), R.id.startcity));
        assertTrue(a.findViewById(R.id.tv_tips).isShown());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Row 2 of the endorse list is the 10:00 schedule, coach YW1000.
        rowAt(a, 2).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity endorse = startNext();
        assertEquals(EndorseTicketActivity.class, endorse.getClass());
        // EndorseTicketActivity receives its request under the activityRequest key, carrying both
        // the new schedule and the old ticket.
        EndorseTicketActivity.ActivityRequest sent = (EndorseTicketActivity.ActivityRequest) endorse.getIntent().getSerializableExtra("activityRequest");
        assertEquals("YW1000", sent.schedule.coachNo);
        assertEquals(ticket.dptDateTime, sent.ticketInfo.dptDateTime);
        // Drains pending main-thread work so the new-ticket card has bound and laid out before
        // positions are compared.
        shadowOf(Looper.getMainLooper()).idle();
        View card = endorse.findViewById(R.id.endorse_new_ticket);
        assertEquals("宜昌", text(card, R.id.tv_endorse_start_city));
        // the departure reads above the arrival
        assertTrue(card.findViewById(R.id.tv_endorse_time).getTop() < card.findViewById(R.id.tv_endorse_end_city).getTop());

        endorse.findViewById(R.id.btn_endorse_submit).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // After submitting, the original order points through refOrderId to the revised order the
        // server created.
        Order original = server.order(paidId), revised = server.order(original.refOrderId);
        assertEquals(Order.REVISED, original.orderState);
        assertEquals(Order.PAID, revised.orderState);
        assertEquals("YW1000", revised.coachNo);
        final Activity detail = startNext();
        assertEquals(BusOrderDetailActivity.class, detail.getClass());
        // The detail screen loads asynchronously; the related-order button appears only once that
        // finishes.
        waitUntil(() -> detail.findViewById(R.id.btn_related_order).isShown());
        assertEquals("查看原订单", text(detail, R.id.btn_related_order));
        // Submitting also closes the endorse screen, so back does not return to it.
        assertTrue(endorse.isFinishing());
    }

    @Test
    public void mapShowsTheRouteStationsAndNavigationOpensTheWebMap() throws Exception {
        BusSearchResultActivity a = open("宜昌", "武汉", 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The map screen receives the route's distinct departure stations in list order under
        // stationNames.
        a.findViewById(R.id.tv_ditu).performClick();
        Activity map = startNext();
        assertEquals(com.dn.tim.StationMapActivity.class, map.getClass());
        assertEquals(Arrays.asList(A1, A2), Arrays.asList(map.getIntent().getStringArrayExtra("stationNames")));

        // The locate action opens a web map in a browser view intent, asking for driving
        // directions from a coordinate origin named by the start city to the destination city.
        a.findViewById(R.id.dingwei).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://api.map.baidu.com/direction?origin=latlng:0,0|name:宜昌&destination=武汉&mode=driving&region=宜昌&output=html&src=DemoApp",
                web.getData().toString());
    }
}
