/*
 * Hosts the login screen as an activity: a container that swaps between the password and SMS login
 * fragments, an agreement checkbox that gates third-party login, and WeChat and QQ sign-in through
 * ShareSDK. Third-party login has two stages: ShareSDK authorises and fetches the platform
 * profile, then handleShareLogin sends the platform user id and unionid to the server. The
 * activity also observes UserViewModel's user LiveData and closes once a non-null user arrives,
 * first opening jumpUrl if one was passed. The agreement flag is mirrored into
 * K3UIKit.agreementChecked so the password fragment can read it before a password login.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.ShareUser;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.ui.base.BaseFragment;
import com.qualedex.application.ui.viewmodel.UserViewModel;
import com.qualedex.application.util.SpanUtils;
import com.qualedex.application.util.AppUtils;
import com.qualedex.application.util.SharePlatform;

import thread.ThreadUtils;

import java.util.HashMap;

import http.ApiRequest;
import http.RequestCallback;

import api.ThirdPartyLoginRequest;

import navigation.Navigator;

/**
 * 登录
 */
public class UserLoginActivity extends BaseActivity implements BaseFragment.MessageListener, View.OnClickListener {

    /**
     * Both fragments are created once in loadData, and onMessage re-adds these same instances on
     * each swap.
     */
    private Fragment pwdFragment;
    private Fragment smsFragment;

    private TextView agreementText;
    private ImageView agreementCheck;
    private UserViewModel userViewModel;
    /**
     * Optional target taken from the launching intent; it is opened just before finishing when a
     * user is observed, and skipped when null or empty.
     */
    private String jumpUrl;

