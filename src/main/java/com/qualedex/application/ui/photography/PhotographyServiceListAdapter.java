/*
 * Binds photography service items into cells with square images, two per screen width. itemSize is
 * computed once in the constructor and applied to every logo. The name joins brand and article
 * number with "&", and a price of exactly "0" shows fixed text instead of a formatted price.
 */
package com.qualedex.application.ui.photography;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.application.R;
import com.qualedex.application.model.PhotographyService;
import com.qualedex.application.util.AppUtils;
import com.qualedex.component.widget.recyclerview.RecyclerViewHFViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import utils.DisplayUtils;

/**
 * 摄影服务适配器
 */
public class PhotographyServiceListAdapter extends RecyclerViewHFViewAdapter<PhotographyService> {

    private int itemSize;

    public PhotographyServiceListAdapter(Context context) {
        super(context);
        // Half of the screen width minus 8 dp, rounded down by integer division; with 1080 px and
        // 8 dp at 16 px this gives (1080 - 16) / 2 = 532 px.
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(8.0F)) / 2;
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_photography_service_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, PhotographyService photographyService) {
        ImageView ivLogo = (ImageView) holder.getView(R.id.iv_logo);
        // New LinearLayout params on every bind force the logo to a square of itemSize, overriding
        // the size set in the layout file.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        ivLogo.setLayoutParams(layoutParams);
        holder.setImageUrl(R.id.iv_logo, photographyService.getIndex_image(), R.mipmap.global_default);
        holder.setText(R.id.tv_name, photographyService.getBrand() + "&" + photographyService.getArticle_number());
        holder.setText(R.id.tv_characters, photographyService.getCharacters());
        // Only the exact string "0" gets the fixed text; a value such as "0.00" is still formatted
        // as a price.
        if (photographyService.getPrice().equals("0")) {
            holder.setText(R.id.tv_money, "面议");
        } else {
            // The currency sign is prefixed before the string goes to AppUtils.formatPrice.
            holder.setText(R.id.tv_money, AppUtils.formatPrice("￥" + photographyService.getPrice()));
        }
    }
}
