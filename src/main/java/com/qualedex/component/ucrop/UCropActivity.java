/*
 * Decodes the source image at a reduced size and shows it with an overlay marking the largest
 * centred area of the requested ratio; the area cannot be moved. On 完成, crop cuts that same area
 * out of the bitmap, writes it as JPEG to the output uri and returns RESULT_OK with the uri. A
 * decode or write failure ends the activity with UCrop.RESULT_ERROR and the exception. bitmap and
 * aspectRatio are set in onCreate and shared by crop and CropOverlay, and both pass them through
 * centreCrop, so the marked area and the saved area keep the same proportions.
 */
package com.qualedex.component.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import utils.DisplayUtils;

/**
 * Shows the source image with the centred crop area marked; 完成 writes that area as JPEG to the
 * output uri and returns it, 取消 or back returns RESULT_CANCELED.
 */
public class UCropActivity extends Activity {
    /**
     * Upper bound, in pixels, on the longer side of the decoded bitmap after sampling.
     */
    private static final int MAX_SIZE = 2048;

    private Bitmap bitmap;
    private float aspectRatio;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        outputUri = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            bitmap = decode(extras.getParcelable(UCrop.EXTRA_INPUT_URI));
        } catch (IOException e) {
            // Ends before any layout is built; the other fields stay unset.
            finishWithError(e);
            return;
        }
        float x = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
        float y = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        // Missing ratio extras read as 0, so the image's own ratio is used and crop keeps the
        // whole image; x = 1 and y = 1 give a square.
        aspectRatio = x > 0 && y > 0 ? x / y : bitmap.getWidth() / (float) bitmap.getHeight();
        int toolbarColor = extras.getInt(UCrop.Options.EXTRA_TOOLBAR_COLOR, Color.DKGRAY);
        // Only an explicit option changes the status bar; otherwise the theme's colour stays.
        if (extras.containsKey(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(extras.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR));
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(toolbarColor);
        // The first button has no listener and acts as the title; its weight of 1 takes the free
        // width and pushes 完成 to the right edge.
        toolbar.addView(createButton("裁剪图片", null), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        toolbar.addView(createButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        }));
        layout.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(56)));

        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        preview.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The overlay sits above the image at the same size and reads the ImageView's matrix on
        // every draw to find where the image is shown.
        preview.addView(new CropOverlay(this, imageView, extras), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 makes the preview fill the space between the top bar and the
        // bottom bar.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        if (!extras.getBoolean(UCrop.Options.EXTRA_HIDE_BOTTOM_CONTROLS)) {
            TextView cancel = createButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish without setResult returns RESULT_CANCELED, the default result of an
                    // activity.
                    finish();
                }
            });
            cancel.setBackgroundColor(toolbarColor);
            layout.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48)));
        }
        setContentView(layout);
    }

    private TextView createButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp2px(16);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Large images are decoded at a power-of-two sample so neither side exceeds MAX_SIZE.
     */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample until the longer side fits: for 5000 x 3000, a sample of 1 gives 5000
        // and 2 gives 2500, both over 2048, while 4 gives 1250, so the image decodes at about 1250
        // x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The stream is opened again because the bounds pass has consumed the first one.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot read; throwing turns that into the same
            // error result as an unreadable uri.
            if (result == null) {
                throw new IOException("Cannot decode " + source);
            }
            return result;
        }
    }

    /**
     * Largest rect of the aspect ratio centred in a width x height area.
     */
    static RectF centreCrop(float width, float height, float ratio) {
        // Takes the full width unless that would be too tall. For 1000 x 600 at ratio 1, the crop
        // is 600 x 600 with left 200 and top 0; at ratio 2 it is 1000 x 500 with left 0 and top
        // 50.
        float cropWidth = Math.min(width, height * ratio);
        float cropHeight = cropWidth / ratio;
        float left = (width - cropWidth) / 2;
        float top = (height - cropHeight) / 2;
        return new RectF(left, top, left + cropWidth, top + cropHeight);
    }

    private void crop() {
        RectF rect = centreCrop(bitmap.getWidth(), bitmap.getHeight(), aspectRatio);
        // Rounds the float rect to whole pixels; Math.max keeps both sides at least 1, because
        // createBitmap rejects a width or height of 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, Math.round(rect.left), Math.round(rect.top),
                Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())));
        // Try-with-resources closes the output stream; the JPEG is written at quality 90.
        try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // The uri goes back under the same key so UCrop.getOutput can read it.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        finish();
    }

    private void finishWithError(Throwable throwable) {
        // Put as a Serializable extra; UCrop.getError casts it back.
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
        finish();
    }

    /**
     * Dims what the crop leaves out (outside a circle with the circle layer) and draws the frame
     * and the thirds grid when asked.
     */
    private class CropOverlay extends View {
        private final ImageView imageView;
        private final boolean circle;
        private final boolean showFrame;
        private final boolean showGrid;
        private final Paint dimPaint = new Paint();
        private final Paint linePaint = new Paint();

        CropOverlay(Context context, ImageView imageView, Bundle extras) {
            super(context);
            this.imageView = imageView;
            circle = extras.getBoolean(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER);
            // The frame and the grid are drawn unless their options were set to false.
            showFrame = extras.getBoolean(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true);
            showGrid = extras.getBoolean(UCrop.Options.EXTRA_SHOW_CROP_GRID, true);
            dimPaint.setColor(0x99000000);
            linePaint.setColor(Color.WHITE);
            linePaint.setStyle(Paint.Style.STROKE);
            // The line width is 1 dp converted to pixels once, shared by the frame and the grid
            // lines.
            linePaint.setStrokeWidth(DisplayUtils.dp2px(1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Maps the bitmap's bounds through the ImageView's matrix to the on-screen rect where
            // the image is actually drawn inside the view.
            imageView.getImageMatrix().mapRect(image);
            RectF crop = centreCrop(image.width(), image.height(), aspectRatio);
            // centreCrop works from the origin, so its result is shifted to the image's on-screen
            // position.
            crop.offset(image.left, image.top);
            Path dim = new Path();
            // With even-odd filling, the area inside both the outer rect and the crop shape is
            // covered twice and left clear, so only the part outside the crop is dimmed.
            dim.setFillType(Path.FillType.EVEN_ODD);
            dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (circle) {
                dim.addOval(crop, Path.Direction.CW);
            } else {
                dim.addRect(crop, Path.Direction.CW);
            }
            canvas.drawPath(dim, dimPaint);
            if (showFrame) {
                canvas.drawRect(crop, linePaint);
            }
            if (showGrid) {
                for (int i = 1; i < 3; i++) {
                    // Places lines at one and two thirds of each side: for a crop starting at left
                    // 0 that is 300 wide, the vertical lines fall at x = 100 and 200.
                    float x = crop.left + crop.width() * i / 3;
                    float y = crop.top + crop.height() * i / 3;
                    canvas.drawLine(x, crop.top, x, crop.bottom, linePaint);
                    canvas.drawLine(crop.left, y, crop.right, y, linePaint);
                }
            }
        }
    }
}
