/*
 * Drives the 毕业退宿 screen end to end under Robolectric on a 360x640dp xhdpi screen. It logs in as
 * the teacher account, narrows down to one room through the cascading area, building, floor and
 * room pickers, and marks goods. It then confirms, adds a remark, submits, and expects the success
 * toast.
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
public class GraduateRetireDormTest {

    /** 毕业退宿: the teacher picks a room, checks a public good and a member's own good, and saves the inventory. */
    @Test
    public void inventoryRoom() {
        Activity main = DormFlow.logIn("teacher");
        Activity screen = DormFlow.menu(main, "毕业退宿");
        DormFlow.choose(screen, "ll_area_screen", "东一区");
        DormFlow.choose(screen, "ll_build_screen", "1号楼");
        DormFlow.choose(screen, "ll_floor_screen", "1层");
        DormFlow.choose(screen, "ll_room_screen", "101");
        DormFlow.tap(screen, "空调");
        DormFlow.tap(screen, "李明");
        DormFlow.tap(screen, "床垫");
        // The affirm button is looked up through dialogView, so the taps above must have left a
        // dialog open on the screen.
        Host.tap(DormFlow.dialogView(screen, "tv_affirm"));
        Host.type(screen, "et_remark", "物品完好");
        Host.tap(DormFlow.view(screen, "btn_submit"));
        DormFlow.toast("提交成功");
    }
}
