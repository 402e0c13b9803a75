/*
 * Walks the service menus as each seeded user and checks which screen every entry starts. It taps
 * each entry of the three grids, and of every second-level menu they open. open drains pending
 * intents, taps the row, takes the next started intent, compares its simple class name with the
 * one expected, then launches it so a second-level menu can itself be walked. Every intent is kept
 * by entry name, so the test can afterwards check the number of distinct entries and some
 * modelType extras. A second test drives DormMenuRouter directly as the student and checks that a
 * missing role ends in a toast and starts nothing.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.activity.MainActivity;
import com.gardavan.smartlogistics.activity.other.SecondServiceActivity;
import com.gardavan.smartlogistics.entity.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.base.BaseRecyclerAdapter;
import app.fragment.ServiceFragment;
import app.fragment.ServiceFragmentTest;
import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DormMenuRouterTest {

    /** The screen each entry opens (a second-level menu, level 2, opens SecondServiceActivity); "account:" lines hold for that user only. */
    private static final String[] SCREENS = {
            "DormRelatedApproveActivity 入住发钥匙 外宿收钥匙 退宿收钥匙 假期分配 入住分配 入住确认 调宿收发钥匙 回宿审批 外宿审批 外宿确认"
                    + " 调宿分配 调宿确认 退宿审批 退宿确认 延缓退宿审批 假期审批 入住审批 调宿审批",
            "RepairListActivity 完工管理 完工提交 报修完工 完工确认 总派工 分级派工 报修派工 报修回访 报修审核 报修评价",
            "ToDoListActivity 待办", "CompletedItemsActivity 已办", "MyInitiateActivity 我发起的", "RelatedToMeActivity 与我相关",
            "ScheduleActivity 日程", "RepairStatisticsActivity 报修统计", "MaterialApplyActivity 物品申请", "MaterialApproveActivity 物品审核",
            "DormInspectionActivity 公寓检查", "DormInspectionApproveActivity 卫生审批 违纪审批", "DormSanitationActivity 宿舍卫生",
            "SanitationGradeActivity 卫生成绩", "IllegalInspectionActivity 违章检查", "ApartmentWindowCampusActivity 公寓视窗",
            "AcademyWindowEducationActivity 院系视窗", "KeyManageActivity 借钥匙管理", "KeyRegisterActivity 借钥匙登记",
            "GoodsManageActivity 大件物品管理", "GoodsRegisterActivity 大件物品登记", "ComeRegisterActivity 访客登记",
            "teacher:ConsultLogisticsHandleActivity 咨询后勤", "2021001:ConsultLogisticsPublishActivity 咨询后勤",
            "CommodityManageActivity 商品管理 商品领取", "JobLogActivity 工作日志", "GraduateRetireDormActivity 毕业退宿",
            "OftenDutyAccommodationActivity 值班公寓 常住公寓", "RepairOnlineActivity 网上报修", "NewsCenterActivity 新闻中心",
            "ServiceSuperviseActivity 服务监督", "LostPropertyActivity 失物招领", "ReportInfoActivity 信息上报",
            "CourseScheduleActivity 课程表", "ScoreQueryActivity 成绩查询", "CivilizedDormApproveActivity 文明寝室审批",
            "CivilizedDormApplyActivity 文明寝室申请", "CreditsApproveActivity 积分审批", "CreditsApplyActivity 积分申请",
            "BradeNexApproveActivity 活动室审批", "BradeNexApplyActivity 活动室申请", "InvitationApproveActivity 邀约审批",
            "InvitationApplyActivity 邀约申请", "ChooseLeaderApproveActivity 选室长审批", "ChooseLeaderApplyActivity 选室长申请",
            "LeaveApproveActivity 请假审核", "LeaveApplyActivity 请假申请", "LostApproveActivity 报失审核",
            "ChooseDormApproveActivity 选房审核", "EarlyDustRegisterActivity 早出晚归登记", "PersonSearchActivity 出入记录查询 个人查询",
            "BuildReturnDormActivity 楼寓归寝", "BuildSearchActivity 楼寓查询 楼寓处理一览 楼寓归寝一览", "FacultyReturnDormActivity 院系归寝",
            "FacultySearchActivity 院系查询 院系处理一览 院系归寝一览", "ReturnDormIllegalDisposeActivity 违规处理",
            "ElectronicRosterActivity 电子花名册", "teacher:ChooseFloorActivity 远程开锁 修改密码", "2021001:ChooseRoomActivity 远程开锁 修改密码",
            "ChooseFloorActivity 动态密码", "OpenLockRecordActivity 开锁记录", "JalreTecManageActivity 门卡管理",
            "CheckInApplyActivity 入住申请", "ChangeDormApplyActivity 调宿申请", "RetireDormApplyActivity 退宿申请",
            "DeferRetireApplyActivity 延缓退宿申请", "BackDormApplyActivity 回宿申请", "DraroVioApplyActivity 外宿申请",
            "HolidayRuleActivity 假期申请", "HolidayStayActivity 假期留校", "ExchangeDormOnlineActivity 网上调宿",
            "OnlineChooseBuildActivity 网上选房"};

    /**
     * As each seeded user, a tap on every entry of the service tab and of its second-level menus opens that entry's
     * screen without an error; the role checks answer as the seed says (the teacher approves 假期 and 入住 with
     * checkin 是 and 调宿 with 否, keeps locks and repairs; the student may stay over the holidays).
     */
    @Test
    public void everyMenuEntryOfEachUserOpensItsScreen() {
        Host.boot();
        Host.print = false;
        for (String account : new String[]{"teacher", "2021001"}) {
            MainActivity main = (MainActivity) Start.logIn("示范大学", account, "123456");
            Host.tap(main, "服务");
            ServiceFragment service = (ServiceFragment) main.fragments.get(1);
            assertTrue(Host.waitFor(() -> service.serviceState == 2, 30));
            // Keys are entry names, so an entry reachable from two menus is counted once. The
            // sizes 87 and 36 therefore count distinct names, not taps.
            Map<String, Intent> opened = new HashMap<>();
            for (RecyclerView grid : new RecyclerView[]{service.todoRecycler, service.workRecycler, service.schoolRecycler}) {
                for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                    // Only entries of level "2" return a SecondServiceActivity that is walked
                    // further. Entries opened from inside it are launched but never descended
                    // into.
                    Activity screen = open(account, main, grid, i, opened);
                    if (screen instanceof SecondServiceActivity) {
                        SecondServiceActivity second = (SecondServiceActivity) screen;
                        assertTrue(Host.waitFor(() -> second.loadState == 2, 30));
                        for (int j = 0; j < second.recyclerView.getAdapter().getItemCount(); j++) {
                            open(account, second, second.recyclerView, j, opened);
                        }
                    }
                }
            }
            if (account.equals("teacher")) {
                // getIntExtra falls back to 0, so a missing modelType extra fails these checks
                // rather than passing them.
                assertEquals(13, opened.get("假期审批").getIntExtra("modelType", 0));
                assertEquals(16, opened.get("入住审批").getIntExtra("modelType", 0));
                assertEquals(1, opened.get("调宿审批").getIntExtra("modelType", 0));
                assertEquals(87, opened.size());
            } else {
                assertTrue(opened.containsKey("假期留校"));
                assertEquals(36, opened.size());
            }
            // After logout, every started intent is drained, idling between them, so the next
            // account's login starts with no pending screen.
            PushHelper.logout(main);
            while (Host.nextIntent(null) != null) {
                Host.idle();
            }
        }
    }

    /** A role the user lacks: nothing opens and the app says why (its own words for repairs, the server's for approvals). */
    @Test
    public void roleChecksRefuseAUserWithoutTheRole() {
        Host.boot();
        Activity main = Start.logIn("示范大学", "2021001", "123456");
        DormMenuRouter router = new DormMenuRouter();
        // The router gets a context and a loading dialog before any call. The intents left over
        // from login are drained so the assertNull below sees only what the router starts.
        router.setContext(main);
        router.setDialog(LoadingDialogHelper.createLoadingDialog(main));
        while (Host.nextIntent(main) != null) {
            Host.idle();
        }

        // Host.toast gives the latest toast, so the second wait can only pass once the approval
        // refusal has replaced the repair one.
        router.openByModelCode("", "1", "完工管理", 153);
        assertTrue(Host.waitFor(() -> "角色不合法，请更换账号！".equals(Host.toast()), 30));
        router.openByModelCode("", "1", "入住审批", 118);
        assertTrue(Host.waitFor(() -> "您没有该审批权限".equals(Host.toast()), 30));
        // Neither refusal may have started a screen, and the router must not leave its loading
        // dialog showing.
        assertNull(Host.nextIntent(main));
        assertFalse(router.loadingDialog.isShowing());
    }

    /** Taps the entry at this position, checks the screen it starts and opens that screen. */
    @SuppressWarnings("unchecked")
    private static Activity open(String account, Activity from, RecyclerView list, int position, Map<String, Intent> opened) {
        // The name and level come from the adapter's ServiceInfo item, not from the view, so the
        // check does not depend on what the row renders.
        ServiceInfo entry = ((BaseRecyclerAdapter<ServiceInfo, ?>) list.getAdapter()).getItem(position);
        String name = entry.getName();
        // Intents left from earlier taps are drained first, so the intent taken below is the one
        // this tap started.
        while (Host.nextIntent(from) != null) {
            Host.idle();
        }
        // Toasts are reset so that a failure message quotes only the toast this tap produced.
        ShadowToast.reset();
        try {
            Host.tap(ServiceFragmentTest.row(list, position));
            Intent[] next = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled.
            Host.waitFor(() -> (next[0] = Host.nextIntent(from)) != null, 30);
            assertNotNull(name + " opened nothing; toast: " + Host.toast(), next[0]);
            String screen = next[0].getComponent().getClassName();
            // Entries of level "2" must start SecondServiceActivity, and all others must start the
            // screen that expected finds. Only the part after the last dot is compared, so
            // "….other.SecondServiceActivity" becomes "SecondServiceActivity". An unlisted name
            // yields "(none)", which never matches a class.
            assertEquals(name, "2".equals(entry.getLevel()) ? "SecondServiceActivity" : expected(account, name), screen.substring(screen.lastIndexOf('.') + 1));
            opened.put(name, next[0]);
            // The class named in the intent is launched with that intent, so the screen is created
            // with exactly the extras the tap supplied.
            return Host.launch((Class<? extends Activity>) Class.forName(screen), next[0]);
        } catch (Exception | LinkageError e) {
            throw new AssertionError(account + " " + name + ": " + e, e);
        }
    }

    /**
     * Lines are searched in array order and the first match wins. A screen prefixed "account:"
     * applies only to that account. For the teacher, 远程开锁 matches "teacher:ChooseFloorActivity …"
     * and gives ChooseFloorActivity, while the "2021001:" line is skipped. Unprefixed lines apply
     * to every account.
     */
    private static String expected(String account, String name) {
        for (String line : SCREENS) {
            String[] words = line.split(" ");
            String screen = words[0];
            if (screen.contains(":")) {
                if (!screen.startsWith(account + ":")) {
                    continue;
                }
                screen = screen.substring(screen.indexOf(':') + 1);
            }
            for (int i = 1; i < words.length; i++) {
                if (words[i].equals(name)) {
                    return screen;
                }
            }
        }
        return "(none)";
    }
}
