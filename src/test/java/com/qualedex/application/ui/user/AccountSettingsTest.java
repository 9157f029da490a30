/*
 * Robolectric tests of account screens, built on UserLoginTest's static helpers. type and click
 * act only on views a user could reach, sendCode waits until the server logs a new SMS code, and
 * logged reads that code back. The @Before logs out so that every test starts with no stored user.
 * One test resets a forgotten password from the login screen and then logs in with it. One goes
 * from settings to the profile, checks its labels and uploads a cropped avatar whose served bytes
 * must match the crop output. One changes the bound mobile across BindMobileActivity,
 * BindMobile2Activity and BindMobile4Activity.
 */
package com.qualedex.application.ui.user;

import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.ui.user.UserLoginTest.click;
import static com.qualedex.application.ui.user.UserLoginTest.logIn;
import static com.qualedex.application.ui.user.UserLoginTest.logged;
import static com.qualedex.application.ui.user.UserLoginTest.sendCode;
import static com.qualedex.application.ui.user.UserLoginTest.type;
import static com.qualedex.application.ui.user.UserLoginTest.usable;
import static com.qualedex.application.ui.user.UserLoginTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.application.K3Application;
import com.qualedex.application.MainActivity;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.qualedex.component.ucrop.UCrop;
import com.qualedex.component.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public TestSupport support = new TestSupport();

    @Before
    public void logOut() {
        K3Application.getInstance().logout();
    }

    @Test
    public void forgotPasswordResetsAndNewPasswordLogsIn() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.btn_register);
        Intent register = shadowOf(login).getNextStartedActivity();
        // Registering is not an in-app screen: the button opens a view intent for the url_register
        // string.
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals(login.getString(R.string.url_register), register.getDataString());
        click(login.getWindow().getDecorView(), R.id.btn_forget);
        Intent forget = shadowOf(login).getNextStartedActivity();

        // The intent captured from the forget button is what starts the reset screen, so it
        // carries whatever the login screen put in it.
        PasswordForgetAccountActivity activity = Robolectric.buildActivity(PasswordForgetAccountActivity.class, forget).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.etMobile, "13800138001");
        // The purpose word "reset" must match the one the screen sends, or sendCode and logged
        // would look for the wrong log lines.
        sendCode(support.server, root, "13800138001", "reset");
        type(root, R.id.etSmsCode, logged(support.server, "[sms] 13800138001 reset"));
        type(root, R.id.etPassword, "888888");
        click(root, R.id.btnSubmit);
        // The reset screen finishing is the only sign of success used here.
        waitFor(activity::isFinishing);

        // The login screen built at the start is still alive and is reused to log in with the new
        // password.
        View form = login.getWindow().getDecorView();
        // The agreement has to be ticked first. Without it, login only shows a MessageDialog, as
        // UserLoginTest checks.
        click(form, R.id.layoutLoginAgreement);
        type(form, R.id.et_username, "13800138001");
        type(form, R.id.etPassword, "888888");
        click(form, R.id.btn_login);
        waitFor(login::isFinishing);
        // Logging in by mobile number reaches the same account, so the stored user carries that
        // mobile.
        assertEquals("13800138001", user().getMobile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsOpenProfileWhichShowsUserAndChangesAvatar() throws Exception {
        logIn("seller01", "123456");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        // For seller01, who already has a mobile, the bind button reads as a change of the bound
        // mobile.
        assertEquals("换绑手机", ((TextView) root.findViewById(R.id.btn_bandmobile)).getText().toString());
        click(root, R.id.btn_modify_password);
        // Changing the password reuses the forgotten-password screen.
        assertEquals(PasswordForgetAccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(root, R.id.btn_profile);
        Intent intent = shadowOf(settings).getNextStartedActivity();

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        assertEquals("昵称：杭州小卖家", ((TextView) profile.findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("手机号：13800138001", ((TextView) profile.findViewById(R.id.tvMobile)).getText().toString());
        // Granting media permissions lets the avatar button open the picker without a permission
        // dialog.
        TestSupport.grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        click(profile.getWindow().getDecorView(), R.id.btnAvatar);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File source = new File(profile.getCacheDir(), "avatar.png");
        // The 300 x 200 picture is not square, so the square crop output checked below shows the
        // crop took effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        TestSupport.findText(cropper.getWindow().getDecorView(), "完成").performClick();
        // The cropper's result is fed back to the profile screen, which then uploads the file.
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload is done once the stored avatar becomes an http URL; before that it may be
        // null.
        waitFor(() -> user().getAvatar() != null && user().getAvatar().startsWith("http"));
        File cropped = new File(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath());
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(square.getWidth(), square.getHeight());
        // Reading the served file back and comparing bytes shows the crop output was uploaded
        // unchanged.
        try (InputStream served = new URL(user().getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void changeMobileThroughSteps2And4() {
        logIn("seller01", "123456");
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // On step 1 the mobile field shows the current number and is disabled, so only the SMS
        // check of the old number happens here.
        EditText current = usable(root.findViewById(R.id.et_new_mobile));
        assertEquals("13800138001", current.getText().toString());
        assertFalse(current.isEnabled());
        sendCode(support.server, root, "13800138001", "change");
        type(root, R.id.etSmsCode, logged(support.server, "[sms] 13800138001 change"));
        click(root, R.id.btnSubmit);
        waitFor(activity::isFinishing);
        // Step 1 finishes and hands the old number to step 2 in the old_mobile extra.
        Intent step2 = shadowOf(activity).getNextStartedActivity();
        assertEquals("13800138001", step2.getStringExtra("old_mobile"));

        BindMobile2Activity second = Robolectric.buildActivity(BindMobile2Activity.class, step2).setup().get();
        View form = second.getWindow().getDecorView();
        type(form, R.id.et_new_mobile, "13900000033");
        sendCode(support.server, form, "13900000033", "change");
        type(form, R.id.etSmsCode, logged(support.server, "[sms] 13900000033 change"));
        // The new password typed on step 2 is shown again on step 4.
        type(form, R.id.etPassword, "newpass");
        click(form, R.id.btnSubmit);
        waitFor(second::isFinishing);
        Intent step4 = shadowOf(second).getNextStartedActivity();
        // The stored user already holds the new number before step 4 opens.
        assertEquals("13900000033", user().getMobile());

        BindMobile4Activity fourth = Robolectric.buildActivity(BindMobile4Activity.class, step4).setup().get();
        assertEquals("已绑手机号：13900000033", ((TextView) fourth.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("新密码：newpass", ((TextView) fourth.findViewById(R.id.tv_password)).getText().toString());
        // Confirming step 4 leaves for MainActivity.
        click(fourth.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals(MainActivity.class.getName(), shadowOf(fourth).getNextStartedActivity().getComponent().getClassName());
    }
}
