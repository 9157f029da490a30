/*
 * Shows a paged list of photography merchants for one district, with an advertisement banner as
 * the list header. newInstance stores the district in the arguments, parseIntent reads it back,
 * and requestPage sends it as a filter along with the page number. createAdapter creates the
 * banner view and adds it as the header. Later, initData requests advertisements and setupBanner
 * fills the banner, or hides it when none come back, so the banner field must exist before the ad
 * response arrives. Row clicks and the product button open the merchant's profile, and the contact
 * button offers a sheet to call or open QQ.
 */
package com.qualedex.application.ui.photography;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.qualedex.application.R;
import com.qualedex.application.model.Advertisement;
import com.qualedex.application.model.Group;
import com.qualedex.application.model.Photography;
import com.qualedex.application.ui.base.BaseListFragment;
import com.qualedex.application.ui.dialog.ActionSheetDialog;
import com.qualedex.application.util.AppUtils;
import com.qualedex.application.util.ImageLoader;
import com.qualedex.component.widget.ultrapagerview.UltraPagerView;

import utils.DisplayUtils;
import utils.PhoneUtil;

import java.util.List;

import navigation.Navigator;
import http.ApiRequest;
import http.RequestCallback;

import api.AdvertisementRequest;
import api.PhotographyListRequest;

public class PhotographyListFragment extends BaseListFragment<Photography> {

    private String district;
    private BannerAdapter bannerAdapter;
    private UltraPagerView banner;
    /**
     * Kept on the fragment as well as in BannerAdapter, because banner clicks read from this copy.
     */
    private List<Advertisement> advertisements;

    /**
     * Stored under "district" and read back in parseIntent.
     */
    public static Fragment newInstance(String district) {
        Bundle bundle = new Bundle();
        bundle.putString("district", district);

        Fragment fragment = new PhotographyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        district = getArguments().getString("district");
    }

    @Override
    protected void initData() {
        // The base class's initData runs first; the ad request is then sent on its own,
        // independent of the list pages.
        super.initData();
        loadAdvertisements();
    }

    @Override
    protected void initView() {
        super.initView();
        // SpacingDecoration adds 8 dp of bottom spacing, skipping the first two positions.
        recyclerView.addItemDecoration(new SpacingDecoration(getActivity(), 8));
    }

    private void loadAdvertisements() {
        ApiRequest<List<Advertisement>> request = new AdvertisementRequest(2);
        request.setCallback(new RequestCallback<List<Advertisement>>() {
            @Override
            public void onSuccess(List<Advertisement> advertisements) {
                PhotographyListFragment.this.advertisements = advertisements;
                setupBanner();
            }

            // A failed ad request leaves the banner as created, without filling or hiding it.
            @Override
            public void onFailure(int code, String message) {

            }
        });
        request.execute(this);
    }

    private void setupBanner() {
        // A null or empty list hides the banner instead of leaving an empty header.
        if (advertisements != null && advertisements.size() > 0) {
            bannerAdapter = new BannerAdapter(getActivity());
            bannerAdapter.setAdvertisements(advertisements);

            banner.setOrientation(1);
            banner.setAdapter(bannerAdapter);
            // The indicator radius is 4 dp converted to pixels for the display density; at density
            // 2.0 that is 8 px.
            banner.initIndicator()
                    .setOrientation(1)
                    .setFocusColor(Color.GRAY)
                    .setNormalColor(Color.WHITE)
                    .setIndicatorPadding(12)
                    .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()))
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                    .setMargin(0, 0, 0, 16)
                    .build();
            banner.setInfiniteLoop(true);
            banner.setAutoScroll(5000);
            banner.setOrientation(1);
            banner.setItemRatio(2.7f);
            banner.setRatio(2.7f);
            banner.setScrollTime(2000);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestPage(int page) {
        String params = AppUtils.buildParams(null, "district", district);
        String region = "";
        ApiRequest<Group<Photography>> request = new PhotographyListRequest(page, params, region);
        request.setCallback(new RequestCallback<Group<Photography>>() {
            @Override
            public void onSuccess(Group<Photography> group) {
                // The server's total size goes to onDataLoaded together with this page's list.
                onDataLoaded(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFailure(int code, String message) {
                showLoadError(message);
            }
        });
        request.execute(this);
    }

    @Override
    protected PhotographyListAdapter createAdapter() {
        PhotographyListAdapter adapter = new PhotographyListAdapter(getActivity());
        // The banner is created here, before any data, so it is already a header when setupBanner
        // runs after the ad response.
        banner = new UltraPagerView(getActivity());
        adapter.addHeaderView(banner);
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        Photography photography = adapter.getItem(position);
        Navigator.openUserProfile(getActivity(), photography.getUid());
    }

    @Override
    public void onItemChildClick(View view, int position) {
        final Photography photography = adapter.getItem(position);
        // The ids match the two views passed to bindItemChildClickListener in
        // PhotographyListAdapter; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_contact: {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
                // The sheet labels include the phone and QQ values, so the user sees which number
                // each action will use.
                actionSheetDialog.addSheetItem("拨打电话:" + photography.getPhone(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.ItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                PhoneUtil.call(getActivity(), photography.getPhone());
                            }
                        });
                actionSheetDialog.addSheetItem("联系QQ:" + photography.getQq(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.ItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                AppUtils.openQq(getActivity(), photography.getQq());
                            }
                        });
                actionSheetDialog.show();
                break;
            }
            case R.id.btn_product: {
                // Goes to the same destination as a row click.
                Navigator.openUserProfile(getActivity(), photography.getUid());
                break;
            }
        }
    }

    /**
     * Adds bottom spacing to items whose layout position is above 1; positions 0 and 1 get none.
     * For example, position 2 and beyond get DisplayUtils.dp2px(8) pixels below them.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(Context context, int spacing) {
            this.spacing = DisplayUtils.dp2px(spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) > 1) {
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Builds one full-size image page per advertisement, each wrapped in a FrameLayout that also
     * serves as the page's key object.
     */
    private class BannerAdapter extends PagerAdapter {

        private Context context;
        private List<Advertisement> advertisements;

        public BannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return advertisements == null ? 0 : advertisements.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a replaced list never keeps old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the same FrameLayout it
            // added to the container.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because instantiateItem only ever returns FrameLayouts.
            FrameLayout view = (FrameLayout) object;
            view.removeAllViews();
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String url = advertisements.get(position).getPicture();
            FrameLayout frameLayout = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the fragment's list, not this adapter's, at the same
                    // position; a null or empty URL does nothing.
                    if (PhotographyListFragment.this.advertisements != null) {
                        Advertisement advertisement = PhotographyListFragment.this.advertisements.get(position);
                        if (!TextUtils.isEmpty(advertisement.getUrl())) {
                            Navigator.openUrl(getActivity(), advertisement.getUrl());
                        }
                    }
                }
            });
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.loadImage(context, imageView, url);
            // PagerAdapter requires the page to be added to the container before instantiateItem
            // returns it.
            container.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        public void setAdvertisements(List<Advertisement> advertisements) {
            this.advertisements = advertisements;
        }
    }
}
