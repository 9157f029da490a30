/*
 * initView wires five tab pages to the pager and tab strip, initData opens the guide once, and
 * loadData sends the installed version code to the server and then adds an update dialog tagged
 * update or reuses the one already attached.
 */
package com.qualedex.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.model.AppVersion;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.ui.information.InformationListFragment;
import com.qualedex.application.ui.merchant.MerchantListFragment;
import com.qualedex.application.ui.message.MessageFragment;
import com.qualedex.application.ui.product.HomeProductListFragment;
import com.qualedex.application.ui.splash.GuideActivity;
import com.qualedex.application.ui.update.UpdateDialogFragment;
import com.qualedex.application.ui.user.UserLoginFragment;
import com.qualedex.application.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import api.LatestVersionRequest;
import http.RequestCallback;
import navigation.Navigator;

/**
 * The launcher: the app's top-level lists as tabs. The guide opens on the first launch only, and
 * the update prompt when the server has a newer release.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // fragments and titles are parallel: the title at index i labels the page at index i, so
        // add or remove them in pairs.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(new HomeProductListFragment());
        titles.add("首页");
        fragments.add(new MerchantListFragment());
        titles.add("商家");
        fragments.add(InformationListFragment.newInstance("news"));
        titles.add(getString(R.string.tab_information));
        fragments.add(MessageFragment.newInstance(1));
        titles.add(getString(R.string.tab_message));
        fragments.add(new UserLoginFragment());
        titles.add("我的");
        ViewPager viewPager = findViewById(R.id.viewPager);
        // A limit equal to the page count keeps all five pages alive once created, so switching
        // tabs doesn't tear them down.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), fragments, titles.toArray(new String[0])));
        PagerSlidingTabStrip tabStrip = findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void initData() {
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        // A missing key reads false; the flag is written before the guide starts, so leaving the
        // guide at once still counts as shown.
        if (!preferences.getBoolean("guide_shown", false)) {
            preferences.edit().putBoolean("guide_shown", true).apply();
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    @Override
    protected void loadData() {
        long versionCode;
        try {
            // The long version code gives the plain version code on old API levels and the full
            // long code on newer ones.
            versionCode = PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Without its own package info there is nothing to compare, so the check is skipped
            // silently.
            return;
        }
        LatestVersionRequest request = new LatestVersionRequest(versionCode);
        request.setCallback(new RequestCallback<AppVersion>() {
            @Override
            public void onSuccess(final AppVersion version) {
                // Null means the server has no newer release.
                if (version == null) {
                    return;
                }
                // A recreated screen keeps its prompt: that one gets the listener back.
                UpdateDialogFragment shown = (UpdateDialogFragment) getSupportFragmentManager().findFragmentByTag("update");
                // A reused dialog keeps the version, notes and force flag it was made with, even
                // if this answer differs.
                UpdateDialogFragment dialog = shown != null ? shown : UpdateDialogFragment.newInstance(version.getVersion(), version.getRemark(), version.isForce());
                // onConfirm opens the download URL captured from this answer; onCancel does
                // nothing.
                dialog.setUpdateListener(new UpdateDialogFragment.UpdateListener() {
                    @Override
                    public void onConfirm() {
                        Navigator.openUrl(MainActivity.this, version.getDownload_url());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // The guide may be on top: the prompt waits there until the user comes back.
                if (shown == null) {
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // saved its state, at the cost of the dialog missing from that saved state.
                    getSupportFragmentManager().beginTransaction().add(dialog, "update").commitAllowingStateLoss();
                }
            }
        });
        request.execute(this);
    }
}
