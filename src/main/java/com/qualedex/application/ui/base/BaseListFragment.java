/*
 * A paged list screen: initView wires the pull-to-refresh layout, the list, the status overlay and
 * a scroll-to-top button, and subclasses supply the adapter through createAdapter and fetch pages
 * in requestPage. Each request must be answered with onDataLoaded or showLoadError, which update
 * the rows, the load-more switch and the empty, error or loading overlay. pageIndex is shared by
 * every load path: refresh paths reset it to 1, load-more raises it, and a failed later page
 * lowers it again. lazyVisible marks a pending first load; onResume consumes it, and loadData does
 * nothing while it is set.
 */
package com.qualedex.application.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.component.widget.StatusLayout;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 加载刷新列表
 */
public abstract class BaseListFragment<T> extends BaseFragment implements RecyclerViewAdapter.OnItemClickListener,
		RecyclerViewAdapter.OnItemChildClickListener {

	protected SmartRefreshLayout refreshLayout;

	protected RecyclerView recyclerView;

	protected StatusLayout statusLayout;

	protected ImageView scrollTopButton;

	protected RecyclerViewAdapter<T> adapter;

	/**
	 * True while the current view still owes its first load; onResume clears it and starts page 1.
	 */
	protected boolean lazyVisible = false;

	/**
	 * One-based number of the page last requested, so onDataLoaded and showLoadError know whether
	 * they are handling page 1 or a later page.
	 */
	private int pageIndex = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.base_pull_list_fragment;
	}

    @Override
    protected void parseIntent() {
        // Marks a first load as pending so the next onResume fetches page 1.
        lazyVisible = true;
    }

    @Override
	protected void initData() {
	}

    /**
     * Called once from initView; the result is stored in the adapter field.
     */
    protected abstract RecyclerViewAdapter createAdapter();

    @Override
    protected void initView() {
        // The load methods and callbacks use these views and the adapter, so they must be set
        // before any load runs.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        statusLayout = rootView.findViewById(R.id.statusLayout);
        scrollTopButton = rootView.findViewById(R.id.btnScrollTop);

		statusLayout.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retries with the current pageIndex, not necessarily page 1.
				loadData();
			}
		});

		refreshLayout.setEnableAutoLoadMore(true);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Pull-to-refresh always restarts from page 1.
				reloadFirstPage();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				loadNextPage();
			}
		});

		adapter = createAdapter();
		adapter.setOnItemClickListener(this);
		adapter.setOnItemChildClickListener(this);

		recyclerView.setItemAnimator(null);
		recyclerView.setLayoutManager(createLayoutManager());
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// The first attached child gives the topmost visible position: positions 0 to 2
				// hide the button, and position 3 or later shows it.
				View itemView = recyclerView.getChildAt(0);
				int pos = recyclerView.getChildLayoutPosition(itemView);

				if (pos < 3) {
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

        recyclerView.setAdapter(adapter);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });
        // Starts hidden, because the list opens at the top.
        scrollTopButton.setVisibility(View.GONE);
    }

    /**
     * Override to use a grid or other layout; the default is a vertical linear list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view will be created later, so its first load is marked pending again.
        lazyVisible = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads only once per pending flag, so returning to a screen that is already loaded does
        // not fetch again.
        if (!lazyVisible) {
            return;
        }
        lazyVisible = false;
        loadFirstPage();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemChildClick(View view, int position) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pending-load flag survives state saving. On restore, the current value is kept when
        // the key is absent, and a saved false does not cancel the first load a new view still
        // has pending.
        outState.putBoolean("lazyVisible", lazyVisible);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
			// Saved true with current false gives true, and saved false with current true stays
			// true.
			this.lazyVisible = savedInstanceState.getBoolean("lazyVisible", lazyVisible) || lazyVisible;
        }
    }

    private void loadNextPage() {
        // Raised before the request; if the page fails, showLoadError lowers it so the same page
        // is asked for again.
        pageIndex++;
        requestPage(pageIndex);
    }

    protected abstract void requestPage(int page);

    private void reloadFirstPage() {
        this.pageIndex = 1;
        // Load-more stays off while page 1 reloads; onDataLoaded turns it on again if more rows
        // remain.
        refreshLayout.setEnableLoadMore(false);
        requestPage(pageIndex);
    }

    protected void loadFirstPage() {
        this.pageIndex = 1;
        // The full-screen loading view appears only when there are no rows, so rows already shown
        // stay visible.
        if (adapter.getDataCount() == 0) {
            statusLayout.setLoadingMessage("正在加载数据...");
            statusLayout.showLoading();
        }
        requestPage(pageIndex);
    }

    protected void showLoadError(String message) {
        // If page 3 fails, pageIndex goes back to 2 and the next load-more asks for page 3 again;
        // page 1 is never lowered below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // With rows present the error is only a toast; with none it becomes the error view, whose
        // button retries through loadData.
        if (adapter.getDataCount() > 0) {
            showToast(message);
            statusLayout.hide();
        } else {
            statusLayout.setErrorMessage(message);
            statusLayout.showError();
        }
        updateLoadState(1);
    }

    protected void onDataLoaded(List<T> dataList, int total) {
        // A null page is treated as empty.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Page 1 replaces the list and later pages append to it.
        if (pageIndex == 1) {
            adapter.setList(dataList);
        } else {
            adapter.addList(dataList);
        }

        final List<T> data = adapter.getList();
        // total is the full count across all pages: 20 rows of 45 keeps load-more on, and 45 of 45
        // turns it off.
        if (data != null && data.size() < total) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        if (data == null || data.size() == 0) {
            statusLayout.setEmptyMessage("暂无数据");
            statusLayout.showEmpty();
        } else {
            statusLayout.hide();
        }
        updateLoadState(0);
    }

    protected void loadData() {
        // Skipped while a first load is pending, because onResume will start it.
        if (lazyVisible) {
            return;
        }
        if (adapter.getDataCount() == 0) {
            statusLayout.setLoadingMessage("正在加载数据...");
            statusLayout.showLoading();
        }
        requestPage(pageIndex);
    }

    public void refresh() {
        // Clears the rows in place and redraws before reloading, so the loading view shows instead
        // of old data.
        if (recyclerView != null && adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        this.pageIndex = 1;
        // If a first load is still pending, this does nothing and the load waits for onResume.
        loadData();
    }

    /**
     * flag 0 ends the refresh and load-more animations as successful, and 1 ends them as failed;
     * other values do nothing.
     */
    private void updateLoadState(int flag) {
        if (flag == 0) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        } else if (flag == 1) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

}
