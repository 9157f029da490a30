/*
 * Builds a tabbed pager of photography lists, one tab per category fetched from the server.
 * loadData sends a CategoryRequest and shows a loading indicator from onStart until onFinish. On
 * success, setupPages creates one PhotographyListFragment per category, keyed by the category key
 * and titled with its name, and links the pager to the tab strip. The tab strip's page listener
 * keeps currentPage in step with the visible tab, and onActivityResult uses it to pick which
 * fragment receives results. A failed request only shows a toast, so no pager is set up and
 * pagerAdapter stays null.
 */
package com.qualedex.application.ui.photography;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.R;
import com.qualedex.application.model.Group;
import com.qualedex.application.model.KeyValue;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.view.ActionBarLayout;
import com.qualedex.application.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import navigation.Navigator;
import http.ApiRequest;
import http.RequestCallback;

import api.CategoryRequest;

public class PhotographyActivity extends BaseActivity {

    private FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Index of the selected tab; only the tab strip's onPageSelected changes it, and
     * onActivityResult uses it to index the fragment list.
     */
    private int currentPage = 0;

    private void setupPages(Group<KeyValue> categories) {
        List<KeyValue> list = categories.getList();
        List<Fragment> fragments = new ArrayList<>();
        // titles[i] and fragments.get(i) come from the same category, so tab labels line up with
        // pages; three categories give three tabs and three fragments.
        String[] titles = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            KeyValue kv = list.get(i);
            titles[i] = kv.getName();
            fragments.add(PhotographyListFragment.newInstance(kv.getKey()));
        }

        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), fragments, titles);
        // This listener is empty; selection reaches the adapter through the tab strip listener set
        // below.
        pagerAdapter.setOnExtraPageChangeListener(new FragmentStatePagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int position) {
            }
        });

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Starting on page 0 matches the initial value of currentPage.
        viewPager.setCurrentItem(0);

        tabStrip = findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is updated before the adapter is told, so onActivityResult targets
                // the tab that is now visible.
                currentPage = position;
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadData() {
        ApiRequest<Group<KeyValue>> request = new CategoryRequest();
        request.setCallback(new RequestCallback<Group<KeyValue>>() {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Group<KeyValue> keyValueGroup) {
                setupPages(keyValueGroup);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
        request.execute(this);
    }

    @Override
    protected void parseIntent() {

    }

    @Override
    protected void initTitleBar() {
        ActionBarLayout actionBarLayout = createActionBarLayout("摄影服务");
        // The right-hand icon opens customer service.
        actionBarLayout.setRightImageIcon(R.mipmap.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCustomerService(getActivity());
            }
        });
        setActionBarCustomView(actionBarLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photography;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the fragment of the current tab receives the result. Other pages never see it, and
        // before the categories have loaded there are no pages.
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null) {
            pagerAdapter.getFragments().get(currentPage).onActivityResult(requestCode, resultCode, data);
        }
    }
}
