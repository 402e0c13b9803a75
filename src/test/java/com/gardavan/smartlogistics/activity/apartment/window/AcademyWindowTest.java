/*
 * Walks the 院系视窗 tree as the teacher down to a class, opens the class's rooms from its stay-count
 * block, and checks one bed's student. It reuses ApartmentWindowTest.inRoom to find the bed inside
 * the right room row.
 */
package com.gardavan.smartlogistics.activity.apartment.window;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AcademyWindowTest {

    /** 院系视窗: education -> faculty -> major -> class -> the class's rooms with its students' beds -> a student. */
    @Test
    public void classShowsItsRoomsAndStudents() {
        Activity screen = DormFlow.menu(DormFlow.logIn("teacher"), "院系视窗");
        for (String name : new String[]{"本科", "计算机学院", "专业：计算机科学与技术"}) {
            // Each open returns the next level's activity, so screen always holds the deepest one
            // reached.
            screen = DormFlow.open(screen, name);
        }
        DormFlow.tapInRow(screen, "班级：计科2101", "ll_stay_count");
        Activity rooms = Host.follow(screen);
        DormFlow.shows(rooms, "东一区-1号楼-102");
        // The room row is labeled area-building-room, while the student screen shows the
        // campus-building-floor-room-bed form of the same place.
        Host.tap(ApartmentWindowTest.inRoom(rooms.getWindow().getDecorView(), "东一区-1号楼-102", "1号床"));
        Activity student = Host.follow(rooms);
        DormFlow.shows(student, "刘洋");
        DormFlow.shows(student, "东校区-1号楼-1层-102-1号床");
    }
}
