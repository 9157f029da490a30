/*
 * Handles the supplier contact request started by BaseActivity.loadSupplierContact. It shows the
 * activity's default loading dialog when the request starts and dismisses it when the request
 * finishes. Successful data goes to showContactDialog. A failure body is read as JSON with code,
 * msg and data fields. Depending on the code, it asks the user to pick a value and repeats the
 * request with it, shows a retry dialog built from the parsed data, or toasts the message.
 */
package com.qualedex.application.ui.base;

import dialogs.RetryDialog;
import dialogs.SelectionDialog;

import com.qualedex.application.model.SupplierContactInfo;

import utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import http.RequestCallback;

class SupplierContactCallback extends RequestCallback<SupplierContactInfo> {

    final BaseActivity activity;

    /**
     * Kept so that the selection branch can repeat the request for the same supplier.
     */
    final String supplierId;

    SupplierContactCallback(BaseActivity activity, String supplierId) {
        this.activity = activity;
        this.supplierId = supplierId;
    }

    @Override
    public void onSuccess(SupplierContactInfo data) {
        activity.showContactDialog(data);
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    @Override
    public void onFailureResponseBody(int statusCode, String responseBody) {
        super.onFailureResponseBody(statusCode, responseBody);
        // Nothing is shown once the activity is finishing, although the superclass handling above
        // has already run.
        if (activity.getActivity() == null || activity.getActivity().isFinishing()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int errorCode = jsonObject.optInt("code");
            String errorMsg = jsonObject.optString("msg");
            String errorData = jsonObject.optString("data");
            // Code 101: the key chosen in the SelectionDialog is sent as the goodsSn of a new
            // request for the same supplier.
            if (errorCode == 101) {
                // 用对话框返回的值重新请求
                SelectionDialog selectionDialog = new SelectionDialog(activity.getActivity());
                selectionDialog.setSelectionListener(new SelectionDialog.SelectionListener() {
                    @Override
                    public void onSelected(String key) {
                        activity.loadSupplierContact(supplierId, key);
                    }
                });
                selectionDialog.show();
            } else if (errorCode == 111) {
                // When parseObject returns null for data, neither a dialog nor a toast appears.
                SupplierContactInfo info = JsonUtil.parseObject(errorData, SupplierContactInfo.class);
                if (info != null) {
                    RetryDialog retryDialog = new RetryDialog(activity.getActivity());
                    retryDialog.setTitleText("提示");
                    retryDialog.setMessageText(errorMsg);
                    retryDialog.setRetryAfter(info.getRetry_after());
                    retryDialog.show();
                }
            } else {
                // Any other code toasts msg; a missing msg becomes an empty string through
                // optString, and showToast then shows nothing.
                activity.showToast(errorMsg);
            }
        } catch (JSONException e) {
            // A body that is not JSON is only logged, so the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.dismissLoadingDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showDefaultLoading();
    }

}
