/*
 * Covers the room-change process in two tests using DormFlow. In the first, the student applies
 * and opens the detail; then, as teacher, 李明 is passed in a batch in 调宿审批 and given a bed in 调宿分配.
 * In the second, other records are confirmed in 调宿确认 and handed their keys in 调宿收发钥匙. Every action
 * is checked by its toast and by the name leaving the list it came from.
 */
package com.gardavan.smartlogistics.activity.apartment.changeDorm;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeDormTest {

    /** 调宿申请: the student applies, sees the record and its detail; 调宿审批 passes it and 调宿分配 allocates a bed. */
    @Test
    public void applyPassThenAllocate() {
        Activity main = DormFlow.logIn("2021001");
        Activity apply = DormFlow.applyForChange(main);
        // The new record is found by 作息不同, and its detail must show 考研需安静.
        Activity detail = DormFlow.open(apply, "作息不同");
        DormFlow.shows(detail, "考研需安静");

        main = DormFlow.switchUser(main, "teacher");
        Activity audit = DormFlow.menu(main, "审批中心/调宿审批");
        DormFlow.batch(audit, "btn_all_pass", "李明");
        DormFlow.toast("通过成功");
        DormFlow.gone(audit, "李明");

        Activity allocation = DormFlow.menu(main, "审批中心/调宿分配");
        detail = DormFlow.open(allocation, "李明");
        // The bed is given as six choices, from campus 东校区 down to bed 2号床, in room 202.
        DormFlow.allocate(detail, "东校区", "东一区", "1号楼", "2层", "202", "2号床");
        DormFlow.toast("分配成功");
        DormFlow.gone(allocation, "李明");
    }

    /** 调宿确认 confirms an allocated change; 调宿收发钥匙 hands out the keys of a confirmed one. */
    @Test
    public void confirmThenDispatchKeys() {
        Activity main = DormFlow.logIn("teacher");
        Activity confirm = DormFlow.menu(main, "审批中心/调宿确认");
        Activity detail = DormFlow.open(confirm, "陈静");
        DormFlow.decide(detail, "btn_pass", "");
        DormFlow.toast("确认成功");
        DormFlow.gone(confirm, "陈静");

        Activity keys = DormFlow.menu(main, "审批中心/调宿收发钥匙");
        detail = DormFlow.open(keys, "赵敏");
        // The key box is ticked before the pass button; the confirmation above passes without
        // ticking anything.
        Host.tap(DormFlow.view(detail, "cb_dispatch_key"));
        DormFlow.decide(detail, "btn_pass", "");
        DormFlow.toast("发钥匙成功");
        DormFlow.gone(keys, "赵敏");
    }
}
