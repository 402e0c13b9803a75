package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import com.gardavan.smartlogistics.frame.base.BaseActivity;

/**
 * Sets up no views or data, because initView is left empty.
 */
public class BuildDisposeReviewActivity extends BaseActivity {

    @Override
    public void initView() {

    }
}
