/*
 * Hosts a three-tab pager of supervision lists and a toolbar menu that opens the release, mine and
 * message screens. initView builds the fragment list and binds the adapter, and initData then adds
 * the page listener, the menu button handler and the release-broadcast receiver. A release
 * broadcast calls onDataChanged, which walks the same fragment list the adapter serves. The
 * receiver is registered once and is unregistered in onDestroy.
 */
package com.gardavan.smartlogistics.activity.other.serviceSupervise;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.base.BaseFragment;
import app.leave.approval.ServiceSuperviseFragment;
import app.ui.menu.MenuItem;
import app.ui.menu.MenuPopupWindow;
import app.util.BroadcastUtil;
import app.util.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务监督
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
public class ServiceSuperviseActivity extends BaseActivity {

    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout slidingTabLayout;
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;

    /**
     * List order sets the tab order. The adapter, the page listener and onDataChanged all index
     * into it by pager position.
     */
    public List<ServiceSuperviseFragment> fragments;

    /**
     * Stays null until the first tap on the right button, which builds and shows it in one step.
     */
    public MenuPopupWindow popupWindow;
    /**
     * Non-null only from registration in initData until onDestroy, and the null checks on both
     * sides keep registration and unregistration to once each.
     */
    public SupervisionReleaseReceiver releaseReceiver;

    private ServiceSuperviseFragment findOrCreateFragment(int position) {
        // The tag matches the one FragmentPagerAdapter gives its pages, so after recreation the
        // fragments restored by the manager are reused. Otherwise the pager would show restored
        // instances while lazyLoad and onDataChanged act on detached copies. viewPager must
        // already be injected for getId to work.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return fragment != null ? (ServiceSuperviseFragment) fragment : new ServiceSuperviseFragment();
    }

    @Override
    public void initView() {
        //设置标题
        setTitleText("服务监督");
        //显示返回键
        setBackVisible(true);
        //设置右侧图标
        setRightImageVisible(true);
        rightImageButton.setImageResource(R.mipmap.plus_sign);
        //创建Fragment对象
        fragments = new ArrayList<>();
        // Positions 0, 1 and 2 must match the order of the adds below, because the restored tag of
        // each fragment encodes its pager position.
        ServiceSuperviseFragment f1 = findOrCreateFragment(0);
        f1.setPageTag("最新");
        f1.configure("newDataList",false);
        f1.setLazyLoad(true);
        fragments.add(f1);

        ServiceSuperviseFragment f2 = findOrCreateFragment(1);
        f2.setPageTag("最热");
        f2.configure("hotDataList",false);
        f2.setLazyLoad(false);
        fragments.add(f2);

        ServiceSuperviseFragment f3 = findOrCreateFragment(2);
        f3.setPageTag("更多");
        f3.configure("moreDataList",true);
        f3.setLazyLoad(false);
        fragments.add(f3);
        // Built after the list is filled, because the adapter reads fragments for its count and
        // titles as soon as it is attached.
        ServicePagerAdapter fragmentAdapter = new ServicePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(releaseReceiver!=null){
            BroadcastUtil.unregisterReceiver(self,releaseReceiver);
            releaseReceiver = null;
        }
    }

    @Override
    public void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager calls this only on a page change, never for the page first shown when
                // the adapter is set.
                fragments.get(position).lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rightImageButton.setOnClickListener((v)->showPopup(v));
        //收到发布监督的广播后，刷新页面
        if(releaseReceiver==null){
            releaseReceiver = new SupervisionReleaseReceiver();
            BroadcastUtil.registerReceiver(self,releaseReceiver,"byx.intent.action.SUPERVISION_RELEASE");
        }
    }

    private void showPopup(View v){
        if(popupWindow == null){
            createPopupMenu();
        }else{
            // -5dp becomes negative pixels, truncated toward zero, so at density 3.0 the menu
            // shifts 15px left.
            int offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5, getResources().getDisplayMetrics());
            popupWindow.showAt(rightImageButton,offsetX,0);
        }
    }

    /**
     * 创建弹出菜单
     */
    public final void createPopupMenu() {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem("发布",R.mipmap.fabu));
        items.add(new MenuItem("我的",R.mipmap.mine));
        items.add(new MenuItem("消息",R.mipmap.message_gray));

        popupWindow = new MenuPopupWindow(self);
        // Adding 0.5 before the cast rounds, so 10dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28px.
        int topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics())+0.5f);
        popupWindow.setTopMargin(topMargin);
        //通过代码设置弹出菜单宽度
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120, getResources().getDisplayMetrics());
        popupWindow.setWidth(width);
        popupWindow.setItems(items);
        int offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,-5, getResources().getDisplayMetrics());
        popupWindow.showAt(rightImageButton,offsetX,0);
        // Item order here fixes the indices that onPopupItemSelected switches on: 0 release, 1
        // mine, 2 message.
        popupWindow.setListener((i)->onPopupItemSelected(i));
    }

    /**
     * 弹出菜单选择事件
     */
    private void onPopupItemSelected(int index) {
        // The menu is dismissed before navigating, and any index outside 0 to 2 only closes it.
        popupWindow.dismiss();
        switch (index){
            case 0:
                //发布
                NavigationUtil.startActivity(self,SuperviseReleaseActivity.class);
                break;
            case 1:
                //我的
                NavigationUtil.startActivity(self,SuperviseMineActivity.class);
                break;
            case 2:
                //消息
                NavigationUtil.startActivity(self,SuperviseMessageActivity.class);
                break;
        }
    }

    //刷新列表：当前页重新加载，其余页刷新数据
    @Override
    public void onDataChanged(){
        // With current item 1, fragment 1 calls reloadView and fragments 0 and 2 call refreshData.
        for (int i=0;i<fragments.size();i++){
            BaseFragment fragment = fragments.get(i);
            if(i== viewPager.getCurrentItem()){
                fragment.reloadView();
            }else {
                fragment.refreshData();
            }
        }
    }

    /**
     * As an inner class it holds the activity, so it must be unregistered in onDestroy to avoid
     * keeping a destroyed activity reachable.
     */
    public class SupervisionReleaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //发布监督后，刷新列表
            onDataChanged();
        }
    }

    public class ServicePagerAdapter extends FragmentPagerAdapter {

        public ServicePagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state, and the other
            // pages stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the shared list instance, so the pager and onDataChanged work on the same
            // fragment objects.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getPageTag();
        }
    }
}
