/*
 * Drives MainActivity's launch under Robolectric against the stub server that the TestSupport rule
 * starts. It covers the first-launch guide and the update prompt that appears once the
 * latest-version request answers. launchAtVersion sets the installed version code before building
 * the activity and keeps its controller in a field, so the recreate test can rebuild that same
 * screen. The rule's constructor marks the guide as shown, so only the guide test clears that flag
 * first.
 */
package com.qualedex.application;

import static com.qualedex.application.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.model.AppVersion;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.splash.GuideActivity;
import com.qualedex.application.ui.update.UpdateDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.LatestVersionRequest;
import http.RequestCallback;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void guideShowsOnFirstLaunchOnlyAndClosesBackToMain() {
        // TestSupport marks the guide as shown, so removing the flag makes this launch look like
        // the first; commit writes it before MainActivity reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("guide_shown").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity must start the guide itself during setup; that started intent is reused to
        // build the guide, so it carries the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // The first page keeps its close button hidden; only the last page is checked for the open
        // button.
        assertEquals(View.GONE, adapter.getFragments().get(0).getView().findViewById(R.id.btn_close).getVisibility());
        pager.setCurrentItem(adapter.getCount() - 1);
        // Idling the main looper lets the pager settle on the last page and create that fragment's
        // view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View last = adapter.getFragments().get(adapter.getCount() - 1).getView();
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnOpen).getVisibility());
        // Closing finishes only the guide; the main screen underneath stays alive.
        last.findViewById(R.id.btn_close).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(main.isFinishing());

        // A second launch starts nothing, so closing the guide must have stored the shown flag.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * Set by launchAtVersion and read by the recreate test; JUnit makes a new instance for each
     * test, so it never carries over.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Builds MainActivity as if the installed app had this version code, then runs the looper
     * until the fragment tagged update exists, which needs the latest-version request to answer;
     * waitFor fails the test if no prompt shows in time.
     */
    private UpdateDialogFragment launchAtVersion(int versionCode) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Set before the activity is built, so any version the app reads at launch is this one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).setLongVersionCode(versionCode);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("update") != null);
        return (UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
    }

    @Test
    public void newerVersionPromptsAndConfirmOpensDownload() {
        // At version code 2 the prompt shows the negative button, unlike the forced case below.
        UpdateDialogFragment dialog = launchAtVersion(2);
        View view = dialog.getView();
        assertEquals("已有新版本：1.2.0", ((TextView) view.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_dialog_negative).getVisibility());
        // The permission is granted first, as a user would; grant also fails if the manifest does
        // not declare it.
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view.findViewById(R.id.btn_dialog_positive).performClick();
        // The download is handed on as an ACTION_VIEW intent on the release file's address.
        Intent download = shadowOf(dialog.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/k3/k3-1.2.0.apk", download.getDataString());
    }

    @Test
    public void aRecreatedScreenKeepsOnePromptThatOpensTheDownload() {
        launchAtVersion(2);
        // recreate destroys the activity and builds a new one with its saved fragments restored;
        // controller.get() then returns the new instance.
        controller.recreate();
        MainActivity main = controller.get();
        // Requests answer in the order they were made: once this one answers, the new screen's has.
        boolean[] answered = {false};
        // An extra request made after the recreated screen's own; the one-element array lets the
        // anonymous callback set a flag that the waitFor lambda can read.
        LatestVersionRequest later = new LatestVersionRequest(2);
        later.setCallback(new RequestCallback<AppVersion>() {
            @Override
            public void onSuccess(AppVersion data) {
                answered[0] = true;
            }
        });
        later.execute(main);
        waitFor(() -> answered[0]);
        // The recreated home feed loads again instead of keeping its saved "loaded" flag.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        // Exactly one prompt: the restored dialog and the new screen's answer must not stack into
        // two.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UpdateDialogFragment).count());
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("update")).getView().findViewById(R.id.btn_dialog_positive).performClick();
        // The surviving prompt still works after recreation: confirming opens the same download.
        assertEquals("http://download.example/k3/k3-1.2.0.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void skippingAForcedReleaseForcesTheUpdate() {
        // Version code 1 gets the forced form of the same release: no negative button, and a
        // dialog that cannot be cancelled.
        UpdateDialogFragment dialog = launchAtVersion(1);
        View view = dialog.getView();
        assertEquals("已有新版本：1.2.0", ((TextView) view.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.btn_dialog_negative).getVisibility());
        assertFalse(shadowOf(dialog.getDialog()).isCancelable());
    }
}
