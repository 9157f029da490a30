/*
 * Provides shared behaviour for the app's activities. This includes a support action bar that is
 * configured and hidden once the context is available, and a single loading dialog that is
 * dismissed on stop and destroy. It also offers permission prompts that explain themselves before
 * asking, toolbar setup helpers and a supplier-contact flow. That flow starts in
 * loadSupplierContact, whose request reports to SupplierContactCallback; the callback shows and
 * hides the loading dialog around the request and, on success, calls back into showContactDialog.
 * Image loading and analytics are paused and resumed with the activity lifecycle, and the global
 * ImageLoader config is refreshed in every onCreate.
 */
package com.qualedex.application.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import dialogs.DialogHelper;
import dialogs.LoadingDialog;
import dialogs.MessageDialog;

import com.qualedex.application.R;
import com.qualedex.application.model.SupplierContactInfo;
import com.qualedex.application.ui.dialog.ActionSheetDialog;
import com.qualedex.application.util.AnalyticsUtil;
import com.qualedex.application.util.AppUtils;
import com.qualedex.application.view.ActionBarLayout;
import com.qualedex.application.widget.TitleCenterToolbar;
import com.qualedex.component.app.LaraActivity;

import helpers.ActivityHelper;
import utils.DisplayUtils;
import utils.PermissionUtil;
import utils.PhoneUtil;

import com.qualedex.application.util.ImageLoader;

import http.ApiRequest;
import network.ConfigManager;

