package com.qualedex.application.ui.viewmodel;

import com.qualedex.application.K3Application;
import com.qualedex.application.ui.K3UIKit;

/**
 * Shares a product's new follow state with every list that shows it.
 */
public class FollowManager {

    private static final FollowManager INSTANCE = new FollowManager();

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    public void notifyFollowChanged(String productId, boolean follow) {
        K3Application.getInstance().getFollowCache().setFollowState(productId, follow);
        K3UIKit.getViewModel(ProductViewModel.class).getProductLiveData().setValue(productId);
    }
}
