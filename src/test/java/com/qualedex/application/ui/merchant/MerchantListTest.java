/*
 * Tests the merchants tab of MainActivity and the standalone MerchantListActivity against the stub
 * server's merchant list. openMerchantsTab runs before each test: it selects the tab by title and
 * keeps that tab's page view and RecyclerView in fields. row scrolls a position into view and
 * waits for its holder, since the list binds only the rows on screen. Follow results depend on the
 * server's sessions, which a test can clear through the rule's server.
 */
package com.qualedex.application.ui.merchant;

import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.ui.user.UserLoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.MainActivity;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MerchantListTest {

    @Rule
    public TestSupport support = new TestSupport();

    private MainActivity activity;
    private View page;
    private RecyclerView list;

    @Before
    public void openMerchantsTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // Scans every page and keeps the last one whose title matches; if none matches, page stays
        // null and the next line throws.
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("商家".contentEquals(adapter.getPageTitle(i))) {
                pager.setCurrentItem(i);
                page = adapter.getItem(i).getView();
            }
        }
        list = page.findViewById(R.id.recyclerView);
        // Waits both for ten items and for laid-out children, so rows can be found right away.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
    }

    /**
     * Scrolling alone does not bind the row, so the looper runs until a holder for that position
     * exists; the row's root view is returned.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listPagesAndRowsOpenProfileMapAndContact() {
        TestSupport.loadMore(page);
        // The second page adds four merchants, so 10 become 14.
        waitFor(() -> list.getAdapter().getItemCount() == 14);

        row(0).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("m1001", profile.getStringExtra("id"));

        row(0).findViewById(R.id.btn_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
        // The map link is a geo URI at 0,0 with the merchant's address as the query, which leaves
        // the place search to the map app.
        assertEquals("0,0?q=杭州市上城区四季青服装市场110号", map.getData().getSchemeSpecificPart());
        row(6).findViewById(R.id.btn_location).performClick();
        assertEquals("0,0?q=十三行牛仔", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());

        row(0).findViewById(R.id.btn_contact).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ:10011001") != null);
    }

    @Test
    public void followAsksGuestToLoginAndFlipsOnlyOnSuccess() {
        // As a guest, follow opens the login screen instead of sending a request.
        row(1).findViewById(R.id.btn_follow).performClick();
        assertEquals("com.qualedex.application.ui.user.UserLoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The server forgets the session: the request fails and the row keeps its state.
        logIn("seller01", "123456");
        // Clearing the stub server's sessions makes the current login unknown to it, so the next
        // follow request fails with a login toast.
        support.server.sessions.clear();
        row(1).findViewById(R.id.btn_follow).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The label still shows the unfollowed text, because it changes only after a successful
        // answer.
        assertEquals("关注", ((TextView) row(1).findViewById(R.id.btn_follow)).getText().toString());

        logIn("seller01", "123456");
        // With a fresh login, one click switches the label to followed and a second click switches
        // it back.
        row(1).findViewById(R.id.btn_follow).performClick();
        waitFor(() -> "已关注".contentEquals(((TextView) row(1).findViewById(R.id.btn_follow)).getText()));
        row(1).findViewById(R.id.btn_follow).performClick();
        waitFor(() -> "关注".contentEquals(((TextView) row(1).findViewById(R.id.btn_follow)).getText()));
    }

    @Test
    public void newProductSlotsShowUpToThreeAndKeepPlaces() {
        // m1001..m1005 have 3, 4, 0, 1 and 2 new products.
        int[][] expected = {{0, 0, 0}, {0, 0, 0}, {-1, -1, -1}, {0, 4, 4}, {0, 0, 4}};
        // Each expected row holds the three slots' visibilities, 0 being View.VISIBLE and 4
        // View.INVISIBLE, while -1 means the whole layout is GONE. For m1004, one new product
        // gives {0, 4, 4}: the first slot shows and the other two are hidden but keep their space.
        // m1002's four products still fill only three slots.
        for (int i = 0; i < expected.length; i++) {
            View row = row(i);
            if (expected[i][0] < 0) {
                assertEquals(View.GONE, row.findViewById(R.id.layout_new_product).getVisibility());
                continue;
            }
            assertEquals(View.VISIBLE, row.findViewById(R.id.layout_new_product).getVisibility());
            assertEquals(expected[i][0], row.findViewById(R.id.iv_new_product_img1).getVisibility());
            assertEquals(expected[i][1], row.findViewById(R.id.iv_new_product_img2).getVisibility());
            assertEquals(expected[i][2], row.findViewById(R.id.iv_new_product_img3).getVisibility());
        }
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.ivStopFlag).getVisibility());
    }

    @Test
    public void merchantListScreenListsAndOpensProfileOrLogin() {
        MerchantListActivity screen = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // At least two laid-out children are needed because getChildAt(1) is used; child indexes
        // match positions only while the list sits at its top.
        waitFor(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 1);
        rows.getChildAt(0).performClick();
        assertEquals("m1001", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
        rows.getChildAt(1).findViewById(R.id.btn_follow).performClick();
        assertEquals("com.qualedex.application.ui.user.UserLoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Toolbar bar = screen.findViewById(R.id.toolbar);
        assertEquals("商家列表", bar.getTitle().toString());
        // The first ImageButton in the toolbar is taken as its navigation button, and clicking it
        // finishes the screen.
        TestSupport.find(bar, view -> view instanceof ImageButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
