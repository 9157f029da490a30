/*
 * Runs a camera screen that yields one image path, either from a new photo or from the album, and
 * hands it to messageListener with code 1; the back button sends code 2 with an empty string. A
 * capture goes from the take-picture button to cameraView.takePicture, then onPictureTaken scales
 * the result down, saves it under a timestamped name and, back on the UI thread, closes the
 * loading dialog and reports the path. The capture button is disabled on tap and at the shutter,
 * and is enabled again by onCameraOpened. The flash button toggles the camera between Flash.AUTO
 * and Flash.OFF.
 */
package com.qualedex.application.ui.search;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualedex.application.R;
import com.qualedex.application.helper.PathConfigurationHelper;
import com.qualedex.application.ui.base.BasePickImageFragment;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;

import image.ImageSaver;
import utils.DisplayUtils;

import java.io.File;
import java.io.IOException;

import logging.Logger;

public class SearchCameraFragment extends BasePickImageFragment implements View.OnClickListener {

    private TextView titleText;
    private ImageButton leftButton;
    private TextView albumButton;
    private CameraView cameraView;
    private ImageButton flashButton;
    private ImageButton takePictureButton;

    // 切换闪光灯
    private int flashIndex;
    private final static int[] flashModes = {1, 2, 3};
    /**
     * Icon for each flashIndex value: index 0 shows auto, index 1 shows off.
     */
    private final static int[] flashIcons = {R.drawable.ic_flash_auto, R.drawable.ic_flash_off, R.drawable.ic_flash_on};

    /**
     * A missing listener means the path is dropped with no error.
     */
    private void notifyResult(String value) {
        if (messageListener != null) {
            messageListener.onMessage(1, value);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_search;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        //标题
        titleText = findView(R.id.actionbar_title);
        titleText.setText("拍照识别");
        //返回
        leftButton = findView(R.id.actionbar_left_img);
        // Code 2 with an empty value tells the host to leave this screen; the fragment does
        // nothing else itself.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageListener != null) {
                    messageListener.onMessage(2, "");
                }
            }
        });
        //相册
        albumButton = findView(R.id.actionbar_right_btn);
        albumButton.setText("相册");
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image comes back through onImagePicked rather than as a return value.
                pickFromAlbum();
            }
        });

        cameraView = findView(R.id.camera);
        // Binding the view to the fragment's lifecycle lets the library open and close the camera
        // as the fragment resumes and pauses.
        cameraView.setLifecycleOwner(this);
        // The listener is what re-enables capture and receives the photo, so it must be attached
        // before the first capture.
        cameraView.addCameraListener(cameraListener);

        findView(R.id.switch_camera).setOnClickListener(this);
        findView(R.id.aspect_ratio).setOnClickListener(this);

        flashButton = findView(R.id.take_flash);
        // The starting icon matches flashIndex's default of 0.
        flashButton.setImageResource(flashIcons[0]);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-state toggle: from 0 it moves to 1, shows the off icon and sets Flash.OFF;
                // from 1 it returns to 0, shows the auto icon and sets Flash.AUTO.
                if (flashIndex == 0) {
                    flashIndex = 1;
                    flashButton.setImageResource(flashIcons[1]);
                } else {
                    flashIndex = 0;
                    flashButton.setImageResource(flashIcons[0]);
                }

                if (cameraView != null) {
                    cameraView.setFlash(flashIndex == 0 ? Flash.AUTO : Flash.OFF);
                }
            }
        });
        takePictureButton = findView(R.id.take_picture);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another capture before
                // onPictureShutter fires. Only onCameraOpened turns it back on.
                v.setEnabled(false);
                if (cameraView != null) {
                    // This check skips a second takePicture while one is still running.
                    if (!cameraView.isTakingPicture()) {
                        cameraView.takePicture();
                    }
                }
            }
        });
    }

    private void pickFromAlbum() {
        pickImage(2, true);
    }

    private String createTempImagePath() {
        // The name is the current time in milliseconds, so a clock value of 12345 gives the file
        // 12345.jpg under the configured image folder.
        return PathConfigurationHelper.getImagePath(System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraOpened(CameraOptions options) {
            // Capture is allowed only once the camera is open, so a tap cannot reach a closed
            // camera.
            takePictureButton.setEnabled(true);
        }

        @Override
        public void onPictureTaken(@NonNull final PictureResult result) {
            super.onPictureTaken(result);
            try {
                // The loading dialog stays up until the bitmap callback dismisses it on the UI
                // thread.
                showDefaultLoading();
                // The picture is decoded at no more than 1280 pixels on either side before saving,
                // which keeps the file small.
                result.toBitmap(1280, 1280, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(@Nullable final Bitmap bitmap) {
                        try {
                            String imgPath = createTempImagePath();
                            ImageSaver.saveBitmap(bitmap, imgPath, Bitmap.CompressFormat.PNG, 70);
                            final File file = new File(imgPath);
                            // The dialog and the listener touch views, so both run on the UI
                            // thread.
                            DisplayUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    processImage(Uri.fromFile(file));
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a save error the dialog is closed and no path is sent.
                            DisplayUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                        }
                    }
                });
            } catch (UnsupportedOperationException e) {
                // toBitmap throws this for formats it cannot decode; the case is only logged.
                Logger.error("MainActivity", "Can't preview this format: " + result.getFormat());
            }
        }

        @Override
        public void onPictureShutter() {
            // Disabling again at the shutter keeps the button off for the rest of the capture.
            takePictureButton.setEnabled(false);
        }
    };

    private void processImage(Uri uri) {
        // The host gets the local file path, not a URI string.
        notifyResult(uri.getPath());
    }

    @Override
    public void onImagePicked(Uri uri, int type) {
        // Album picks report through the same code 1 as camera shots, so the host cannot tell the
        // two sources apart.
        notifyResult(uri.getPath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
