/*
 * Hosts three product list tabs in a ViewPager, each a ProductManageListFragment built for state
 * 0, 1 or 2, in the same order as the tab titles. A radio group switches pages, and the pager
 * passes each page selection on to its adapter. The adapter's extra page listener records the
 * selected position in currentIndex. onActivityResult uses that index to pass results on to the
 * fragment on the selected tab.
 */
package com.qualedex.application.ui.manage;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.R;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductManageActivity extends BaseActivity implements BaseFragment.MessageListener {

    /**
     * Titles line up by index with the fragments added in initView, so their order must match
     * states 0, 1 and 2.
     */
    private final static String[] tabTitles = {"在售商品", "下架商品", "异常商品"};

    /**
     * resource
     */
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    private RadioGroup radioGroup;

    /**
     * value
     */
    private int currentIndex = 0;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setActionBarTitle("产品管理");
        setContentView(R.layout.activity_product_manage);

        //ListFragment
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(ProductManageListFragment.newInstance(0));
        list.add(ProductManageListFragment.newInstance(1));
        list.add(ProductManageListFragment.newInstance(2));
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(),
                list, tabTitles);
        pagerAdapter.setOnExtraPageChangeListener(new FragmentStatePagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int position) {
                // This callback is the only place where currentIndex changes.
                currentIndex = position;
            }
        });
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Passes each selection on to the pager adapter, which owns the extra page
                // listener registered above.
                pagerAdapter.onPageSelected(position);
            }
        });
        viewPager.setCurrentItem(0);

        //Radio Button init
        radioGroup = findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Radio ids map to pages 0 to 2, and any other id leaves the page unchanged.
                switch (checkId) {
                    case R.id.rb_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_3:
                        viewPager.setCurrentItem(2);
                        break;

                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are delivered only to the fragment at currentIndex, so the other tabs don't
        // receive them.
        pagerAdapter.getFragments().get(currentIndex).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMessage(int messageCode, String message) {

    }
}
