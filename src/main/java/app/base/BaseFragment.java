/*
 * Keeps one content view per fragment instance and reuses it whenever the fragment's view is
 * recreated. onCreate captures the host activity, onCreateView builds rootView once through
 * initArguments, createContentView, initView and initListener in that order, and onActivityCreated
 * then fires the lazy-load hook if the flag was set. The public trigger methods forward to
 * overridable no-op hooks only while rootView exists, so callers may invoke them at any point in
 * the lifecycle without a null check.
 */
package app.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gardavan.smartlogistics.frame.base.BaseActivity;

public abstract class BaseFragment extends Fragment {
    public BaseActivity activity;
    public View rootView;
    public boolean lazyLoad;
    public String pageTag;

    /**
     * 懒加载
     */
    public final void lazyLoad() {
        if (rootView != null) {
            onLazyLoad();
        }
    }

    /**
     * 刷新
     */
    public final void refreshView() {
        if (rootView != null) {
            onRefresh();
        }
    }

    /**
     * 重新加载
     */
    public final void reloadView() {
        if (rootView != null) {
            onReload();
        }
    }

    /**
     * 通知显示
     */
    public final void notifyVisible() {
        if (rootView != null) {
            onVisible();
        }
    }

    /**
     * 通知重新请求
     */
    public void notifyRetry() {
        if (rootView != null) {
            onRetry();
        }
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 开启懒加载时触发
        if (lazyLoad) {
            lazyLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host activity extends BaseActivity, so
        // every host must be one.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the view is built; on later calls, such as returning from the back
        // stack, the cached view is returned as is and the init hooks do not run again.
        if (rootView == null) {
            initArguments();
            rootView = createContentView(inflater, container, savedInstanceState);
            initView();
            initListener();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container first; otherwise attaching it to the new container would throw
            // IllegalStateException.
            ViewGroup p = (ViewGroup) rootView.getParent(); //rootView已有父布局
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 刷新数据
     */
    public final void refreshData() {
        if (rootView != null) {
            onRefreshData();
        }
    }

    /**
     * 加载数据
     */
    public void initData() {
        // This also requires activity, which is assigned only in onCreate.
        if (activity != null && rootView != null) {
            onInitData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重新分发窗口插图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && rootView != null) {
            rootView.requestApplyInsets();
        }
    }

    public String getPageTag() {
        return pageTag;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initView() {
    }

    public void onRefresh() {
    }

    public void onReload() {
    }

    public void onVisible() {
    }

    public void onRetry() {
    }

    public void onRefreshData() {
    }

    public void onInitData() {
    }

    public void onLazyLoad() {
    }

    public void initListener() {
    }

    public void initArguments() {
    }
}
