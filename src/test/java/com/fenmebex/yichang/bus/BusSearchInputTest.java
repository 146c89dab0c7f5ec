/*
 * Exercises MainActivity's bus home tab and the departure and destination city list screens under
 * Robolectric, against the test server the base class starts. Static helpers play the system's
 * part: child starts the screen a parent requested a result from and keeps that intent in request,
 * back delivers the finished child's result for that same intent, and pick chains both with a tap
 * on a city. withText and cellIn search the view tree depth-first for shown views, and cell pages
 * the calendar month by month. Every test starts from emptied bus tables with fine location
 * granted.
 */
package com.fenmebex.yichang.bus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenmebex.library.calendar.CalendarCellView;
import com.fenmebex.library.calendar.CalendarPickerView;
import com.fenmebex.library.calendar.MonthCellDescriptor;
import com.fenmebex.library.orm.sqlite.DbUtils;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.buslist.BusSearchResultActivity;
import com.fenmebex.yichang.common.citylist.IndexBar;
import com.fenmebex.yichang.common.widget.scrollad.AdView;
import com.fenmebex.yichang.common.widget.marqueeview.MarqueeView;
import com.fenmebex.yichang.common.widget.scrollad.AdView;
import com.fenmebex.yichang.database.DbFactory;
import com.fenmebex.yichang.database.tables.BusCityHistory;
import com.fenmebex.yichang.database.tables.BusDepartureCity;
import com.fenmebex.yichang.database.tables.BusDepartureStation;
import com.fenmebex.yichang.database.tables.BusDestinationCity;
import com.fenmebex.yichang.database.tables.BusSearchHistory;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.news.NewsContentActivity;
import com.fenmebex.yichang.webservice.commonhandler.GetAdvPicture;
import com.hhl.library.FlowTagLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 4–6: the bus home tab, the departure and the destination city lists. */
public class BusSearchInputTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The tests read through this helper the rows the screens write, such as the departure cities
     * counted after the list loads.
     */
    private final DbUtils db = DbFactory.getDbUtils(context);

    /**
     * Runs before each test and deletes all five bus tables, so search history, city history and
     * city and station lists saved by an earlier test do not reach this one.
     */
    @Before
    public void clearTablesAndAllowLocation() {
        // One database serves the whole JVM.
        db.deleteAll(BusSearchHistory.class);
        db.deleteAll(BusCityHistory.class);
        db.deleteAll(BusDepartureCity.class);
        db.deleteAll(BusDepartureStation.class);
        db.deleteAll(BusDestinationCity.class);
        // The city lists ask for location first and load once it is answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The first shown view under root with this text, or null. */
    public static View withText(View root, String text) {
        // A match needs a TextView that is shown, meaning it and all its ancestors are visible,
        // with exactly this text; a partial match does not count.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth-first in child order, so the view returned is the first match in layout
        // order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Holds the intent last passed to child; back reports the result against it, so back must
     * follow the child call of the same screen before another child is started.
     */
    private static Intent request;

    /** The next app screen the parent asked a result of; system screens (permission requests) are passed over. */
    public static Intent nextRequest(Activity parent) {
        ShadowActivity.IntentForResult next;
        // Drains pending result requests until one names a component; permission requests have
        // none and are consumed here. Returns null once the queue is empty.
        do {
            next = shadowOf(parent).getNextStartedActivityForResult();
        } while (next != null && next.intent.getComponent() == null);
        return next == null ? null : next.intent;
    }

    /** Starts the screen the parent asked a result of, as the system would. */
    public static Activity child(Activity parent) throws Exception {
        // The parent must already have requested a result; with none pending, request is null and
        // reading its component throws.
        request = nextRequest(parent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(request.getComponent().getClassName());
        // setup drives create, start, resume and making visible, as a launched screen would go
        // through them.
        return Robolectric.buildActivity(cls, request).setup().get();
    }

    /** Hands the finished child's result back to the parent. */
    public static void back(Activity parent, Activity child) {
        // Only a finished child has a result to hand back, so this fails when a tap did not close
        // the screen.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the parent as the answer to the stored
        // request.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Opens the city list the parent asked for, taps the city and returns the list screen. */
    public static Activity pick(Activity parent, final String city) throws Exception {
        final Activity list = child(parent);
        // The city list fills asynchronously, after the location answer and the server reply, so
        // the city is polled for before it is tapped.
        waitUntil(() -> withText(list.findViewById(R.id.listView), city) != null);
        withText(list.findViewById(R.id.listView), city).performClick();
        back(parent, list);
        return list;
    }

    public static String day(Date date) {
        // Formats with the default time zone and drops the time of day, so two dates compare equal
        // exactly when they fall on the same calendar day.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static Date daysLater(int days) {
        // Adds to the current moment, so the result keeps today's clock time; add carries over
        // into the next month or year when needed.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The calendar's cell of that day, scrolling month by month to find it. */
    public static CalendarCellView cell(CalendarPickerView calendar, Date date) {
        // Selects each month position of the calendar in turn, idling 50 ms so the selected month
        // is laid out before it is searched. Returns null when no month shows the day.
        for (int month = 0; month < calendar.getCount(); month++) {
            calendar.setSelection(month);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            CalendarCellView found = cellIn(calendar, day(date));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static CalendarCellView cellIn(View view, String day) {
        if (view instanceof CalendarCellView && view.isShown()) {
            // Each cell's tag must hold its MonthCellDescriptor; any other tag would make this
            // cast throw.
            MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
            // Grids also show padding days of neighbouring months; isCurrentMonth rejects those,
            // so a day matches only inside its own month. A cell of another day yields null and
            // the search goes on with its siblings.
            return cell.isCurrentMonth() && day.equals(day(cell.getDate())) ? (CalendarCellView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = cellIn(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenCitiesAndDayAreSearchedAndSavedInHistory() throws Exception {
        // Drives a full search: both cities, a day two days ahead from the calendar, then search;
        // checks the result screen's request, the one saved history row and both history views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With empty tables there is no last search to prefill the departure.
        assertEquals("", text(main, R.id.tv_start_station));
        main.findViewById(R.id.ll_set_station).performClick();
        pick(main, "宜昌");
        main.findViewById(R.id.ll_arrive_station).performClick();
        pick(main, "武汉");
        assertEquals("宜昌", text(main, R.id.tv_start_station));
        assertEquals("武汉", text(main, R.id.tv_arrive_station));

        main.findViewById(R.id.ll_select_date).performClick();
        final Activity calendar = child(main);
        final CalendarPickerView picker = (CalendarPickerView) calendar.findViewById(R.id.calendar_view);
        final Date chosen = daysLater(2);
        waitUntil(() -> cell(picker, chosen) != null);
        cell(picker, chosen).performClick();
        back(main, calendar);
        // The date label starts with month and day written without leading zeros; what follows in
        // the label is not checked.
        assertTrue(text(main, R.id.tv_set_time).startsWith(new SimpleDateFormat("M月d日").format(chosen)));

        main.findViewById(R.id.bt_search).performClick();
        // Search starts the result screen directly rather than for a result, so its intent comes
        // from getNextStartedActivity.
        BusSearchResultActivity.ActivityRequest request = (BusSearchResultActivity.ActivityRequest)
                shadowOf(main).getNextStartedActivity().getSerializableExtra("extra_activity_request");
        assertEquals("宜昌", request.startCity);
        assertEquals("武汉", request.endCity);
        // Compared by day only, because the request's time may carry a time of day.
        assertEquals(day(chosen), day(request.time));

        List<BusSearchHistory> rows = BusSearchHistory.getAllSearchHistory(db);
        assertEquals(1, rows.size());
        assertEquals("宜昌", rows.get(0).startCity);
        assertEquals("武汉", rows.get(0).endCity);
        // Idling lets both history views refresh after the database write before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(withText(main.findViewById(R.id.rv_bus_home_history), "武汉"));
        assertNotNull(withText(main.findViewById(R.id.ftl_bus_home_history), "武汉"));
    }

    @Test
    public void emptyCitiesGiveTheirMessagesAndSwapExchangesThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no departure, searching only shows a toast, and tapping the destination opens no
        // list.
        main.findViewById(R.id.bt_search).performClick();
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_arrive_station).performClick();
        // nextRequest returns null when no app screen was requested.
        assertNull("no destination list without a departure", nextRequest(main));

        main.findViewById(R.id.ll_set_station).performClick();
        pick(main, "武汉");
        // Clears starts made so far, so the later check on started activities sees only what the
        // swap and search cause.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.bt_search).performClick();
        assertEquals("请选择到达城市", ShadowToast.getTextOfLatestToast());

        // Swapping moves 武汉 to the destination and leaves the departure empty, so the next search
        // fails on the departure again.
        main.findViewById(R.id.iv_change_arrow).performClick();
        assertEquals("", text(main, R.id.tv_start_station));
        assertEquals("武汉", text(main, R.id.tv_arrive_station));
        main.findViewById(R.id.bt_search).performClick();
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // No search went through, so none was saved to history.
        assertEquals(0, BusSearchHistory.getAllSearchHistory(db).size());
    }

    @Test
    public void historyKeepsTheThreeNewestAndCanBeChosenAndDeleted() throws Exception {
        // Four searches saved oldest first; the pauses keep each save at a later millisecond than
        // the one before.
        String[][] searches = {{"荆州", "宜昌"}, {"宜昌", "武汉"}, {"武汉", "襄阳"}, {"宜昌", "恩施"}};
        for (String[] pair : searches) {
            BusSearchHistory history = new BusSearchHistory();
            history.startCity = pair[0];
            history.endCity = pair[1];
            BusSearchHistory.addOrUpdate(db, history);
            Thread.sleep(5);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("the last search fills the cities", "宜昌", text(main, R.id.tv_start_station));
        assertEquals("恩施", text(main, R.id.tv_arrive_station));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_bus_home_history);
        // The list shows three rows, newest first: 宜昌→恩施, 武汉→襄阳, 宜昌→武汉.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull("the oldest is dropped", withText(list, "荆州"));

        // Row 2 is 宜昌→武汉; tapping a row fills both cities, and the tag at index 1 of the flow
        // layout gives 武汉→襄阳.
        list.getChildAt(2).performClick();
        assertEquals("宜昌", text(main, R.id.tv_start_station));
        assertEquals("武汉", text(main, R.id.tv_arrive_station));
        ((FlowTagLayout) main.findViewById(R.id.ftl_bus_home_history)).getChildAt(1).performClick();
        assertEquals("武汉", text(main, R.id.tv_start_station));
        assertEquals("襄阳", text(main, R.id.tv_arrive_station));

        // Long-pressing row 1, 武汉→襄阳, asks for confirmation before deleting it.
        list.getChildAt(1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条查询记录？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion's posted work before the table is counted; 2 rows are expected, one
        // fewer than the three shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, BusSearchHistory.getAllSearchHistory(db).size());
        // A further idle lets the list redraw before its rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(withText(list, "襄阳"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void bannersAndNoticesComeFromTheServerAndOpenTheirNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager);
        final MarqueeView notices = (MarqueeView) main.findViewById(R.id.marquee_view);
        // Both come from the server asynchronously; the wait ends when the pager has an adapter
        // and the marquee has children.
        waitUntil(() -> banners.getAdapter() != null && notices.getChildCount() > 0);
        // Banners are the news of category 0 and notices those of category 2, newest first.
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(2, notices.getChildCount());
        // Clears starts made while loading, so each read below returns only the intent a tap
        // caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Banner 0 opens the web screen with its link on the test server; banner 1 opens the news
        // screen with its news id.
        banners.findViewWithTag(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HybridWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/activity", ((StartCommand) page.getSerializableExtra(StartCommand.EXTRA_START_COMMAND)).linkUrl);
        banners.findViewWithTag(1).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("extra_data_news_id"));

        // Looks the notice up by title instead of by position; its tap opens its link in the web
        // screen.
        for (int i = 0; i < notices.getChildCount(); i++) {
            if ("取票须知".equals(((TextView) notices.getChildAt(i)).getText().toString())) {
                notices.getChildAt(i).performClick();
            }
        }
        assertEquals(server.baseUrl() + "/page/notice", ((StartCommand) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra(StartCommand.EXTRA_START_COMMAND)).linkUrl);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void advertisementPicturesComeFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A standalone AdView asks for the pictures of position "1" and keeps the loaded list as
        // its tag, which the wait polls.
        final AdView ads = new AdView(main);
        ads.initAdView("1");
        waitUntil(() -> ads.getTag() != null);
        List<GetAdvPicture.AdPicture> pictures = (List<GetAdvPicture.AdPicture>) ads.getTag();
        assertEquals(1, pictures.size());
        assertEquals(server.baseUrl() + "/images/ad1.png", pictures.get(0).picPath);
        // The view is visible once it holds pictures.
        assertEquals(View.VISIBLE, ads.getVisibility());
    }

    @Test
    public void bannersStopWhenAskedAndWhenTheirScreenCloses() throws Exception {
        // Keeps the controller so the screen can later be driven through pause, stop and destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AdView ad = (AdView) main.get().findViewById(R.id.adview);
        ViewPager banners = (ViewPager) ad.findViewById(R.id.viewPager);
        waitUntil(() -> banners.getAdapter() != null);
        ad.stopAutoRun();
        // If the banners advanced during 4000 ms of idle time, the current item would leave 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, banners.getCurrentItem());

        ad.startAutoRun();
        // Restarting the scroll and then destroying the screen must stop it too.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("a closed screen's banners stop", 0, banners.getCurrentItem());
    }

    /**
     * Opens the departure list with 武汉 as the current choice; the hot-city header appearing marks
     * the list as loaded.
     */
    private Activity departureList() throws Exception {
        Intent intent = new Intent(context, BusDepartureCityListActivity.class).putExtra("activityResult", "武汉");
        final Activity list = Robolectric.buildActivity(BusDepartureCityListActivity.class, intent).setup().get();
        final ListView cities = (ListView) list.findViewById(R.id.listView);
        waitUntil(() -> withText(cities, "热门城市") != null);
        return list;
    }

    @Test
    public void departureListShowsServerCitiesHotCitiesHistoryAndIndex() throws Exception {
        Activity list = departureList();
        // The server's three departure cities are stored locally.
        assertEquals(3, db.count(BusDepartureCity.class));
        ListView cities = (ListView) list.findViewById(R.id.listView);
        assertNotNull(withText(cities, "热门城市"));
        assertNull("no history yet", withText(cities, "历史选择"));
        // The list is ordered by the server's sort (宜昌 100, 武汉 90, 荆州 80); each letter of the
        // index bar must lead to its own city.
        Map<String, Integer> letters = ((IndexBar) list.findViewById(R.id.index_bar)).getLetterPositionMap();
        // Each letter names an index position whose cursor row must be that city; the letter is
        // the assert message, so a failure names it.
        String[][] expected = {{"Y", "宜昌"}, {"W", "武汉"}, {"J", "荆州"}};
        for (String[] pair : expected) {
            Cursor row = (Cursor) cities.getAdapter().getItem(letters.get(pair[0]));
            assertEquals(pair[0], pair[1], row.getString(row.getColumnIndex("name")));
        }

        // 荆州 is last in the sort, and withText finds only shown views, so the list is scrolled to
        // its end first.
        cities.setSelection(cities.getCount() - 1);
        waitUntil(() -> withText(cities, "荆州") != null);
        withText(cities, "荆州").performClick();
        // Tapping a city finishes the screen with that city as its result.
        assertTrue(list.isFinishing());
        assertEquals("荆州", BusDepartureCityListActivity.getActivityResult(shadowOf(list).getResultIntent()).selectedCity);
        // A freshly opened list shows the history header, so the choice was saved.
        assertNotNull("the choice is kept as history", withText(departureList().findViewById(R.id.listView), "历史选择"));
    }

    @Test
    public void keywordNarrowsTheDepartureListToMatchingStations() throws Exception {
        Activity list = departureList();
        ListView results = (ListView) list.findViewById(R.id.search_list);
        TextView query = (TextView) list.findViewById(R.id.et_query);
        // The keyword wh leaves two results, one of them 武汉（出发车站）, and none for 宜昌.
        query.setText("wh");
        waitUntil(() -> results.isShown() && results.getCount() == 2);
        assertNotNull(withText(results, "武汉（出发车站）"));
        assertNull(withText(results, "宜昌（出发车站）"));

        query.setText("nowhere");
        // A keyword matching nothing hides the result list.
        waitUntil(() -> !results.isShown());
        // Chinese text matches station names as well.
        query.setText("宏基");
        waitUntil(() -> results.isShown() && results.getCount() == 1);
        withText(results, "武汉宏基客运站").performClick();
        assertEquals("武汉宏基客运站", BusDepartureCityListActivity.getActivityResult(shadowOf(list).getResultIntent()).selectedCity);
    }

    @Test
    public void closedDepartureListIsNotKept() {
        Intent intent = new Intent(context, BusDepartureCityListActivity.class).putExtra("activityResult", "武汉");
        Robolectric.buildActivity(BusDepartureCityListActivity.class, intent).setup().pause().stop().destroy();
        assertNull(BusDepartureCityListActivity.mBusDepartureCityListActivity);
    }

    @Test
    public void destinationListHoldsTheDepartureDestinationsAndFiltersThem() throws Exception {
        // An empty destinationCity means nothing is chosen yet.
        Intent intent = new Intent(context, BusDestinationCityListActivity.class)
                .putExtra("departureCity", "宜昌").putExtra("destinationCity", "");
        final BusDestinationCityListActivity list = Robolectric.buildActivity(BusDestinationCityListActivity.class, intent).setup().get();
        final ListView cities = (ListView) list.findViewById(R.id.listView);
        // Waits for the four destinations loaded for 宜昌 and for the list header; 襄阳 must not be
        // among them.
        waitUntil(() -> db.count(BusDestinationCity.class) == 4 && withText(cities, "热门城市") != null);
        assertEquals("武汉, 荆州, 恩施 and 当阳 are reached from 宜昌", 4, db.count(BusDestinationCity.class));
        assertEquals(0, db.find(BusDestinationCity.class, "name = ?", new String[]{"襄阳"}, null, null, null).size());
        // Letter D's index position holds 当阳.
        Cursor first = (Cursor) cities.getAdapter().getItem(
                ((IndexBar) list.findViewById(R.id.index_bar)).getLetterPositionMap().get("D"));
        assertEquals("当阳", first.getString(first.getColumnIndex("name")));

        ((TextView) list.findViewById(R.id.et_query)).setText("jz");
        // This list shows search results in a popup, taken as the latest popup the application
        // opened.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil(() -> popup.isShowing() && results(popup).getCount() == 1);
        ListView results = results(popup);
        // performItemClick calls the item click listener directly, with a row view built by the
        // adapter for position 0.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals("荆州", BusDestinationCityListActivity.getActivityResult(shadowOf(list).getResultIntent()).destinationCity);
    }

    private static ListView results(PopupWindow popup) {
        // The popup's content is either the ListView itself or a container whose first child is
        // it.
        View content = popup.getContentView();
        return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    }
}
