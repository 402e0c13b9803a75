/*
 * Drives the 选房审核 list as staff: loading more must not repeat rows, then one pending order is
 * passed and another rejected. Each leaves the pending list because the server's list filters on
 * checkState, where 1 is pending, and the pass and reject routes set it to 2 and 0.
 */
package com.gardavan.smartlogistics.activity.apartment.chooseDorm;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

import static com.gardavan.smartlogistics.activity.RegisterSteps.sameRowsAfterLoadingMore;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseDormApproveTest {

    /** 选房审核 passes one pending room order and rejects another: each leaves 待审核 at once; 已驳回 lists the rejected. */
    @Test
    public void reject() {
        Activity main = DormFlow.logIn("teacher");
        Activity approve = DormFlow.menu(main, "审批中心/选房审核");
        DormFlow.shows(approve, "学号");
        // Pulling up for more must not append rows already shown, so the row count has to stay the
        // same.
        assertTrue(sameRowsAfterLoadingMore(approve));
        DormFlow.tapInRow(approve, "刘洋", "btn_pass");
        DormFlow.toast("批准成功");
        DormFlow.gone(approve, "刘洋");
        DormFlow.tapInRow(approve, "张伟", "btn_reject");
        DormFlow.toast("驳回成功");
        DormFlow.gone(approve, "张伟");
        DormFlow.tab(approve, "已驳回");
        DormFlow.shows(approve, "张伟");
    }
}
