/*
 * Base activity that runs a fixed series of setup hooks in onCreate, all of which are empty by
 * default, so a subclass overrides only the ones it needs. It also wraps runtime permission
 * requests. requestPermissions stores a single callback, and onRequestPermissionsResult splits the
 * grant results into an all-granted call or a denied list through dispatchPermissionResult, which
 * LaraFragment reuses.
 */
package com.qualedex.component.app;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity template: onCreate calls parseIntent, sets getLayoutId (when not 0), then initView,
 * initTitleBar, initListener, initData and loadData.
 */
public abstract class LaraActivity extends AppCompatActivity {

    /**
     * Tags this class's permission requests so onRequestPermissionsResult can tell them apart from
     * requests made by other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x0FAB;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Only one callback is kept, so a new request replaces the callback of one that is still
     * pending.
     */
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        int layoutId = getLayoutId();
        // A layout id of 0 means the subclass sets its own content, or none, in a later hook.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
        initTitleBar();
        initListener();
        initData();
        loadData();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void parseIntent() {
    }

    protected void initView() {
    }

    protected void initTitleBar() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    public LaraActivity getActivity() {
        return this;
    }

    public void requestPermission(String permission, PermissionCallback callback) {
        requestPermissions(new String[]{permission}, callback);
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results under other request codes go only to the superclass.
        if (requestCode == PERMISSION_REQUEST_CODE && permissionCallback != null) {
            dispatchPermissionResult(permissionCallback, permissions, grantResults);
        }
    }

    /**
     * Static and package-private so LaraFragment can share it. For permissions [A, B] with results
     * [GRANTED, DENIED], denied becomes [B] and onPermissionDenied receives [B].
     */
    static void dispatchPermissionResult(PermissionCallback callback, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result is a request that was cancelled: nothing was granted.
        if (denied.isEmpty() && grantResults.length > 0) {
            callback.onPermissionsGranted(permissions);
        } else {
            callback.onPermissionDenied(denied.toArray(new String[0]));
        }
    }

    /**
     * The generic return type spares the caller a cast; the type is not checked until the result
     * is used.
     */
    protected <V extends android.view.View> V findView(int id) {
        return findViewById(id);
    }

    public interface PermissionCallback {

        void onPermissionsGranted(String[] permissions);

        void onPermissionDenied(String[] permissions);
    }
}
