/*
 * Lets subclass fragments create a ViewBinding that initRootView keeps in the public binding field
 * and uses as rootView, in place of a layout resource.
 */
package com.qualedex.application.ui.base;

import androidx.viewbinding.ViewBinding;

/**
 * 继承此类后无须赋值rootView
 */
public abstract class BaseBindingFragment<T extends ViewBinding> extends BaseFragment {

    public T binding;

    /**
     * rootView comes from the binding, so getLayoutId returns 0.
     */
    @Override
    protected void initRootView() {
        binding = createFragmentBinding();
        rootView = binding.getRoot();
    }

    protected abstract T createFragmentBinding();

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
