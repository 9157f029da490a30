/*
 * Lets the user publish one product to several bound shop accounts at once. On setup it reads
 * productId from the intent, requests the shop list for that product and shows each shop in
 * FastPublishShopAdapter; selection changes inside the adapter call back here to decide whether
 * the publish button is enabled. Pressing publish serialises the adapter's selected accounts to
 * JSON, sends them with productId, and shows the per-shop results in a dialog that closes the
 * activity. Both requests show the loading dialog while running and toast the server message on
 * failure.
 */
package com.qualedex.application.ui.product.publish;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.qualedex.application.R;
import com.qualedex.application.databinding.ActivityFastPublishBinding;
import com.qualedex.application.http.model.PublishResultResponse;
import com.qualedex.application.model.Shop;
import com.qualedex.application.ui.base.BaseBindingActivity;
import com.qualedex.application.ui.dialog.PublishResultDialog;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import z4.PublishRequest;
import z4.ShopListRequest;

public class FastPublishActivity extends BaseBindingActivity<ActivityFastPublishBinding> {

    /**
     * Read from the "productId" extra and sent with both the shop list and the publish requests.
     */
    private String productId;
    private FastPublishShopAdapter shopAdapter;
    /**
     * Copy of the last loaded list; it stays null until the first successful load, which the child
     * click handler checks.
     */
    private List<Shop> shops;
    @Override
    protected ActivityFastPublishBinding createActivityBinding() {
        return ActivityFastPublishBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        super.initView();
        this.setActionBarTitle("快速发布");

        shopAdapter = new FastPublishShopAdapter(this);
        // A plain row tap changes no selection here but still refreshes the button state.
        shopAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                refreshSubmitState();
            }
        });
        shopAdapter.setOnItemChildClickListener(new RecyclerViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Clicks can arrive before any list has loaded; position indexes this list, the
                // same instance handed to the adapter in showShops.
                if (shops == null) {
                    return;
                }
                Shop item = shops.get(position);
                // Bind opens the shop's own auth URL and manage opens a fixed account list page;
                // any other child, such as the account taps the adapter reports, means the
                // selection changed.
                switch (view.getId()) {
                    case R.id.btn_bind:
                        Navigator.startShopAuthActivity(getActivity(), item.getAuth_url());
                        break;
                    case R.id.btn_manage:
                        Navigator.openUrl(getActivity(), "https://appv2.shopapi.example/android/User/AuthList");
                        break;
                    default:
                        refreshSubmitState();
                        break;
                }
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(shopAdapter);

        binding.btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPublish();
            }
        });
        // loadShops sends productId, so parseIntent must already have run when this is called.
        loadShops();
    }

    @Override
    protected void parseIntent() {
        productId = getIntent().getStringExtra("productId");
    }

    private void submitPublish() {
        try {
            // Gives an array of {type, sids} objects, one per shop type with at least one selected
            // account.
            JSONArray shopArray = shopAdapter.getSelectedAccounts();
            ApiRequest<List<PublishResultResponse>> request = new PublishRequest(productId, shopArray.toString());
            request.setCallback(new RequestCallback<List<PublishResultResponse>>() {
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
                public void onSuccess(List<PublishResultResponse> list) {
                    // Closing the result dialog ends the activity, whatever the individual results
                    // were.
                    new PublishResultDialog(FastPublishActivity.this, new PublishResultDialog.ResultCloseListener() {
                        @Override
                        public void onClose() {
                            finish();
                        }
                    }).show(list);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    showToast(errorMsg);
                }
            });
            request.execute(this);
        } catch (JSONException e) {
            // A JSONException from building the selection is rethrown unchecked rather than
            // reported to the user.
            throw new RuntimeException(e);
        }
    }

    private void loadShops() {
        ApiRequest<List<Shop>> request = new ShopListRequest(productId);
        request.setCallback(new RequestCallback<List<Shop>>() {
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
            public void onSuccess(List<Shop> response) {
                showShops(response);
                // On the first load nothing is selected yet, so this leaves the button disabled.
                refreshSubmitState();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
        request.execute(this);
    }

    /**
     * Enabled state and styling follow hasSelectedAccount, so publish can only be pressed with at
     * least one account chosen.
     */
    private void refreshSubmitState() {
        if (shopAdapter.hasSelectedAccount()) {
            binding.btnPublish.setEnabled(true);
            binding.btnPublish.setBackgroundResource(R.drawable.shape_ff643b_r24);
            binding.btnPublish.setTextColor(getColor(R.color.white));
        } else {
            binding.btnPublish.setEnabled(false);
            binding.btnPublish.setTextColor(getColor(R.color.gray));
            binding.btnPublish.setBackgroundResource(R.drawable.bg_corner24_gray);
        }
    }

    private void showShops(List<Shop> shops) {
        // A new list is built on each load, so the adapter and the click handler share one
        // instance that is separate from the response list.
        this.shops = new ArrayList<>();
        this.shops.addAll(shops);

        shopAdapter.setList(this.shops);
        shopAdapter.notifyDataSetChanged();

        // With no shops the label becomes 去绑定; the button stays disabled, since nothing can be
        // selected.
        if (this.shops.isEmpty()) {
            binding.btnPublish.setText("去绑定");
        } else {
            binding.btnPublish.setText("发布");
        }
    }
}
