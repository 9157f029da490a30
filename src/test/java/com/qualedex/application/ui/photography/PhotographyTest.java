/*
 * Exercises the photography screens against the stub server held by the TestSupport rule. Some
 * tests reroute a single endpoint to force empty adverts or a category failure. The static helpers
 * list, count and row are shared with other test classes: list finds the recyclerView, count reads
 * the adapter's data count, and row lays the list out before fetching a holder. openFirstTab waits
 * for the category pager and then for the first tab's data, and every test that reads rows goes
 * through it. The tests cover paging under the banner, the contact sheet, opening a profile,
 * returning to a tab, a hidden banner, a failed category load and the dynamics list.
 */
package com.qualedex.application.ui.photography;

import static com.qualedex.application.TestSupport.findText;
import static com.qualedex.application.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.merchant.MerchantProfileActivity;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.qualedex.component.widget.ultrapagerview.UltraPagerView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dialogs.LoadingDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotographyTest {

    @Rule
    public TestSupport support = new TestSupport();

    /** Lays out the list and returns the row view of a data position (the banner is row 0). */
    public static View row(RecyclerView recyclerView, int adapterPosition) {
        // The exact 1080 by 20000 pixel size gives the list room to bind many rows at once, so
        // findViewHolderForAdapterPosition finds rows well below the first screen. A position that
        // is not bound still returns null, and the itemView access would then throw.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    public static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    public static int count(View root) {
        // The tests compare this data count separately from the row positions, where the banner
        // takes position 0. Ten providers therefore give count 10, and the first provider is at
        // row 1.
        return ((RecyclerViewAdapter<?>) list(root).getAdapter()).getDataCount();
    }

    private PhotographyListFragment openFirstTab(PhotographyActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager gets its adapter only once categories arrive; the failure test shows it stays
        // null otherwise. That is why this wait comes before the fragment is read.
        waitFor(() -> pager.getAdapter() != null);
        // The first fragment in the manager is taken to be tab 0's list.
        PhotographyListFragment fragment = (PhotographyListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> count(fragment.getView()) > 0);
        return fragment;
    }

    @Test
    public void tabsPageDistrictProvidersUnderBannerAndOpenContactAndProfile() throws Exception {
        PhotographyActivity activity = Robolectric.buildActivity(PhotographyActivity.class).setup().get();
        PhotographyListFragment fragment = openFirstTab(activity);
        // Three categories give three tabs; the first tab starts with ten providers.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(10, count(fragment.getView()));
        // The banner widget is the first child of row 0, and its inner ViewPager only gets an
        // adapter once adverts have loaded.
        UltraPagerView banner = (UltraPagerView) ((ViewGroup) row(list(fragment.getView()), 0)).getChildAt(0);
        waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A pull-up appends the next page: 10 rows become 12.
        TestSupport.loadMore(fragment.getView());
        waitFor(() -> count(fragment.getView()) == 12);

        View first = row(list(fragment.getView()), 1);
        assertEquals("杭州四季青女装", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The contact button opens a sheet listing the QQ and phone entries. Tapping the phone
        // entry starts an intent with a tel: URI for that number.
        first.findViewById(R.id.btn_contact).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(findText(sheet.getWindow().getDecorView(), "联系QQ:20000001") != null);
        findText(sheet.getWindow().getDecorView(), "拨打电话:13900000001").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:13900000001", dial.getDataString());

        // Tapping the whole row opens MerchantProfileActivity with id m1001. Building that
        // activity from the same intent then loads the merchant's title.
        first.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qualedex.application.ui.merchant.MerchantProfileActivity", profile.getComponent().getClassName());
        assertEquals("m1001", profile.getStringExtra("id"));
        MerchantProfileActivity merchant = Robolectric.buildActivity(MerchantProfileActivity.class, profile).setup().get();
        waitFor(() -> ((TextView) merchant.findViewById(R.id.tv_title)).length() > 0);
        assertEquals("杭州四季青女装", ((TextView) merchant.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tabThatComesBackShowsItsRows() {
        PhotographyActivity activity = Robolectric.buildActivity(PhotographyActivity.class).setup().get();
        PhotographyListFragment fragment = openFirstTab(activity);
        List<Fragment> pages = ((FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getFragments();
        View tabs = activity.findViewById(R.id.indicator);
        // Tab by tab: a jump past a page keeps all pages until its scroll ends, which needs drawing.
        findText(tabs, "广州").performClick();
        // The second tab holds two providers and the third has none, so it shows the no-data text.
        // Going back to the first tab must show its ten rows again.
        waitFor(() -> count(pages.get(1).getView()) == 2);
        findText(tabs, "濮院").performClick();
        waitFor(() -> findText(pages.get(2).getView(), "暂无数据").isShown());
        findText(tabs, "杭州").performClick();
        waitFor(() -> count(fragment.getView()) == 10);
    }

    @Test
    public void noAdvertsHidesBanner() {
        // An empty advert list should set the banner to GONE, so it takes no space, rather than
        // leave it empty and visible.
        support.server.route("advertisement/list", request -> StubServer.ok(new JsonArray()));
        PhotographyListFragment fragment = openFirstTab(Robolectric.buildActivity(PhotographyActivity.class).setup().get());
        View banner = ((ViewGroup) row(list(fragment.getView()), 0)).getChildAt(0);
        waitFor(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void categoryFailureToastsAndSetsUpNoPages() {
        // A 500 response on categories should toast the server's message and dismiss the loading
        // dialog, and the pager is never given an adapter.
        support.server.route("photography/categories", request -> StubServer.error(500, "分类加载失败", null));
        PhotographyActivity activity = Robolectric.buildActivity(PhotographyActivity.class).setup().get();
        waitFor(() -> "分类加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter());
    }

    @Test
    public void dynamicsOfProviderList() {
        // DynamicActivity reads photography_id from its intent. Three dynamics are expected for
        // m1001, with the given text in the first row.
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, new Intent().putExtra("photography_id", "m1001")).setup().get();
        waitFor(() -> count(activity.getWindow().getDecorView()) == 3);
        assertEquals("新棚开业，欢迎预约", ((TextView) row(list(activity.getWindow().getDecorView()), 0).findViewById(R.id.tv_content)).getText().toString());
    }
}
