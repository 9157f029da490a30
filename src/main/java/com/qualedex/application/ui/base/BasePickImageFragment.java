/*
 * A base fragment for choosing one image. pickImage saves the request code and the crop choice,
 * asks for storage permission, and opens the image picker from this fragment. onActivityResult
 * takes the first returned uri and either passes it to onImagePicked or crops it to a square with
 * UCrop, whose output later reaches onImagePicked with the saved code. A photo-picker launcher
 * registered in onCreate sends a non-null pick straight to onImagePicked.
 */
package com.qualedex.application.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qualedex.application.R;
import com.qualedex.application.helper.PathConfigurationHelper;
import com.qualedex.component.app.LaraFragment;
import com.qualedex.component.ucrop.UCrop;

import utils.DisplayUtils;

import java.io.File;
import java.util.List;

import logging.Logger;

import picker.ImagePicker;

import navigation.Navigator;

/**
 * 选择图片
 *
 */
public abstract class BasePickImageFragment extends BaseFragment {

    /**
     * Code of the last pickImage call; it matches picker results and is given to onImagePicked
     * after cropping.
     */
    private int requestCode = 0;
    /**
     * Whether the picked image is cropped before delivery.
     */
    private boolean cropEnabled = false;

    ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, because fragments must register result launchers before they are
        // created.
        pickImageLauncher =  registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri uri) {
                if (uri != null) {
                    onImagePicked(uri, requestCode);
                }
            }
        });
    }

    protected void pickImage(int requestCode, boolean cropEnabled) {
        // Saved first, because the permission callback and the later result read these fields.
        this.requestCode = requestCode;
        this.cropEnabled = cropEnabled;
        requestStoragePermission( new LaraFragment.PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] perms) {
                ((BaseActivity) getActivity()).showPermissionDeniedDialog(perms);
            }

            @Override
            public void onPermissionsGranted(String[] perms) {
                // Opened from the fragment so the picker's result comes back to this fragment's
                // onActivityResult.
                Navigator.openImagePickerFromFragment(BasePickImageFragment.this, 1, BasePickImageFragment.this.requestCode);
            }
        });
    }

    /**
     * Gets the picked or cropped uri, with the code that was given to pickImage.
     */
    protected abstract void onImagePicked(Uri uri, int requestCode);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the first returned uri is used.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            List<Uri> uriList = ImagePicker.obtainResult(intent);
            // A missing result list ends handling quietly.
            if (uriList == null) {
                return;
            }
            Uri uri = uriList.get(0);
            if (cropEnabled) {
                cropImage(uri);
            } else {
                onImagePicked(uri, requestCode);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop answer uses UCrop's code, so the saved request code is passed to the
                // subclass.
                onImagePicked(UCrop.getOutput(intent), this.requestCode);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Throwable throwable = UCrop.getError(intent);
                // A crop error is logged only and the subclass is not told; a cancelled crop does
                // nothing.
                Logger.error(TAG, throwable);
            }
        }
    }

    protected void cropImage(Uri source) {
        UCrop.Options options = new UCrop.Options();
        // The crop is square, with a round dimmed overlay, no frame, no grid, hidden bottom
        // controls and theme-coloured bars.
        options.setToolbarColor(DisplayUtils.getColor(R.color.common_theme));
        options.setStatusBarColor(DisplayUtils.getColor(R.color.common_theme));
        options.setHideBottomControls(true);
        options.setCircleDimmedLayer(true);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);

        String cropImagePath = createTempImagePath();
        UCrop uCrop = UCrop.of(source, Uri.fromFile(new File(cropImagePath)));
        uCrop.withOptions(options);
        uCrop.withAspectRatio(1.0f, 1.0f);
        // Passing this fragment sends the crop result back to this fragment's onActivityResult.
        uCrop.start(getActivity(), this);
    }

    private String createTempImagePath() {
        // Named by the current time in milliseconds, so each crop goes to a fresh jpg file.
        return PathConfigurationHelper.getFilePath(System.currentTimeMillis() + ".jpg");
    }

}
