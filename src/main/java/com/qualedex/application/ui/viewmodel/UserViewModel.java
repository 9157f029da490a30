package com.qualedex.application.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Posts the user after a login or a change of the user.
 */
public class UserViewModel extends ViewModel {

    private final MutableLiveData<Object> userLiveData = new MutableLiveData<>();

    public MutableLiveData<Object> getUserLiveData() {
        return userLiveData;
    }
}
