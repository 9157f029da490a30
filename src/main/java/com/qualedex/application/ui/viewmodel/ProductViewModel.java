package com.qualedex.application.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Posts the id of a product whose state (such as its follow flag) changed.
 */
public class ProductViewModel extends ViewModel {

    private final MutableLiveData<Object> productLiveData = new MutableLiveData<>();

    public MutableLiveData<Object> getProductLiveData() {
        return productLiveData;
    }
}
