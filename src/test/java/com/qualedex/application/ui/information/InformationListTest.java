/*
 * Opens the information tab on MainActivity and checks paging and row clicks, using the row, list
 * and count helpers shared from other test classes. The stub channel gives 10 items on the first
 * page and 2 more on the next.
 */
package com.qualedex.application.ui.information;

import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.ui.message.MessageFragmentTest.showTab;
import static com.qualedex.application.ui.photography.PhotographyTest.count;
import static com.qualedex.application.ui.photography.PhotographyTest.list;
import static com.qualedex.application.TestSupport.loadMore;
import static com.qualedex.application.ui.photography.PhotographyTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qualedex.application.MainActivity;
import com.qualedex.application.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationListTest {

    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void tabPagesItsChannelAndOpensItemUrl() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = showTab(activity, InformationListFragment.class);
        // The looper runs until the first page has bound its 10 rows; loadMore then pulls up for
        // the next page.
        waitFor(() -> count(root) == 10);
        loadMore(root);
        waitFor(() -> count(root) == 12);
        // Position 11 is the twelfth item, after the first page's 10; clicking it opens that
        // item's web page with ACTION_VIEW.
        row(list(root), 11).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/12.html", view.getDataString());
    }
}
