/*
 * A settings menu with three entries: profile, phone binding and password change. The phone
 * entry's label depends on whether the stored user has a verified mobile. Each tap opens the
 * matching screen and leaves this one on the back stack.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.base.BaseActivity;

import navigation.Navigator;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView profileView;
    private TextView bindMobileView;
    private TextView modifyPasswordView;

    @Override
    protected int getLayoutId() {
        // The layout is set in initView instead.
        return 0;
    }

    @Override
    protected void initView() {
        // The content view has to be set before the findViewById calls below, or they find
        // nothing.
        setContentView(R.layout.activity_mysetting);

        profileView = findViewById(R.id.btn_profile);
        bindMobileView = findViewById(R.id.btn_bandmobile);
        modifyPasswordView = findViewById(R.id.btn_modify_password);

        profileView.setOnClickListener(this);
        bindMobileView.setOnClickListener(this);
        modifyPasswordView.setOnClickListener(this);

        // A missing user is treated like an unverified one, so the label then offers to bind a
        // phone rather than change it.
        User user = K3Application.getInstance().getUserManager().getUser();
        if (user != null && user.isMobileVerified()) {
            bindMobileView.setText("换绑手机");
        } else {
            bindMobileView.setText("绑定手机");
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
        setActionBarTitle("个人资料");
    }

    /**
     * The target screen depends on the clicked view's id. Profile and phone binding use explicit
     * intents, and the password change goes through Navigator.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_profile:
                intent = new Intent(getActivity(), MyProfileActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_bandmobile:
                intent = new Intent(getActivity(), BindMobileActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_modify_password:
                //修改密码
                Navigator.openModifyPassword(getActivity());
                break;
        }
    }
}
