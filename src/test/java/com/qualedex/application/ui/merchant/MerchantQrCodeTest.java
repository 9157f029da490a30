/*
 * Builds MerchantQrCodeActivity with the same title and value extras that the profile screen's
 * share item sends, then checks the code image, saving and sharing. The activity is built in a
 * field initializer after the rule field, so the stub server is set up first.
 */
package com.qualedex.application.ui.merchant;

import static com.qualedex.application.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dialog.ShareDialog;
import storage.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class MerchantQrCodeTest {

    @Rule
    public TestSupport support = new TestSupport();

    private final MerchantQrCodeActivity activity = Robolectric.buildActivity(MerchantQrCodeActivity.class, new Intent()
            .putExtra("title", "广州十三行童装").putExtra("qrCodeValue", "http://m1002.k3.example/")).setup().get();

    @Test
    public void qrCodeEncodesTheMerchantUrl() throws Exception {
        // Reads the drawn code back: the bitmap's ARGB pixels become a luminance source, the
        // hybrid binarizer turns them black and white, and the QR reader decodes them; decode
        // throws if it finds no code, which fails the test.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("http://m1002.k3.example/", new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void saveWritesGalleryImageAndShareOpensDialog() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // The save goes through the content resolver, and its first insert targets the external
        // images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());

        activity.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // By the time the share dialog shows, exactly one file has been written into the
        // StorageDirs directory.
        assertEquals(1, new File(StorageDirs.getDirPath()).list().length);
        // Choosing a share target in the dialog reports success with a toast.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友").performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
