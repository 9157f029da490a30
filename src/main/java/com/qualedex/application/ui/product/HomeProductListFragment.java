/*
 * Home feed fragment that loads products page by page and mixes in advert groups fetched alongside
 * the first page. requestPage turns each page of products into type-0 feed items and hands them to
 * onDataLoaded. On page 1 it also calls loadAdverts, whose callback builds advert rows and banner
 * groups and gives them to the adapter kept in homeAdapter. Follow toggling, login redirects and
 * detail navigation work as in the other product lists. The user view model triggers a refresh and
 * the product view model triggers a redraw.
 */
package com.qualedex.application.ui.product;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.K3Application;
import com.qualedex.application.http.model.AdvInfoResponse;
import com.qualedex.application.model.AdvChannelInfo;
import com.qualedex.application.model.Advert;
import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.base.BaseListFragment;
import com.qualedex.application.ui.viewmodel.FollowManager;
import com.qualedex.application.ui.viewmodel.ProductViewModel;
import com.qualedex.application.ui.viewmodel.UserViewModel;
import com.qualedex.application.widget.HomeProductItemDecoration;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;

import utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import z4.AdvertListRequest;
import z4.FollowProductRequest;
import z4.ProductListRequest;

import f5.FeedItem;

public class HomeProductListFragment extends BaseListFragment<FeedItem> {

    private UserViewModel userViewModel;
    private ProductViewModel productViewModel;

    /**
     * Same instance that createAdapter returns, kept with its concrete type so setAdvertGroups and
     * the advert-aware getItem can be called.
     */
    private HomeProductListAdapter homeAdapter;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh is turned off for this feed.
        refreshLayout.setEnableRefresh(false);

        int padding = DisplayUtils.dp2px(4.0F);
        recyclerView.setPadding(padding, padding, padding, 0);
        recyclerView.addItemDecoration(new HomeProductItemDecoration(getActivity(), 4));

