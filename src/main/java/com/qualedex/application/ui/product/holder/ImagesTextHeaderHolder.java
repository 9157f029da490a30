/*
 * Renders an ImageTextData's HTML content as a header row: the markup is normalised, wrapped by
 * HtmlUtil and loaded into the row's root view, which the adapter_webview layout must make a
 * WebView.
 */
package com.qualedex.application.ui.product.holder;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.qualedex.application.R;
import com.qualedex.component.annotation.LayoutRes;
import com.qualedex.component.widget.recyclerview.HeaderFooterViewHolder;

import data.ImageTextData;

import g6.HtmlUtil;

@LayoutRes(resId = R.layout.adapter_webview)
public class ImagesTextHeaderHolder extends HeaderFooterViewHolder<ImageTextData> {

    public ImagesTextHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBind(ImageTextData data ) {
        String htmlData = data.getContent();
        // Only the exact form "<br />" is rewritten; replaceAll reads it as a regex, but it holds
        // no special characters.
        htmlData = htmlData.replaceAll("<br />", "<br/>").trim();
        //设置格式
        htmlData = HtmlUtil.wrapHtml(htmlData);
        // The cast needs the holder's root view to be the WebView itself, not a container holding
        // one.
        WebView webView = (WebView) itemView;
        webView.setPadding(16, 0, 16, 0);
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }
}
