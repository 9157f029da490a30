/*
 * Lets the user choose between platform login and registration. Platform login opens
 * LoginPlatformAuthActivity with type 0 and waits for a result. When that screen returns result
 * code 666, which its close icon sets, this screen finishes as well. Registration is handed to
 * RegisterNavigator.openRegister.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.qualedex.application.databinding.ActivityLoginPlatformAccountTypeBinding;
import com.qualedex.application.ui.base.BaseBindingActivity;

import navigation.RegisterNavigator;

public class LoginPlatformAccountTypeActivity extends BaseBindingActivity<ActivityLoginPlatformAccountTypeBinding> {
    @Override
    protected ActivityLoginPlatformAccountTypeBinding createActivityBinding() {
        return ActivityLoginPlatformAccountTypeBinding.inflate(this.getLayoutInflater());
    }

    @Override
    protected void initData() {
        this.setActionBarTitle("账号类型");
    }

    @Override
    protected void initListener() {
        this.binding.btnPlatformLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when the activity is missing or already destroyed.
                if (LoginPlatformAccountTypeActivity.this.getActivity() == null || LoginPlatformAccountTypeActivity.this.getActivity().isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(LoginPlatformAccountTypeActivity.this.getActivity(), LoginPlatformAuthActivity.class);
                intent.putExtra("type", 0);
                LoginPlatformAccountTypeActivity.this.startActivityForResult(intent, 16888);
            }
        });
        this.binding.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterNavigator.openRegister(LoginPlatformAccountTypeActivity.this.getActivity());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. If the auth screen finishes without setting a result, as its
        // dialog cancel and its logged-in observer do, this screen stays open.
        if (requestCode == 16888 && resultCode == 666) {
            this.finish();
        }
    }
}
