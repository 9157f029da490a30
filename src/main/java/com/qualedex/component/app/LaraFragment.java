/*
 * Base fragment with the same hook pattern as LaraActivity. parseIntent runs in onCreate, and the
 * view hooks run in onCreateView after initRootView has inflated the layout into rootView.
 * Permission requests keep one callback and hand the results to
 * LaraActivity.dispatchPermissionResult. rootView, inflater and container are set only in
 * onCreateView, so findView and findViewById work only from initRootView onward.
 */
package com.qualedex.component.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment template: onCreate calls parseIntent; onCreateView calls initRootView (inflating
 * getLayoutId), then initView, initListener, initData and loadData.
 */
public abstract class LaraFragment extends Fragment {

    private static final int PERMISSION_REQUEST_CODE = 0x0FAC;

    protected final String TAG = getClass().getSimpleName();
    /**
     * Defaults to the class's simple name; it is protected and not final so a subclass can replace
     * it.
     */
    protected String pageName = getClass().getSimpleName();
    protected View rootView;
    protected LayoutInflater inflater;
    protected ViewGroup container;

    private LaraActivity.PermissionCallback permissionCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in fields so initRootView, or a subclass's override of it, can inflate without
        // arguments.
        this.inflater = inflater;
        this.container = container;
        initRootView();
        initView();
        initListener();
        initData();
        loadData();
        return rootView;
    }

    protected void initRootView() {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. getLayoutId must be overridden unless initRootView is.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void parseIntent() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Looks up inside rootView, so it must not be called before initRootView.
     */
    protected <V extends View> V findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void requestPermissions(String[] permissions, LaraActivity.PermissionCallback callback) {
        permissionCallback = callback;
        // Uses this fragment's own request code so that results of other requests never reach the
        // stored callback.
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && permissionCallback != null) {
            LaraActivity.dispatchPermissionResult(permissionCallback, permissions, grantResults);
        }
    }

    /**
     * Extends the activity's callback type, so one implementation can be passed to either class.
     */
    public interface PermissionCallback extends LaraActivity.PermissionCallback {
    }
}
