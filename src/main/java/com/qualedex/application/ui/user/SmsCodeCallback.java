/*
 * The request callback for sending a signup SMS code; it drives the fragment's button, loading
 * dialog and countdown. Success posts the stored message type to the fragment's Handler. Error
 * 9999 opens a dialog, and the code typed there goes to a CaptchaCallback, which resends with the
 * same phone.
 */
package com.qualedex.application.ui.user;

import dialogs.SelectionDialog;

import com.qualedex.application.R;

import http.RequestCallback;

class SmsCodeCallback extends RequestCallback<String> {

    final LoginPlatformNewFragment fragment;
    final int msgType;
    final String phone;

    SmsCodeCallback(LoginPlatformNewFragment fragment, int msgType, String mobile) {
        this.fragment = fragment;
        this.msgType = msgType;
        this.phone = mobile;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button stays disabled while the request runs, which stops repeated taps from sending
        // duplicate requests.
        fragment.binding.btnSmsCode.setEnabled(false);
        fragment.showDefaultLoading();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.dismissLoadingDialog();
    }

    @Override
    public void onSuccess(String result) {
        fragment.showToast("验证码已发送，请注意查收");
        // 发送成功后倒计时
        fragment.getHandler().sendEmptyMessage(msgType);
    }

    @Override
    public void onFailure(int errorNo, String errorMessage) {
        if (errorNo == 9999) {// 弹框获取验证码后重新发送
            SelectionDialog dialog = new SelectionDialog(fragment.getActivity());
            dialog.setSelectionListener(new CaptchaCallback(SmsCodeCallback.this));
            dialog.show();
        } else {
            fragment.showToast(errorMessage);
        }
        // Every failure, including the captcha case, re-enables the button with its default label
        // so the user can request a code again.
        fragment.binding.btnSmsCode.setEnabled(true);
        fragment.binding.btnSmsCode.setText(R.string.register_check_code);
    }
}
