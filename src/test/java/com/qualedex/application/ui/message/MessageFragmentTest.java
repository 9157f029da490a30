/*
 * Tests MainActivity's message tab against rows written through MessageProvider's content URI.
 * insert adds messages before or while the activity runs, showTab brings the fragment forward, and
 * unread reads a row's unread marker. The one test checks four things in order: the tab keeps only
 * its own type, it refreshes after a later insert, untapped rows show as unread and tapping clears
 * that, and the read state still shows in a second MainActivity.
 */
package com.qualedex.application.ui.message;

import static com.qualedex.application.TestSupport.findText;
import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.ui.photography.PhotographyTest.count;
import static com.qualedex.application.ui.photography.PhotographyTest.list;
import static com.qualedex.application.ui.photography.PhotographyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.MainActivity;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import dialogs.MessageDialog;
import storage.MessageProvider;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Rule
    public TestSupport support = new TestSupport();

    /** Selects the MainActivity tab holding a fragment of the given type and returns its view. */
    public static View showTab(MainActivity activity, Class<? extends Fragment> type) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<Fragment> fragments = ((FragmentStatePagerAdapter) pager.getAdapter()).getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                pager.setCurrentItem(i, false);
                // The condition is already true, so this call is made only for whatever pending
                // work waitFor lets run before the view is read.
                waitFor(() -> true);
                return fragments.get(i).getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " tab missing");
    }

    /**
     * The content is built from the title plus a fixed suffix, which is the text the dialog check
     * later looks for. A null url marks a message without a link.
     */
    private static void insert(int type, String title, String url, long time) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("title", title);
        values.put("content", title + "的内容");
        values.put("url", url);
        values.put("time", time);
        // The row goes through the application's content resolver, which is the same provider the
        // fragment reads.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MessageProvider.contentUri, values);
    }

    private static boolean unread(View root, int position) {
        // The position is an adapter position, and PhotographyTest.row lays the list out before it
        // looks up the holder.
        return row(list(root), position).findViewById(R.id.v_unread).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsItsTypeReloadsOnInsertOpensDetailOrUrlAndKeepsReadState() {
        // Only type 1 belongs on this tab: two rows are inserted but a count of 1 is expected.
        insert(1, "系统维护", null, 1000);
        insert(2, "别的类型", null, 2000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = showTab(activity, MessageFragment.class);
        assertEquals(1, count(root));

        // With time 3000 this message is newer than the one at 1000, and it is expected at row 0,
        // which pushes the older message to row 1.
        insert(1, "双十二活动", "http://act.example/1212", 3000);
        waitFor(() -> count(root) == 2);
        assertEquals("双十二活动", ((TextView) row(list(root), 0).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(unread(root, 1));

        // Row 1 has no url, so tapping it opens a MessageDialog with the title and content, and
        // the row then loses its unread marker.
        row(list(root), 1).performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "系统维护"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "系统维护的内容"));
        waitFor(() -> !unread(root, 1));

        // Row 0 has a url, so tapping it starts ACTION_VIEW with that url as the data.
        row(list(root), 0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://act.example/1212", view.getDataString());

        // A fresh MainActivity reads the same provider. Row 1 still showing as read therefore
        // means the read state is stored, not just held in the first fragment.
        View again = showTab(Robolectric.buildActivity(MainActivity.class).setup().get(), MessageFragment.class);
        waitFor(() -> count(again) == 2);
        assertTrue(!unread(again, 1));
    }
}
