/*
 * Binds a mobile number to the logged-in user, or starts changing it when the cached User already
 * has a verified mobile. initView picks the mode from that user, and submitMobile checks the same
 * flag again to route to bindNewMobile or changeMobile. SMS codes are requested through
 * sendSmsCode. On success it starts a once-per-second countdown on CountdownHandler that keeps the
 * code button disabled. Failure code 9999 asks for an extra value through a SelectionDialog and
 * retries. An unverified user who leaves must confirm a logout.
 */
package com.qualedex.application.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dialogs.DialogHelper;
import dialogs.SelectionDialog;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.view.ActionBarLayout;

import g6.ValidateUtil;

import http.ApiRequest;
import http.RequestCallback;

import api.SendSmsCodeRequest;

import z4.BindMobileRequest;
import z4.VerifyMobileRequest;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message what for the countdown. It is also passed as the type to sendSmsCode and removed in
     * onDestroy.
     */
    private final int countdownMessage = 1;
    /**
     * Seconds left. It is reset to 60 when a countdown ends, so the next countdown starts from 60
     * again.
     */
    private int countdownSeconds = 60;
    private View bindMobileLayout;
    private TextView newMobileLabel;
    private TextView smsCodeLabel;
    private EditText newMobileInput;
    private EditText smsCodeInput;
    private Button smsCodeButton;
    private Button submitButton;
    private Dialog unbindDialog;
    private Handler countdownHandler = new CountdownHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mysetting_bind_mobile;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        this.bindMobileLayout = this.findViewById(R.id.rl_bind_mobile);
        this.newMobileLabel = this.findViewById(R.id.tv_new_mobile);
        this.smsCodeLabel = this.findViewById(R.id.tv_smscode);
        this.newMobileInput = this.findViewById(R.id.et_new_mobile);
        this.smsCodeInput = this.findViewById(R.id.etSmsCode);
        this.smsCodeButton = this.findViewById(R.id.btnSmsCode);
        this.submitButton = this.findViewById(R.id.btnSubmit);
        this.findViewById(R.id.btnSmsCode).setOnClickListener(this);
        this.findViewById(R.id.btnSubmit).setOnClickListener(this);
        ActionBarLayout titleView = new ActionBarLayout(this);
        User user = K3Application.getInstance().getUserManager().getUser();
        // A missing user is treated like an unverified one here, so the screen opens in bind mode.
        if (user == null || !user.isMobileVerified()) {
            titleView.setTitle("绑定手机", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitConfirm();
                }
            });
            this.bindMobileLayout.setVisibility(View.GONE);
            this.newMobileLabel.setText("绑定手机号：");
            this.submitButton.setText("立即绑定");
        } else {
            titleView.setTitle("换绑手机", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitConfirm();
                }
            });
            this.newMobileLabel.setText("已绑手机号：");
            // In change mode the field holds the current number and is read-only, so both the SMS
            // code and VerifyMobileRequest target the number already bound.
            this.newMobileInput.setText(user.getMobile());
            this.newMobileInput.setEnabled(false);
            this.submitButton.setVisibility(View.VISIBLE);
            this.submitButton.setText("下一步");
        }
        this.setActionBarCustomView(titleView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSmsCode:
                this.requestSmsCode();
                break;
            case R.id.btnSubmit:
                this.submitMobile();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same check as the title bar action, so an unverified user cannot
        // leave without confirming.
        showExitConfirm();
    }

    private void showExitConfirm() {
        User user = K3Application.getInstance().getUserManager().getUser();
        // With no cached user, back and title presses do nothing and the screen stays open.
        if (user == null) {
            return;
        }
        if (user.isMobileVerified()) {
            finish();
            return;
        }
        // Keeps a second confirm dialog from stacking when back is pressed again while one is
        // showing.
        if (unbindDialog != null && unbindDialog.isShowing()) {
            return;
        }
        unbindDialog = DialogHelper.createConfirmDialog(
                getActivity(), "继续绑定", new View.OnClickListener() {
                    // The keep-binding listener does nothing itself.
                    @Override
                    public void onClick(View v) {
                    }
                }, "确认返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm action logs the user out before finishing.
                        K3Application.getInstance().logout();
                        finish();
                    }
                }, "", "当前未绑定成功，返回的话将导致账号无法使用，确认现在返回？");
        unbindDialog.show();
    }

    private void requestSmsCode() {
        final String newMobile = newMobileInput.getText().toString();
        if (TextUtils.isEmpty(newMobile)) {
            showToast("请输入手机号码");
            return;
        } else if (newMobile.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        this.sendSmsCode(countdownMessage, newMobile, null);
    }

    private void submitMobile() {
        final String newMobile = newMobileInput.getText().toString();
        final String smsCode = smsCodeInput.getText().toString();
        if (TextUtils.isEmpty(newMobile)) {
            showToast("请输入手机号码");
            return;
        } else if (!ValidateUtil.isMobile(newMobile)) {
            showToast("请输入正确的手机号码");
            return;
        } else if (TextUtils.isEmpty(smsCode)) {
            showToast("请输入短信验证码");
            return;
        }
        User user = K3Application.getInstance().getUserManager().getUser();
        // Rechecks the current user instead of relying on the mode chosen in initView.
        if (user != null && user.isMobileVerified()) {
            changeMobile(newMobile, smsCode);
        } else {
            bindNewMobile(newMobile, smsCode);
        }
    }

    private void bindNewMobile(final String newMobile, String smsCode) {
        ApiRequest<String> request = new BindMobileRequest(newMobile, smsCode);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                showToast("修改成功");
                // Updates the cached user in place, so later isMobileVerified checks treat the
                // account as bound.
                User u = K3Application.getInstance().getUserManager().getUser();
                if (u != null) {
                    u.setMobile(newMobile);
                    u.setIs_mobile_verified(1);
                }
                BindMobileActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }

    private void sendSmsCode(final int type, final String newMobile, String captcha) {
        // The purpose sent is always "change", in bind mode as well as change mode. captcha is
        // null on the first try and comes from the SelectionDialog on a retry.
        ApiRequest<String> request = new SendSmsCodeRequest(newMobile, "change", captcha);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Disabled at the start so repeated taps cannot send several requests. It is
                // re-enabled on failure or when the countdown ends.
                smsCodeButton.setEnabled(false);
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                showToast("验证码已发送，请注意查收");
                // sendEmptyMessage delivers the first tick at once, so the button shows 59 right
                // away.
                countdownHandler.sendEmptyMessage(type);
            }

            @Override
            public void onFailure(int code, String message) {
                // 9999: an extra verification is needed; retry with the value the dialog returns
                if (code == 9999) {
                    SelectionDialog dialog = new SelectionDialog(getActivity());
                    dialog.setSelectionListener(new SelectionDialog.SelectionListener() {
                        @Override
                        public void onSelected(String captcha) {
                            // The retry reuses countdownMessage, so a successful retry starts the
                            // same countdown.
                            sendSmsCode(countdownMessage, newMobile, captcha);
                        }
                    });
                    dialog.show();
                } else {
                    showToast(message);
                }
                // The button is reset even while the retry dialog is showing, so the user can also
                // request a code again by hand.
                smsCodeButton.setEnabled(true);
                smsCodeButton.setText(R.string.register_check_code);
            }
        });
        request.execute(this);
    }

    private void changeMobile(final String newMobile, String smsCode) {
        ApiRequest<String> request = new VerifyMobileRequest(newMobile, smsCode);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // The number just verified is passed on as "old_mobile". This screen finishes, so
                // back from BindMobile2Activity does not return here.
                Intent intent = new Intent(getActivity(), BindMobile2Activity.class);
                intent.putExtra("old_mobile", newMobile);
                startActivity(intent);
                BindMobileActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so that no queued message updates the button after the
        // activity is destroyed.
        if (this.countdownHandler != null) {
            this.countdownHandler.removeMessages(countdownMessage);
            this.countdownHandler = null;
        }
        super.onDestroy();
    }

    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements, then either reschedules itself one second later or ends.
            // Example: from 60, the first tick shows 59 plus the retry text, later ticks show 58,
            // 57 and so on. The tick that brings the count to 0 re-enables the button, restores
            // its label and resets the count to 60, about 59 seconds after the first tick.
            switch (msg.what) {
                case countdownMessage:
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 60;
                        smsCodeButton.setEnabled(true);
                        smsCodeButton.setText(R.string.register_check_code);
                    } else {
                        smsCodeButton.setEnabled(false);
                        String resentString = getResources().getString(
                                R.string.register_retry_code);
                        smsCodeButton
                                .setText(countdownSeconds + resentString);
                        this.sendEmptyMessageDelayed(countdownMessage, 1000);
                    }
                    break;
            }
        }
    }
}
