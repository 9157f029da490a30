/*
 * Drives a paged list screen: a pull-to-refresh container wraps a RecyclerView, a StatusLayout
 * shows the loading, empty and error states, and a scroll-to-top button appears after scrolling.
 * Subclasses fetch a page in requestPage and must report back through onLoadSuccess or
 * onLoadFailed. Those callbacks read pageIndex to decide whether to replace or append. A refresh
 * resets to page 1, a load-more increments the page, and a failure rolls the increment back so the
 * same page is asked for again. loadData starts the first load.
 */
package com.qualedex.application.ui.base;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.component.widget.StatusLayout;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的BaseActivity
 *
 */
public abstract class BaseListActivity<T> extends BaseActivity implements RecyclerViewAdapter.OnItemClickListener, RecyclerViewAdapter.OnItemChildClickListener {

    protected StatusLayout statusLayout;

    protected SmartRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    protected RecyclerViewAdapter<T> adapter;

    protected ImageView scrollTopButton;

    /**
     * 1-based page whose result is expected next: loadNextPage raises it before requesting, and
     * onLoadFailed lowers it again.
     */
    private int pageIndex = 1;

    private void loadNextPage() {
        pageIndex++;
        requestPage(pageIndex);
    }

    /**
     * Load-more is switched off during a refresh so that it cannot fire against the list being
     * replaced; onLoadSuccess turns it back on when items remain.
     */
    private void refreshData() {
        pageIndex = 1;
        refreshLayout.setEnableLoadMore(false);
        requestPage(pageIndex);
    }

    /**
     * 0 ends both the refresh and load-more animations as successful and 1 as failed, while other
     * values change nothing. Both are finished because either gesture may have started the
     * request.
     */
    private void setRefreshState(int state) {
        switch (state) {
            case 0: // 加载成功
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                break;

            case 1: // 加载失败
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                break;

            default:
                break;
        }
    }

    /**
     * The full-screen loading state appears only for an empty list; existing items stay visible
     * while page 1 reloads.
     */
    protected void startLoading() {
        pageIndex = 1;
        if (adapter.getDataCount() == 0) {
            statusLayout.setLoadingMessage("正在加载数据...");
            statusLayout.showLoading();
        }
        requestPage(pageIndex);
    }

    protected abstract void requestPage(int page);

    protected void onLoadFailed(String msg) {
        // Undoes the loadNextPage increment: a failure on page 3 sets pageIndex back to 2, so the
        // next load-more asks for page 3 again. Page 1 is never decremented.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // With items on screen, the error is shown as a toast and the list remains; with none, the
        // error state and its retry button take over.
        if (adapter.getDataCount() > 0) {
            showToast(msg);
            statusLayout.hide();
        } else {
            statusLayout.setErrorMessage(msg);
            statusLayout.showError();
        }
        setRefreshState(1);
    }

    /**
     * Null results count as empty. Page 1 replaces the list and later pages append.
     * setEnableLoadMore gets true while fewer items are held than totalCount: 20 of 45 → true,
     * 45 of 45 → false.
     */
    protected void onLoadSuccess(List<T> results, int totalCount) {
        if (results == null) {
            results = new ArrayList<>();
        }
        if (pageIndex == 1) {
            adapter.setList(results);
        } else {
            adapter.addList(results);
        }
        List<T> data = adapter.getList();
        // A null adapter list counts as empty here, which turns load-more off and shows the empty
        // state.
        if (data != null && data.size() < totalCount) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        if (data == null || data.size() == 0) {
            // 显示无数据
            statusLayout.showEmpty();
        } else {
            statusLayout.hide();
        }
        setRefreshState(0);
    }

    /**
     * Requests the current pageIndex rather than forcing page 1; the error button calls this, and
     * it appears only when the list is empty.
     */
    protected void reloadData() {
        if (adapter.getDataCount() == 0) {
            statusLayout.setLoadingMessage("正在加载数据...");
            statusLayout.showLoading();
        }
        requestPage(pageIndex);
    }

    /**
     * Clears the adapter list in place, then requests page 1 again.
     */
    public void scrollToTopAndReload() {
        if (recyclerView != null && adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        // Reset even when the views are null, so reloadData here always asks for page 1.
        pageIndex = 1;
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_pull_list_activity;
    }

    @Override
    protected void initView() {
        // The layout from getLayoutId must contain all four ids, because each view is used below
        // without null checks.
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        statusLayout = findViewById(R.id.statusLayout);
        scrollTopButton = findViewById(R.id.btnScrollTop);

        statusLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });

        // Auto load-more fires requests as the list nears its end, but only while onLoadSuccess
        // has left load-more enabled.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });

        // createAdapter must return a non-null adapter; its raw type is stored as
        // RecyclerViewAdapter<T>.
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout position of the first attached child decides visibility: positions 0
                // to 2 hide the button and 3 or more show it, so with item 5 at the top the button
                // is visible.
                int firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                if (firstItemPosition < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });
        // Starts hidden until the first scroll moves past position 2.
        scrollTopButton.setVisibility(View.GONE);
    }

    protected abstract RecyclerViewAdapter createAdapter();

    /**
     * Override this for grids or other layouts; the default is a vertical linear list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * The first load goes through startLoading, which resets to page 1 and shows loading only for
     * an empty list.
     */
    @Override
    protected void loadData() {
        startLoading();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * No-op defaults, so subclasses override only the click events they need.
     */
    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public void onItemChildClick(View v, int position) {
    }
}
