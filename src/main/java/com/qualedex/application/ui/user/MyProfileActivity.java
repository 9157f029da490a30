/*
 * Shows the logged-in user's nickname, mobile and avatar, and replaces the avatar with an image
 * the user picks. initData fills the views from the user held by the application's user manager.
 * The avatar button starts a pick through the BasePickImageActivity base, and onImagePicked reads
 * the chosen image into memory and uploads it as an AvatarUploadRequest. On success the returned
 * URL is written into the stored user and saved back, and initData runs again so the new avatar is
 * shown.
 */
package com.qualedex.application.ui.user;

import android.net.Uri;
import android.view.View;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.databinding.ActivityMyProfileBinding;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.base.BasePickImageActivity;
import com.qualedex.application.util.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

import api.AvatarUploadRequest;
import http.ApiRequest;
import http.RequestCallback;

/**
 * The logged-in user's profile; the avatar is picked, cropped 1:1 and uploaded.
 */
public class MyProfileActivity extends BasePickImageActivity<ActivityMyProfileBinding> {

    @Override
    protected ActivityMyProfileBinding createActivityBinding() {
        return ActivityMyProfileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initTitleBar() {
        setActionBarTitle("个人资料");
    }

    @Override
    protected void initListener() {
        binding.btnAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onImagePicked ignores its requestCode, so every image picked on this screen is
                // treated as the new avatar.
                pickImage(1, true);
            }
        });
    }

    @Override
    protected void initData() {
        User user = K3Application.getInstance().getUserManager().getUser();
        // With no logged-in user the views keep what the layout gives them.
        if (user != null) {
            binding.tvNickname.setText("昵称：" + user.getNickname());
            binding.tvMobile.setText("手机号：" + user.getMobile());
            // ImageLoader uses ic_head_img both while the avatar loads and when the load fails.
            ImageLoader.loadImage(this, binding.ivAvatar, user.getAvatar(), R.mipmap.ic_head_img);
        }
    }

    @Override
    protected void onImagePicked(Uri uri, int requestCode) {
        byte[] image;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // The whole image is held in memory, and the try block closes the stream before the
            // upload starts; a read failure returns before any request is made.
            image = in.readAllBytes();
        } catch (IOException e) {
            showToast("读取图片失败");
            return;
        }
        ApiRequest<String> request = new AvatarUploadRequest(image);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                showLoadingWithMessage("上传中...");
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String url) {
                User user = K3Application.getInstance().getUserManager().getUser();
                user.setAvatar(url);
                K3Application.getInstance().getUserManager().saveUser(user);
                showToast("头像已更新");
                initData();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }
}
