/*
 * Runs the sign-in screens end to end under Robolectric against the `server` object from the base
 * class: registering with a code, logging in, resetting and changing a password, and third-party
 * login that ends in binding a phone. Each test builds real activities, types into their fields
 * and clicks. It then polls with waitUntil until an asynchronous request shows its effect: a
 * toast, a finishing screen or a queued next screen. Finally it checks both the values cached in
 * CachePrefs and the member records held by the server. Login screens made through login() are
 * ended by the @After hook.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.fenmebex.library.thirdpartylogin.AuthResult;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.widget.VerifyCodeView;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.usercenter.BindPhoneActivity;
import com.fenmebex.yichang.main.usercenter.ChangePasswordActivity;
import com.fenmebex.yichang.main.usercenter.FindPasswordActivity;
import com.fenmebex.yichang.main.usercenter.ResetPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 14–17: login, register, find and reset password, change password, third-party login and binding. */
public class SignInTest extends AppTestCase {
    /**
     * Application context for CachePrefs and resource strings; prefs written through it are the
     * same ones the screens read, which is how tests set up or check a login.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** Login screens register on the EventBus; they are destroyed after each test so later events reach only new ones. */
    private final List<ActivityController<LoginActivity>> logins = new ArrayList<>();

    /**
     * JUnit runs this after every test, failed ones included, so a screen left open by one test
     * cannot receive the next test's events.
     */
    @After
    public void destroyLogins() {
        for (ActivityController<LoginActivity> c : logins) {
            // Steps each screen through pause, stop and destroy in the order Android uses, rather
            // than destroying a resumed activity directly.
            c.pause().stop().destroy();
        }
    }

    private LoginActivity login(Intent intent) {
        // setup() takes the screen through create, start and resume, so its views and listeners
        // are live before the test types anything.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // Only screens built here are torn down in destroyLogins; a LoginActivity built directly
        // with Robolectric would stay registered.
        logins.add(c);
        return c.get();
    }

    private static void waitToast(final String text) throws Exception {
        // Only the most recent toast is compared, and the text must match exactly; a later toast
        // hides an earlier one from this check.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types phone and password on a login screen and clicks login. */
    private void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterMemberActivity.class).setup().get();
        VerifyCodeView getCode = register.findViewById(R.id.tv_get_security_code);
        // The first number already has a member on the server, so asking for a code must end in
        // the already-registered toast and leave no code stored for it.
        type(register, R.id.et_phone_number, "13800000000");
        getCode.performClick();
        waitToast("该手机号已注册");
        assertNull("a registered phone gets no code", server.lastVerifyCode("13800000000"));

