/*
 * Binds one Merchant from MerchantItemData into a merchant row used as a header: logo, level
 * badge, name, tags, an optional address and a stop flag, plus three click targets. Contact loads
 * supplier contact through the current BaseActivity, the location button opens the merchant map,
 * and a tap on the whole row opens the merchant detail. Listeners are set again on every bind, so
 * a reused holder acts on the merchant it was last bound to.
 */
package com.qualedex.application.ui.product.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.Merchant;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.util.ImageLoader;
import com.qualedex.application.view.TagCloudView;
import com.qualedex.component.annotation.LayoutRes;
import com.qualedex.component.widget.recyclerview.HeaderFooterViewHolder;

import f5.MerchantItemData;

import navigation.Navigator;

@LayoutRes(resId = R.layout.adapter_merchant_item)
public class SearchMerchantHeaderHolder extends HeaderFooterViewHolder<MerchantItemData> {

    /**
     * Kept for the image loader call and for the navigator calls made later from click listeners.
     */
    private Context context;

    public SearchMerchantHeaderHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
    }

    @Override
    public void onBind(MerchantItemData data) {
        Merchant item = data.getMerchant();
        setImageUrl(R.id.iv_merchant_logo, item.getAvatar(), R.mipmap.global_default);
        //供应商会员等级
        ImageView levelView = (ImageView) getView(R.id.rb_merchant_level);
        ImageLoader.loadImage(context, levelView, item.getLevel_pic());

        setText(R.id.tv_merchant_name, item.getTitle());

        TagCloudView tagCloudView = (TagCloudView) getView(R.id.tg_list);
        tagCloudView.setMerchantTagList(item.getList_tags());

        // An empty or null address hides the address line rather than showing a bare label.
        if (TextUtils.isEmpty(item.getFirstAddress())) {
            setVisible(R.id.tvAddress, false);
        } else {
            setVisible(R.id.tvAddress, true);
            setText(R.id.tvAddress,  "地址：" + item.getFirstAddress());
        }
        getView(R.id.btn_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, not bind time, so whatever activity is current when the
                // button is pressed must be a BaseActivity.
                BaseActivity activity = (BaseActivity) K3Application.getInstance().getCurrentActivity();
                activity.loadSupplierContact(item.getUid(), null);
            }
        });
        getView(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMerchantMap(context, item);
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMerchantDetail(context, item.getUid());
            }
        });
        // An is_supply of 0 shows the stop flag and any other value hides it; both branches set it
        // because the holder may be reused.
        if (item.getIs_supply() == 0) {
            setVisible(R.id.ivStopFlag, true);
        } else {
            setVisible(R.id.ivStopFlag, false);
        }
        // These sections of the shared merchant layout are always hidden in this header.
        setVisible(R.id.layout_data, false);
        setVisible(R.id.layout_new_product, false);
        setVisible(R.id.layoutModifyTips, false);
    }
}
