/*
 * Fills a pager with one GuideImageFragment per drawable in IMAGES, passing each its index and
 * image and flagging only the final page.
 */
package com.qualedex.application.ui.splash;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.R;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-launch guide: one GuideImageFragment per image, the last one with the close button.
 */
public class GuideActivity extends BaseActivity {

    /**
     * The array length sets the page count, and whichever entry is last gets the flag.
     */
    private static final int[] IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < IMAGES.length; i++) {
            // i == IMAGES.length - 1 is true only for the final index, which is 2 with three
            // images.
            fragments.add(GuideImageFragment.newInstance(i, IMAGES[i], i == IMAGES.length - 1));
        }
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Titles are null, so getPageTitle returns null for every page.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), fragments, null));
    }
}
