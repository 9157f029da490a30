/*
 * Drives the product detail screen as it is reached from the home feed. openDetail taps a feed
 * cell and builds ProductDetailActivity from the intent that tap started, waiting until its pager
 * has an adapter. page switches to a tab and waits until that tab's recyclerView has laid out
 * enough rows. Tab 0 holds the text and images and opens the image browser. Tab 1 lists
 * properties, tab 2 is the error report that needs a login, and tab 3 is the download log.
 */
package com.qualedex.application.ui.product;

import static com.qualedex.application.TestSupport.findText;
import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.ui.user.UserLoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.MainActivity;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public TestSupport support = new TestSupport();

    /** Taps the home feed's cell at this position (1: p9, 2: p10) and opens the detail it starts. */
    private ProductDetailActivity openDetail(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed is the recyclerView of MainActivity's first fragment.
        RecyclerView feed = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
        feed.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The detail activity is built from the intent the tap started, so the product id in it is
        // whatever the feed cell sent.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter() != null);
        return detail;
    }

    /** The visible RecyclerView of the current tab, once it holds at least count rows. */
    private RecyclerView page(ProductDetailActivity detail, int tab, int count) {
        ViewPager pager = detail.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        waitFor(() -> {
            // instantiateItem gives back the fragment the adapter holds for this tab. Its view may
            // still be null, or not yet contain a recyclerView, so both are checked before the
            // child count is read.
            View view = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
            // The child count, not the item count, is compared, so the rows are laid out before a
            // test reads them.
            return view != null && view.findViewById(R.id.recyclerView) instanceof RecyclerView
                    && ((RecyclerView) view.findViewById(R.id.recyclerView)).getChildCount() >= count;
        });
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void detailShowsImagesUnderTextAndTapOpensBrowserAtThatImage() {
        ProductDetailActivity detail = openDetail(1);
        assertNotNull(findText(detail.getWindow().getDecorView(), "十三行 A009"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "下载记录"));
        RecyclerView images = page(detail, 0, 2);
        // Five items in all: the WebView text row plus image rows, of which only positions 2 to 4
        // go to the browser.
        assertEquals(5, images.getAdapter().getItemCount());
        // The text is HTML as it is, not URL-encoded data.
        assertTrue(shadowOf((WebView) TestSupport.find(images, view -> view instanceof WebView)).getLastLoadDataWithBaseURL().data.contains("春季新款<br/>纯棉衬衫"));
        images.scrollToPosition(3);
        waitFor(() -> images.findViewHolderForAdapterPosition(3) != null);
        // Position 3 maps to browser index 1 (3 minus the first image position, 2), and the
        // browser list holds only the three images p9_2 to p9_4.
        images.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(Arrays.asList("img/p9_2.png", "img/p9_3.png", "img/p9_4.png"), browse.getStringArrayListExtra("images"));
        assertEquals(1, browse.getIntExtra("position", -1));
        // Building ProductBrowseActivity from that intent should give a three-page pager already
        // on page 1.
        ViewPager browser = Robolectric.buildActivity(ProductBrowseActivity.class, browse).setup().get().findViewById(R.id.viewPager);
        assertEquals(3, browser.getAdapter().getCount());
        assertEquals(1, browser.getCurrentItem());

        images.scrollToPosition(1);
        waitFor(() -> images.findViewHolderForAdapterPosition(1) != null);
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is not one of the browsable images, so tapping it starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void paramsListPropsOrTheNoDataRow() {
        // p9 has properties such as fabric, giving at least 3 rows. p10 has none, so its params
        // tab holds a single no-data row.
        RecyclerView params = page(openDetail(1), 1, 3);
        assertNotNull(findText(params, "面料："));
        assertNotNull(findText(params, "纯棉"));
        RecyclerView none = page(openDetail(2), 1, 1);
        assertEquals(1, none.getAdapter().getItemCount());
        assertNotNull(findText(none, "暂无数据"));
    }

    @Test
    public void errorReportAsksGuestToLoginRefusesEmptyThenSubmitsAndClears() {
        ProductDetailActivity detail = openDetail(1);
        RecyclerView types = page(detail, 2, 6);
        // The list's parent also holds the submit button and the content field; the product title
        // shows there with an ampersand between its parts.
        View root = (View) types.getParent();
        assertNotNull(findText(root, "十三行&A009"));
        // As a guest, submitting asks for a login first, and the positive button starts
        // UserLoginActivity.
        root.findViewById(R.id.btnSubmit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您需要先登录才能做此操作，是否去登录", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The start is waited for with peek, so the intent is not consumed before the assertion
        // reads it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("com.qualedex.application.ui.user.UserLoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        logIn("seller01", "123456");
        // Once logged in, submitting with nothing entered is refused with a toast asking for a
        // description.
        root.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        // After a type is picked and text entered, a successful submit toasts and the content
        // field is emptied.
        findText(types, "价格错误").performClick();
        EditText content = root.findViewById(R.id.et_content);
        content.setText("价格标错了");
        root.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
    }

    @Test
    public void downloadLogListsEntriesUnderItsHeader() {
        // Three items are expected: one header row with the column labels, then two log entries.
        RecyclerView log = page(openDetail(1), 3, 3);
        assertEquals(3, log.getAdapter().getItemCount());
        assertNotNull(findText(log.getChildAt(0), "下载人"));
        assertNotNull(findText(log.getChildAt(1), "杭州小林服饰"));
        assertNotNull(findText(log.getChildAt(2), "快速发布"));
    }
}
