/*
 * Image pager: the image list and start index come from the launching intent. Each page is an
 * ImageView created when the pager asks for it and removed when it is destroyed. The pager then
 * jumps to the requested page.
 */
package com.qualedex.application.ui.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.R;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.util.ImageLoader;

import java.util.List;

/**
 * Pages through the "images" extra, starting at the "position" extra.
 */
public class ProductBrowseActivity extends BaseActivity {

    private List<String> images;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_browse;
    }

    @Override
    protected void parseIntent() {
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "images" extra gives zero pages rather than a failure here.
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                // The ImageView itself is returned as the page key. That is why isViewFromObject
                // compares by identity and destroyItem casts the key back to a View to remove it.
                ImageView imageView = new ImageView(getActivity());
                ImageLoader.loadImage(getActivity(), imageView, images.get(index), R.mipmap.global_default);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, since the pager has no pages to select before then.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
