/*
 * Offers the same login UI as UserLoginActivity, but as a fragment with its own toolbar that
 * another screen can host. It nests the password and SMS fragments in its child fragment manager
 * and registers itself as their message listener, so "sms" from the password form swaps in the SMS
 * child. WeChat and QQ login go through ShareSDK and then ThirdPartyLoginRequest, and a server
 * failure leads to LoginPlatformAccountTypeActivity. Unlike the activity, it has no jumpUrl and no
 * user observer; on success it saves the user and calls Navigator.finishLogin.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.ShareUser;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.base.BaseFragment;
import com.qualedex.application.util.SpanUtils;
import com.qualedex.application.util.AppUtils;
import com.qualedex.application.util.SharePlatform;
import com.qualedex.application.widget.TitleCenterToolbar;

import thread.ThreadUtils;

import java.util.HashMap;

import http.ApiRequest;
import http.RequestCallback;

import api.ThirdPartyLoginRequest;

import navigation.Navigator;

public class UserLoginFragment extends BaseFragment implements BaseFragment.MessageListener, View.OnClickListener {

    private LinearLayout agreementLayout;
    private TextView agreementText;
    private ImageView agreementCheck;

    private TitleCenterToolbar toolbar;
    private UserLoginPwdFragment pwdFragment;
    private UserLoginSmsFragment smsFragment;

    /**
     * Starts unchecked each time the fragment is created and is copied into
     * K3UIKit.agreementChecked whenever it changes.
     */
    private boolean agreed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initData() {
        // Publishes the unchecked state to the static flag that UserLoginPwdFragment checks before
        // a password login.
        K3UIKit.agreementChecked = agreed;
    }

    @Override
    protected void initView() {
        // toolbar
        toolbar = findViewById(R.id.toolbar);
        // The service menu is inflated directly on the fragment's own toolbar rather than through
        // an activity action bar.
        toolbar.inflateMenu(R.menu.menu_service);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Navigator.openCustomerService(getActivity());
                return false;
            }
        });

        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.layoutLoginAgreement).setOnClickListener(this);
        agreementLayout = findViewById(R.id.layoutLoginAgreement);
        agreementText = findViewById(R.id.tvAgreement);
        agreementCheck = findViewById(R.id.ivChecked);

        // Builds the same clickable agreement text as the activity: three spans, with privacy
        // opened as a web page and seller and supplier opened by agreement key.
        SpanUtils.with(agreementText)
                .append(getString(R.string.login_agreement1))
                .append(getString(R.string.privacy_agreement_info))
                .setClickSpan(getResources().getColor(R.color.common_agreement), true,  new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View widget) {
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

        // Runs after agreementCheck is bound, so the icon shows the unchecked state from the
        // start.
        updateCheckImage();
    }

    @Override
    protected void loadData() {
        pwdFragment = new UserLoginPwdFragment();
        smsFragment = new UserLoginSmsFragment();

        // Registering this fragment on both children is what lets the password form's SMS button
        // reach onMessage; without it, messageListener stays null and that tap does nothing.
        pwdFragment.setOnFragmentMessageListener(this);
        smsFragment.setOnFragmentMessageListener(this);

        // The child fragment manager ties the nested fragments to this fragment's lifecycle and
        // places them in its ll_content container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ll_content, pwdFragment)
                .commit();
    }

    @Override
    public void onMessage(int requestCode, String message) {
        // Anything other than "sms", including null, restores the password form.
        if ("sms".equals(message)) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ll_content, smsFragment)
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ll_content, pwdFragment)
                    .commit();
        }
    }

    /**
     * Follows the same flow as the activity's version, except that the listener is set before
     * SSOSetting, error toasts include the throwable's message, and a null platform in onComplete
     * shows a toast and dismisses the loading dialog.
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

        Platform p = ShareSDK.getPlatform(platform);
        if (p == null) {
            showToast("未安装SDK");
            return;
        }

        showLoadingWithMessage("请求中，请稍等...");

        // Clears cached authorisation so that the platform asks the user again on each attempt.
        p.removeAccount(true);
        p.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> platDb) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null platform means there is no profile to send, so the loading dialog
                        // is dismissed here instead of being left up.
                        if (p != null) {
                            ShareUser user = new ShareUser();
                            user.setUserGender(p.getDb().getUserGender());
                            user.setUserIcon(p.getDb().getUserIcon());
                            user.setUserName(p.getDb().getUserName());
                            user.setUserId(p.getDb().getUserId());
                            user.setUnionid(p.getDb().get("unionid"));
                            handleShareLogin(p.getName(), user);
                        } else {
                            showToast("登录获取数据失败");
                            dismissLoadingDialog();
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
                        // String concatenation appends the SDK error message; if getMessage
                        // returns null, the toast ends with the text "null".
                        showToast("登录失败：" + t.getMessage());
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
        // Runs after the listener is attached and before showUser starts the request.
        p.SSOSetting(false);  //设置false表示使用SSO授权方式
        p.showUser(null);
    }

    private void handleShareLogin(String platformName, ShareUser user) {
        // For example, WECHAT gives "weixin"; every other platform name gives "qq".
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
                // The server stage shows its own loading message, which onFinish dismisses.
                showLoadingWithMessage("请求中，请稍等...");
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                // Whatever the errno, a failure stores the profile tagged with its platform name
                // on the user manager, then opens LoginPlatformAccountTypeActivity.
                user.setPlatformName(platformName);
                K3Application.getInstance().getUserManager().setShareUser(user);

                // Skips navigation when the host activity is gone or destroyed by the time the
                // response arrives.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    startActivity(new Intent(getActivity(), LoginPlatformAccountTypeActivity.class));
                }
            }
        });
        request.execute(this);
    }

    // 登录成功
    private void saveUser(User user) {
        // Saves the user through the user manager before Navigator.finishLogin ends the flow.
        K3Application.getInstance().getUserManager().saveUser(user);
        Navigator.finishLogin();
    }

    private void updateCheckImage() {
        if (agreed) {
            agreementCheck.setImageResource(R.mipmap.r3);
        } else {
            agreementCheck.setImageResource(R.mipmap.r4);
        }
    }

    @Override
    public void onClick(View view) {
        // The third-party buttons check the local agreed flag; the row toggles it and keeps
        // K3UIKit in step so the password child sees the same value.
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

}
