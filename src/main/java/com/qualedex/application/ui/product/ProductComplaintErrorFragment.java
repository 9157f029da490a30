/*
 * Lets a user report a problem with one product: it fetches a list of error type strings from the
 * server, shows them in a three-column grid with one cell highlighted as the chosen type, and
 * sends the product id, chosen type and typed description on submit. The product comes from the
 * fragment arguments. parseIntent stores it, initView shows its brand and article number and wires
 * the submit button, and loadData starts the type request. typeAdapter exists only after that
 * request succeeds, so a submit before then does nothing. The submit button checks login on each
 * tap and otherwise offers to open the login screen.
 */
package com.qualedex.application.ui.product;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHelper;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseFragment;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import utils.DisplayUtils;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import request.ComplaintSubmitRequest;
import request.ErrorTypeRequest;

public class ProductComplaintErrorFragment extends BaseFragment {
    /**
     * Set by parseIntent from the arguments. initView dereferences it without a check, so
     * parseIntent must have run first.
     */
    private Product product;

    private TextView productNameView;
    private RecyclerView recyclerView;
    private EditText contentEdit;
    private Button submitButton;
    /**
     * Stays null until the error type request succeeds with a non-null list. submitComplaint
     * returns silently while it is null.
     */
    private ComplaintTypeAdapter typeAdapter;

    /**
     * The loading indicator is shown in onStart and dismissed in onFinish, so it wraps the request
     * whether it succeeds or fails.
     */
    private void loadErrorTypes() {
        ApiRequest<Group<String>> request = new ErrorTypeRequest();
        request.setCallback(new RequestCallback<Group<String>>() {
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
            public void onSuccess(Group<String> group) {
                // A missing group or list leaves the grid empty and typeAdapter null, which makes
                // later submits do nothing.
                if (group == null || group.getList() == null) {
                    return;
                }
                typeAdapter = new ComplaintTypeAdapter(getActivity());
                typeAdapter.setList(group.getList());
                typeAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Stores the tapped position and rebinds every cell, so the previously
                        // highlighted cell returns to the gray style.
                        typeAdapter.setSelectedPosition(position);
                        typeAdapter.notifyDataSetChanged();
                    }
                });

                // Three columns, and each cell is padded 4dp on all four sides, so two
                // neighbouring cells end up 8dp apart.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dp2px(4.0F)));
                recyclerView.setAdapter(typeAdapter);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure only a fixed toast is shown. The grid stays empty and submitting
                // stays disabled.
                showToast("获取错误类型失败");
            }
        });
        request.execute(this);
    }

    private void submitComplaint() {
        // The checks run in order. An empty description shows a toast, while a missing product or
        // a missing type list returns without any message.
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入问题描述");
            return;
        }
        if (product == null) {
            return;
        }
        if (typeAdapter == null) {
            return;
        }
        // The type sent is the list item at selectedPosition. That starts at 0, so the first type
        // is sent if the user never taps a cell.
        ApiRequest<String> request = new ComplaintSubmitRequest(product.getId(), typeAdapter.getItem(typeAdapter.getSelectedPosition()), content);
        request.setCallback(new RequestCallback<String>() {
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
            public void onSuccess(String s) {
                // Only the description is cleared after success. The highlighted type stays
                // selected for the next report.
                showToast("提交成功");
                contentEdit.setText("");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The failure message from the request is shown as-is.
                showToast(message);
            }
        });
        request.execute(this);
    }

    /**
     * The product travels in the arguments under "product", the same key parseIntent reads back.
     */
    public static Fragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        Fragment fragment = new ProductComplaintErrorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        productNameView = findView(R.id.tv_product_name);
        // Shows brand and article number joined by "&", for example "Acme&123".
        productNameView.setText(product.getBrand() + "&" + product.getArticle_number());

        recyclerView = findView(R.id.recyclerView);

        contentEdit = findView(R.id.et_content);
        submitButton = findView(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked on every tap, not once when the view is built.
                if (K3Application.getInstance().getUserManager().isLogin()) {
                    submitComplaint();
                } else {
                    // Confirming opens the login screen, and cancel has no listener. Nothing
                    // resubmits after login, so the user must tap submit again.
                    DialogHelper.createConfirmDialog(getActivity(), "", "您需要先登录才能做此操作，是否去登录",
                            R.string.ensure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Navigator.openLogin(getActivity());
                                }
                            }, R.string.cancel, null).show();
                }
            }
        });
    }

    @Override
    protected void parseIntent() {
        // getArguments is non-null when the fragment is built through newInstance, which always
        // sets a bundle.
        product = getArguments().getParcelable("product");
    }

    @Override
    protected void loadData() {
        loadErrorTypes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_complaint_error;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 错误类型
     */
    private class ComplaintTypeAdapter extends BaseRecyclerAdapter<String> {

        /**
         * Starts at 0, so the first type cell is highlighted as soon as the list is shown.
         */
        private int selectedPosition = 0;

        public ComplaintTypeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int onBindItemViewResId() {
            return R.layout.adapter_complaint_error_type;
        }

        @Override
        protected void onBindItemViewData(RecyclerViewHolder holder, String item) {
            holder.setText(R.id.tv_content, item);

            // Compared directly with selectedPosition, which onItemClick sets from the clicked
            // position. The matching cell gets the theme color and border, and every other cell
            // gets gray.
            int position = holder.getAdapterPosition();
            if (selectedPosition == position) {
                holder.setTextColorRes(R.id.tv_content, R.color.common_theme);
                holder.setBackgroundRes(R.id.tv_content, R.drawable.bg_corner_theme_border_white);
            } else {
                holder.setTextColorRes(R.id.tv_content, R.color.gray_4c4c4c);
                holder.setBackgroundRes(R.id.tv_content, R.drawable.bg_corner_gray_border_white);
            }
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * 表格间距
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The same spacing is added on every side of each cell.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
