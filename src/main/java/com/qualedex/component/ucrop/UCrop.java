/*
 * Builder that collects the source and destination uris, an optional aspect ratio and Options into
 * one Bundle, then starts UCropActivity with those extras for a result. Calls go in the order of,
 * then withOptions or withAspectRatio as needed, then start. The static getters read the result
 * intent that UCropActivity sets: the output uri on success, or the Throwable under RESULT_ERROR.
 * The key constants are package-private because UCropActivity reads the same keys.
 */
package com.qualedex.component.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Starts {@link UCropActivity} to crop the source image to the aspect ratio and write it to the
 * destination as JPEG. The result comes back to onActivityResult under REQUEST_CROP.
 */
public class UCrop {
    /**
     * Request code given to startActivityForResult; callers compare it against requestCode in
     * onActivityResult.
     */
    public static final int REQUEST_CROP = 69;
    /**
     * Result code UCropActivity sets when decoding the source or writing the output fails; the
     * cause is under EXTRA_ERROR.
     */
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "ucrop.InputUri";
    /**
     * Used both for the request extras and for the result intent that getOutput reads.
     */
    static final String EXTRA_OUTPUT_URI = "ucrop.OutputUri";
    static final String EXTRA_ERROR = "ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "ucrop.AspectRatioY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        // putAll copies the option keys in; their names never match the uri or ratio keys, so
        // calling withOptions and withAspectRatio in either order keeps both.
        extras.putAll(options.optionBundle);
        return this;
    }

    /**
     * The ratio is x / y, so 16 and 9 give about 1.78. If either value is not positive, the
     * activity uses the image's own ratio instead.
     */
    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult; the
     * context is used only to build the intent.
     */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    private Intent getIntent(Context context) {
        // putExtras copies the bundle's current contents, so changes made after start do not reach
        // the running crop.
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        // The activity stores the Throwable as a Serializable extra, so it is cast back here.
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        static final String EXTRA_TOOLBAR_COLOR = "ucrop.ToolbarColor";
        static final String EXTRA_STATUS_BAR_COLOR = "ucrop.StatusBarColor";
        static final String EXTRA_HIDE_BOTTOM_CONTROLS = "ucrop.HideBottomControls";
        static final String EXTRA_CIRCLE_DIMMED_LAYER = "ucrop.CircleDimmedLayer";
        static final String EXTRA_SHOW_CROP_FRAME = "ucrop.ShowCropFrame";
        static final String EXTRA_SHOW_CROP_GRID = "ucrop.ShowCropGrid";

        /**
         * Reaches the request only through withOptions; keys that are never set fall back to the
         * activity's defaults.
         */
        private final Bundle optionBundle = new Bundle();

        /**
         * Also colours the bottom cancel bar; when unset, the activity uses dark grey.
         */
        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        /**
         * When unset, the activity leaves the window's status bar colour as it is.
         */
        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        /**
         * When true, the bottom cancel bar is not built, so only back cancels.
         */
        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        /**
         * Changes only the shape of the dimmed cut-out to an oval; the saved image stays
         * rectangular.
         */
        public void setCircleDimmedLayer(boolean circle) {
            optionBundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, circle);
        }

        /**
         * Unset means shown; the activity reads this and the grid flag with a default of true.
         */
        public void setShowCropFrame(boolean show) {
            optionBundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show);
        }

        public void setShowCropGrid(boolean show) {
            optionBundle.putBoolean(EXTRA_SHOW_CROP_GRID, show);
        }
    }
}
