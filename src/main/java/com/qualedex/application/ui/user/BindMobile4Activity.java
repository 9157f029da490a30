/*
 * Shows the new mobile number and new password passed in the "new_mobile" and "password" extras,
 * and hands off to Navigator.navigate when the submit button is pressed.
 */
package com.qualedex.application.ui.user;

import android.view.View;
import android.widget.TextView;

import com.qualedex.application.R;
import com.qualedex.application.ui.base.BaseActivity;

import navigation.Navigator;

public class BindMobile4Activity extends BaseActivity implements View.OnClickListener {

    private String newMobile;
    private String password;

    @Override
    protected int getLayoutId() {
        // Returns 0 because the content view is set in initView instead.
        return 0;
    }

    @Override
    protected void parseIntent() {
        newMobile = getIntent().getStringExtra("new_mobile");
        password = getIntent().getStringExtra("password");
    }

    @Override
    protected void initView() {
        setActionBarTitle("更换手机号");
        // This must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_mysetting_bind_mobile4);
        TextView tvMobile = findViewById(R.id.tv_mobile);
        TextView tvPassword = findViewById(R.id.tv_password);
        tvMobile.setText("已绑手机号：" + newMobile);
        tvPassword.setText("新密码：" + password);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        Navigator.navigate(getActivity());
    }
}
