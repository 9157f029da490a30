package com.qualedex.application.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/**
 * App-wide UI state: view models shared by every screen, and the login agreement check.
 */
public class K3UIKit {

    public static boolean agreementChecked = false;

    private static final ViewModelProvider PROVIDER = new ViewModelProvider(new ViewModelStore(), new ViewModelProvider.NewInstanceFactory());

    public static <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return PROVIDER.get(modelClass);
    }
}
