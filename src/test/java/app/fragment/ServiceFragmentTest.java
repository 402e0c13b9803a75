package app.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.MainActivity;
import com.gardavan.smartlogistics.activity.other.SecondServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceFragmentTest {

    /** The teacher's service tab: banners, the three grids with their counts, and the four second-level menus. */
    @Test
    public void serviceTabShowsTheUsersServicesCountsAndSecondLevelMenus() throws Exception {
        Host.boot();
        MainActivity main = (MainActivity) Start.logIn("示范大学", "teacher", "123456");
        Host.tap(main, "服务");
        ServiceFragment service = (ServiceFragment) main.fragments.get(1);
        // The grids are compared only after bannerState, serviceState and auditState have all
        // reached 2, waiting at most 30 seconds.
        assertTrue(Host.waitFor(() -> service.bannerState == 2 && service.serviceState == 2 && service.auditState == 2, 30));

        // The badges count the stored records: 待办 what its list counts, 回宿审批 and 外宿审批 the applications waiting there.
        int todo = todo(), back = waiting("buildsx/api/sleepBackAuditSelect"), out = waiting("buildsx/api/sleepoutAuditSelect");
        // The count comes from the adapter of the first ViewPager found inside the banner view.
        assertEquals(3, pages(service.banner));
        assertEquals(names(badge("待办", todo) + " 已办 我发起的 与我相关 日程"), items(service.todoRecycler));
        assertEquals(names(badge("审批中心", back + out) + " 归寝管理 智能门锁 完工管理 总派工 分级派工 报修派工 报修回访 报修统计 物品申请 公寓检查 宿舍卫生 卫生成绩"
                + " 违章检查 公寓视窗 院系视窗 借钥匙管理 大件物品管理 访客登记 咨询后勤 商品管理 工作日志 毕业退宿 值班公寓 常住公寓"), items(service.workRecycler));
        assertEquals(names("网上报修 新闻中心 服务监督 失物招领 信息上报 课程表"), items(service.schoolRecycler));

        String[][] menus = {
                {"完工管理", "完工管理 完工提交 报修完工 完工确认"},
                {"审批中心", "入住发钥匙 外宿收钥匙 退宿收钥匙 假期分配 入住分配 入住确认 调宿收发钥匙 " + badge("回宿审批", back) + " " + badge("外宿审批", out) + " 外宿确认 调宿分配"
                        + " 调宿确认 退宿审批 退宿确认 延缓退宿审批 假期审批 入住审批 调宿审批 卫生审批 违纪审批 文明寝室审批 积分审批 活动室审批"
                        + " 邀约审批 选室长审批 请假审核 报失审核 物品审核 选房审核 报修审核"},
                {"归寝管理", "早出晚归登记 出入记录查询 个人查询 楼寓归寝 楼寓查询 楼寓处理一览 楼寓归寝一览 院系归寝 院系查询 院系处理一览"
                        + " 院系归寝一览 违规处理 电子花名册"},
                {"智能门锁", "远程开锁 修改密码 动态密码 开锁记录 门卡管理"}};
        for (String[] menu : menus) {
            // The menu's row is its index in the first four entries of the work grid, which the
            // assertion above pins in this order. So 审批中心 is row 0 and 完工管理 is row 3.
            Host.tap(row(service.workRecycler, names("审批中心 归寝管理 智能门锁 完工管理").indexOf(menu[0])));
            SecondServiceActivity second = (SecondServiceActivity) Host.follow(main);
            // The menu list is read only once both loadState and loadState7 are 2. The menu name
            // labels a timeout.
            assertTrue(menu[0], Host.waitFor(() -> second.loadState == 2 && second.loadState7 == 2, 30));
            assertEquals(menu[0], ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(menu[0], names(menu[1]), items(second.recyclerView));
        }
    }

    static String badge(String name, int count) {
        // A zero count shows no badge, so the bare name is expected. badge("待办", 3) gives "待办=3",
        // and badge("待办", 0) gives "待办".
        return count > 0 ? name + "=" + count : name;
    }

    /** The sum of the counts the teacher's 待办 list shows. */
    static int todo() throws Exception {
        return ((JSONArray) server("datadepot/api/todoList?userId=T1001")).stream().mapToInt(t -> ((JSONObject) t).getIntValue("data")).sum();
    }

    /** The number of applications an approval list holds in its pending tab (state 1). */
    static int waiting(String list) throws Exception {
        // Only the "total" of the state=1 query is used, not the rows it returns.
        return ((JSONObject) server(list + "?state=1")).getIntValue("total");
    }

    static List<String> names(String spaced) {
        // Entries are split on single spaces, so no expected entry may contain a space.
        return Arrays.asList(spaced.split(" "));
    }

    static int pages(View banner) {
        return ((ViewPager) find(banner, ViewPager.class)).getAdapter().getCount();
    }

    /**
     * A depth-first search that returns the first view of the type, the view itself included, or
     * null when none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each row of a service grid as its shown texts: "name", or "name=count" when the badge shows. */
    public static List<String> items(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row's texts are joined with "=". A row showing a name and a count becomes
            // "name=count", the same form badge builds.
            out.add(String.join("=", Host.texts(row(list, i))));
        }
        return out;
    }

    /** The row at a position, scrolled into view first when the list has not laid it out. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // An unbound position is scrolled to, then given 50 ms for layout before the lookup is
        // tried once more.
        if (holder == null) {
            list.scrollToPosition(position);
            Host.pass(50);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }
}
