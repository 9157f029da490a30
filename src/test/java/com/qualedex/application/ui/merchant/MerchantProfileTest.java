/*
 * Opens MerchantProfileActivity with a merchant id extra and checks how the stub server's profile
 * fills the screen. open waits until the title has text, which shows that the answer arrived. text
 * returns null for a view that is not VISIBLE, so hidden fields compare as null. Addresses go by
 * list index: the first to the main address, the second to the factory address, the third and
 * fourth to the numbered views, and any further ones into the container.
 */
package com.qualedex.application.ui.merchant;

import static com.qualedex.application.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.qualedex.application.R;
import com.qualedex.application.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MerchantProfileTest {

    @Rule
    public TestSupport support = new TestSupport();

    private MerchantProfileActivity open(String id) {
        MerchantProfileActivity activity = Robolectric.buildActivity(MerchantProfileActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // A TextView's length() is its text length, so this waits for the first non-empty title.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_title)).length() > 0);
        return activity;
    }

    private static String text(MerchantProfileActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void showsEveryFieldFiveAddressesContactAndShare() {
        MerchantProfileActivity activity = open("m1002");
        assertEquals("广州十三行童装", text(activity, R.id.tv_title));
        assertEquals("店招：广州十三行童装", text(activity, R.id.tv_shop_sign));
        assertEquals("店招简称：三行童装", text(activity, R.id.tv_brand));
        assertEquals("曾用店招：十三行童装旗舰", text(activity, R.id.tv_history_title));
        assertEquals("曾用店招简称：童装旗舰", text(activity, R.id.tv_history_brand));
        // The first child of the tag layout holds the merchant's tag; the header background is
        // checked by the resource id it was created from.
        assertEquals("工厂直供", ((TextView) ((ViewGroup) activity.findViewById(R.id.tag_layout)).getChildAt(0)).getText().toString());
        assertEquals(R.mipmap.bg_cj, shadowOf(((ImageView) activity.findViewById(R.id.iv_header_bg)).getDrawable()).getCreatedFromResId());
        assertEquals("拿货地址：广州市越秀区十三行新中国大厦120楼", text(activity, R.id.tvAddress));
        assertEquals("生产厂家地址：嘉兴市桐乡濮院毛衫城121幢", text(activity, R.id.tv_factory_address));
        assertEquals("拿货地址2：常熟市招商城服装区122号", text(activity, R.id.tv_address2));
        assertEquals("拿货地址3：织里童装城123号", text(activity, R.id.tv_address3));
        ViewGroup more = activity.findViewById(R.id.layout_address_container);
        // Five addresses leave exactly one for the container, labelled with the number 4.
        assertEquals(1, more.getChildCount());
        assertEquals("拿货地址4：杭州市上城区四季青服装市场124号", ((TextView) more.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.btn_contact).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The share item is fired through the toolbar menu rather than by a view click; it opens
        // the QR screen with the title and the merchant's page address as extras.
        toolbar.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("广州十三行童装", qr.getStringExtra("title"));
        assertEquals("http://m1002.k3.example/", qr.getStringExtra("qrCodeValue"));
    }

    @Test
    public void stoppedSupplyAndAddressRowsByIndex() {
        MerchantProfileActivity stopped = open("m1003");
        assertEquals("暂停供货", ((TextView) ((ViewGroup) stopped.findViewById(R.id.tag_layout)).getChildAt(0)).getText().toString());
        assertEquals(R.mipmap.bg_stop_sale, shadowOf(((ImageView) stopped.findViewById(R.id.iv_header_bg)).getDrawable()).getCreatedFromResId());

        // m1004: three addresses, the factory one (index 1) empty.
        MerchantProfileActivity activity = open("m1004");
        assertEquals("拿货地址：常熟市招商城服装区140号", text(activity, R.id.tvAddress));
        // The empty factory address hides its view, and the third entry still lands in the second
        // numbered view by its index.
        assertEquals(null, text(activity, R.id.tv_factory_address));
        assertEquals("拿货地址2：杭州市上城区四季青服装市场142号", text(activity, R.id.tv_address2));
        // With only three addresses, the third numbered view is hidden and nothing is added to the
        // container.
        assertEquals(null, text(activity, R.id.tv_address3));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_address_container)).getChildCount());
    }
}
