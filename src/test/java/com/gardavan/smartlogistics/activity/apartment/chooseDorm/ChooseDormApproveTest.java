package com.gardavan.smartlogistics.activity.apartment.chooseDorm;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseDormApproveTest {

    /** 选房审核 rejects a pending room order; 已驳回 lists it. */
    @Test
    public void reject() {
        Activity main = DormFlow.logIn("teacher");
        Activity approve = DormFlow.menu(main, "审批中心/选房审核");
        DormFlow.tapInRow(approve, "张伟", "btn_reject");
        DormFlow.toast("驳回成功");
        DormFlow.tab(approve, "已驳回");
        DormFlow.shows(approve, "张伟");
    }
}
