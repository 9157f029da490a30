/*
 * On submit, checks that an account was entered and that the password has at least six characters,
 * then builds a login request from the third-party identity held by the user manager. A platform
 * equal to SharePlatform.PLATFORM_NO_UNION_ID gets PlatformLoginRequest without a union id, and
 * any other platform gets UnionLoginRequest with it. A successful reply is saved as the current
 * user, and Navigator.finishLogin ends the flow.
 */
package com.qualedex.application.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.ShareUser;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.base.BaseFragment;
import com.qualedex.application.util.SharePlatform;

import api.PlatformLoginRequest;
import api.UnionLoginRequest;
import http.ApiRequest;
import http.RequestCallback;
import navigation.Navigator;

/**
 * Binds the third-party identity to an existing account (account and password), then logs in with
 * it, as LoginPlatformNewFragment does after creating an account.
 */
public class LoginPlatformBindFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_platform_bind;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = ((EditText) findViewById(R.id.etAccount)).getText().toString();
                String password = ((EditText) findViewById(R.id.etPassword)).getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入账号");
                } else if (password.length() < 6) {
                    // Six characters is the minimum, the same rule BindMobile2Activity applies.
                    showToast("密码不能小于6位");
                } else {
                    bind(account, password);
                }
            }
        });
    }

    private void bind(String account, String password) {
        ShareUser authUser = K3Application.getInstance().getUserManager().getShareUser();
        // With no stored third-party identity there is nothing to bind, so the method stops with a
        // toast before any request is built.
        if (authUser == null) {
            showToast("未获取到第三方账号授权信息，无法登录");
            return;
        }
        // equals is called on getPlatformName(), so the stored ShareUser needs a non-null platform
        // name.
        ApiRequest<User> request = authUser.getPlatformName().equals(SharePlatform.PLATFORM_NO_UNION_ID)
                ? new PlatformLoginRequest(authUser.getUserId(), authUser.getUserName(), authUser.getUserGender(), authUser.getUserIcon(), account, password)
                : new UnionLoginRequest(authUser.getUserId(), authUser.getUnionid(), authUser.getUserName(), authUser.getUserGender(), authUser.getUserIcon(), account, password);
        request.setCallback(new RequestCallback<User>() {
            @Override
            public void onStart() {
                showLoadingWithMessage("登录中，请稍后...");
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(User user) {
                // The returned User is stored through the user manager before the toast and before
                // the login flow is closed.
                K3Application.getInstance().getUserManager().saveUser(user);
                showToast("绑定成功");
                Navigator.finishLogin();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure only shows the message, leaving the typed account and password in
                // place for another try.
                showToast(msg);
            }
        });
        request.execute(this);
    }
}
