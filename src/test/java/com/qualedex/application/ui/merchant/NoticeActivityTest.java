/*
 * Checks the notice list that NoticeActivity shows for merchant m1002. The test reads the second
 * row's content, date and type labels. It then pulls up for more and expects the same two items
 * once loading ends.
 */
package com.qualedex.application.ui.merchant;

import static com.qualedex.application.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void listsTheMerchantsNotices() {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("id", "m1002")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The test waits on both the adapter count and the laid-out child count, so that
        // getChildAt(1) returns a bound row rather than null.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("广州十三行童装：清明节放假三天", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2024-04-11 10:00", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("放假", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        // A pull-up ends with the server's list: nothing more is loaded.
        TestSupport.loadMore(activity.getWindow().getDecorView());
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The count is only compared after the refresh layout stops loading, so a late append from
        // the pull-up would still be caught.
        waitFor(() -> !refresh.isLoading());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
