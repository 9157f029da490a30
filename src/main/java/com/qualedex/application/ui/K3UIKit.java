package com.qualedex.application.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualedex.application.K3Application;

/**
 * App-wide UI state: view models shared by every screen, and the login agreement check.
 */
public class K3UIKit {

    public static boolean agreementChecked = false;

    public static <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(K3Application.getInstance(), new ViewModelProvider.NewInstanceFactory()).get(modelClass);
    }
}
