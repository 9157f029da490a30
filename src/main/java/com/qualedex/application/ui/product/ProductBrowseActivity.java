package com.qualedex.application.ui.product;

import com.qualedex.application.ui.base.BaseActivity;

/**
 * Returns layout id 0, and every setup hook is empty.
 */
public class ProductBrowseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
