/*
 * Robolectric tests of the login screens, plus static helpers that AccountSettingsTest and
 * FastPublishTest reuse. The helpers act as a user would: usable asserts a view is shown and laid
 * out, and type and click go through it, with click then idling the main looper. sendCode taps the
 * SMS button and waits for a new code in the server log, logged reads that code back, and logIn
 * runs the password form end to end. The tests cover the password form's checks, the bind prompt
 * for an unverified mobile, SMS login with countdown and captcha, and login by a known platform
 * identity. They also cover three paths for an unknown identity: a new seller, a new merchant with
 * an identity check, or binding an existing account. Identities are set through system properties,
 * which @After clears because they outlive a test.
 */
package com.qualedex.application.ui.user;

import static com.qualedex.application.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualedex.application.K3Application;
import com.qualedex.application.MainActivity;
import com.qualedex.application.TestSupport;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.viewmodel.UserViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.qualedex.application.R;

import b5.PlatformLoginDialog;
import dialog.BindMobilePrompt;
import dialogs.MessageDialog;
import dialogs.SelectionDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Rule
    public TestSupport support = new TestSupport();

    @Before
    public void logOut() {
        K3Application.getInstance().logout();
    }

    @After
    public void clearPlatformIdentities() {
        System.clearProperty("sharesdk.Wechat");
        System.clearProperty("sharesdk.QQ");
    }

    /** The last value the stub server logged after the given words ("[sms] 138... login"). */
    static String logged(StubServer server, String prefix) {
        String last = null;
        // The last match wins, so after a resend the newest code is returned; with no match the
        // result is null.
        for (String line : server.log) {
            if (line.startsWith(prefix + " ")) {
                // For example, prefix "[sms] 13800138001 login" and line "[sms] 13800138001 login
                // 1234" give "1234", since the prefix and one space are cut off.
                last = line.substring(prefix.length() + 1);
            }
        }
        return last;
    }

    /** How many lines the stub server logged starting with the given words. */
    static long count(StubServer server, String prefix) {
        // Uses the same prefix-plus-space rule as logged, so sendCode can compare counts before
        // and after a tap.
        return server.log.stream().filter(line -> line.startsWith(prefix + " ")).count();
    }

    public static void type(View root, int id, String text) {
        ((EditText) usable(root.findViewById(id))).setText(text);
    }

    public static void click(View root, int id) {
        // Idling runs what the click posted, so toasts, dialogs and started activities can be
        // asserted right after. Work that waits on the server still needs waitFor.
        usable(root.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view, once it is shown and wider than 0 after layout, as a user can reach it. */
    static <T extends View> T usable(T view) {
        // A width above 0 holds only after a layout pass, so a view that was never laid out or
        // sits in a hidden parent fails here, and the message names the view.
        assertTrue(view + " not usable", view.isShown() && view.getWidth() > 0);
        return view;
    }

    static void clickText(View root, String text) {
        TestSupport.findText(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void sendCode(StubServer server, View root, String mobile, String purpose) {
        // Counting before the tap lets the wait below tell a new code from one already logged for
        // the same number and purpose.
        long before = count(server, "[sms] " + mobile + " " + purpose);
        // Resetting toasts keeps an earlier identical toast from satisfying awaitToast.
        ShadowToast.reset();
        click(root, R.id.btnSmsCode);
        waitFor(() -> count(server, "[sms] " + mobile + " " + purpose) > before);
        awaitToast("验证码已发送，请注意查收");
    }

    static User user() {
        return K3Application.getInstance().getUserManager().getUser();
    }

    /** Logs in on a new login screen's password form as a user does. */
    public static void logIn(String account, String password) {
        // The wait ends when login stores a user object different from this one; it does not by
        // itself check which account that is.
        User before = user();
        View root = Robolectric.buildActivity(UserLoginActivity.class).setup().get().getWindow().getDecorView();
        // The agreement is ticked first because the password form refuses to log in without it.
        click(root, R.id.layoutLoginAgreement);
        type(root, R.id.et_username, account);
        type(root, R.id.etPassword, password);
        click(root, R.id.btn_login);
        waitFor(() -> user() != before);
    }

    @Test
    public void passwordFormChecksInOrderThenLogsInAndCloses() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Without the agreement the click only shows a MessageDialog, and no session reaches the
        // server.
        click(root, R.id.btn_login);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, support.server.sessions.size());
        ShadowDialog.getLatestDialog().dismiss();
        click(root, R.id.layoutLoginAgreement);
        click(root, R.id.btn_login);
        // The checks run in order: user name, then password, then password length, then the
        // server.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_username, "seller01");
        click(root, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.etPassword, "12345");
        click(root, R.id.btn_login);
        // Five characters are too few; the form needs at least 6.
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        type(root, R.id.etPassword, "654321");
        click(root, R.id.btn_login);
        // The wrong password passes the local checks and is refused by the server, whose answer
        // arrives later as a toast.
        awaitToast("用户名或密码错误");
        type(root, R.id.etPassword, "123456");
        click(root, R.id.btn_login);
        waitFor(activity::isFinishing);
        assertEquals("13800138001", user().getMobile());
        // The token in the stored user names a session the server holds.
        assertNotNull(support.server.sessions.get(user().getToken()));
        // The view model's LiveData carries the same user as the user manager.
        assertEquals(user(), K3UIKit.getViewModel(UserViewModel.class).getUserLiveData().getValue());
    }

    @Test
    public void unverifiedMobileShowsBindPromptThenBinds() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.layoutLoginAgreement);
        type(root, R.id.et_username, "seller02");
        type(root, R.id.etPassword, "abcdef");
        click(root, R.id.btn_login);
        // seller02's credentials are accepted, but the unverified mobile stops the login with
        // BindMobilePrompt and the screen stays open.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindMobilePrompt);
        assertFalse(activity.isFinishing());
        // Choosing to bind starts BindMobileActivity and closes the login screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去绑定");
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        BindMobileActivity binding = Robolectric.buildActivity(BindMobileActivity.class, bind).setup().get();
        View form = binding.getWindow().getDecorView();
        // When binding, the step shows an editable number under a binding label, unlike the locked
        // current number seen when changing.
        assertEquals("绑定手机号：", usable(form.<TextView>findViewById(R.id.tv_new_mobile)).getText().toString());
        type(form, R.id.et_new_mobile, "13800138001");
        sendCode(support.server, form, "13800138001", "change");
        type(form, R.id.etSmsCode, logged(support.server, "[sms] 13800138001 change"));
        click(form, R.id.btnSubmit);
        // This number already belongs to seller01, so the server refuses it.
        awaitToast("该手机号已被其他账号绑定");
        type(form, R.id.et_new_mobile, "13900000022");
        sendCode(support.server, form, "13900000022", "change");
        type(form, R.id.etSmsCode, logged(support.server, "[sms] 13900000022 change"));
        // The submit button is labelled for binding now, as fits a first binding.
        assertEquals("立即绑定", ((TextView) form.findViewById(R.id.btnSubmit)).getText().toString());
        click(form, R.id.btnSubmit);
        waitFor(binding::isFinishing);
        assertEquals("13900000022", user().getMobile());
        assertTrue(user().isMobileVerified());
    }

    @Test
    public void smsLoginInMeTabWithCountdownAndCaptcha() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        click(root, R.id.layoutLoginAgreement);
        // This switches the form to SMS login. The last click of the test switches back to the
        // password form, which has et_username.
        click(root, R.id.btn_login_sms);
        type(root, R.id.etPhone, "13800138001");
        sendCode(support.server, root, "13800138001", "login");
        Button smsButton = root.findViewById(R.id.btnSmsCode);
        // After a send the button is disabled and counts down, showing 59 seconds left right after
        // sending.
        assertFalse(smsButton.isEnabled());
        assertEquals("59秒后重发", smsButton.getText().toString());
        type(root, R.id.etSmsCode, logged(support.server, "[sms] 13800138001 login"));
        click(root, R.id.btn_login);
        waitFor(() -> user() != null);
        assertEquals(user(), K3UIKit.getViewModel(UserViewModel.class).getUserLiveData().getValue());

        // Sixty seconds of looper time run out the countdown and restore the button's enabled
        // state and label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(smsButton.isEnabled());
        assertEquals("获取验证码", smsButton.getText().toString());
        // A second request for the same number asks for a captcha in a SelectionDialog, and the
        // button stays enabled meanwhile.
        click(root, R.id.btnSmsCode);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectionDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(smsButton.isEnabled());
        // The captcha is read from the server log like the SMS codes, and only confirming it logs
        // a new code.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) TestSupport.find(dialog, view -> view instanceof EditText)).setText(logged(support.server, "[captcha] 13800138001"));
        long sent = count(support.server, "[sms] 13800138001 login");
        clickText(dialog, "确定");
        waitFor(() -> count(support.server, "[sms] 13800138001 login") > sent);

        click(root, R.id.btn_login_sms);
        assertNotNull(root.findViewById(R.id.et_username));
    }

    @Test
    public void knownPlatformIdentityLogsIn() {
        // This property sets the identity for the first platform button. The client package must
        // also be installed, as the next lines show.
        System.setProperty("sharesdk.Wechat", "wx-openid-1001|wx-union-1001|小王|m|");
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.layoutLoginAgreement);
        click(root, R.id.btn_weixin);
        // Before the package is installed, the button only toasts that the client is missing.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        install(activity, "com.tencent.mm");
        click(root, R.id.btn_weixin);
        // A known identity logs straight in to seller01's account and closes the screen.
        waitFor(activity::isFinishing);
        assertEquals("13800138001", user().getMobile());
    }

    static void install(Activity activity, String packageName) {
        // Installing a bare PackageInfo through the shadow package manager is enough to make the
        // package visible to the app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private LoginPlatformAuthActivity openAuth(String platformIdentity, int type) {
        // With an identity the server does not know, the login screen goes on to the account type
        // screen instead of logging in.
        System.setProperty("sharesdk.QQ", platformIdentity);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        install(login, "com.tencent.mobileqq");
        click(login.getWindow().getDecorView(), R.id.layoutLoginAgreement);
        click(login.getWindow().getDecorView(), R.id.btn_qq);
        // The next screen starts only after the server answers, so its intent is awaited before it
        // is taken.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginPlatformAccountTypeActivity.class.getName(), next.getComponent().getClassName());
        LoginPlatformAccountTypeActivity accountType = Robolectric.buildActivity(LoginPlatformAccountTypeActivity.class, next).setup().get();
        click(accountType.getWindow().getDecorView(), R.id.btnPlatformLogin);
        Intent auth = shadowOf(accountType).getNextStartedActivity();
        // The account type screen sends type 0 here and the test overrides it. The tests show that
        // 0 gives a form without shop fields, while 1 asks for a shop.
        assertEquals(0, auth.getIntExtra("type", -1));
        LoginPlatformAuthActivity activity = Robolectric.buildActivity(LoginPlatformAuthActivity.class, auth.putExtra("type", type)).setup().get();
        // The auth screen opens with a PlatformLoginDialog, which is dismissed so its pages can be
        // used.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlatformLoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given class, so auth pages are found by
        // class rather than position.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void unknownIdentityCreatesSellerAccount() {
        LoginPlatformAuthActivity activity = openAuth("qq-new-1|||QQ卖家|f|", 0);
        View form = page(activity, LoginPlatformNewFragment.class);
        // Type 0 hides the shop part of the form.
        assertEquals(View.GONE, form.findViewById(R.id.layoutShop).getVisibility());
        type(form, R.id.etMobile, "13900000001");
        sendCode(support.server, form, "13900000001", "signup");
        type(form, R.id.etPassword, "qwerty");
        type(form, R.id.etPasswordConfirm, "qwerty");
        type(form, R.id.etSmsCode, logged(support.server, "[sms] 13900000001 signup"));
        click(form, R.id.btnSubmit);
        // With every field filled but the agreement unticked, submitting gives this toast and no
        // registration.
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cbAgreement).performClick();
        click(form, R.id.btnSubmit);
        waitFor(activity::isFinishing);
        assertEquals("13900000001", user().getMobile());
    }

    @Test
    public void unknownIdentityRegistersMerchantAfterShopCheckThenIdentity() {
        LoginPlatformAuthActivity activity = openAuth("qq-new-2|||QQ厂家|m|", 1);
        View form = page(activity, LoginPlatformNewFragment.class);
        type(form, R.id.etShopName, "四季青女装");
        // The shop name is checked only after a pause. A second of looper time starts the check,
        // and a name already taken toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitToast("店招已被使用");
        type(form, R.id.etShopName, "新潮");
        // The check of "新潮" starts here, and the name changes again before its answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(form, R.id.etShopName, "杭州新潮服饰");
        type(form, R.id.etMobile, "13900000002");
        // Answered after the check of "新潮", which the changed name no longer takes.
        sendCode(support.server, form, "13900000002", "signup");
        // The short name stays empty right after the stale answer.
        assertEquals("", ((TextView) form.findViewById(R.id.etShopShortName)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The check of the final name fills the short name; for example, 杭州新潮服饰 gives 杭州新潮.
        waitFor(() -> ((TextView) form.findViewById(R.id.etShopShortName)).getText().toString().equals("杭州新潮"));
        type(form, R.id.etAddress, "杭州市四季青街1号");
        type(form, R.id.etPassword, "qwerty");
        type(form, R.id.etPasswordConfirm, "qwerty");
        type(form, R.id.etSmsCode, logged(support.server, "[sms] 13900000002 signup"));
        form.findViewById(R.id.cbAgreement).performClick();
        click(form, R.id.btnSubmit);
        waitFor(activity::isFinishing);
        // Registering as a merchant finishes this screen and goes on to
        // MerchantIdentityAuthActivity, with the new user already stored.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantIdentityAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", user().getMobile());

        MerchantIdentityAuthActivity identity = Robolectric.buildActivity(MerchantIdentityAuthActivity.class, next).setup().get();
        View root = identity.getWindow().getDecorView();
        type(root, R.id.etRealName, "张三");
        type(root, R.id.etIdCard, "33010219900101123X");
        // Submitting a real name and ID number finishes the identity screen with a toast that the
        // submission awaits review.
        click(root, R.id.btnSubmit);
        waitFor(identity::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownIdentityBindsExistingAccount() {
        LoginPlatformAuthActivity activity = openAuth("qq-new-3|||QQ用户|m|", 0);
        // The bind page links the new identity to an existing account through that account's name
        // and password.
        View form = page(activity, LoginPlatformBindFragment.class);
        type(form, R.id.etAccount, "seller01");
        type(form, R.id.etPassword, "000000");
        click(form, R.id.btnSubmit);
        // A wrong password is refused with a toast and the screen stays open.
        awaitToast("账号或密码错误");
        type(form, R.id.etPassword, "123456");
        click(form, R.id.btnSubmit);
        waitFor(activity::isFinishing);
        assertEquals("13800138001", user().getMobile());
    }
}
