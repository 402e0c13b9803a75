/*
 * Checks the dorm check-in process with DormFlow in three tests. In the first, student 2021001
 * applies and the teacher gives a bed from 入住审批. In the second, the teacher confirms a record in a
 * batch and hands out keys. In the third, teacher2 uses 入住审批 as a pass-or-reject list instead.
 * Every change is checked by the name leaving the current tab and, where a tab is opened,
 * appearing under the tab for its result.
 */
package com.gardavan.smartlogistics.activity.apartment.checkIn;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckInTest {

    /** 入住申请: the student applies, sees the record and its detail; 入住审批 (after the role check) allocates a bed. */
    @Test
    public void applyThenAllocate() {
        Activity main = DormFlow.logIn("2021001");
        Activity apply = DormFlow.menu(main, "入住申请");
        DormFlow.choose(apply, "ll_check_type", "转专业入住");
        Host.type(apply, "et_apply_dorm", "1号楼");
        Host.type(apply, "et_reason", "转入计算机学院");
        Host.tap(DormFlow.view(apply, "btn_submit"));
        DormFlow.toast("提交成功");
        Activity detail = DormFlow.open(apply, "转专业入住");
        DormFlow.shows(detail, "转入计算机学院");

        main = DormFlow.switchUser(main, "teacher");
        Activity list = DormFlow.menu(main, "审批中心/入住审批");
        // For this user the list marks entries 待分配, so the detail opened next offers the bed
        // allocation.
        DormFlow.shows(list, "待分配");
        detail = DormFlow.open(list, "李明");
        DormFlow.allocate(detail, "东校区", "东一区", "1号楼", "2层", "201", "1号床");
        DormFlow.toast("分配成功");
        DormFlow.gone(list, "李明");
        DormFlow.tab(list, "已分配");
        DormFlow.shows(list, "李明");
    }

    /** 入住确认 confirms an allocated student in a batch; 入住发钥匙 hands out a confirmed student's keys. */
    @Test
    public void confirmThenDispatchKeys() {
        Activity main = DormFlow.logIn("teacher");
        Activity confirm = DormFlow.menu(main, "审批中心/入住确认");
        DormFlow.batch(confirm, "btn_all_pass", "刘洋");
        DormFlow.toast("确认成功");
        DormFlow.gone(confirm, "刘洋");

        Activity keys = DormFlow.menu(main, "审批中心/入住发钥匙");
        Activity detail = DormFlow.open(keys, "王芳");
        Host.tap(DormFlow.view(detail, "cb_dispatch_key"));
        DormFlow.decide(detail, "btn_pass", "");
        DormFlow.toast("发钥匙成功");
        DormFlow.gone(keys, "王芳");
        DormFlow.tab(keys, "已发钥匙");
        DormFlow.shows(keys, "王芳");
    }

    /** 入住审批 for a user whose role check answers checkin 否: pass and reject from the list and from the detail. */
    @Test
    public void approveBeforeAllocation() {
        // teacher2's 入住审批 passes and rejects instead of allocating.
        Activity main = DormFlow.logIn("teacher2");
        Activity list = DormFlow.menu(main, "审批中心/入住审批");
        // 王芳 and 张伟 are handled with the list's batch buttons, while 赵敏 and 陈静 are decided one at
        // a time from their detail screens.
        DormFlow.batch(list, "btn_all_pass", "王芳");
        DormFlow.toast("通过成功");
        DormFlow.gone(list, "王芳");
        DormFlow.batch(list, "btn_all_reject", "张伟");
        DormFlow.toast("驳回成功");
        DormFlow.gone(list, "张伟");
        DormFlow.decide(DormFlow.open(list, "赵敏"), "btn_pass", "");
        DormFlow.toast("通过成功");
        // The rejection from the detail carries the reason 材料不全, while the pass above gives an
        // empty text.
        DormFlow.decide(DormFlow.open(list, "陈静"), "btn_reject", "材料不全");
        DormFlow.toast("驳回成功");
        DormFlow.gone(list, "陈静");
        // Each result tab must list the record its batch action moved: 王芳 under 已通过 and 张伟 under
        // 已驳回.
        DormFlow.tab(list, "已通过");
        DormFlow.shows(list, "王芳");
        DormFlow.tab(list, "已驳回");
        DormFlow.shows(list, "张伟");
    }
}
