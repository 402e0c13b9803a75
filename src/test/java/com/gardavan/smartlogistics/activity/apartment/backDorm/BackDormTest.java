/*
 * Runs one back-to-dorm request through both roles. Student 2021001 submits it and reads its
 * detail. Then the teacher opens it from the 审批中心 list and passes it. Finally the test checks that
 * the request leaves the default tab and appears under 已通过.
 */
package com.gardavan.smartlogistics.activity.apartment.backDorm;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackDormTest {

    /** 回宿申请: the student applies, sees the record and its detail; 回宿审批 lists it and passes it. */
    @Test
    public void applyThenApprove() {
        Activity main = DormFlow.logIn("2021001");
        Activity apply = DormFlow.menu(main, "回宿申请");
        DormFlow.choose(apply, "ll_back_type", "实习返校");
        DormFlow.confirmDate(apply, "ll_start_time", false);
        Host.type(apply, "et_reason", "实习结束回校");
        Host.tap(DormFlow.view(apply, "btn_submit"));
        DormFlow.toast("提交成功");
        Activity detail = DormFlow.open(apply, "实习返校");
        DormFlow.shows(detail, "实习结束回校");

        main = DormFlow.switchUser(main, "teacher");
        Activity approve = DormFlow.menu(main, "审批中心/回宿审批");
        detail = DormFlow.open(approve, "李明");
        DormFlow.shows(detail, "实习结束回校");
        // The pass is given the text 同意. 李明 must then leave the list the detail was opened from.
        DormFlow.decide(detail, "btn_pass", "同意");
        DormFlow.toast("通过成功");
        DormFlow.gone(approve, "李明");
        DormFlow.tab(approve, "已通过");
        DormFlow.shows(approve, "李明");
    }
}
