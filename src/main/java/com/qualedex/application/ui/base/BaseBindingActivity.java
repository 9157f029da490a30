package com.qualedex.application.ui.base;

import androidx.viewbinding.ViewBinding;

/**
 * 继承此类后无须调用 setContentView
 */
public abstract class BaseBindingActivity<T extends ViewBinding> extends BaseActivity {

    protected T binding;

    /**
     * The binding root becomes the content view, so getLayoutId returns 0.
     */
    @Override
    protected void initView() {
        binding = createActivityBinding();
        setContentView(binding.getRoot());
    }

    protected abstract T createActivityBinding();

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
