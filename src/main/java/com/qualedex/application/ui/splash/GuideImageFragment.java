package com.qualedex.application.ui.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.qualedex.application.R;
import com.qualedex.application.ui.base.BaseFragment;

import navigation.RegisterNavigator;

/**
 * One guide page: an image plus optional close and open buttons, configured only through the
 * arguments built in newInstance.
 */
public class GuideImageFragment extends BaseFragment {

    private static String RES_ID_KEY = "resId";

    private static String POSITION_KEY = "position";

    private static String SHOW_CLOSE_KEY = "showClose";

    private int position;

    private boolean showClose;

    public static Fragment newInstance(int position, int resId, boolean showClose) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_KEY, position);
        bundle.putInt(RES_ID_KEY, resId);
        bundle.putBoolean(SHOW_CLOSE_KEY, showClose);
        Fragment fragment = new GuideImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void parseIntent() {
        // Only showClose and position are kept in fields; the image resource id is read straight
        // from the arguments in initView.
        showClose = getArguments().getBoolean(SHOW_CLOSE_KEY);
        position = getArguments().getInt(POSITION_KEY);
    }

    @Override
    protected void initView() {
        ImageView iv = findView(R.id.iv_guide);
        iv.setImageResource(getArguments().getInt(RES_ID_KEY));
        Button btnClose = findView(R.id.btn_close);
        Button btnOpen = findView(R.id.btnOpen);
        // Depends on parseIntent having already filled showClose. The open button is shown only
        // on pages with a close button and only while RegisterNavigator.isOpenEnabled() is true;
        // otherwise it keeps its layout visibility. Both buttons just finish the host activity.
        if (showClose) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            if (RegisterNavigator.isOpenEnabled()) {
                btnOpen.setVisibility(View.VISIBLE);
                btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        } else {
            btnClose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

    }
}
