/*
 * Runs an image search: the caller sets a local image path, and loadData shows that image,
 * compresses it in the background, fetches an upload token, uploads the file and keeps the
 * returned remote URL. After a successful upload, loadFirstPage is called and requestPage queries
 * products by that URL, the current sort order and a page number. Each step's failure hides
 * loadingView and shows an error, which ends the chain. The three sort buttons set sortOrder and
 * rerun the whole pipeline. The results panel (hoverView) opens when the first response arrives.
 * Closing sends code 0 with "close" to messageListener.
 */
package com.qualedex.application.ui.search;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualedex.application.R;
import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.product.BaseProductListFragment;
import com.qualedex.application.util.AnalyticsUtil;
import com.qualedex.application.util.ImageLoader;
import com.qualedex.application.widget.hover.HoverView;
import com.qualedex.application.widget.hover.ViewState;

import utils.DisplayUtils;
import utils.FileManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import http.ApiRequest;
import http.RequestCallback;

import image.ImageCompressor;

import api.SearchProductRequest;
import api.TokenRequest;
import api.UploadRequest;

public class SearchImgFragment extends BaseProductListFragment {

    /**
     * Null until an upload succeeds; requestPage sends it as the search key.
     */
    private String uploadedUrl;
    /**
     * Local source image; compressAndUpload reads it and never changes it.
     */
    private String imgPath;
    private HoverView hoverView;
    private ImageView closeButton; // 收起
    private ImageView previewView; // 预览

    /**
     * Sent with each page request; the sort buttons compare against it to ignore a tap on the
     * order already active.
     */
    private String sortOrder = "default"; //default、popularityDESC、 priceDESC
    private TextView colligateButton;
    private TextView priceButton; // 价格
    private TextView popularityButton; //人气

    private View cancelButton;
    private ImageView headImageView;
    /**
     * Hidden on every failure and when the first results open the panel.
     */
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();

