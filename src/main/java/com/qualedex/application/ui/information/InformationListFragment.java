/*
 * Shows a paged, vertical list of information items for one category and opens an item's URL when
 * it is tapped. newInstance stores the category in the arguments, initData reads it back, and
 * requestPage sends it with each page request. Page results and errors are handed to the base list
 * fragment through onDataLoaded and showLoadError.
 */
package com.qualedex.application.ui.information;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Information;
import com.qualedex.application.ui.adapter.InformationListAdpter;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseListFragment;
import com.qualedex.application.util.AppUtils;
import com.qualedex.component.widget.recyclerview.LinearItemDecoration;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import z4.InformationListRequest;

public class InformationListFragment extends BaseListFragment<Information> {

    private String category;

    /**
     * Create the fragment through this factory, because initData reads the "category" argument and
     * a fragment built any other way has no arguments to read.
     */
    public static Fragment newInstance(String category) {
        Bundle b = new Bundle();
        b.putString("category", category);
        Fragment fragment = new InformationListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initData() {
        category = getArguments().getString("category");
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new LinearItemDecoration(getActivity(), RecyclerView.VERTICAL, 8));
    }

    @Override
    protected void requestPage(int page) {
        // The category is sent under the key "chan", and null is passed as the starting query.
        String query = AppUtils.putParam(null,  "chan", category);
        ApiRequest<Group<Information>> request = new InformationListRequest(page, query);
        request.setCallback(new RequestCallback<Group<Information>>() {
            @Override
            public void onSuccess(Group<Information> group) {
                // Hands the page's items, together with the total size reported by the server, to
                // the base list.
                onDataLoaded(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFailure(int error, String message) {
                showLoadError(message);
            }
        });
        request.execute(this);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new InformationListAdpter(getActivity());
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's items, and a tap opens that item's URL through the
        // navigator.
        Information item = adapter.getItem(position);
        Navigator.openUrl(getActivity(), item.getUrl());
    }

    @Override
    public void onItemChildClick(View view, int position) {

    }
}
