/*
 * Binds merchant rows: logo, level badge, name, tags, address, follow label and a supply flag. An
 * extended section adds counts and up to three new product images. Each bind sets the visibility
 * of every optional view in both branches, because holders are reused and would otherwise keep
 * another merchant's state. The extended flag, set through setExtended, decides whether the data
 * and new product sections appear. Child buttons are wired through bindItemChildClickListener so
 * that the host's onItemChildClick receives their taps.
 */
package com.qualedex.application.ui.merchant;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.application.R;
import com.qualedex.application.model.Merchant;
import com.qualedex.application.util.ImageLoader;
import com.qualedex.application.view.TagCloudView;
import com.qualedex.component.widget.recyclerview.RecyclerViewHFViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import utils.DisplayUtils;

import java.util.List;

public class MerchantListAdapter extends RecyclerViewHFViewAdapter<Merchant> {

    /**
     * Fallback image resource passed along with each logo URL.
     */
    private int defaultLogoResId = R.mipmap.global_default;
    /**
     * Read on each bind, so a change affects rows only as they are next bound; setExtended does
     * not refresh the list itself.
     */
    private boolean extended;
    /**
     * Three images share the screen width less 32dp. For example, on a 1080-pixel-wide screen
     * where dp2px(32) gives 96, each side is (1080 - 96) / 3 = 328 pixels; integer division drops
     * any remainder.
     */
    private int imageSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(32.0F)) / 3;
    /**
     * One params instance is shared by every first image and one by every second and third image,
     * so changing either one changes all rows that use it.
     */
    private LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
    private LinearLayout.LayoutParams restImageParams = new LinearLayout.LayoutParams(imageSize, imageSize);

    public MerchantListAdapter(Context context) {
        super(context);
        // Only the second and third images get an 8dp left margin, which separates each from the
        // image before it.
        restImageParams.setMargins(DisplayUtils.dp2px(8.0F), 0,0,0);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_merchant_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Merchant item) {
        holder.setImageUrl(R.id.iv_merchant_logo, item.getAvatar(), defaultLogoResId);
        ImageView levelView = (ImageView) holder.getView(R.id.rb_merchant_level);
        ImageLoader.loadImage(mContext, levelView, item.getLevel_pic());

        holder.setText(R.id.tv_merchant_name, item.getTitle());

        ((TagCloudView) holder.getView(R.id.tg_list)).setMerchantTagList(item.getList_tags());

        // An empty or null address hides the line instead of showing just the label.
        if (TextUtils.isEmpty(item.getFirstAddress())) {
            holder.setVisible(R.id.tvAddress, false);
        } else {
            holder.setVisible(R.id.tvAddress, true);
            holder.setText(R.id.tvAddress, "地址：" + item.getFirstAddress());
        }
        bindItemChildClickListener(holder.getView(R.id.btn_contact), holder);
        bindItemChildClickListener(holder.getView(R.id.btn_location), holder);
        bindItemChildClickListener(holder.getView(R.id.tv_phone), holder);
        bindItemChildClickListener(holder.getView(R.id.tv_qq), holder);
        bindItemChildClickListener(holder.getView(R.id.btn_follow), holder);
        // The label follows isFollow, so a redraw after a follow change updates it.
        holder.setText(R.id.btn_follow, item.isFollow() ? "已关注" : "关注");

        // A supply value of 0 shows the stop flag, and any other value hides it.
        if (item.getIs_supply() == 0){
            holder.setVisible(R.id.ivStopFlag, true);
        } else {
            holder.setVisible(R.id.ivStopFlag, false);
        }

        if (extended) {
            holder.setVisible(R.id.layout_data, true);
            holder.setVisible(R.id.layout_new_product, true);
            // Each count is formatted into a string resource and parsed as HTML, so the resource
            // may carry markup.
            holder.setText(R.id.tv_product_num, Html.fromHtml(mContext.getString(R.string.merchant_product_num, item.getProductNum())));
            holder.setText(R.id.tv_active_num, Html.fromHtml(mContext.getString(R.string.merchant_active_num, item.getSellerNum())));
            holder.setText(R.id.tv_join_mouth, Html.fromHtml(mContext.getString(R.string.merchant_join_mouth, item.getEnter_time())));

            ImageView iv_new_product_img1 = (ImageView) holder.getView(R.id.iv_new_product_img1);
            ImageView iv_new_product_img2 = (ImageView) holder.getView(R.id.iv_new_product_img2);
            ImageView iv_new_product_img3 = (ImageView) holder.getView(R.id.iv_new_product_img3);

            // Params are reassigned on every bind so that recycled views keep the shared sizes.
            iv_new_product_img1.setLayoutParams(firstImageParams);
            iv_new_product_img2.setLayoutParams(restImageParams);
            iv_new_product_img3.setLayoutParams(restImageParams);

            List<Merchant.NewProductBean> productBeans = item.getNewProduct();
            if (productBeans != null && productBeans.size() > 0) {
                int size = productBeans.size();
                // With three or more products only the first three are shown; with two the third
                // slot is hidden, and with one the last two are hidden. INVISIBLE keeps the empty
                // slots' space, so the shown images stay in place and keep their size.
                if (size > 2) {
                    ImageLoader.loadImage(mContext, iv_new_product_img1, productBeans.get(0).getIndex_image(),
                            imageSize, imageSize, R.mipmap.global_default);
                    ImageLoader.loadImage(mContext, iv_new_product_img2, productBeans.get(1).getIndex_image(),
                            imageSize, imageSize, R.mipmap.global_default);
                    ImageLoader.loadImage(mContext, iv_new_product_img3, productBeans.get(2).getIndex_image(),
                            imageSize, imageSize, R.mipmap.global_default);

                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.VISIBLE);
                    iv_new_product_img3.setVisibility(View.VISIBLE);
                } else if(size > 1){
                    ImageLoader.loadImage(mContext, iv_new_product_img1, productBeans.get(0).getIndex_image(),
                            imageSize, imageSize, R.mipmap.global_default);
                    ImageLoader.loadImage(mContext, iv_new_product_img2, productBeans.get(1).getIndex_image(),
                            imageSize, imageSize, R.mipmap.global_default);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.VISIBLE);
                    iv_new_product_img3.setVisibility(View.INVISIBLE);
                } else if (size > 0) {
                    ImageLoader.loadImage(mContext, iv_new_product_img1, productBeans.get(0).getIndex_image(),
                            imageSize, imageSize, R.mipmap.global_default);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.INVISIBLE);
                    iv_new_product_img3.setVisibility(View.INVISIBLE);
                }
            } else {
                // No products hides the whole section, overriding the visible state set above.
                holder.setVisible(R.id.layout_new_product, false);
            }
        } else {
            holder.setVisible(R.id.layout_data, false);
            holder.setVisible(R.id.layout_new_product, false);
        }
        // The tips block appears when either former name is present, and each line inside it shows
        // only if its own value is non-empty.
        if (TextUtils.isEmpty(item.getHistory_brand()) && TextUtils.isEmpty(item.getHistory_title())) {
            holder.setVisible(R.id.layoutModifyTips, false);
        } else {
            holder.setVisible(R.id.layoutModifyTips, true);
            if (!TextUtils.isEmpty(item.getHistory_brand())) {
                holder.setText(R.id.tvBrandModifyTips, mContext.getString(R.string.merchant_alter_info, "曾用店招简称", item.getHistory_brand()));
                holder.setVisible(R.id.tvBrandModifyTips, true);
            } else {
                holder.setVisible(R.id.tvBrandModifyTips, false);
            }

            if (!TextUtils.isEmpty(item.getHistory_title())) {
                holder.setText(R.id.tvTitleModifyTips, mContext.getString(R.string.merchant_alter_info, "曾用店招", item.getHistory_title()));
                holder.setVisible(R.id.tvTitleModifyTips, true);
            } else {
                holder.setVisible(R.id.tvTitleModifyTips, false);
            }
        }
    }

    /**
     * Call this before the list binds, or refresh the adapter afterwards, for the change to show.
     */
    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
