/*
 * Resets a password using a mobile number and an SMS code. initView looks up the three inputs once
 * and routes both buttons to onClick. onClick checks the mobile number first, then either requests
 * a code or, after checking the code and password, sends a ResetPasswordRequest. Both requests go
 * through send, whose sentMessage argument decides what success means: a non-null message is
 * toasted and the screen stays open for the code, while null marks the reset, which toasts a login
 * hint and closes the screen.
 */
package com.qualedex.application.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualedex.application.R;
import com.qualedex.application.ui.base.BaseActivity;

import api.ResetPasswordRequest;
import api.SendSmsCodeRequest;
import http.ApiRequest;
import http.RequestCallback;

/**
 * Forgotten or changed password: mobile, its SMS code and the new password.
 */
public class PasswordForgetAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileInput;
    private EditText smsCodeInput;
    private EditText passwordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_forget;
    }

    @Override
    protected void initView() {
        mobileInput = findViewById(R.id.etMobile);
        smsCodeInput = findViewById(R.id.etSmsCode);
        passwordInput = findViewById(R.id.etPassword);
        findViewById(R.id.btnSmsCode).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        setActionBarTitle("找回密码");
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileInput.getText().toString();
        // The mobile check applies to both buttons and only counts characters: "12345" is
        // rejected, while any 11-character input passes.
        if (mobile.length() != 11) {
            showToast("请输入正确的手机号码");
        } else if (v.getId() == R.id.btnSmsCode) {
            send(new SendSmsCodeRequest(mobile, "reset", null), "验证码已发送，请注意查收");
        } else if (TextUtils.isEmpty(smsCodeInput.getText())) {
            showToast("请输入验证码");
        } else if (passwordInput.getText().length() < 6) {
            showToast("密码不能小于6位");
        } else {
            send(new ResetPasswordRequest(mobile, smsCodeInput.getText().toString(), passwordInput.getText().toString()), null);
        }
    }

    /**
     * Every request sent here shows the loading dialog on start and dismisses it on finish; a
     * failure toasts the server's message and leaves the inputs as they are.
     */
    private void send(ApiRequest<String> request, final String sentMessage) {
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                if (sentMessage != null) {
                    showToast(sentMessage);
                } else {
                    showToast("密码已重置，请使用新密码登录");
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }
}
