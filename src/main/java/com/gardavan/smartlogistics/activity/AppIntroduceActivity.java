/*
 * Shows the product introduction screen, a static layout with a back button and title, opened from
 * the About screen.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_app_introduce)
@SuppressLint("NonConstantResourceId")
public class AppIntroduceActivity extends BaseActivity {
    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("产品介绍");
    }
}
