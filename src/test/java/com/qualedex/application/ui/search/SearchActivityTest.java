/*
 * Robolectric tests of SearchActivity, with native graphics so bitmaps are really encoded and
 * decoded. The activity is built fresh for each test instance and shows SearchCameraFragment or
 * SearchImgFragment in android.R.id.content; current() reads which one is there. The first test
 * goes from album pick through UCropActivity, upload and result paging, then switches between the
 * three sort buttons. The second shows that a cancelled permission request starts no picker. The
 * third sends an empty image path and checks the return to the camera, the flash toggle and back.
 * Image search requests are counted from the TestSupport server log.
 */
package com.qualedex.application.ui.search;

import static com.qualedex.application.TestSupport.find;
import static com.qualedex.application.TestSupport.findText;
import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.TestSupport.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.qualedex.application.model.Product;
import com.qualedex.component.ucrop.UCropActivity;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {

    @Rule
    public TestSupport support = new TestSupport();

    private SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

    @Test
    public void albumPickCropsUploadsAndPagesResultsInEachSortOrder() throws Exception {
        // Granting first lets the album button start the picker directly. Without the grant, as
        // the second test shows, a permission dialog comes first.
        TestSupport.grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        findText(activity.getWindow().getDecorView(), "相册").performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File source = new File(activity.getCacheDir(), "source.png");
        // A 900 x 600 source is not square, so the 480 x 480 upload checked below shows that the
        // crop and resize happened.
        Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker makes the activity start the crop screen, whose intent is caught
        // next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        findText(cropper.getWindow().getDecorView(), "完成").performClick();
        // The crop screen's own result code and data are handed back as if the system returned
        // them to the search activity.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idling commits the switch to SearchImgFragment before current() reads it.
        shadowOf(Looper.getMainLooper()).idle();

        SearchImgFragment result = (SearchImgFragment) current();
        RecyclerViewAdapter<Product> adapter = (RecyclerViewAdapter<Product>) ((RecyclerView) result.getView().findViewById(R.id.recyclerView)).getAdapter();
        waitFor(() -> adapter.getDataCount() > 0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the bounds are decoded, to read the size of the image the search saved for upload.
        BitmapFactory.decodeFile(new File(activity.getCacheDir(), "search/image_camera_temp.png").getPath(), bounds);
        assertEquals(480, bounds.outWidth);
        assertEquals(480, bounds.outHeight);
        // The first page holds 20 items. loadMore then asks for the next page, so colligate keeps
        // both pages.
        assertEquals(20, adapter.getDataCount());
        assertTrue(result.getView().findViewById(R.id.hv).isShown());
        loadMore(result.getView());
        waitFor(() -> adapter.getDataCount() > 20);
        List<String> colligate = ids(adapter);

        Product first = adapter.getItem(0);
        // Search requests are counted before the sort taps so that the assertion after them can
        // prove how many new requests the taps sent.
        long searches = support.server.log.stream().filter("[request] search/image"::equals).count();
        click(result, R.id.btn_colligate);
        click(result, R.id.btn_price);
        // A different first item is how the reload after a sort change is detected.
        waitFor(() -> adapter.getItem(0) != first);
        // Only the new order searched again: the tap on the active one sent nothing.
        assertEquals(searches + 1, support.server.log.stream().filter("[request] search/image"::equals).count());
        // Each adjacent pair must be non-increasing, so price order runs from highest to lowest.
        // Prices arrive as strings and are parsed to doubles.
        for (int i = 1; i < adapter.getDataCount(); i++) {
            assertTrue(Double.parseDouble(adapter.getItem(i - 1).getPrice()) >= Double.parseDouble(adapter.getItem(i).getPrice()));
        }
        List<String> price = ids(adapter);
        Product priceFirst = adapter.getItem(0);
        click(result, R.id.btn_popularity);
        waitFor(() -> adapter.getItem(0) != priceFirst);
        assertNotEquals(price, ids(adapter));
        // After a sort change only the first page is loaded, so comparisons use the first 20 ids
        // of the original two-page list.
        assertNotEquals(colligate.subList(0, 20), ids(adapter));
        Product popularityFirst = adapter.getItem(0);
        click(result, R.id.btn_colligate);
        waitFor(() -> adapter.getItem(0) != popularityFirst);
        // Going back to the first order returns exactly the first page seen at the start.
        assertEquals(colligate.subList(0, 20), ids(adapter));

        click(result, R.id.btn_close);
        // Closing returns to the camera only after 500 ms of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(current() instanceof SearchCameraFragment);
    }

    @Test
    public void aCancelledPermissionRequestOpensNoAlbum() {
        findText(activity.getWindow().getDecorView(), "相册").performClick();
        // Without a grant the album button asks first, and confirming starts the permission
        // request whose request code is reused below.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The system's permission screen answers a request that was cancelled with empty arrays.
        activity.onRequestPermissionsResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // No picker follows the empty answer. Instead, a dialog appears whose text starts with the
        // missing-permission message.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                view -> view instanceof TextView && ((TextView) view).getText().toString().startsWith("缺少必要权限")));
    }

    @Test
    public void emptyImagePathReturnsToTheCameraAndBackFinishes() {
        // An empty path still switches to SearchImgFragment first, and the next 500 ms of looper
        // time bring back SearchCameraFragment.
        activity.onMessage(1, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof SearchImgFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(current() instanceof SearchCameraFragment);
        CameraView camera = current().getView().findViewById(R.id.camera);
        // From its starting state the flash goes to OFF on the first tap and to AUTO on the
        // second.
        click(current(), R.id.take_flash);
        assertEquals(Flash.OFF, camera.getFlash());
        click(current(), R.id.take_flash);
        assertEquals(Flash.AUTO, camera.getFlash());
        current().getView().findViewById(R.id.actionbar_left_img).performClick();
        assertTrue(activity.isFinishing());
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(Fragment fragment, int id) {
        // Unlike UserLoginTest.click, this does not idle the main looper, so callers wait or idle
        // themselves.
        View view = fragment.getView().findViewById(id);
        view.performClick();
    }

    /**
     * Ids in adapter order let two orderings be compared as lists.
     */
    private static List<String> ids(RecyclerViewAdapter<Product> adapter) {
        List<String> ids = new ArrayList<>();
        for (Product product : adapter.getList()) {
            ids.add(product.getId());
        }
        return ids;
    }
}
