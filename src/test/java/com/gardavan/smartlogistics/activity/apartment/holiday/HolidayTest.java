/*
 * Two flows on the holiday screens. applyThenAllocate applies as a student after the notice and
 * reopens the record to see the stored reason. It then switches to the teacher account, which
 * finds the application under 待分配, allocates a bed and sees it move from that list to the 已分配 tab.
 * stayApply submits a 假期留校 request with a summer holiday and the entry card.
 */
package com.gardavan.smartlogistics.activity.apartment.holiday;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HolidayTest {

    /** 假期申请: the student agrees to the notice and applies, sees the record and its detail; 假期审批 allocates a bed. */
    @Test
    public void applyThenAllocate() {
        Activity main = DormFlow.logIn("2021001");
        Activity notice = DormFlow.menu(main, "假期申请");
        // Host.pass lets 17000 go by on the notice screen before 同意 is tapped.
        Host.pass(17000);
        Host.tap(notice, "同意");
        Activity apply = Host.follow(notice);
        DormFlow.shows(apply, "李明");
        Host.type(apply, "et_reason", "寒假留校考研");
        Host.tap(DormFlow.view(apply, "btn_submit"));
        DormFlow.toast("提交成功");
        Activity detail = DormFlow.open(apply, "2025年寒假");
        DormFlow.shows(detail, "寒假留校考研");

        // switchUser returns the new main screen, so main is replaced and the teacher's menu is
        // opened from it.
        main = DormFlow.switchUser(main, "teacher");
        Activity list = DormFlow.menu(main, "审批中心/假期审批");
        DormFlow.shows(list, "待分配");
        detail = DormFlow.open(list, "李明");
        DormFlow.allocate(detail, "东校区", "东一区", "1号楼", "1层", "102", "3号床");
        DormFlow.toast("分配成功");
        DormFlow.gone(list, "李明");
        DormFlow.tab(list, "已分配");
        DormFlow.shows(list, "李明");
    }

    /** 假期留校 (after its role check): the student picks a holiday and the entry card and applies. */
    @Test
    public void stayApply() {
        Activity main = DormFlow.logIn("2021001");
        Activity stay = DormFlow.menu(main, "假期留校");
        DormFlow.choose(stay, "ll_holiday", "2025年暑假");
        // Choosing 2025年暑假 must put 2025-07-05 on the form, so the holiday option carries its date
        // into the screen.
        DormFlow.shows(stay, "2025-07-05");
        DormFlow.choose(stay, "ll_pass_card", "是");
        Host.tap(DormFlow.view(stay, "btn_submit"));
        DormFlow.toast("提交成功");
    }
}
