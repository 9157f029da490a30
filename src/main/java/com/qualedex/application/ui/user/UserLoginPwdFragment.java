/*
 * Shows the account and password form used inside the login screens. It prefills the saved
 * account, validates input, sends PasswordLoginRequest and, on success, saves the user and then
 * either ends login or prompts the user to bind a mobile number. Login is allowed only while the
 * static K3UIKit.agreementChecked is true, a flag set by the host screen. The SMS button reports
 * "sms" through messageListener so that the host can swap in the SMS form.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import dialog.BindMobilePrompt;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.base.BaseFragment;

import http.ApiRequest;
import http.RequestCallback;

import api.PasswordLoginRequest;

import navigation.Navigator;
import navigation.RegisterNavigator;

public class UserLoginPwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tracks whether the password is shown in clear text; it starts false and is flipped only by
     * togglePasswordVisibility.
     */
    private boolean passwordVisible;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView seePasswordIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_login_pwd;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        // Runs after initView, so usernameEdit is already bound; the cursor is placed after the
        // prefilled account.
        String username = K3Application.getInstance().getUserManager().getAccount();
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
            usernameEdit.setSelection(username.length());
        }
    }

    @Override
    protected void initView() {
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.etPassword);
        seePasswordIcon = findViewById(R.id.ivSeePassword);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        findViewById(R.id.btn_login_sms).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.ivSeePassword).setOnClickListener(this);
    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordVisible = false;
            // The password variation needs the text class flag as well; plain TYPE_CLASS_TEXT in
            // the other branch shows the characters.
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            seePasswordIcon.setImageResource(R.mipmap.icon_close_eye);
        } else {
            passwordVisible = true;
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            seePasswordIcon.setImageResource(R.mipmap.icon_eye);
        }
        // Keeps the cursor at the end after the input type changes; skipped when the field is
        // empty.
        String text = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            passwordEdit.setSelection(text.length());
        }
    }

    private void login() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // Rejects passwords shorter than 6 characters; for example, "12345" (length 5) is refused
        // locally and no request is sent.
        if (password.length() < 6) {
            showToast("密码不能小于6位");
            return;
        }

        ApiRequest<User> request = new PasswordLoginRequest(username, password);
        request.setCallback(new RequestCallback<User>() {
            @Override
            public void onSuccess(User data) {
                handleLoginSuccess(data);
            }

            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                // Shows the server's error message unchanged.
                showToast(errmsg);
            }
        });
        request.execute(this);
    }

    /**
     * 是否绑定手机号
     */
    private void handleLoginSuccess(User user) {
        // The user is saved first; if the user manager still reports that no one is logged in,
        // nothing more happens and the screen stays open.
        K3Application.getInstance().getUserManager().saveUser(user);
        if (!K3Application.getInstance().getUserManager().isLogin()) {
            return;
        }
        // A null or verified user ends login at once. An unverified user sees the bind prompt, and
        // login ends only if they choose to bind, right after BindMobileActivity is started.
        if (user != null && !user.isMobileVerified()) {
            BindMobilePrompt prompt = new BindMobilePrompt(getActivity());
            prompt.setOnBindClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), BindMobileActivity.class));
                    Navigator.finishLogin();
                }
            });
            prompt.show();
        } else {
            Navigator.finishLogin();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Reads the shared static flag rather than a local one, because the checkbox lives
                // in the host screen.
                if (K3UIKit.agreementChecked) {
                    login();
                } else {
                    showMessageDialog(getString(R.string.login_agreement_tips));
                }
                break;
            case R.id.ivSeePassword:
                togglePasswordVisibility();
                break;
            case R.id.btn_forget:
                startActivity(new Intent(getActivity(), PasswordForgetAccountActivity.class));
                break;
            case R.id.btn_login_sms:
                // When no listener has been set, the SMS button does nothing.
                if (messageListener != null) {
                    messageListener.onMessage(0, "sms");
                }
                break;
            case R.id.btn_register:
                RegisterNavigator.openRegister(getActivity());
                break;
        }
    }

    /**
     * Hosts call this to receive the "sms" switch message; it assigns the messageListener field
     * inherited from BaseFragment.
     */
    public void setOnFragmentMessageListener(BaseFragment.MessageListener messageListener) {
        this.messageListener = messageListener;
    }

}