    /**
     * Starts unchecked on each launch; only a click on the agreement row flips it.
     */
    private boolean agreed = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        jumpUrl = getIntent().getStringExtra("jumpUrl");
        // Copies the initial false into the shared static flag, which UserLoginPwdFragment checks
        // before a password login.
        K3UIKit.agreementChecked = agreed;
    }

    @Override
    protected void initView() {
        setupToolbar("", R.mipmap.ic_nav_back,
                (v)-> finish(),
                R.menu.menu_service,
                (item)-> {
                    Navigator.openCustomerService(getActivity());
                    return false;
                });

        // Pairs with finish(), which plays slide_out_bottom, so the screen both enters and leaves
        // from the bottom.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);

        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.layoutLoginAgreement).setOnClickListener(this);
        agreementText = findViewById(R.id.tvAgreement);
        agreementCheck = findViewById(R.id.ivChecked);

        // Builds one agreement sentence in which each of the three document names is a separately
        // clickable span in the agreement colour: privacy opens a web page, while seller and
        // supplier open in-app agreements by key.
        SpanUtils.with(agreementText)
                .append(getString(R.string.login_agreement1))
                .append(getString(R.string.privacy_agreement_info))
                .setClickSpan(getResources().getColor(R.color.common_agreement), true,  new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Uses the application's current activity, not this one, as the context
                        // for opening the page.
                        Navigator.openUrl(K3Application.getInstance().getCurrentActivity(), "http://notice.example/privocy.html");
                    }
                })
                .append("、")
                .append(getString(R.string.seller_agreement_info))
                .setClickSpan(getResources().getColor(R.color.common_agreement), true,  new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Navigator.openAgreement(getActivity(), "seller");
                    }
                })
                .append("、")
                .append(getString(R.string.supplier_agreement_info))
                .setClickSpan(getResources().getColor(R.color.common_agreement), true,  new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Navigator.openAgreement(getActivity(), "supplier");
                    }
                })
                .append(getString(R.string.login_agreement2))
                .create();

        // Draws the initial unchecked icon; it must run after agreementCheck is bound above, or it
        // would hit a null view.
        updateCheckImage();

        // 登录监听事件
        userViewModel = K3UIKit.getViewModel(UserViewModel.class);
        // With this activity as the lifecycle owner, LiveData delivers only while the activity is
        // started and drops the observer on destroy; a null user is ignored, so the screen stays
        // open.
        userViewModel.getUserLiveData().observe(
                this, user -> {
                    if (user != null) {
                        // The jump target is opened before finish so it is started from this
                        // activity's context.
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            Navigator.openUrl(getActivity(), jumpUrl);
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void loadData() {
        // Fragments are built here, after initView has run; the password form is shown first.
        pwdFragment = new UserLoginPwdFragment();
        smsFragment = new UserLoginSmsFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, pwdFragment)
                .commit();
    }

    @Override
    public void onMessage(int requestCode, String message) {
        // Any other message, including null, falls back to the password form.
        if ("sms".equals(message)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ll_content, smsFragment)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ll_content, pwdFragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks that the matching client app is installed, gets the ShareSDK platform, shows a
     * loading dialog and starts authorisation. Every SDK callback is moved to the UI thread before
     * it touches views. On success the profile fields are copied into a ShareUser and passed to
     * handleShareLogin; on error or cancel the dialog is dismissed and a toast is shown.
     */
    private void loginWithPlatform(String platform) {
        if (SharePlatform.WECHAT.equals(platform)) {
            if (!AppUtils.isWeixinInstalled(getActivity())) {
                showToast("未安装微信客户端");
                return;
            }
        }
        if (SharePlatform.QQ.equals(platform)) {
            if (!AppUtils.isQQInstalled(getActivity())) {
                showToast("未安装QQ客户端");
                return;
            }
        }

        // A platform name other than the two checked above skips the install check and relies only
        // on this null test.
        Platform p = ShareSDK.getPlatform(platform);
        if (p == null) {
            showToast("未安装SDK");
            return;
        }

        showLoadingWithMessage("请求中，请稍等...");

        // Clears any cached authorisation so that each attempt asks the platform again instead of
        // reusing an earlier session.
        p.removeAccount(true);
        p.SSOSetting(false);  //设置false表示使用SSO授权方式
        // The listener is set before showUser, which starts the request whose results arrive here.
        p.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> platDb) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (p != null) {
                            ShareUser user = new ShareUser();
                            user.setUserGender(p.getDb().getUserGender());
                            user.setUserIcon(p.getDb().getUserIcon());
                            user.setUserName(p.getDb().getUserName());
                            user.setUserId(p.getDb().getUserId());
                            // unionid is read by key from the platform database and is sent to the
                            // server together with the platform user id.
                            user.setUnionid(p.getDb().get("unionid"));
                            handleShareLogin(p.getName(), user);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showToast("登录失败");
                    }
                });
            }

            @Override
            public void onCancel(Platform p, int action) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showToast("登录取消");
                    }
                });
            }
        });
        // Starts authorisation and the profile fetch; results come back only through the listener
        // above.
        p.showUser(null);
    }

    /**
     *  QQ微信登陆
     */
    private void handleShareLogin(String platformName, ShareUser user) {
        // Maps the platform name to the server's auth type: WECHAT gives "weixin", and every other
        // name gives "qq".
        String authType = platformName.equals(SharePlatform.WECHAT) ? "weixin" : "qq";
        ApiRequest<User> request = new ThirdPartyLoginRequest(user.getUserId(), user.getUnionid(), authType);
        request.setCallback(new RequestCallback<User>() {
            @Override
            public void onSuccess(User data) {
                saveUser(data);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading message for the server stage; onFinish below dismisses it.
                showLoadingWithMessage("请求中，请稍等...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                // Any server failure, whatever errno, is handled the same way: the profile is
                // tagged with its platform name, stored on the user manager, and
                // LoginPlatformAccountTypeActivity is opened.
                user.setPlatformName(platformName);
                K3Application.getInstance().getUserManager().setShareUser(user);

                // The response can arrive after the host has closed, so navigation is skipped when
                // the activity is gone or destroyed.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    startActivity(new Intent(getActivity(), LoginPlatformAccountTypeActivity.class));
                }
            }
        });
        request.execute(this);
    }

    // 登录成功
    private void saveUser(User user) {
        // Persists the user first, then lets Navigator end the login flow.
        K3Application.getInstance().getUserManager().saveUser(user);
        Navigator.finishLogin();
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish() so it replaces the default close
        // transition.
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    private void updateCheckImage() {
        // r3 marks the agreed state and r4 the unagreed one.
        if (agreed) {
            agreementCheck.setImageResource(R.mipmap.r3);
        } else {
            agreementCheck.setImageResource(R.mipmap.r4);
        }
    }

    @Override
    public void onClick(View view) {
        // Both third-party buttons are refused with the agreement tips dialog until the box is
        // ticked; tapping the agreement row toggles the flag, mirrors it to K3UIKit and redraws
        // the icon.
        switch (view.getId()) {
            case R.id.btn_weixin:
                if (agreed) {
                    loginWithPlatform(SharePlatform.WECHAT);
                } else {
                    showMessageDialog(getString(R.string.login_agreement_tips));
                }
                break;
            case R.id.btn_qq:
                if (agreed) {
                    loginWithPlatform(SharePlatform.QQ);
                } else {
                    showMessageDialog(getString(R.string.login_agreement_tips));
                }
                break;
            case R.id.layoutLoginAgreement:
                agreed = !agreed;
                K3UIKit.agreementChecked = agreed;
                updateCheckImage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing "change" extra yields 0, which is then passed on as the new tab position.
            int change = intent.getIntExtra("change", 0);
            onTabChanged(0, change);
        }
    }

    public void onTabChanged(int oldPosition, int newPosition) {
    }
}
