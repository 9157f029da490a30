/*
 * Screen for entering a new mobile number, requesting an SMS code for it and submitting the
 * change. Both buttons share onClick, which validates the number first. The code button then sends
 * SendSmsCodeRequest, while submit checks the code and password before sending
 * ChangeMobileRequest. send wraps either request with a loading dialog, shows any failure message
 * as a toast and runs the given Runnable on success. After a successful change the stored user's
 * mobile is updated and saved, then BindMobile4Activity opens.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.base.BaseActivity;

import api.SendSmsCodeRequest;
import g6.ValidateUtil;
import http.ApiRequest;
import http.RequestCallback;
import z4.ChangeMobileRequest;

/**
 * Second step of a mobile change (the current number, old_mobile, is verified): the new number,
 * its SMS code and a new password; then BindMobile4Activity shows the result.
 */
public class BindMobile2Activity extends BaseActivity implements View.OnClickListener {

    private String oldMobile;
    private EditText mobileInput;
    private EditText smsCodeInput;
    private EditText passwordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mysetting_bind_mobile2;
    }

    @Override
    protected void parseIntent() {
        // The verified number comes only from the starting intent, and it is both displayed and
        // sent with the change request.
        oldMobile = getIntent().getStringExtra("old_mobile");
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_old_mobile)).setText("已验证手机号：" + oldMobile);
        mobileInput = findViewById(R.id.et_new_mobile);
        smsCodeInput = findViewById(R.id.etSmsCode);
        passwordInput = findViewById(R.id.etPassword);
        findViewById(R.id.btnSmsCode).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        setActionBarTitle("更换手机号");
    }

    @Override
    public void onClick(View v) {
        // Both values are read on every click, including the SMS button, and are final so the
        // success Runnable can capture them.
        final String mobile = mobileInput.getText().toString();
        final String password = passwordInput.getText().toString();
        // The number is checked before the button is identified, so neither the SMS request nor
        // the change is sent with an invalid number.
        if (!ValidateUtil.isMobile(mobile)) {
            showToast("请输入正确的手机号码");
        } else if (v.getId() == R.id.btnSmsCode) {
            // The SMS request carries the newly typed number, not old_mobile.
            send(new SendSmsCodeRequest(mobile, "change", null), new Runnable() {
                @Override
                public void run() {
                    showToast("验证码已发送，请注意查收");
                }
            });
        } else if (TextUtils.isEmpty(smsCodeInput.getText())) {
            showToast("请输入短信验证码");
        } else if (password.length() < 6) {
            showToast("密码不能小于6位");
        } else {
            send(new ChangeMobileRequest(oldMobile, mobile, smsCodeInput.getText().toString(), password), new Runnable() {
                @Override
                public void run() {
                    // The stored user object is changed in place and then saved back through the
                    // user manager, so the new number replaces the old one.
                    User user = K3Application.getInstance().getUserManager().getUser();
                    user.setMobile(mobile);
                    K3Application.getInstance().getUserManager().saveUser(user);
                    // The new number and password go to the result screen as extras, and finish
                    // removes this step from the back stack.
                    startActivity(new Intent(getActivity(), BindMobile4Activity.class).putExtra("new_mobile", mobile).putExtra("password", password));
                    finish();
                }
            });
        }
    }

    /**
     * Both requests return a String whose content is ignored; only success or failure decides what
     * happens.
     */
    private void send(ApiRequest<String> request, final Runnable onSuccess) {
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
                onSuccess.run();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }
}
