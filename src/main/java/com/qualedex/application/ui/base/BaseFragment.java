/*
 * Gives fragments the same helpers as the activity base: explained permission requests, a single
 * loading dialog, toasts and message dialogs, all built on the host activity. showLoadingDialog
 * and showToast return early when there is no host or the host is finishing. On attach, a host
 * that implements MessageListener is stored for subclasses to use. The loading dialog is closed on
 * stop and on view destruction, and analytics page tracking starts in onResume and ends in onPause
 * under pageName.
 */
package com.qualedex.application.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import dialogs.DialogHelper;
import dialogs.LoadingDialog;
import dialogs.MessageDialog;

import com.qualedex.application.R;
import com.qualedex.application.util.AnalyticsUtil;
import com.qualedex.component.app.LaraFragment;

import utils.DisplayUtils;
import utils.PermissionUtil;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends LaraFragment {

    /**
     * Set only when the attaching context implements MessageListener; otherwise it stays null, so
     * subclasses must check it before use.
     */
    protected MessageListener messageListener;
    private LoadingDialog loadingDialog;

    /**
     * 请求必要权限（可直接继承方法）
     */
    protected void requestStoragePermission(PermissionCallback permissionCallback) {
        // Same API 33 split between media and legacy storage permissions as in the activity
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestFragmentPermissions(
                    R.string.permission_storage_tips,
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                    },
                    permissionCallback);
        } else {
            requestFragmentPermissions(
                    R.string.permission_storage_tips,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    permissionCallback);
        }
    }

    /**
     * 请求必要权限（可直接继承方法）
     *
     * @param requestRid           权限描述
     * @param permissions          待验证权限
     * @param permissionCallback   回调
     */
    protected void requestFragmentPermissions(int requestRid, final String[] permissions, PermissionCallback permissionCallback) {
        // Grants through the callback immediately when the permissions are held; otherwise the
        // request is made only after the user confirms the explanation dialog, using the
        // superclass overload that takes the callback.
        if (PermissionUtil.hasPermissions(getActivity(), permissions)) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsGranted(permissions);
            }
            return;
        }
        Dialog dialog = DialogHelper.createConfirmDialog(getActivity(), R.string.ensure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(permissions, permissionCallback);
            }
        }, R.string.cancel, null, "提示", getString(requestRid));
        dialog.show();
    }

    /**
     * 显示等待对话框
     *
     * @param message message
     */
    protected void showLoadingDialog(CharSequence message, boolean cancelable) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A visible dialog is left alone, so its message is not updated by a second call.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    public void showToast(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DisplayUtils.showToast(msg);
    }

    /**
     * 显示字符串资源提示
     *
     * @param resId resId
     */
    protected void showToastResource(int resId) {
        // Goes through showToast, so the same host checks apply once the string is resolved.
        showToast(getString(resId));
    }

    /**
     * Fragment附加到Acitivty
     *
     * @param activity Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Fragment附加到Acitivty
     */
    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Context overload binds the listener; subclasses can override bindListener to change
        // how it is found.
        bindListener(context);
    }

    protected void bindListener(Context context) {
        if (context instanceof MessageListener) {
            messageListener = (MessageListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        // Closed before the view is torn down so that no loading dialog outlives the fragment's
        // view.
        dismissLoadingDialog();
        super.onDestroyView();
    }

    public void showDefaultLoading() {
        showLoadingWithMessage("");
    }

    protected void showLoadingWithMessage(CharSequence message) {
        // Unlike the activity, the default fragment loading dialog can be dismissed by back or an
        // outside touch.
        showLoadingDialog(message, true);
    }

    protected void showMessageDialog(String errorMsg) {
        final MessageDialog dialog = new MessageDialog(getActivity(), 2);
        // Sets a title, which the activity's message dialog does not.
        dialog.setTitle(R.string.tips);
        dialog.setPositiveButton(R.string.ensure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(errorMsg);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end here pairs with the page start in onResume under the same pageName.
        AnalyticsUtil.onPageEnd(pageName);
    }

    @Override
    public void onStop() {
        dismissLoadingDialog();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onPageStart(pageName);
    }

    /**
     * 关闭等待对话框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 消息监听
     */
    public interface MessageListener {

        /**
         * what selects the kind of message and data carries its payload; nothing in this base
         * class calls it.
         */
        void onMessage(int what, String data);
    }
}