        userViewModel = K3UIKit.getViewModel(UserViewModel.class);
        userViewModel.getUserLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (o != null) {
                    refresh();
                }
            }
        });

        productViewModel = K3UIKit.getViewModel(ProductViewModel.class);
        productViewModel.getProductLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Checks homeAdapter, which is set only once createAdapter has run.
                if (o != null && homeAdapter != null) {
                    homeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void requestPage(final int page) {
        // Adverts are fetched only with the first page, so each load of page 1 fetches them again,
        // while later pages reuse the groups already set.
        if (page == 1) {
            loadAdverts();
        }

        // The advert request runs separately from this one, so the two callbacks are not ordered
        // relative to each other.
        ApiRequest<Group<Product>> request = new ProductListRequest(1, page, null, null);
        request.setCallback(new RequestCallback<Group<Product>>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Group<Product> group) {
                //处理商品数据
                if (page == 1) {
                    List<Product> products = group.getList();
                    // the first page skips its first 8 products
                    List<Product> hotItems = products.subList(Math.min(8, products.size()), products.size());
                    List<FeedItem> feedItems = toFeedItems(hotItems);
                    onDataLoaded(feedItems, group.getTotalSize());
                } else {
                    List<FeedItem> feedItems = toFeedItems(group.getList());
                    onDataLoaded(feedItems, group.getTotalSize());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showLoadError(msg);
            }
        });
        request.execute(this);
    }

    private void loadAdverts() {
        List<AdvChannelInfo> infos = new ArrayList<>();
        infos.add(new AdvChannelInfo("AD_APPQ", 100));
        infos.add(new AdvChannelInfo("AD_APPRS", 100));

        ApiRequest<AdvInfoResponse> request = new AdvertListRequest(infos);
        request.setCallback(new RequestCallback<AdvInfoResponse>() {
            @Override
            public void onSuccess(AdvInfoResponse response) {
                //处理广告数据
                List<FeedItem> advertItems = buildAdvertRows(response.AD_APPQ.items, response.AD_APPRS.items);

                //横幅广告
                if (response.ADBANNER != null) {
                    List<Advert> banners = response.ADBANNER.items;

                    // Banners are cut into groups of seven, with the remainder as a last, shorter
                    // group. For example, 16 banners give count 2 and mod 2, so the groups are
                    // [0,7), [7,14) and [14,16).
                    int count = banners.size() / 7;
                    int mod = banners.size() % 7;

                    for (int i = 0; i < count; i++) {
                        List<Advert> adItems = banners.subList(i * 7, (i + 1) * 7);
                        advertItems.add(newBannerItem(adItems));
                    }

                    if (mod > 0) {
                        List<Advert> adItems = banners.subList(count * 7, count * 7 + mod);
                        advertItems.add(newBannerItem(adItems));
                    }
                }

                homeAdapter.setAdvertGroups(advertItems);
                // The adapter does not notify, and the slots move the products already shown.
                homeAdapter.notifyDataSetChanged();
            }

            // A failed advert load is ignored: the adapter keeps whatever groups it had, or none,
            // and products still display.
            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
        request.execute(this);
    }

    /**
     * Type 2 is the one the adapter binds to ProductBannerItemView at full row width.
     */
    private FeedItem newBannerItem(List<Advert> adItems) {
        return new FeedItem(2, adItems);
    }

    /**
     * Sends -1 for a followed product and 1 otherwise. The local flag is set only after success,
     * and a failure shows a toast.
     */
    private void toggleFollow(final Product product) {
        final int action = product.isFollow() ? -1 : 1;
        ApiRequest<String> request = new FollowProductRequest(product.getId(), action);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                if (action == -1) {
                    product.setFollow(false);
                } else {
                    product.setFollow(true);
                }
                FollowManager.getInstance().notifyFollowChanged(product.getId(), product.isFollow());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        if (K3Application.getInstance().getUserManager().isLogin()) {
            // The adapter binds this listener only on product cards, so the position resolves to a
            // type-0 item through the advert-aware getItem.
            FeedItem item = adapter.getItem(position);
            toggleFollow(item.getProduct());
        } else {
            Navigator.openLogin(getActivity());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is the on-screen index, so homeAdapter.getItem is needed to skip advert slots;
        // only product items open a detail page.
        FeedItem item = homeAdapter.getItem(position);
        if (item.getType() == 0) {
            Navigator.openProductDetail(getActivity(), item.getProduct().getId());
        }
    }

    /**
     * Packs left adverts two per row and right adverts three per row into type-1 items, treating a
     * null list as empty. The row count is the larger of floor(left/2) and floor(right/3), so a
     * trailing partial chunk is dropped unless the other side needs that row, and a side that runs
     * out adds an empty list. Example: 5 left and 4 right give 2 rows. Row 0 gets left 0–1 and
     * right 0–2, row 1 gets left 2–3 and right 3, and left 4 is dropped.
     */
    private List<FeedItem> buildAdvertRows(List<Advert> left, List<Advert> right) {
        List<FeedItem> feedItems = new ArrayList<>();
        int leftSize = left != null ? left.size() : 0;
        int rightSize = right != null ? right.size() : 0;
        int leftCount = leftSize == 0 ? 0 : leftSize / 2;
        int rightCount = rightSize == 0 ? 0 : rightSize / 3;
        int maxCount = Math.max(leftCount, rightCount);
        for (int i = 0; i < maxCount; i++) {
            List<Advert> leftItems = new ArrayList<>();
            List<Advert> rightItems = new ArrayList<>();
            final int leftStartIndex = i * 2;
            if (leftStartIndex < leftSize) {
                leftItems.add(left.get(leftStartIndex));
                if (leftStartIndex + 1 < leftSize) {
                    leftItems.add(left.get(leftStartIndex + 1));
                }
            }

            final int rightStartIndex = i * 3;
            if (rightStartIndex < rightSize) {
                rightItems.add(right.get(rightStartIndex));
                if (rightStartIndex + 1 < rightSize) {
                    rightItems.add(right.get(rightStartIndex + 1));
                    if (rightStartIndex + 2 < rightSize) {
                        rightItems.add(right.get(rightStartIndex + 2));
                    }
                }
            }

            FeedItem item = new FeedItem(1, leftItems, rightItems);
            feedItems.add(item);
        }
        return feedItems;
    }

    /**
     * Wraps each product as a type-0 item in the same order; an empty list gives an empty result.
     */
    private List<FeedItem> toFeedItems(List<Product> products) {
        List<FeedItem> items = new ArrayList<>();
        for (Product product : products) {
            items.add(new FeedItem(0, product));
        }
        return items;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected RecyclerViewAdapter createAdapter() {
        // Stored before returning so the observers and the advert callback can reach the concrete
        // adapter.
        homeAdapter = new HomeProductListAdapter(getActivity());
        return homeAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns; the adapter's span lookup makes every non-product item span both.
        return new GridLayoutManager(getActivity(), 2);
    }
}
