package com.qualedex.application.ui.search;

import androidx.fragment.app.Fragment;

import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.ui.base.BaseFragment;

/**
 * Image search: the camera screen, and for a picked or taken image (message 1) its results;
 * their close (message 0) returns to the camera, the camera's back (message 2) finishes.
 */
public class SearchActivity extends BaseActivity implements BaseFragment.MessageListener {

    @Override
    protected void initView() {
        show(new SearchCameraFragment());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onMessage(int what, String data) {
        if (what == 1) {
            SearchImgFragment fragment = new SearchImgFragment();
            fragment.setImgPath(data);
            show(fragment);
        } else if (what == 2) {
            finish();
        } else {
            show(new SearchCameraFragment());
        }
    }
}
