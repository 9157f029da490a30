/*
 * Signs a user in with a phone number and a one-time SMS code. Tapping the code button checks the
 * number and sends a code request. On success, a handler counts down once a second and keeps the
 * button disabled until the count ends. A 9999 failure opens a SelectionDialog, and the value
 * picked there is sent with a new request. The login button works only when the agreement flag is
 * set; it checks the input, posts the login request, stores the returned user, then either
 * finishes login or first offers to bind a mobile number.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import dialog.BindMobilePrompt;
import dialogs.SelectionDialog;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.base.BaseFragment;

import navigation.Navigator;
import navigation.RegisterNavigator;

import http.ApiRequest;
import http.RequestCallback;

import api.LoginSmsRequest;
import api.SendSmsCodeRequest;

public class UserLoginSmsFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText smsCodeInput;
    private Button smsButton;
    /**
     * Created in initData and set to null in onDestroyView; the success callback checks for null
     * before posting to it.
     */
    private Handler countdownHandler;

    /**
     * Countdown messages use this what; sending a code passes it as the type.
     */
    private final int countdownMessageId = 1;
    /**
     * Counts down from 60. After it reaches 0, or when the view goes, it is reset to 60 so the next
     * code request starts a full countdown.
     */
    private int countdownSeconds = 60;

    @Override
    protected void initView() {
        phoneInput = findView(R.id.etPhone);
        smsCodeInput = findView(R.id.etSmsCode);
        smsButton = findView(R.id.btnSmsCode);

        findView(R.id.btnSmsCode).setOnClickListener(this);
        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.btn_login_sms).setOnClickListener(this);
        findView(R.id.btn_register).setOnClickListener(this);
        findView(R.id.btn_forget).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_login_sms;
    }

    @Override
    protected void initData() {
        // The no-argument Handler constructor binds to the calling thread's looper, so the
        // countdown's delayed messages run on that thread and may touch the button.
        countdownHandler = new CountdownHandler();

        String account = K3Application.getInstance().getUserManager().getAccount();
        // Pre-fills the stored account and puts the cursor after its last character; an
        // 11-character account gives selection 11.
        if (!TextUtils.isEmpty(account)) {
            phoneInput.setText(account);
            phoneInput.setSelection(account.length());
        }
    }

    private void requestSmsCode() {
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        // Only the length is checked, so a 10-character entry is rejected, while 11 characters of
        // any kind pass.
        if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        // The type becomes the message what posted on success, so passing countdownMessageId is
        // what starts CountdownHandler; the null code means no dialog value is sent on the first
        // attempt.
        sendSmsRequest(countdownMessageId, phone, null);
    }

    private void sendSmsRequest(int type, final String phone, final String code) {
        final ApiRequest<String> request = new SendSmsCodeRequest(phone, "login", code);
        request.setCallback(new SendCodeCallback(type, phone));
        request.execute(this);
    }

    private class SendCodeCallback extends RequestCallback<String> {
        private final int type;
        private final String phone;

        SendCodeCallback(int type, String phone) {
            this.type = type;
            this.phone = phone;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Disabling at start stops a second tap from sending another request; the button comes
            // back only in onFailure or when the countdown ends.
            smsButton.setEnabled(false);
            showDefaultLoading();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissLoadingDialog();
        }

        @Override
        public void onFailure(int code, String message) {
            // Nothing is shown once the fragment has no activity or the activity is finishing,
            // because the dialog and toast need a live activity.
            if (getActivity() == null || getActivity().isFinishing())
                return;

            // With code 9999, choosing in the dialog resends the request for the same phone with
            // the chosen value; any other code just shows the server message.
            if (code == 9999) {
                SelectionDialog dialog = new SelectionDialog(getActivity());
                dialog.setSelectionListener(new CaptchaCallback());
                dialog.show();
            } else {
                showToast(message);
            }
            // Both failure paths restore the button and its original label so the user can try
            // again.
            smsButton.setEnabled(true);
            smsButton.setText(R.string.register_check_code);
        }

        @Override
        public void onSuccess(String result) {
            showToast("验证码已发送，请注意查收");
            if (countdownHandler != null) {
                // Posted with no delay, so the first tick runs at once and moves the count from 60
                // to 59.
                countdownHandler.sendEmptyMessage(type);
            } else {
                countdownHandler = new Handler();
                countdownHandler.sendEmptyMessage(type);
            }
        }

        private class CaptchaCallback implements SelectionDialog.SelectionListener {
            @Override
            public void onSelected(String code) {
                sendSmsRequest(countdownMessageId, phone, code);
            }
        }
    }

    /**
     * Countdown handler
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what are ignored.
            if (msg.what == countdownMessageId) {
                countdownSeconds--;
                // Trace: 60 becomes 59, the label shows 59 plus the retry suffix, and the next
                // tick comes 1000 ms later; when 1 becomes 0, the count resets to 60 and the
                // button is enabled, so it stays disabled for about 59 seconds.
                if (countdownSeconds <= 0) {
                    countdownSeconds = 60;
                    smsButton.setEnabled(true);
                    smsButton.setText(R.string.register_check_code);
                } else {
                    smsButton.setEnabled(false);
                    smsButton.setText(countdownSeconds + getResources().getString(R.string.register_retry_code));
                    sendEmptyMessageDelayed(countdownMessageId, 1000);
                }
            }
        }
    }

    private void loginWithSms() {
        final String phone = phoneInput.getText().toString();
        final String code = smsCodeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        // Codes shorter than 4 characters are rejected; longer codes pass.
        if (code.length() < 4) {
            showToast("请输入正确的验证码");
            return;
        }
        final ApiRequest<User> request = new LoginSmsRequest(phone, code);
        request.setCallback(new RequestCallback<User>() {
            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(User result) {
                afterLogin(result);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
        request.execute(this);
    }

    private void afterLogin(final User user) {
        // The user is saved first, and navigation happens only if the user manager then reports a
        // login; otherwise the screen stays as it is.
        K3Application.getInstance().getUserManager().saveUser(user);
        if (K3Application.getInstance().getUserManager().isLogin()) {
            // A null user skips the bind prompt and goes straight to finishLogin.
            if (user != null && !user.isMobileVerified()) {
                BindMobilePrompt prompt = new BindMobilePrompt(getActivity());
                prompt.setOnBindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the bind screen and ends the login flow in the same click.
                        startActivity(new Intent(getActivity(), BindMobileActivity.class));
                        Navigator.finishLogin();
                    }
                });
                prompt.show();
            } else {
                Navigator.finishLogin();
            }
        }
    }

    public void setOnFragmentMessageListener(BaseFragment.MessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSmsCode:
                requestSmsCode();
                break;
            case R.id.btn_login:
                // Reads the static agreement flag; when it is false, only the tips dialog is shown
                // and no request is made.
                if (K3UIKit.agreementChecked) {
                    loginWithSms();
                } else {
                    showMessageDialog(getString(R.string.login_agreement_tips));
                }
                break;
            case R.id.btn_login_sms:
                BaseFragment.MessageListener listener = this.messageListener;
                if (listener != null) {
                    // Sends what 0 with "pwd" to the listener set through
                    // setOnFragmentMessageListener; without a listener the tap does nothing.
                    listener.onMessage(0, "pwd");
                }
                break;
            case R.id.btn_register:
                RegisterNavigator.openRegister(getActivity());
                break;
            case R.id.btn_forget:
                startActivity(new Intent(getActivity(), PasswordForgetAccountActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (countdownHandler != null) {
            // Removing pending messages stops the delayed ticks from reaching the old button once
            // the view is gone; resetting to 60 means a new view starts a full countdown.
            countdownHandler.removeMessages(countdownMessageId);
            countdownHandler = null;
        }
        countdownSeconds = 60;
        super.onDestroyView();
    }

}
