/*
 * A Robolectric test that drives the 网上调宿 screens as student 2021001. It goes from building 1号楼
 * through floor 1层 to room 102, taps the occupied bed of 刘洋, confirms in the dialog and expects
 * the success toast.
 */
package com.gardavan.smartlogistics.activity.apartment.exchangeDorm;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExchangeDormOnlineTest {

    /** 网上调宿: the student goes from a building to a floor and a room and asks for an occupied bed. */
    @Test
    public void askForBed() {
        Activity main = DormFlow.logIn("2021001");
        Activity builds = DormFlow.menu(main, "网上调宿");
        Activity floors = DormFlow.open(builds, "1号楼");
        DormFlow.tap(floors, "1层");
        Activity room = DormFlow.open(floors, "102");
        DormFlow.tap(room, "刘洋");
        // The confirm button belongs to the dialog, not the room screen, so it is found through
        // dialogView.
        Host.tap(DormFlow.dialogView(room, "tv_affirm"));
        DormFlow.toast("调宿申请成功");
    }
}
