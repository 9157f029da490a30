/*
 * Robolectric tests of FastPublishActivity opened for product "p1". The screen lists shops, each
 * with a nested list of checkable accounts, and the publish button follows the selection. The
 * @Before logs in through UserLoginTest.logIn, builds the activity and waits until there are three
 * shop rows and two accounts in the first shop. The tests can then reach accounts by position
 * through the accounts and account helpers. They cover selecting and publishing until the result
 * dialog closes the screen, a guest being refused, and a selection that survives rebinding and is
 * then cleared.
 */
package com.qualedex.application.ui.product.publish;

import static com.qualedex.application.TestSupport.findText;
import static com.qualedex.application.TestSupport.waitFor;
import static com.qualedex.application.ui.user.UserLoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.TestSupport;
import com.qualedex.application.ui.dialog.PublishResultDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastPublishTest {

    @Rule
    public TestSupport support = new TestSupport();

    private FastPublishActivity activity;
    private RecyclerView shops;
    private Button publish;

    @Before
    public void open() {
        // Login has to come before the build. guestCannotPublish shows that with no user the
        // screen only toasts and keeps publish disabled.
        logIn("seller01", "123456");
        activity = Robolectric.buildActivity(FastPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FastPublishActivity.class).putExtra("productId", "p1")).setup().get();
        shops = activity.findViewById(R.id.recyclerView);
        publish = activity.findViewById(R.id.btnPublish);
        // Both counts are needed because the inner account lists fill separately from the shop
        // rows. account(0, 1) in the first test needs the second child of shop 0.
        waitFor(() -> shops.getChildCount() == 3 && accounts(0).getChildCount() == 2);
    }

    private RecyclerView accounts(int shop) {
        // Each shop row holds its own list under the same R.id.recyclerView id as the outer list,
        // so the lookup starts from the row's itemView to reach the nested one.
        return shops.findViewHolderForAdapterPosition(shop).itemView.findViewById(R.id.recyclerView);
    }

    private CheckedTextView account(int shop, int index) {
        return (CheckedTextView) accounts(shop).getChildAt(index);
    }

    @Test
    public void selectingEnablesPublishAndResultsCloseTheScreen() {
        assertFalse(publish.isEnabled());
        assertNotNull(findText(shops, "暂时没有绑定抖店店铺"));
        // The second account of shop 0 is labelled as expired. The next lines show that clicking
        // it neither checks it nor enables publish.
        CheckedTextView expired = account(0, 1);
        assertEquals("tb_shop_2（授权已过期）", expired.getText().toString());
        expired.performClick();
        assertFalse(expired.isChecked());
        assertFalse(publish.isEnabled());

        account(0, 0).performClick();
        waitFor(() -> accounts(1) != null && accounts(1).getChildCount() == 1);
        account(1, 0).performClick();
        // Waiting on the first account again confirms that the earlier pick is still checked after
        // shop 1's list appears.
        waitFor(() -> account(0, 0).isChecked());
        assertTrue(publish.isEnabled());
        publish.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublishResultDialog);
        PublishResultDialog dialog = (PublishResultDialog) ShadowDialog.getLatestDialog();
        // The result dialog has one success line per selected account: the platform name, then the
        // account id.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "淘宝 tb_shop_1：发布成功"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "拼多多 pdd_shop_1：发布成功"));
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestCannotPublish() {
        K3Application.getInstance().getUserManager().saveUser(null);
        FastPublishActivity guest = Robolectric.buildActivity(FastPublishActivity.class, new Intent().putExtra("productId", "p1")).setup().get();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(guest.findViewById(R.id.btnPublish).isEnabled());
    }

    @Test
    public void toggledOffAccountLeavesNoSelection() throws Exception {
        FastPublishShopAdapter adapter = (FastPublishShopAdapter) shops.getAdapter();
        account(0, 0).performClick();
        // The selection is grouped by platform type, each with a list of account ids. For example,
        // one click gives a single taobao entry holding "tb_shop_1".
        assertEquals("[{\"type\":\"taobao\",\"sids\":[\"tb_shop_1\"]}]", adapter.getSelectedAccounts().toString());
        RecyclerView.Adapter<?> before = accounts(0).getAdapter();
        adapter.notifyDataSetChanged();
        // A new inner adapter instance proves the row was rebound, and the checked state must
        // survive that. The decoration count of 1 below shows rebinding did not add a second item
        // decoration.
        waitFor(() -> accounts(0).getAdapter() != before && account(0, 0).isChecked());
        assertEquals(1, accounts(0).getItemDecorationCount());
        account(0, 0).performClick();
        assertFalse(adapter.hasSelectedAccount());
        // Unchecking the last account of a platform drops its group entirely, giving "[]" rather
        // than an entry with no ids.
        assertEquals("[]", adapter.getSelectedAccounts().toString());
        assertFalse(publish.isEnabled());
    }
}
