/*
 * Collects a merchant's real name and ID card number and sends them as an IdentityAuthRequest when
 * the submit button is tapped. getLayoutId and initTitleBar supply the layout and title to
 * BaseActivity, and initListener wires the button. The request's callback shows a loading dialog
 * on start and dismisses it on finish, toasts the server's reply, and closes the screen only on
 * success.
 */
package com.qualedex.application.ui.user;

import android.view.View;
import android.widget.EditText;

import com.qualedex.application.R;
import com.qualedex.application.ui.base.BaseActivity;

import api.IdentityAuthRequest;
import http.ApiRequest;
import http.RequestCallback;

/**
 * A new merchant's identity: real name and ID card number, submitted for review.
 */
public class MerchantIdentityAuthActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_identity_auth;
    }

    @Override
    protected void initTitleBar() {
        setActionBarTitle("实名认证");
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read on each tap, so the values sent are whatever the inputs
                // hold at that moment.
                String name = ((EditText) findViewById(R.id.etRealName)).getText().toString();
                String idCard = ((EditText) findViewById(R.id.etIdCard)).getText().toString();
                ApiRequest<String> request = new IdentityAuthRequest(name, idCard);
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
                    public void onSuccess(String message) {
                        showToast(message);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the screen stays open with the inputs kept, so the user can
                        // correct them and tap submit again.
                        showToast(msg);
                    }
                });
                request.execute(MerchantIdentityAuthActivity.this);
            }
        });
    }
}
