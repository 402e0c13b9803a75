/*
 * Holds process-wide state: a static handle to itself, a registry of open activities and a
 * main-thread Handler. onCreate sets the handle and Handler, loads the saved server base URL into
 * AppConfig, then sets up xUtils, cache directories and the default pull-to-refresh header and
 * footer. The finish methods walk the registry to close all activities but one type, or all of
 * them before ending the process.
 */
package com.gardavan.smartlogistics;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.gardavan.smartlogistics.activity.MainActivity;
import com.gardavan.smartlogistics.activity.other.login.LoginActivity;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.BezierRadarHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.core.AppConfig;
import app.core.init.CacheManager;
import app.core.init.PrefUtils;

import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    public static MyApplication instance;

    /**
     * Open activities in the order they were added through addActivity, removed through
     * removeActivity.
     */
    public final List<Activity> activities = new LinkedList<>();
    public Handler handler;

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivitiesExceptLogin() {
        // The catch wraps the whole loop, so an exception while finishing one activity leaves the
        // remaining ones unfinished.
        try {
            for (Activity activity : activities) {
                if (activity != null && !(activity instanceof LoginActivity)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivitiesExceptMain() {
        try {
            for (Activity activity : activities) {
                if (activity != null && !(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitApp() {
        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The registry is cleared once every finish call has been made, and System.exit waits 500
        // ms on the Handler, which exists only after onCreate.
        activities.clear();
        handler.postDelayed(() -> System.exit(0), 500);
    }

    public Handler getHandler() {
        return handler;
    }

    public final void initRefreshLayouts() {
        // refresh header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
        {
            layout.setPrimaryColorsId(R.color.color_primary, R.color.color_ff);
            return new BezierRadarHeader(context);
        });
        // refresh footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.color_primary, R.color.color_ff);
            return new BallPulseFooter(context);
        });
    }

    public final void initXUtils() {
        x.Ext.init(this);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so getInstance and getHandler work for the rest of startup; new Handler()
        // binds to the main looper because onCreate runs on the main thread.
        instance = this;
        handler = new Handler();
        // load the saved school host
        AppConfig.baseUrl = PrefUtils.getString2(this, "school_host", "");
        // xutils
        initXUtils();
        // placeholder
        initPlaceholder();
        CacheManager.initCacheDirs();
        // default refresh header and footer
        initRefreshLayouts();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // do some gc
        System.gc();
    }

    public final void initPlaceholder() {

    }
}