        type(register, R.id.et_phone_number, "13911112222");
        getCode.performClick();
        // The second number is new. The wait needs both a stored code and a running countdown,
        // after which the button is disabled and shows the retry suffix.
        waitUntil(() -> server.lastVerifyCode("13911112222") != null && getCode.isCounting());
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重试"));
        // The code is read back from the server, so the test does not depend on how codes are
        // made.
        type(register, R.id.et_security_code, server.lastVerifyCode("13911112222"));
        type(register, R.id.et_password, "abc12345");
        register.findViewById(R.id.btn_register_action).performClick();
        // Success is seen as the screen finishing; the member id cached by the app must equal the
        // one the server created, and the main screen is started next.
        waitUntil(register::isFinishing);
        assertEquals(server.member("13911112222").memberId, CachePrefs.getMemberId(context));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // Clearing the cached member id drops the local login, so the login below has to fetch the
        // id and authorize code from the server again.
        CachePrefs.setMemberId(context, "");
        LoginActivity login = login(new Intent());
        logIn(login, "13911112222", "abc12345");
        waitUntil(login::isFinishing);
        assertEquals(server.member("13911112222").memberId, CachePrefs.getMemberId(context));
        assertEquals(server.member("13911112222").authorizeCode, CachePrefs.getAuthorizeCode(context));
    }

    @Test
    public void loginChecksAndWrongPasswordAndResultToCaller() throws Exception {
        LoginActivity login = login(new Intent());
        Button loginBtn = login.findViewById(R.id.btn_login);
        type(login, R.id.et_account, "1380000000");
        type(login, R.id.et_password, "123456");
        assertFalse("a 10-digit phone keeps login off", loginBtn.isEnabled());
        type(login, R.id.et_account, "13800000000");
        assertTrue(loginBtn.isEnabled());
        // A password of spaces and two digits is rejected locally: the toast is asserted with no
        // wait, so no server round trip happens.
        type(login, R.id.et_password, "  12 ");
        loginBtn.performClick();
        assertEquals(context.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server; the screen stays open and no login is cached.
        logIn(login, "13800000000", "654321");
        waitToast("密码错误");
        assertFalse(CachePrefs.isLogin(context));
        assertFalse(login.isFinishing());

        // Opened for an action, a successful login hands RESULT_OK back to the caller. Member
        // 10001 is the account behind this phone with password 123456, as the asserts that follow
        // show.
        LoginActivity forAction = login(new Intent().putExtra("openForWhat", LoginActivity.OpenForWhat.LOGIN_FOR_ACTION));
        logIn(forAction, "13800000000", "123456");
        waitUntil(forAction::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forAction).getResultCode());
        assertEquals("10001", CachePrefs.getMemberId(context));
        assertEquals("13800000000", CachePrefs.getPhoneNumber(context));
        assertEquals(server.member("10001").authorizeCode, CachePrefs.getAuthorizeCode(context));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.et_phone_number, "13800000000");
        // Submitting the phone starts the reset screen once the server answers; startNext then
        // builds that queued screen.
        find.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        Activity reset = startNext();
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        type(reset, R.id.et_verify_code, server.lastVerifyCode("13800000000"));
        type(reset, R.id.et_new_password, "newpass88");
        // A confirmation differing in its last character is caught locally, so its toast is
        // already there with no wait.
        type(reset, R.id.et_confirm_password, "newpass89");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.password_two_password_not_match_warning), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_confirm_password, "newpass88");
        reset.findViewById(R.id.btn_submit).performClick();
        waitUntil(reset::isFinishing);
        // After a successful reset the screen finishes and sends the user to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = login(new Intent());
        // The old password must now fail and the new one succeed, which shows the server record
        // was changed.
        logIn(login, "13800000000", "123456");
        waitToast("密码错误");
        logIn(login, "13800000000", "newpass88");
        waitUntil(login::isFinishing);
        assertEquals("10001", CachePrefs.getMemberId(context));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndEndsTheLogin() throws Exception {
        // Writing the member id and authorize code straight into CachePrefs acts as a logged-in
        // state without going through the login screen.
        CachePrefs.setMemberId(context, "10001");
        CachePrefs.setKeyAuthorizeCode(context, server.member("10001").authorizeCode);
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_old_password, "999999");
        type(change, R.id.et_new_password, "abcdef1");
        type(change, R.id.et_confirm_password, "abcdef1");
        change.findViewById(R.id.btn_submit).performClick();
        waitToast("原密码错误");
        // A wrong old password leaves the server's stored password as it was.
        assertEquals("123456", server.member("10001").password);

        // Only the old password is retyped; the new and confirm fields keep their earlier values.
        type(change, R.id.et_old_password, "123456");
        change.findViewById(R.id.btn_submit).performClick();
        waitUntil(change::isFinishing);
        assertEquals("abcdef1", server.member("10001").password);
        // A successful change also ends the local login and opens the login screen.
        assertFalse(CachePrefs.isLogin(context));
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatQqAndAlipayWithTheStandInsTakeTheNotInstalledOrCancelledPaths() throws Exception {
        LoginActivity login = login(new Intent());
        // Each of the three third-party buttons fails in this environment. The first two toasts
        // are checked at once, so they are raised during the click; the third arrives later, so it
        // is polled.
        login.findViewById(R.id.iv_login_wechat).performClick();
        assertEquals(context.getString(R.string.third_party_login_we_chat_not_installed_warning), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_qq).performClick();
        assertEquals(context.getString(R.string.third_party_login_send_auth_result_denied), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_alipay).performClick();
        waitToast(context.getString(R.string.third_party_login_send_auth_result_cancel));
        assertFalse(CachePrefs.isLogin(context));
        // None of the failures logs in or starts another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newOpenIdBindsAPhoneThenLogsInDirectly() throws Exception {
        LoginActivity login = login(new Intent());
        // as WXEntryActivity posts a granted WeChat authorisation
        EventBus.getDefault().post(new AuthResult(1, 0, "wx-code-1"));
        // The authorisation posted on the EventBus reaches the open login screen; an open id with
        // no member behind it leads to the bind-phone screen.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = startNext();
        assertEquals(BindPhoneActivity.class, bind.getClass());
        type(bind, R.id.et_phone_number, "13922223333");
        bind.findViewById(R.id.tv_get_security_code).performClick();
        waitUntil(() -> server.lastVerifyCode("13922223333") != null);
        type(bind, R.id.et_security_code, server.lastVerifyCode("13922223333"));
        // Binding with a fresh number and its server code creates a member for that number and
        // logs it in.
        bind.findViewById(R.id.btn_bind).performClick();
        waitUntil(bind::isFinishing);
        String memberId = server.member("13922223333").memberId;
        assertEquals(memberId, CachePrefs.getMemberId(context));

        // With the local login cleared, the same authorisation code now maps to a bound member.
        // Login therefore finishes straight into the main screen, with no bind step.
        CachePrefs.setMemberId(context, "");
        EventBus.getDefault().post(new AuthResult(1, 0, "wx-code-1"));
        waitUntil(login::isFinishing);
        assertEquals(memberId, CachePrefs.getMemberId(context));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
