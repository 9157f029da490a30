/*
 * Hosts platform sign-in. On start it shows a PlatformLoginDialog for loginType, with a two-tab
 * pager behind it holding a new-account page and a bind-existing-account page. The screen closes
 * on the dialog's cancel, on the close icon, or when the UserViewModel's user live data turns
 * non-null. Only the close icon sets a result, so only it makes LoginPlatformAccountTypeActivity
 * finish too.
 */
package com.qualedex.application.ui.user;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import b5.PlatformLoginDialog;

import com.qualedex.application.R;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.ui.viewmodel.UserViewModel;
import com.qualedex.application.view.ActionBarLayout;
import com.qualedex.application.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class LoginPlatformAuthActivity extends BaseActivity {

    private UserViewModel userViewModel;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Defaults to 1, and parseIntent also falls back to 1 when the "type" extra is missing. The
     * account type screen passes 0.
     */
    private int loginType = 1;
    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Shows the platform login dialog as soon as listeners are set up. It reads loginType, so
     * parseIntent must already have run for the passed type to apply. The dialog's listener finishes
     * this screen.
     */
    @Override
    protected void initListener() {
        PlatformLoginDialog dialog = new PlatformLoginDialog(this.getActivity(), loginType);
        dialog.setOnCancelledListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPlatformAuthActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void initView() {
        // The layout is set here because getLayoutId returns 0.
        setContentView(R.layout.activity_login_platform);
        ActionBarLayout titleView = this.createActionBarLayout("快捷登录");
        titleView.setRightImageIcon(R.drawable.baseline_close_24, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 666 is the result code LoginPlatformAccountTypeActivity checks for its request
                // 16888 before finishing itself too.
                LoginPlatformAuthActivity.this.setResult(666);
                LoginPlatformAuthActivity.this.finish();
            }
        });
        this.setActionBarCustomView(titleView);

        // Fragment order must match tabTitles order: index 0 is the new-account page and index 1
        // the bind page.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new LoginPlatformNewFragment());
        fragmentList.add(new LoginPlatformBindFragment());
        String[] tabTitles = new String[]{"创建新账号", "绑定已有账号"};
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        pagerAdapter.setOnExtraPageChangeListener(new FragmentStatePagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int position) {
            }
        });
        this.viewPager = this.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        this.tabStrip = this.findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        // Page selections from the tab strip are forwarded to the adapter's onPageSelected. The
        // extra page-change listener set on the adapter above is empty.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.userViewModel = K3UIKit.getViewModel(UserViewModel.class);
        this.userViewModel.getUserLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object user) {
                // A null value is ignored. Any non-null user closes the screen without setting a
                // result.
                if (user != null) {
                    LoginPlatformAuthActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void parseIntent() {
        loginType = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Returns the type read in parseIntent, or 1 if none was passed.
     */
    public int getLoginType() {
        return loginType;
    }
}
