/*
 * Shows one merchant's shop profile: the merchant id comes from the intent extra "id", and the
 * title bar setup also starts the detail request. When the request succeeds, the result is stored
 * in the merchant field and bindMerchant fills the collapsing header, tags, names, history names
 * and addresses from it. The share menu item and the contact button both use that loaded state.
 * Until a non-null merchant has arrived, sharing does nothing and none of the views are bound.
 */
package com.qualedex.application.ui.merchant;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.qualedex.application.R;
import com.qualedex.application.databinding.ActivityMerchantProfileBinding;
import com.qualedex.application.map.MapAddress;
import com.qualedex.application.model.Merchant;
import com.qualedex.application.ui.base.BaseBindingActivity;
import com.qualedex.application.util.ImageLoader;
import com.qualedex.application.widget.TitleCenterToolbar;

import utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import http.ApiRequest;
import http.RequestCallback;

import api.MerchantDetailRequest;

/**
 * Extends the base binding activity, which supplies the binding field that bindMerchant writes to.
 */
public class MerchantProfileActivity extends BaseBindingActivity<ActivityMerchantProfileBinding> {

    private String merchantId;
    /**
     * Stays null until onSuccess receives a non-null result, and the share handler checks it
     * before use.
     */
    private Merchant merchant;

    @Override
    protected void parseIntent() {
        merchantId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initTitleBar() {
        TitleCenterToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        // This cast requires the toolbar's parent to be a CollapsingToolbarLayout. The top margin
        // equal to the status bar height pushes the toolbar below the status bar.
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        ((CollapsingToolbarLayout.LayoutParams) lp).setMargins(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        setupToolbar("店铺资料", R.mipmap.ic_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.menu.menu_share, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sharing needs the merchant's title and subdomain URL, so a tap before the detail
                // has loaded opens nothing.
                if (item.getItemId() == R.id.nav_share) {
                    if (merchant != null) {
                        MerchantQrCodeActivity.Companion.start(getActivity(), merchant.getTitle(), merchant.getSubdomain_url());
                    }
                }
                return false;
            }
        });

        // The detail is requested here, once the toolbar and its share handler are in place.
        loadMerchant();
    }

    @Override
    protected ActivityMerchantProfileBinding createActivityBinding() {
        return ActivityMerchantProfileBinding.inflate(getLayoutInflater());
    }

    private void loadMerchant() {
        // The request is built with whatever id came from the intent, even if that id is null.
        ApiRequest<Merchant> request = new MerchantDetailRequest(merchantId);
        request.setCallback(new RequestCallback<Merchant>() {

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
            public void onSuccess(Merchant merchant) {
                // With a null result nothing is bound and merchant stays null, so the share item
                // stays inert.
                if (merchant == null) {
                    return;
                }
                MerchantProfileActivity.this.merchant = merchant;
                bindMerchant();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                showToast(message);
            }

        });
        request.execute(this);
    }

    /**
     * Expects merchant to be non-null, which onSuccess guarantees before calling it.
     */
    private void bindMerchant() {
        // An is_supply value of 0 selects the gray scrim, the stopped-sale header image and a
        // single fixed tag, passed with false. Any other value uses the theme colour, the normal
        // header and the merchant's own tags, passed with true.
        if (merchant.getIs_supply() == 0) {
            binding.collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.gray_999999));
            binding.ivHeaderBg.setImageResource(R.mipmap.bg_stop_sale);

            List<String> tagList = new ArrayList<>();
            tagList.add("暂停供货");
            binding.tagLayout.setMerchantCenterTagList(tagList, false);
        } else {
            binding.collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.common_theme));
            binding.ivHeaderBg.setImageResource(R.mipmap.bg_cj);

            binding.tagLayout.setMerchantCenterTagList(merchant.getList_tags(), true);
        }

        ImageLoader.loadImage(getActivity(), binding.ivAvatar, merchant.getAvatar(), R.mipmap.global_default);
        ImageLoader.loadImage(getActivity(), binding.ivLevel, merchant.getLevel_pic());

        binding.tvTitle.setText(merchant.getTitle());
        binding.tvShopSign.setText("店招：" + merchant.getTitle());
        binding.tvBrand.setText("店招简称：" + merchant.getBrand());

        // Each history line is filled and shown only when its own value is non-empty, so a
        // merchant with only a former brand shows just tvHistoryBrand.
        if (!TextUtils.isEmpty(merchant.getHistory_brand()) || !TextUtils.isEmpty(merchant.getHistory_title()) ) {

            if (!TextUtils.isEmpty(merchant.getHistory_title()) ) {
                binding.tvHistoryTitle.setText(getString(R.string.merchant_alter_info, "曾用店招", merchant.getHistory_title()));
                binding.tvHistoryTitle.setVisibility(View.VISIBLE);
            }


            if (!TextUtils.isEmpty(merchant.getHistory_brand())) {
                binding.tvHistoryBrand.setText(getString(R.string.merchant_alter_info, "曾用店招简称", merchant.getHistory_brand()));
                binding.tvHistoryBrand.setVisibility(View.VISIBLE);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        binding.btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the contact for the same merchantId that was used to load this profile,
                // passing null as the second argument.
                loadSupplierContact(merchantId, null);
            }
        });

        // Clears the extra rows and hides the optional address views first, so that binding again
        // cannot stack duplicate rows or leave stale lines visible.
        binding.layoutAddressContainer.removeAllViews();
        binding.tvFactoryAddress.setVisibility(View.GONE);
        binding.tvAddress2.setVisibility(View.GONE);
        binding.tvAddress3.setVisibility(View.GONE);

        // Index 0 is the pickup address, index 1 the factory address, the rest numbered pickup addresses
        List<MapAddress> mapAddressList = merchant.getAddress();
        if (mapAddressList != null) {
            int size = mapAddressList.size();
            for (int i = 0; i < size; i++) {
                MapAddress address = mapAddressList.get(i);
                // Index 0 sets tvAddress even when its text is empty, whereas indices 1 to 3
                // appear only if non-empty.
                if (i == 0) {
                    binding.tvAddress.setText("拿货地址：" + address.getAddress());
                } else if (i == 1) {
                    if (!TextUtils.isEmpty(address.getAddress())) {
                        binding.tvFactoryAddress.setVisibility(View.VISIBLE);
                        binding.tvFactoryAddress.setText("生产厂家地址：" + address.getAddress());
                    }
                } else if (i == 2) {
                    if (!TextUtils.isEmpty(address.getAddress())) {
                        binding.tvAddress2.setVisibility(View.VISIBLE);
                        binding.tvAddress2.setText("拿货地址2：" + address.getAddress());
                    }
                } else if (i == 3) {
                    if (!TextUtils.isEmpty(address.getAddress())) {
                        binding.tvAddress3.setVisibility(View.VISIBLE);
                        binding.tvAddress3.setText("拿货地址3：" + address.getAddress());
                    }
                } else {
                    // Indices 4 and up each inflate their own row, and the label uses the raw
                    // index, so the fifth entry (i = 4) reads as pickup address 4.
                    View view = inflater.inflate(R.layout.layout_merchant_profile_address_item, null);
                    TextView valueView = view.findViewById(R.id.tvAddress);
                    valueView.setText(String.format("拿货地址%d：%s", i, address.getAddress()));
                    binding.layoutAddressContainer.addView(view);
                }
            }
        }
    }
}
