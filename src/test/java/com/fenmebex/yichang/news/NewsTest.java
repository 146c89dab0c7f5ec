/*
 * Robolectric tests that follow the news screens from the category list to an article, and the
 * hybrid WebView screens through their titles, sharing, script callbacks, broadcasts, link
 * handling and back key. Each test builds real activities with Robolectric and checks what they
 * did through shadows: the intents they started, the last URL or data a WebView got, toasts and
 * looper state. News data and pages come from the shared test server of AppTestCase, whose base
 * URL replaces the host of page addresses, as the URL assertions show. Screens that load data
 * after setup are awaited with waitUntil before their views are read.
 */
package com.fenmebex.yichang.news;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmebex.library.share.ShareParams;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.BusHomeFragment;
import com.fenmebex.yichang.bus.buslist.BusSearchResultActivity;
import com.fenmebex.yichang.hybrid.JavaScriptFunc;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;

import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 23 and 24: the information tab, news list and content, the hybrid web page. */
public class NewsTest extends AppTestCase {

    /**
     * Reads the text of the view textId in each row the RecyclerView has laid out, in child order;
     * rows not attached as children are not counted.
     */
    private static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row that has no view with this id makes getText throw a NullPointerException,
            // failing the test.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Starts MainActivity through setup() (create, start, resume, visible) with the tab index
     * passed in MainPageParams under EXTRA_PARAMETERS.
     */
    private static MainActivity openMain(int tab) {
        MainPageParams params = new MainPageParams();
        params.setTabIndexOfMainActivity(tab);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainPageParams.EXTRA_PARAMETERS, params);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void newsListShowsServerNewsNewestFirstAndOpensContent() throws Exception {
        // NewsFragment lists the categories; any of the app's screens can host it.
        MainActivity main = openMain(MainActivity.TabIndex.HOME);
        // commitNow attaches the fragment synchronously, so its recycler view can be looked up on
        // the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, new NewsFragment()).commitNow();
        RecyclerView categories = (RecyclerView) main.findViewById(android.R.id.tabcontent).findViewById(R.id.recycler_view);
        // Runs the tasks queued on the main looper so the category rows are laid out before their
        // texts are read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(Arrays.asList("新闻资讯", "通知公告"), rowTexts(categories, R.id.tv_item_news_title));
        // Clears intents MainActivity started earlier, so the next one read is the one this click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        categories.getChildAt(0).performClick();

        Activity list = startNext();
        assertEquals(NewsListActivity.class, list.getClass());
        assertEquals("新闻资讯", list.getTitle().toString());
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Rows come from the test server after the activity starts, so wait until all three are
        // laid out before reading them.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals(Arrays.asList("网上购票退票规则说明", "恩施线路新增午间班次", "宜昌汽车客运中心站候车厅改造完成"),
                rowTexts(rows, R.id.tv_title));
        // Only the third and last row is checked: its divider is GONE.
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.iv_divider).getVisibility());

        rows.getChildAt(0).performClick();
        final Activity content = startNext();
        assertEquals(NewsContentActivity.class, content.getClass());
        // The article loads after the screen opens; a non-empty title marks the load as done.
        waitUntil(() -> ((TextView) content.findViewById(R.id.tv_news_content_title)).length() > 0);
        assertEquals("网上购票退票规则说明", ((TextView) content.findViewById(R.id.tv_news_content_title)).getText().toString());
        assertEquals("来源：宜昌客运", ((TextView) content.findViewById(R.id.tv_from)).getText().toString());
        assertEquals("61 查看", ((TextView) content.findViewById(R.id.tv_looknum)).getText().toString());
        // The body is shown both as trimmed text in a TextView and as raw HTML passed to the
        // WebView through loadDataWithBaseURL, which the shadow records.
        assertEquals("发车前24小时以上退票收取5%手续费。", ((TextView) content.findViewById(R.id.tv_news_content_content)).getText().toString().trim());
        assertEquals("<p>发车前24小时以上退票收取5%手续费。</p>",
                shadowOf((WebView) content.findViewById(R.id.wv_news_content_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void secondContentScreenShowsPlainCountAndUnknownNewsIsReported() throws Exception {
        // The list activity only serves as the context that starts the content screens.
        Activity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        NewsContent2Activity.startActivity(list, "3", "通知公告");
        final Activity content = startNext();
        waitUntil(() -> ((TextView) content.findViewById(R.id.tv_looknum)).length() > 0);
        assertEquals("通知公告", content.getTitle().toString());
        // Unlike NewsContentActivity above, this screen shows the bare view count and the source
        // without a prefix.
        assertEquals("301", ((TextView) content.findViewById(R.id.tv_looknum)).getText().toString());
        assertEquals("宜昌客运", ((TextView) content.findViewById(R.id.tv_from)).getText().toString());

        // An id the server does not know, with an empty title.
        NewsContentActivity.startActivity(list, "999", "");
        final Activity missing = startNext();
        // The toast is the only sign of the missing article; the title view must stay empty.
        waitUntil(() -> "该资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((TextView) missing.findViewById(R.id.tv_news_content_title)).length());
    }

    @Test
    public void informationTabLoadsActivityPageAndItsBridgeReachesTheApp() throws Exception {
        MainActivity main = openMain(MainActivity.TabIndex.INFORMATION);
        WebView web = (WebView) main.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        // The information tab loads the activity list page from the test server as soon as it
        // opens.
        assertEquals(server.baseUrl() + "/apinews/activitylist", shadow.getLastLoadedUrl());

        // Links of the activity site stay in the page, others go to an outside app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/activity"));
        // The link stays in the page: shouldOverrideUrlLoading returned true and the same WebView
        // loaded it itself.
        assertEquals(server.baseUrl() + "/page/activity", shadow.getLastLoadedUrl());
        shadowOf(main).clearNextStartedActivities();
        // The return value is not checked here; what counts is the ACTION_VIEW intent carrying the
        // URL as its data.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.outside.example/x");
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.outside.example/x", outside.getDataString());

        // The page reaches the app through the object registered under the name Js2Android.
        ActivityFragment.AndroidAndJSInterface bridge = (ActivityFragment.AndroidAndJSInterface) shadow.getJavascriptInterface("Js2Android");
        bridge.openBusSearchResult("宜昌", "武汉");
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(BusSearchResultActivity.class.getName(), search.getComponent().getClassName());
        // Both cities travel in an ActivityRequest under the key extra_activity_request.
        BusSearchResultActivity.ActivityRequest request = (BusSearchResultActivity.ActivityRequest) search.getSerializableExtra("extra_activity_request");
        assertEquals("宜昌", request.startCity);
        assertEquals("武汉", request.endCity);

        // Without cities no search screen starts; instead the main screen switches to the home
        // tab, which runs only after the looper is idled.
        bridge.openBusSearchResult();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(MainActivity.TabIndex.HOME, main.mTabHost.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag()) instanceof BusHomeFragment);
    }

    @Test
    public void hybridPageOpensWithItsTitleAndShares() throws Exception {
        // The command carries the page address and the share text and link used by the toolbar's
        // share item.
        StartCommand command = new StartCommand("https://m.app-host.example/system/about");
        command.shareConfig = new ShareParams();
        command.shareConfig.title = "关于我们";
        command.shareConfig.shareUrl = "https://m.app-host.example/system/about";
        Activity main = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        HybridWebViewActivity.openActivity(main, command, "关于我们");
        HybridWebViewActivity activity = (HybridWebViewActivity) startNext();
        assertEquals("关于我们", activity.getSupportActionBar().getTitle().toString());

        WebView web = activity.getWebViewFragment().getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the host changes: the path of the page address stays, served from the test server's
        // base URL.
        assertEquals(server.baseUrl() + "/system/about", url);
        // Robolectric's WebView loads nothing: fetch the page from its address and pass its title on as the WebView would.
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // 7 is the length of "<title>"; for "<title>about</title>" the cut runs from index 7 to 12
        // and gives "about".
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        // The page title replaces the title given to openActivity.
        assertEquals("about", activity.getSupportActionBar().getTitle().toString());

        android.support.v7.widget.Toolbar toolbar = activity.getToolbarHelper().getToolbar();
        // Runs queued main-looper work so the share menu is built before it is counted.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, toolbar.getMenu().size());
        // Clicking the single menu item starts a chooser whose inner intent holds the share title
        // and link joined by one space.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("关于我们 https://m.app-host.example/system/about", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void callbacksHandTheirJsonToThePageWhole() throws Exception {
        Activity main = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        HybridWebViewActivity.openActivity(main, new StartCommand("https://m.app-host.example/system/about"), "关于我们");
        HybridWebViewActivity activity = (HybridWebViewActivity) startNext();
        ShadowWebView web = shadowOf(activity.getWebViewFragment().getWebView());
        // The JSON holds an apostrophe, an escaped newline and an escaped backslash, all of which
        // need escaping when put inside a script.
        String json = "{\"msg\":\"it's paid\\nC:\\\\tickets\"}";
        activity.executeJS(JavaScriptFunc.buildNativeToJsCallback(json));
        // JSONTokener gives back a String only when the script passes the JSON as a quoted string
        // literal; passed as a bare object it would give a JSONObject and the equality would fail.
        assertEquals(json, argument(web.getLastLoadedUrl(), "nativeToJsCallback"));
        activity.executeJS(JavaScriptFunc.buildJsToNativeCallback(json));
        assertEquals(json, argument(web.getLastLoadedUrl(), "jsToNativeCallback"));
    }

    /** The string a script "javascript:function(literal);" hands to the function, read as the page reads a literal. */
    private static Object argument(String script, String function) throws Exception {
        // For "javascript:f('x');" the prefix is "javascript:f(" and the last 2 characters ");"
        // are dropped, leaving 'x', which nextValue reads as x.
        String prefix = "javascript:" + function + "(";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(");"));
        // org.json's tokener reads single- and double-quoted strings alike, with the same escapes
        // a script literal uses.
        return new JSONTokener(script.substring(prefix.length(), script.length() - 2)).nextValue();
    }

    @Test
    public void hybridPageHearsNetworkAndLocationChangesAndHandsOffPhoneLinks() throws Exception {
        Activity main = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        HybridWebViewActivity.openActivity(main, new StartCommand("https://m.app-host.example/apinews/messagelist"), "通知");
        HybridWebViewActivity activity = (HybridWebViewActivity) startNext();
        WebView web = activity.getWebViewFragment().getWebView();

        // A connectivity broadcast makes the page get a networkStateChanged call with a quoted
        // string argument; only that prefix is checked.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:networkStateChanged('"));

        android.location.LocationManager locations = (android.location.LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // With both providers off the screen treats location as off and must not reload the page.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        activity.sendBroadcast(new Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("location off: nothing to reload", 0, shadowOf(web).getReloadInvocations());
        // Turning GPS back on is enough for the next providers-changed broadcast to reload the
        // page.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        activity.sendBroadcast(new Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue("location on: the page reloads", shadowOf(web).getReloadInvocations() > 0);

        shadowOf(activity).clearNextStartedActivities();
        // A tel: link is handled by the app, which starts an intent carrying the number.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008000000"));
        assertEquals("tel:4008000000", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link on the test server returns false, so the WebView loads it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/guide"));

        // While the page has history, back goes back in the WebView and leaves the activity open.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals("back goes back in the page first", 1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