        previewView = findView(R.id.imageView);
        headImageView = findView(R.id.iv_headimg);
        loadingView = findView(R.id.ll_loading);

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageListener != null) {
                    // Unlike the close button, cancel notifies the host at once with no panel
                    // change.
                    messageListener.onMessage(0, "close");
                }
            }
        });

        hoverView = findView(R.id.hv);
        closeButton = findView(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is set to CLOSE first and the host is told 500 ms later, so the
                // collapse starts before the host acts.
                hoverView.changeState(ViewState.CLOSE);
                DisplayUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (messageListener != null) {
                            messageListener.onMessage(0, "close");
                        }
                    }
                }, 500L);
            }
        });
        priceButton = findView(R.id.btn_price);
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active order does nothing; tapping price while on default highlights
                // price, greys the other two and runs loadData again.
                if (sortOrder.equals("priceDESC")) {
                    return;
                }
                sortOrder = "priceDESC";

                priceButton.setBackgroundResource(R.drawable.bg_corner24_theme);
                priceButton.setTextColor(getResources().getColor(R.color.white));
                popularityButton.setBackgroundResource(R.drawable.bg_corner24_gray);
                popularityButton.setTextColor(getResources().getColor(R.color.gray_999999));
                colligateButton.setBackgroundResource(R.drawable.bg_corner24_gray);
                colligateButton.setTextColor(getResources().getColor(R.color.gray_999999));

                // loadData recompresses and re-uploads the image before querying, so a sort change
                // repeats the full pipeline.
                loadData();
            }
        });
        popularityButton = findView(R.id.btn_popularity);
        popularityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortOrder.equals("popularityDESC")) {
                    return;
                }
                sortOrder = "popularityDESC";

                popularityButton.setBackgroundResource(R.drawable.bg_corner24_theme);
                popularityButton.setTextColor(getResources().getColor(R.color.white));
                priceButton.setBackgroundResource(R.drawable.bg_corner24_gray);
                priceButton.setTextColor(getResources().getColor(R.color.gray_999999));
                colligateButton.setBackgroundResource(R.drawable.bg_corner24_gray);
                colligateButton.setTextColor(getResources().getColor(R.color.gray_999999));

                loadData();
            }
        });
        colligateButton = findView(R.id.btn_colligate);
        colligateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortOrder.equals("default")) {
                    return;
                }
                sortOrder = "default";

                colligateButton.setBackgroundResource(R.drawable.bg_corner24_theme);
                colligateButton.setTextColor(getResources().getColor(R.color.white));
                popularityButton.setBackgroundResource(R.drawable.bg_corner24_gray);
                popularityButton.setTextColor(getResources().getColor(R.color.gray_999999));
                priceButton.setBackgroundResource(R.drawable.bg_corner24_gray);
                priceButton.setTextColor(getResources().getColor(R.color.gray_999999));

                loadData();
            }
        });
    }

    public void triggerClose() {
        // Goes through the close button's handler, including its delayed message; it needs
        // initView to have run.
        closeButton.performClick();
    }

    @Override
    protected void loadData() {
        lazyVisible = false;
        compressAndUpload();
    }

    private void compressAndUpload() {
        // A null or empty path closes the screen and reports an error; no request is made.
        if (TextUtils.isEmpty(imgPath)) {
            triggerClose();
            AnalyticsUtil.reportError(getActivity(), "搜索图片路径未空 mImgPath");
            return;
        }

        // Both views show the original image right away, before compression finishes.
        ImageLoader.loadImage(getActivity(), headImageView, imgPath);
        ImageLoader.loadImage(getActivity(), previewView, imgPath);
        DisplayUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String cachePath = FileManager.getCacheDirPath(getActivity(), "search");
                // If createFile throws, the original image is uploaded. If compress throws, the
                // path is the temp file as far as it was written.
                String compressImgPath = imgPath;
                try {
                    // Every run writes to the same name in the search cache folder, replacing the
                    // previous compressed copy.
                    compressImgPath = FileManager.createFile(cachePath, "image_camera_temp.png").getAbsolutePath();
                    // Scaled to fit within 480 by 800 and saved as JPEG at quality 70, which is
                    // the file that gets uploaded.
                    ImageCompressor.compress(new File(imgPath), 480, 800, Bitmap.CompressFormat.JPEG, 70, compressImgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The anonymous Runnable can capture only a final local, so the result is copied
                // here.
                final String path = compressImgPath;
                // The token request starts from the UI thread, and so do its callbacks, which
                // touch views.
                DisplayUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestUploadToken(path);
                    }
                });
            }
        });
    }

    private void requestUploadToken(final String path) {
        // On success, the returned string is used as the upload token together with the same path.
        ApiRequest<String> request = new TokenRequest("search");
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String result) {
                uploadImage(result, path);
            }

            @Override
            public void onFailure(int code, String message) {
                // A token failure ends the chain here; no upload or search follows.
                loadingView.setVisibility(View.GONE);
                showLoadError(message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.execute(this);
    }

    private void uploadImage(String token, String path) {
        ApiRequest<String> request = new UploadRequest(token, path);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "error" key reads as 0 and a missing "url" as "", so a body with
                    // neither counts as a success with an empty URL; {"error":1} shows the upload
                    // failure message.
                    int error = jsonObject.optInt("error");
                    String url = jsonObject.optString("url");
                    if (error == 0) {
                        uploadedUrl = url; //上传成功获取远程图片地址
                        loadFirstPage();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        showLoadError("上传失败");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is handled like an upload error.
                    e.printStackTrace();
                    loadingView.setVisibility(View.GONE);
                    showLoadError("上传失败");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                loadingView.setVisibility(View.GONE);
                showLoadError(message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.execute(this);
    }

    @Override
    protected void requestPage(int page) {
        // Reads uploadedUrl and sortOrder at call time, so each page uses the latest sort.
        ApiRequest<Group<Product>> request = new SearchProductRequest(uploadedUrl, sortOrder, page);
        request.setCallback(new RequestCallback<Group<Product>>() {
            @Override
            public void onSuccess(Group<Product> group) {
                // 关闭加载等待状态
                if (hoverView.getState() == ViewState.CLOSE) {
                    loadingView.setVisibility(View.GONE);
                    hoverView.changeState(ViewState.FILL);
                }
                // The base list receives the items and the total count, which it can use to judge
                // whether more pages exist.
                onDataLoaded(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed page also opens a collapsed panel before the error is shown.
                if (hoverView.getState() == ViewState.CLOSE) {
                    loadingView.setVisibility(View.GONE);
                    hoverView.changeState(ViewState.FILL);
                }
                showLoadError(msg);
            }
        });
        request.execute(this);
    }

    /**
     * Must be called before loadData. An empty path closes the screen.
     */
    public void setImgPath(String path) {
        imgPath = path;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
