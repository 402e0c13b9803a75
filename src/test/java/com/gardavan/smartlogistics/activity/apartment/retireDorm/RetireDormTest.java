/*
 * Covers the 退宿 workflow across two roles. In the first test a student submits an application,
 * which a teacher then rejects from the approval center. In the second a teacher confirms a
 * checkout in a batch and then takes back keys. Each test goes through DormFlow and asserts on
 * toasts and on rows appearing in or leaving lists.
 */
package com.gardavan.smartlogistics.activity.apartment.retireDorm;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RetireDormTest {

    /** 退宿申请: the student applies, sees the record and its detail; 退宿审批 rejects it with a reason. */
    @Test
    public void applyThenReject() {
        Activity main = DormFlow.logIn("2021001");
        Activity apply = DormFlow.menu(main, "退宿申请");
        DormFlow.choose(apply, "ll_retire_type", "出国交流");
        Host.type(apply, "et_reason", "赴外交换一年");
        Host.tap(DormFlow.view(apply, "btn_submit"));
        // The submit button only raises a dialog, so the success toast is expected only after its
        // affirm is tapped.
        Host.tap(DormFlow.dialogView(apply, "tv_affirm"));
        DormFlow.toast("提交成功");
        Activity detail = DormFlow.open(apply, "出国交流");
        DormFlow.shows(detail, "赴外交换一年");

        // switchUser returns the new main activity, so main is reassigned and the approval steps
        // below run as the teacher.
        main = DormFlow.switchUser(main, "teacher");
        Activity list = DormFlow.menu(main, "审批中心/退宿审批");
        detail = DormFlow.open(list, "李明");
        DormFlow.decide(detail, "btn_reject", "材料不全");
        DormFlow.toast("驳回成功");
        // The rejected application must leave the list's current tab and appear again under 已驳回.
        DormFlow.gone(list, "李明");
        DormFlow.tab(list, "已驳回");
        DormFlow.shows(list, "李明");
    }

    /** 退宿确认 confirms a passed checkout in a batch; 退宿收钥匙 takes back a confirmed student's keys. */
    @Test
    public void confirmThenTakeKeys() {
        Activity main = DormFlow.logIn("teacher");
        Activity confirm = DormFlow.menu(main, "审批中心/退宿确认");
        DormFlow.batch(confirm, "btn_all_pass", "刘洋");
        DormFlow.toast("确认成功");
        DormFlow.gone(confirm, "刘洋");

        Activity keys = DormFlow.menu(main, "审批中心/退宿收钥匙");
        Activity detail = DormFlow.open(keys, "王芳");
        DormFlow.shows(detail, "床铺");
        // The key checkbox is ticked before passing, and the pass is then expected to drop the row
        // from the keys list.
        Host.tap(DormFlow.view(detail, "cb_receive_key"));
        Host.tap(DormFlow.view(detail, "btn_pass"));
        DormFlow.toast("收钥匙成功");
        DormFlow.gone(keys, "王芳");
    }
}