import requests.SupplierContactRequest;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends LaraActivity {

    /**
     * At most one loading dialog is tracked; a new one replaces it only when it is no longer
     * showing, and dismissLoadingDialog resets it to null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set by configureActionBar and stays null when the theme gives no support action bar;
     * hideActionBar and showActionBar check for that.
     */
    private ActionBar actionBar;

    public BaseActivity() {
        // super.onCreate creates the compat delegate and then makes the context available, so the
        // action bar is fetched from a created delegate, before the layout and title bar are set.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                configureActionBar();
            }
        });
    }

    /**
     * Reduces the support action bar to a custom-view-only bar and hides it, so it appears only
     * after setActionBarCustomView or setActionBarTitle, both of which call show.
     */
    private void configureActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.hide();
        }
    }

    /**
     * One-button message dialog whose confirm button only dismisses it; unlike the fragment
     * version, no title is set.
     */
    protected void showMessageDialog(String errorMsg) {
        final MessageDialog dialog = new MessageDialog(this, 2);
        dialog.setPositiveButton(R.string.ensure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(errorMsg);
        dialog.show();
    }

    /**
     * Adds one sheet item for each non-empty field, in the order mobile, phone, getQq, getWx. With
     * all four empty, the sheet holds only its title and warning message. The two phone items dial
     * the number, while the other two copy the value to the clipboard and then show a confirmation
     * alert. info must be non-null, since its getters are called directly.
     */
    public void showContactDialog(final SupplierContactInfo info) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.setTitle("联系商家");
        actionSheetDialog.setMessage("私下交易可能导致财产损失，出现纠纷平台将不参与协调");
        if (!TextUtils.isEmpty(info.getMobile())) {
            actionSheetDialog.addSheetItem("拨打电话:" + info.getMobile(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    PhoneUtil.call(getActivity(), info.getMobile());
                }
            });
        }
        if (!TextUtils.isEmpty(info.getPhone())) {
            actionSheetDialog.addSheetItem("拨打电话:" + info.getPhone(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    PhoneUtil.call(getActivity(), info.getPhone());
                }
            });
        }
        if (!TextUtils.isEmpty(info.getQq())) {
            actionSheetDialog.addSheetItem("QQ:" + info.getQq(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    AppUtils.copyText(getActivity(), info.getQq());
                    DialogHelper.createAlertDialog(getActivity(), "好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, "复制成功", "请前往手机QQ中加为QQ好友联系商家").show();
                }
            });
        }
        if (!TextUtils.isEmpty(info.getWx())) {
            actionSheetDialog.addSheetItem("微信:" + info.getWx(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    AppUtils.copyText(getActivity(), info.getWx());
                    DialogHelper.createAlertDialog(getActivity(), "好的", null, "复制成功", "请前往手机微信中添加为好友联系商家").show();
                }
            });
        }
        actionSheetDialog.show();
    }

    /**
     * Builds a readable label for each denied permission it knows, then offers a button that opens
     * the app settings; an empty array leaves the list text empty.
     */
    public void showPermissionDeniedDialog(String[] deniedPermissions) {
        StringBuilder permissionText = new StringBuilder();
        if (deniedPermissions.length > 0) {
            for (int i = 0; i < deniedPermissions.length; i++) {
                switch (deniedPermissions[i]) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        permissionText.append("文件存储权限");
                        break;

                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        permissionText.append("文件读取权限");
                        break;

                    case Manifest.permission.READ_MEDIA_IMAGES:
                        permissionText.append("相册访问权限");
                        break;

                    case Manifest.permission.READ_MEDIA_VIDEO:
                        permissionText.append("相册视频访问权限");
                        break;

                    case Manifest.permission.CAMERA:
                        permissionText.append("相机权限");
                        break;

                    default:
                        break;
                }
                // Separators are placed by position rather than by whether a label was appended,
                // so three denied entries always get two separators.
                if (i < deniedPermissions.length - 1) {
                    permissionText.append("、");
                }
            }
        }
        // Confirm sends the user to the app's system settings through PermissionUtil; cancel has
        // no listener.
        Dialog dialog = DialogHelper.createConfirmDialog(getActivity(), R.string.permission_open, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtil.openSettings(getActivity());
            }
        }, R.string.cancel, null, "提示", "缺少必要权限，功能暂无法使用; \n" + "请在权限设置中开启：" + permissionText.toString());
        dialog.show();
    }

    /**
     * 显示等待对话框
     *
     * @param message message
     */
    protected void showLoadingDialog(CharSequence message, boolean cancelable) {
        // Nothing is shown while the activity is finishing, and an already visible dialog is kept,
        // so repeated calls never stack dialogs or change the visible message.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            // A fresh dialog is built each time because dismissLoadingDialog drops the old
            // reference.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    public void showToast(String msg) {
        // Null or empty messages, and any call while finishing, produce no toast.
        if (!isFinishing() && !TextUtils.isEmpty(msg)) {
            DisplayUtils.showToast(msg);
        }
    }

    @Override
    protected void initView() {
        // 设置内容页面
    }

    /**
     * 创建ActionBarLayout（后可直接继承该方法）
     *
     * @param titleText -
     */
    protected ActionBarLayout createActionBarLayout(String titleText) {
        // Back on this title bar logs a backfunction event carrying the concrete subclass's simple
        // name before finishing, which lets the event tell screens apart.
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle(titleText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.onEvent(getActivity(), "backfunction", BaseActivity.this.getClass().getSimpleName());
                finish();
            }
        });
        return actionBarLayout;
    }

    /**
     * 请求必要权限（可直接继承方法）
     */
    protected void requestStoragePermission(PermissionCallback permissionCallback) {
        // On API 33 (TIRAMISU) and later, the media read permissions replace the legacy storage
        // pair; both branches share the same explanation string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionGroup(
                    R.string.permission_storage_tips,
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                    },
                    permissionCallback);
        } else {
            requestPermissionGroup(
                    R.string.permission_storage_tips,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    permissionCallback);
        }
    }

    /**
     * When the permission is already held, the callback is granted at once with a one-element
     * array. Otherwise an explanation dialog appears, and the request is made only after the user
     * confirms. Cancel ends the flow, and this method never calls the callback in that case.
     */
    protected void requestSinglePermission(int requestRid, final String permission, PermissionCallback permissionCallback) {
        if (PermissionUtil.hasPermission(getActivity(), permission)) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsGranted(new String[]{permission});
            }
            return;
        }
        Dialog dialog = DialogHelper.createConfirmDialog(getActivity(), R.string.ensure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same callback to the superclass request, which reports the system
                // result.
                requestPermission(permission, permissionCallback);
            }
        }, R.string.cancel, null, "提示", getString(requestRid));
        dialog.show();
    }

    /**
     * Activity载入
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so every new activity reloads the shared ImageLoader config
        // from ConfigManager.
        ImageLoader.config = ConfigManager.getConfig();
    }

    /**
     * Activity销毁时执行
     */
    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that the dialog does not stay attached to a
        // destroyed window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Activity暂停时执行
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Image work for this activity is paused and released here and resumed in onResume;
        // AnalyticsUtil.onPause pairs with the onResume call there.
        ImageLoader.pause(this);
        ImageLoader.release(this);
        AnalyticsUtil.onPause(this);
    }

    /**
     * Activity恢复时执行
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImageLoader.resume(this);
        AnalyticsUtil.onResume(this);
    }

    /**
     * Activity推出时执行
     */
    @Override
    protected void onStop() {
        // Because the loading dialog is also closed on stop, a screen that returns to the
        // foreground must show it again if its work is still running.
        ActivityHelper.onStop(this);
        dismissLoadingDialog();
        super.onStop();
    }

    /**
     * 退出Activity
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 创建默认工具栏
     *
     * @param title 标题
     */
    protected Toolbar createDefaultToolbar(CharSequence title) {
        return createToolbar(title, R.mipmap.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 自定义顶部标题
     *
     * @param title             -
     * @param navigationIconRes -
     * @param listener          -
     */
    protected Toolbar createToolbar(CharSequence title, int navigationIconRes, View.OnClickListener listener) {
        return setupToolbar(title, navigationIconRes, listener, 0, null);
    }

    /**
     * The content layout must contain a TitleCenterToolbar with id toolbar. The title is cleared
     * first and set only when it is non-empty. The navigation icon and the menu are applied only
     * when their listeners are non-null, which is why createToolbar passes 0 and null to skip the
     * menu.
     */
    protected Toolbar setupToolbar(CharSequence title, int navigationIconRes, View.OnClickListener navigationListener, int menuRes, Toolbar.OnMenuItemClickListener menuItemClickListener) {
        TitleCenterToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        if (navigationListener != null) {
            toolbar.setNavigationIcon(navigationIconRes);
            toolbar.setNavigationOnClickListener(navigationListener);
        }
        if (menuItemClickListener != null) {
            toolbar.inflateMenu(menuRes);
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
        }
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        return toolbar;
    }

    /**
     * 关闭等待对话框
     */
    public void dismissLoadingDialog() {
        // Only a showing dialog is dismissed and cleared; a dialog closed by the user keeps its
        // reference until the next showLoadingDialog replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 请求必要权限（可直接继承方法）
     *
     * @param requestRid           权限描述
     * @param permissions          待验证权限
     * @param permissionCallback   回调
     */
    protected void requestPermissionGroup(int requestRid, final String[] permissions, PermissionCallback permissionCallback) {
        // Group form of requestSinglePermission: when PermissionUtil.hasPermissions reports the
        // group as held, the full array goes to the callback without any dialog.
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
     * Builds a new request on each call; the callback keeps the supplier so that a later selection
     * can rerun this method with the chosen goodsSn.
     */
    public void loadSupplierContact(String supplier, String goodsSn) {
        ApiRequest<SupplierContactInfo> contactRequest = new SupplierContactRequest(supplier, goodsSn);
        contactRequest.setCallback(new SupplierContactCallback(this, supplier));
        contactRequest.execute(this);
    }

    protected void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Expects actionBar to have been set by configureActionBar.
     */
    protected void setActionBarCustomView(View customView) {
        actionBar.setCustomView(customView);
        actionBar.show();
    }

    /**
     * Same back-title layout as createActionBarLayout but without the analytics event, placed
     * directly into the action bar and shown.
     */
    protected void setActionBarTitle(String title) {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionBarLayout);
        actionBar.show();
    }

    protected void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Uses an empty message, and through showLoadingWithMessage the dialog cannot be cancelled by
     * back or an outside touch; the fragment version is cancelable.
     */
    public void showDefaultLoading() {
        showLoadingWithMessage("");
    }

    protected void showLoadingWithMessage(CharSequence message) {
        showLoadingDialog(message, false);
    }
}
