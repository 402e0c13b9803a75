/*
 * Tests the home tab after login: it waits until the banner, shortcut and audit loads finish, then
 * checks the banner page count, the shortcut names with their badge counts, and the news and
 * notice lists on the two pager pages. Tapping the third shortcut opens the lock service screen
 * with its five functions. The badge helpers come from ServiceFragmentTest, so expected counts
 * follow the same server data.
 */
package app.fragment;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.MainActivity;
import com.gardavan.smartlogistics.activity.other.SecondServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.leave.approval.NotifyListFragment;
import stubs.start.Host;
import stubs.start.Start;

import static app.fragment.ServiceFragmentTest.badge;
import static app.fragment.ServiceFragmentTest.items;
import static app.fragment.ServiceFragmentTest.names;
import static app.fragment.ServiceFragmentTest.pages;
import static app.fragment.ServiceFragmentTest.row;
import static app.fragment.ServiceFragmentTest.todo;
import static app.fragment.ServiceFragmentTest.waiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    /** The home tab: the server's banners, the user's shortcuts with counts (one opens), then the news and notices. */
    @Test
    public void homeTabShowsBannersShortcutsAndNewsFromTheServer() throws Exception {
        Host.boot();
        MainActivity main = (MainActivity) Start.logIn("示范大学", "teacher", "123456");
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        // The three status fields are awaited together because the assertions below read what each
        // of those loads fills in.
        assertTrue(Host.waitFor(() -> home.bannerStatus == 2 && home.serviceStatus == 2 && home.auditStatus == 2, 30));

        assertEquals(3, pages(home.banner));
        // The expected badge on 审批中心 is the sum of the two paths' waiting counts; with 3 and 2 the
        // badge must read 5.
        int pending = waiting("buildsx/api/sleepBackAuditSelect") + waiting("buildsx/api/sleepoutAuditSelect");
        // Order matters: the names form one space-separated string, with badges on the first and
        // last entries.
        assertEquals(names(badge("审批中心", pending) + " 归寝管理 智能门锁 完工管理 网上报修 公寓视窗 新闻中心 " + badge("待办", todo())),
                items(home.serviceRecycler));

        NotifyListFragment news = (NotifyListFragment) home.fragments.get(0);
        NotifyListFragment notices = (NotifyListFragment) home.fragments.get(1);
        assertTrue(Host.waitFor(news::hasData, 30));
        // Each row gives three texts, title, date and a number, and the rows come newest date
        // first.
        assertEquals(List.of("后勤服务满意度调查启动", "2024-09-05", "5", "学生公寓开展安全大检查", "2024-09-02", "12"), Host.texts(news.recyclerView));
        // The pager is switched to the second page before waiting for the notices to load.
        home.viewPager.setCurrentItem(1);
        assertTrue(Host.waitFor(notices::hasData, 30));
        assertEquals(List.of("热水系统检修通知", "2024-09-11", "8", "国庆假期留校申请通知", "2024-09-10", "30"), Host.texts(notices.recyclerView));

        // Index 2 is the third shortcut, 智能门锁 in the list above.
        Host.tap(row(home.serviceRecycler, 2));
        SecondServiceActivity lock = (SecondServiceActivity) Host.follow(main);
        assertTrue(Host.waitFor(() -> lock.loadState == 2, 30));
        // The lock screen lists exactly these five entries, in this order.
        assertEquals(names("远程开锁 修改密码 动态密码 开锁记录 门卡管理"), items(lock.recyclerView));
    }
}
