/*
 * An abstract activity base that registers each instance with the application object on create and
 * removes it on destroy. It then runs xUtils view injection and calls the hooks onPreInit,
 * initView, initData and onPostInit in that order. Title-bar views are found by fixed ids on first
 * use and cached in public fields. The class also gives a two-press back-to-exit and switches
 * between loading, content, error and empty views by an int state. Subclass layouts must contain
 * the ids these helpers use, or findViewById returns null and the helper throws.
 */
package com.gardavan.smartlogistics.frame.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardavan.smartlogistics.MyApplication;
import com.gardavan.smartlogistics.R;
import com.tencent.android.tpush.XGPushConfig;

import app.util.ToastUtil;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Holds the same reference as this, so code inside nested classes and lambdas can reach the
	 * activity through a plain field.
	 */
	public BaseActivity self = this;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		try {
			// If injection throws, the trace is only printed and onCreate carries on, so any
			// fields that were not injected stay null into initView.
			x.view().inject(this);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// The order matters: initView runs before initData, so data setup can use the views, and
		// onPostInit runs after both for follow-up work.
		onPreInit();
		initView();
		initData();
		onPostInit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the application's activity collection from holding this
		// activity after it is destroyed.
		MyApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		//竖屏，键盘弹出时平移界面
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// The soft-input mode is set only inside this branch, so an activity that already
			// requested portrait before resuming does not get adjust-pan from here.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		// The Huawei launcher badge count is reset through the push SDK on every resume, not just
		// the first.
		XGPushConfig.resetHuaweiBadgeNum(getApplicationContext());
	}

	public void onPreInit() {}

	public abstract void initView();

	public void initData() {}

	public void onPostInit() {} //放在initView和initData之后的处理，主要是一些补充代码的操作

    /**
     * These stay null until a getter or setter below looks them up, and each lookup is cached for
     * later calls.
     */
    public ImageView backButton, closeButton, rightImageButton, rightSecondButton;
	public TextView titleView, rightTextView, messageCountView;
	public LinearLayout titleBar;
	public View titlePlaceholder;
    public TextView getRightTextView() {
	    if (rightTextView == null)
	    	rightTextView = findViewById(R.id.tv_right);
	    return rightTextView;
    }
	public ImageView getBackButton() {
		if (backButton == null)
			backButton = findViewById(R.id.iv_back);
		return backButton;
	}
    public ImageView getRightImageButton() {
	    if (rightImageButton == null)
	    	rightImageButton = findViewById(R.id.iv_right);
	    return rightImageButton;
    }
	public void setTitleRes(int titleRes) {
		if (titleView == null)
			titleView = findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(titleRes);
	}
	public void setTitleText(String titleText) {
		if (titleView == null)
			titleView = findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(titleText);
	}
	public void setTitleBarColor(int color) {
		if (titleBar == null)
			titleBar = findViewById(R.id.ll_title);
		titleBar.setBackgroundColor(color);
	}
    public void setBackVisible(boolean visible) {
	    if (backButton == null)
	    	backButton = findViewById(R.id.iv_back);
	    // The listener is attached on each call whether or not the button is shown; tapping it
	    // finishes this activity.
	    backButton.setOnClickListener(BaseActivity.this::onBackClicked);
	    if (visible) backButton.setVisibility(View.VISIBLE);
	    else backButton.setVisibility(View.GONE);
    }
	public void setCloseVisible(boolean visible) {
		if (closeButton == null)
			closeButton = findViewById(R.id.iv_close);
		if (titlePlaceholder == null)
			titlePlaceholder = findViewById(R.id.v_placeholder);
		// The close button and the title placeholder are shown and hidden together, so they always
		// share one visibility.
		closeButton.setOnClickListener(BaseActivity.this::onCloseClicked);
		if (visible) {
			closeButton.setVisibility(View.VISIBLE);
			titlePlaceholder.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
			titlePlaceholder.setVisibility(View.GONE);
		}
	}
    public void setRightImageVisible(boolean visible) {
	    if (rightImageButton == null)
	    	rightImageButton = findViewById(R.id.iv_right);
	    if (visible) rightImageButton.setVisibility(View.VISIBLE);
	    else rightImageButton.setVisibility(View.GONE);
    }
	public void showRightSecondButton() {
		if (rightSecondButton == null)
			rightSecondButton = findViewById(R.id.iv_right_second);
		rightSecondButton.setVisibility(View.VISIBLE);
	}
	public void setRightTextVisible(boolean visible) {
	    if (rightTextView == null)
		    rightTextView = findViewById(R.id.tv_right);
	    if (visible) rightTextView.setVisibility(View.VISIBLE);
	    else rightTextView.setVisibility(View.GONE);
    }
	public void setRightMessageCount(int count) {
		if (messageCountView == null)
			messageCountView = findViewById(R.id.tv_right_message_count);
		// The badge hides for zero or negative counts, shows the number for 1 to 99, and shows an
		// ellipsis above that: for example 5 shows "5" and 150 shows "···".
		if (count > 0) {
			messageCountView.setVisibility(View.VISIBLE);
			if (count > 99)
				messageCountView.setText("···");
			else
				messageCountView.setText(String.valueOf(count));
		} else
			messageCountView.setVisibility(View.GONE);
	}
    public void setTitleBarVisible(boolean visible) {
	    if (titleBar == null)
	    	titleBar = findViewById(R.id.ll_title);
	    if (visible) titleBar.setVisibility(View.VISIBLE);
	    else titleBar.setVisibility(View.GONE);
    }

    /**
     * It is false by default; enableExitOnBack sets it, and only direct field access can clear it
     * again.
     */
    public boolean exitOnBackEnabled;
    public void enableExitOnBack() {
	    exitOnBackEnabled = true;
    }
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			// Only the key-down of back is caught; returning without calling super keeps the
			// default back handling from seeing that press.
			if (keyCode == KeyEvent.KEYCODE_BACK && exitOnBackEnabled) {
				exit();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	public boolean exitPending;
	private void resetExitPending() {
		exitPending = false;
	}
	/**
	 * The first press sets the pending flag, shows a toast and schedules a reset 800 ms later. A
	 * second press before the reset finishes and exits the app. For example, presses at 0 ms and
	 * 500 ms exit, while presses at 0 ms and 1000 ms only show the toast again.
	 */
	public void exit() {
		if (!exitPending) {
			exitPending = true;
			ToastUtil.showToast(R.string.app_exit);
			MyApplication.getInstance().getHandler().postDelayed(this::resetExitPending, 800);
		} else {
			finish();
			MyApplication.getInstance().exitApp();
		}
	}
	private void onCloseClicked(final View view) {
		finish();
	}
    private void onBackClicked(final View view) {
	    finish();
    }
    //load states：加载状态 --- 1：正在加载，2：加载成功，3：加载错误, 4,无内容,默认 0
	public int loadState = 0;
	public View loadingView, loadSuccessView, loadErrorView, loadEmptyView;
	public Button reloadButton;
	/**
	 * Call this once the layout is set and before setLoadState; each of the five ids must exist in
	 * the layout, or the matching field is null.
	 */
	public void initLoadViews(){
		loadingView = findViewById(R.id.load_ing);
		loadSuccessView = findViewById(R.id.load_success);
		loadErrorView = findViewById(R.id.load_error);
		reloadButton = findViewById(R.id.btn_reloading);
		loadEmptyView = findViewById(R.id.load_empty);
	}
	//有些页面没有  没有内容界面   初始化的时候走重载
	public void initLoadViewsBasic(){
		// loadEmptyView is not set here, and setLoadState uses it, so after this method only
		// setPartialLoadState should be used.
		loadingView = findViewById(R.id.load_ing);
		loadSuccessView = findViewById(R.id.load_success);
		loadErrorView = findViewById(R.id.load_error);
		reloadButton = findViewById(R.id.btn_reloading);
	}
	public void setLoadState(int state) {
		// All four views are hidden first so that at most one is shown. A state outside 1 to 4,
		// such as the default 0, leaves everything hidden but is still stored in loadState.
		loadingView.setVisibility(View.GONE);
		loadSuccessView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadEmptyView.setVisibility(View.GONE);
		switch (state){
			case 1: // 1：加载中，显示正在加载
				loadingView.setVisibility(View.VISIBLE);
				break;
			case 2: // 2：加载成功，显示加载的内容
				loadSuccessView.setVisibility(View.VISIBLE);
				break;
			case 3: // 3：加载失败，显示失败提醒和重新加载按钮
				loadErrorView.setVisibility(View.VISIBLE);
				break;
			case 4:  // 4:没有内容,显示 暂无内容
				loadEmptyView.setVisibility(View.VISIBLE);
				break;
		}
		loadState = state;
	}
	//部分没有 无内容界面的
	public void setPartialLoadState(int state) {
		// State 1 here shows the loading view over the content view, both visible. State 4 is not
		// handled, so it leaves all three views hidden.
		loadingView.setVisibility(View.GONE);
		loadSuccessView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		switch (state){
			case 1: // 1：加载中，显示正在加载
				loadingView.setVisibility(View.VISIBLE);
				loadSuccessView.setVisibility(View.VISIBLE);
				break;
			case 2: // 2：加载成功，显示加载的内容
				loadSuccessView.setVisibility(View.VISIBLE);
				break;
			case 3: // 3：加载失败，显示失败提醒和重新加载按钮
				loadErrorView.setVisibility(View.VISIBLE);
				break;
		}
		loadState = state;
	}
	/**
	 * Empty hooks for subclasses to override; nothing in this class calls them.
	 */
	public void handleExtraAction() {
	}

	public void onDataChanged() {
	}
}
