/*
 * Retries the signup SMS request with the code entered in the dialog, reusing the failed
 * callback's fragment and phone.
 */
package com.qualedex.application.ui.user;

import dialogs.SelectionDialog;

class CaptchaCallback implements SelectionDialog.SelectionListener {

    final SmsCodeCallback smsCallback;

    CaptchaCallback(SmsCodeCallback smsCallback) {
        this.smsCallback = smsCallback;
    }

    @Override
    public void onSelected(String captcha) {
        // The literal 1 equals msgCountdown in the fragment, so a successful retry starts the
        // resend countdown just as a normal send does.
        smsCallback.fragment.sendSmsRequest(1, smsCallback.phone, captcha);
    }
}
