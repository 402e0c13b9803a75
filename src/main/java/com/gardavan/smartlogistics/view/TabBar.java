/*
 * Builds a fixed three-tab bottom navigation bar on the PageNavigationView library and forwards
 * its selection events to one OnTabBarItemSelectedListener. The constructor's four steps must keep
 * their order: read the start index from XML, inflate and build the tabs, which creates
 * navigationController, select the start tab, then attach the library listener; the last two
 * dereference navigationController and fail if run before initTabs. tabListener is read only when
 * an event fires, so it may be set at any time after construction.
 */
package com.gardavan.smartlogistics.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gardavan.smartlogistics.R;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

/**
 * <b>功能描述：</b>底部导航条<br>
 */
public class TabBar extends RelativeLayout {
    /**当前选中项*/
    public int selectedIndex = 0;
    public NavigationController navigationController;
    public OnTabBarItemSelectedListener tabListener;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initTabs();
        // Selecting before the item listener is attached means the start selection never reaches
        // tabListener.
        applySelectedIndex();
        setupItemListener();
    }

    //初始化属性
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
        // Index 0 of R.styleable.TabBar; without the attribute the first tab is selected.
        selectedIndex = typedArray.getInt(0, selectedIndex);
        typedArray.recycle();
    }

    //应用选中项
    public final void applySelectedIndex() {
        navigationController.setSelect(selectedIndex);
    }

    //设置底部导航项选中事件监听
    public final void setupItemListener() {
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onRepeat(int index) {
                // onRepeat comes from tapping the tab that is already selected and is forwarded as
                // onTabSelected.
                if(tabListener != null) {
                    tabListener.onTabSelected(index);
                }
            }

            @Override
            public void onSelected(int index, int old) {
                if(tabListener != null) {
                    // The library passes (index, old); this swaps them into the (oldIndex,
                    // newIndex) order of onTabChanged.
                    tabListener.onTabChanged(old, index);
                }
            }
        });
    }

    //初始化底部导航项
    public final void initTabs() {
        //初始化按钮项
        NavigationController controller = inflate(getContext(), R.layout.tab_bar, this)
                .<PageNavigationView>findViewById(R.id.pnv_tab)
                .custom()
                .addItem(createTabItem(R.mipmap.ico_main_unselected, R.mipmap.ico_main_selected, "首页"))
                .addItem(createTabItem(R.mipmap.ico_service_unselected, R.mipmap.ico_service_selected, "服务"))
                .addItem(createTabItem(R.mipmap.ico_person_unselected, R.mipmap.ico_person_selected, "个人"))
                .build();

        // Items are added in the order 首页, 服务, 个人, so indices 0, 1 and 2 in setSelect,
        // setHasMessage and setMessageNumber refer to them.
        navigationController = controller;
    }

    /**初始化Item*/
    public final BaseTabItem createTabItem(int defaultIcon, int checkedIcon, String title) {
        // The item shows defaultIcon with color_92 text when not selected and checkedIcon with
        // color_primary text when selected.
        NormalItemView item = new NormalItemView(getContext());
        item.initialize(defaultIcon, checkedIcon, title);
        item.setTextDefaultColor(getResources().getColor(R.color.color_92));
        item.setTextCheckedColor(getResources().getColor(R.color.color_primary));
        return item;
    }

    /**设置消息提示（仅显示红点）*/
    public void setHasMessage(int index, boolean showMessage) {
        if(navigationController != null) {
            // index refers to the three tabs built in initTabs, 0 to 2.
            navigationController.setHasMessage(index, showMessage);
        }
    }

    /**设置消息提示（显示数字）*/
    public void setMessageNumber(int index, int number) {
        // number is passed to the library unchanged; how it shows 0 or large counts is settled
        // there.
        if(navigationController != null) {
            navigationController.setMessageNumber(index, number);
        }
    }

    /**设置TabBar的Item选中监听*/
    public void setOnTabBarItemSelectedListener(OnTabBarItemSelectedListener listener) {
        this.tabListener = listener;
    }

    /**UI底部TabBar 选中项监听*/
    public interface OnTabBarItemSelectedListener {
        /**
         * Called on a repeat tap of the current tab.
         */
        void onTabSelected(int index);
        /**
         * Called when the selection moves to another tab, not for the start selection made in the
         * constructor.
         */
        void onTabChanged(int oldIndex, int newIndex);
    }
}
