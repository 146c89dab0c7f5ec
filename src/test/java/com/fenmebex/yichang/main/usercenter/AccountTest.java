/*
 * Covers the account tab and the screens it leads to: logging out, entries that open screens or
 * web pages, the help list after a rotation, editing the nickname, changing the phone, feedback,
 * the invoice call tip, and the about screen's version check. Most tests seed a login with
 * logIn(), build the screen, act on it, and poll until the server's answer shows. next() and
 * startNext() read the queue of started screens: next() peeks at its head and startNext() takes it
 * off. Tests alternate the two so each check sees the screen its own click started.
 */
package com.fenmebex.yichang.main.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.InvoiceActivity;
import com.fenmebex.yichang.main.LoginActivity;
import com.fenmebex.yichang.main.SuggestActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.main.usercenter.about.AboutAppActivity;
import com.fenmebex.yichang.main.usercenter.about.AboutUsActivity;
import com.fenmebex.yichang.main.usercenter.about.HelpCenterActivity;
import com.fenmebex.yichang.common.passenger.PassengerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 18, 19, 21, 22: account tab, user center, user info and phone, feedback, invoice, about and help. */
public class AccountTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the cached login directly, with member 10001 and its real authorize code, so requests
     * from the screens are accepted by the server.
     */
    private void logIn() {
        CachePrefs.setMemberId(context, "10001");
        CachePrefs.setKeyAuthorizeCode(context, server.member("10001").authorizeCode);
        CachePrefs.setPhoneNumber(context, "13800000000");
        CachePrefs.setAliasName(context, "测试用户");
    }

    /** Class name of the next screen the app asked for, leaving it queued. */
    private static String next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks the positive button of the latest (support) alert dialog and lets its message run. */
    private static void clickOk() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted, such as a finish or a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result to the parent, as the system would. */
    private static void returnResult(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private ActivityController<MainActivity> accountTab() throws Exception {
        MainPageParams params = new MainPageParams();
        // Tab 3 is the account tab.
        params.setTabIndexOfMainActivity(3);
        Intent intent = new Intent(context, MainActivity.class).putExtra(MainPageParams.EXTRA_PARAMETERS, params);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The account fragment's views appear only after the fragment is attached, so the wait is
        // for its status text.
        waitUntil(() -> main.get().findViewById(R.id.tv_login_status) != null);
        // Clears screens started while the frame opened, so later peeks see only those started by
        // the test's clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    @Test
    public void logoutReturnsTheAccountTabToItsLoggedOutState() throws Exception {
        ActivityController<MainActivity> main = accountTab();
        Activity tab = main.get();
        // Logged out, the head photo leads to login.
        assertEquals(context.getString(R.string.main_user_not_login), text(tab, R.id.tv_login_status));
        tab.findViewById(R.id.ll_head_photo).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        tab.findViewById(R.id.ll_passenger).performClick();
        // Taking the first queued login off means the peek that follows sees what the passenger
        // click started.
        startNext();
        assertEquals("passengers need a login first", LoginActivity.class.getName(), next());

        logIn();
        // Pausing and resuming makes the tab read the new cached login.
        main.pause().resume();
        assertEquals("测试用户", text(tab, R.id.tv_login_status));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_login_tishi).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tab.findViewById(R.id.ll_head_photo).performClick();
        Activity center = startNext();
        assertEquals(UserCenterActivity.class, center.getClass());
        // The user center fills the full name from the server, so the test polls for it before
        // logging out.
        waitUntil(() -> "张三".equals(text(center, R.id.tv_full_name)));
        center.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation; only the positive button finishes the center, clears the
        // login and the code, and opens login.
        clickOk();
        assertTrue(center.isFinishing());
        assertFalse(CachePrefs.isLogin(context));
        assertEquals("", CachePrefs.getAuthorizeCode(context));
        assertEquals(LoginActivity.class.getName(), next());

        // Back on the tab, a resume shows the logged-out text and the login hint again.
        main.pause().resume();
        assertEquals(context.getString(R.string.main_user_not_login), text(tab, R.id.tv_login_status));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_login_tishi).getVisibility());
    }

    @Test
    public void accountTabEntriesOpenTheirScreens() throws Exception {
        logIn();
        Activity tab = accountTab().get();
        int[] ids = {R.id.ll_passenger, R.id.ll_suggest, R.id.ll_help_center};
        Class<?>[] screens = {PassengerListActivity.class, SuggestActivity.class, HelpCenterActivity.class};
        // Each native entry must start its own screen; startNext removes it so the next peek sees
        // the next click.
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next());
            startNext();
        }
        int[] pages = {R.id.ll_quertion, R.id.ll_news, R.id.ll_baoxian, R.id.title_xiaoxi};
        String[] urls = {"/system/about", "/apinews/newslist", "/system/Insurance", "/apinews/messagelist"};
        // The web entries start the web screen; only the URL's path suffix is checked.
        for (int i = 0; i < pages.length; i++) {
            tab.findViewById(pages[i]).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            assertEquals(HybridWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(((StartCommand) intent.getSerializableExtra(StartCommand.EXTRA_START_COMMAND)).linkUrl.endsWith(urls[i]));
            assertNotNull(startNext());
        }
    }

    @Test
    public void helpArrowsFollowTheOpenGroupsAfterTheScreenTurns() throws Exception {
        ActivityController<HelpCenterActivity> help = Robolectric.buildActivity(HelpCenterActivity.class).setup();
        ExpandableListView list = help.get().findViewById(R.id.elv_help_center);
        // Expanding group 0 and then recreating the activity acts like turning the screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        help.recreate();
        ExpandableListView turned = help.get().findViewById(R.id.elv_help_center);
        // The new list has no child views until it is measured and laid out, so a fixed 480 by 800
        // layout is forced before reading rows.
        turned.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        turned.layout(0, 0, 480, 800);
        assertTrue(turned.isGroupExpanded(0));
        ImageView arrow = turned.getChildAt(0).findViewById(R.id.iv_parent_common_arrow);
        // After recreation both the expanded state and the up arrow of group 0 must survive.
        assertEquals(R.drawable.arrow_up_grey, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editedNicknameShowsAfterReload() throws Exception {
        logIn();
        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitUntil(() -> "测试用户".equals(text(center, R.id.tv_alias_name)));
        center.findViewById(R.id.rl_user_nickname).performClick();
        // The request intent is taken before startNext removes it, as returnResult needs it to
        // deliver the edit result.
        Intent request = shadowOf(center).peekNextStartedActivityForResult().intent;
        Activity edit = startNext();
        assertEquals("测试用户", text(edit, R.id.edt_content));
        // An empty name is refused with a dialog, and the edit screen stays open.
        type(edit, R.id.edt_content, "");
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue("an empty name is refused", ShadowDialog.getLatestDialog().isShowing());
        type(edit, R.id.edt_content, "新昵称");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("新昵称", server.member("10001").aliasName);

        // Delivering the result makes the center reload; the new name must show and be cached.
        returnResult(center, request, edit);
        waitUntil(() -> "新昵称".equals(text(center, R.id.tv_alias_name)));
        assertEquals("新昵称", CachePrefs.getAliasName(context));
    }

    @Test
    public void changePhoneNeedsAFreeNumberAndItsCode() throws Exception {
        logIn();
        Activity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        assertEquals("13800000000", text(change, R.id.et_old_phone_number));
        // The current number is already registered, so asking for a code gives the registered
        // toast.
        type(change, R.id.et_new_phone_number, "13800000000");
        change.findViewById(R.id.tv_retrieve_verify_code).performClick();
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        type(change, R.id.et_new_phone_number, "13955556666");
        change.findViewById(R.id.tv_retrieve_verify_code).performClick();
        waitUntil(() -> server.lastVerifyCode("13955556666") != null);
        type(change, R.id.et_password, "123456");
        // A wrong code is refused before any request completes; its toast is checked with no wait.
        type(change, R.id.et_verify_code, "000");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.change_phone_number_invalid_verify_code_warning), ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_verify_code, server.lastVerifyCode("13955556666"));
        change.findViewById(R.id.btn_submit).performClick();
        waitUntil(change::isFinishing);
        assertEquals("13955556666", server.member("10001").mobileNo);
        // The result intent reports the phone as changed to the caller.
        assertTrue(ChangePhoneNumberActivity.getActivityResult(shadowOf(change).getResultIntent()).changed);
    }

    @Test
    public void feedbackIsSavedAndAnEmptyOneRefused() throws Exception {
        logIn();
        Activity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // The recycler becomes visible once the screen has loaded what it shows, so the test waits
        // for that before acting.
        waitUntil(() -> suggest.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        assertEquals("13800000000", text(suggest, R.id.tv_phone_number));
        // Empty content and then a seven-digit phone are each refused with their own toast, and
        // the server stores no feedback.
        suggest.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.suggest_content_tip_warring), ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.tv_suggest, "座位太挤了");
        type(suggest, R.id.tv_phone_number, "1380000");
        suggest.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.suggest_invalid_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks().isEmpty());

        type(suggest, R.id.tv_phone_number, "13800000000");
        suggest.findViewById(R.id.btn_submit).performClick();
        waitUntil(suggest::isFinishing);
        // The saved feedback carries the typed content and the cached member id.
        assertEquals("座位太挤了", server.feedbacks().get(0).get("content"));
        assertEquals("10001", server.feedbacks().get(0).get("memberId"));
    }

    @Test
    public void feedbackOnOthersIsSentAsOthers() throws Exception {
        logIn();
        Activity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        waitUntil(() -> suggest.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        // With the others option chosen, the feedback is sent with project type "0".
        suggest.findViewById(R.id.rbt_others).performClick();
        type(suggest, R.id.tv_suggest, "希望增加夜班车");
        suggest.findViewById(R.id.btn_submit).performClick();
        waitUntil(suggest::isFinishing);
        assertEquals("0", server.feedbacks().get(0).get("projectType"));
    }

    @Test
    public void invoiceTipCallsTheServicePhone() throws Exception {
        Activity invoice = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        TextView tip = invoice.findViewById(R.id.tv_not_support_tip);
        assertTrue(tip.getText().toString().endsWith("400-000-0123"));
        Spanned spanned = (Spanned) tip.getText();
        // Clicking the first clickable span in the tip asks for confirmation; only after OK is a
        // dial intent started for the number shown in the tip.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(tip);
        clickOk();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0123", dial.getDataString());
    }

    @Test
    public void aboutChecksForUpdatesAndOpensAboutUsAndHelp() throws Exception {
        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // The version label shows the app's version, 1.0.0.
        assertEquals("汽车票 V1.0.0", text(about, R.id.tv_app_version));
        // An equal server version reports already latest, while a higher one reports a new version
        // and shows the upgrade dialog.
        server.setLatestVersion("1.0.0");
        about.findViewById(R.id.rl_check_new_version).performClick();
        waitUntil(() -> context.getString(R.string.about_already_latest_version).equals(text(about, R.id.tv_check_status)));
        server.setLatestVersion("9.0.0");
        about.findViewById(R.id.rl_check_new_version).performClick();
        waitUntil(() -> context.getString(R.string.about_have_new_version).equals(text(about, R.id.tv_check_status)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        about.findViewById(R.id.ll_about_us).performClick();
        // The about-us screen is started and checked by its title.
        Activity us = startNext();
        assertEquals(AboutUsActivity.class, us.getClass());
        assertEquals("关于我们", us.getTitle().toString());
        about.findViewById(R.id.ll_help_center).performClick();
        Activity help = startNext();
        ExpandableListView list = help.findViewById(R.id.elv_help_center);
        // The help list has 3 groups.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // Expanding adds child rows only when the list lays out again, so the test polls until
        // there are more than the 3 group rows.
        waitUntil(() -> list.getChildCount() > 3);
        // Row 1 is the first child of group 0, and its title is the first entry of the bus ticket
        // help contents.
        assertEquals(help.getResources().getStringArray(R.array.help_center_bus_ticket_contents)[0],
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_child_title)).getText().toString());
    }
}
