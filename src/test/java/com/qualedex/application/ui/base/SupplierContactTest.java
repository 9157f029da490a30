/*
 * Calls MainActivity.loadSupplierContact directly for merchant ids that the stub server answers in
 * different ways. Each test checks what the answer brings up: the contact sheet, a prompt for a
 * goods number, a retry dialog or a toast. Dialogs are found through Robolectric's latest-dialog
 * record and searched by exact text.
 */
package com.qualedex.application.ui.base;

import static com.qualedex.application.TestSupport.findText;
import static com.qualedex.application.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.application.MainActivity;
import com.qualedex.application.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dialogs.RetryDialog;
import dialogs.SelectionDialog;

@RunWith(RobolectricTestRunner.class)
public class SupplierContactTest {

    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Built in a field initializer, so it relies on support being declared above: fields
     * initialize in order, and the rule's constructor must set the server address first.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Runs the looper until the latest dialog is showing and holds this exact text, then searches
     * again because waitFor returns nothing; it fails with an AssertionError if the text never
     * appears in time.
     */
    private TextView awaitText(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void contactSheetListsEachFieldAndDials() {
        activity.loadSupplierContact("m1001", null);
        awaitText("QQ:10011001");
        assertNotNull(awaitText("微信:sijiqing1001"));
        assertNotNull(awaitText("拨打电话:0571-86001001"));
        // Each phone number is its own row, and clicking one opens the dialer with that number
        // instead of placing a call.
        awaitText("拨打电话:13800001001").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001001", dial.getDataString());
    }

    @Test
    public void code101AsksForGoodsNumberAndRequestsAgain() {
        activity.loadSupplierContact("m1002", null);
        // For m1002 the first answer asks for a goods number; entering one and confirming sends
        // the request again, and that answer brings up the contact sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectionDialog);
        Dialog selection = ShadowDialog.getLatestDialog();
        EditText input = (EditText) TestSupport.find(selection.getWindow().getDecorView(), view -> view instanceof EditText);
        input.setText("A1002-02");
        findText(selection.getWindow().getDecorView(), "确定").performClick();
        assertNotNull(awaitText("QQ:10021002"));
        assertNotNull(awaitText("拨打电话:13800001002"));
    }

    @Test
    public void code111ShowsRetryDialogCountingDown() {
        activity.loadSupplierContact("m1003", null);
        awaitText("微信:puyuan1003");
        // Asking again for the same merchant right after the first sheet gets the too-frequent
        // answer instead of the sheet.
        activity.loadSupplierContact("m1003", null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RetryDialog && ShadowDialog.getLatestDialog().isShowing());
        // The retry button starts disabled and shows a 30-second countdown in its label.
        TextView button = awaitText("确定(30s)");
        assertFalse(button.isEnabled());
        assertNotNull(awaitText("查看联系方式过于频繁，请稍后再试"));
    }

    @Test
    public void otherCodesToastTheMessage() {
        activity.loadSupplierContact("m9999", null);
        waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must exist, because isShowing would throw on null, and it must be
        // closed once the toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
