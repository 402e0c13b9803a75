/*
 * Tests the 公寓视窗 tree down to single beds and the bed actions on the student screen: viewing,
 * allocating an empty bed, check-out, moving a student to another bed, and swapping two students.
 * rooms() logs in and drills to a floor's room list through one of its count blocks. bed() finds a
 * bed inside the row of the named room and taps it, telling a student screen from the allocation
 * dialog by whether et_input_num is present. inRoom and withText are depth-first searches over the
 * shown view tree.
 */
package com.gardavan.smartlogistics.activity.apartment.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

/** 公寓视窗: campus -> area -> building -> floor -> room -> bed, and what the bed's student screen changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApartmentWindowTest {

    /** A floor's counts, its rooms and a bed's student: info, last gate record and accommodation track. */
    @Test
    public void bedShowsItsStudent() {
        Activity rooms = rooms("东校区", "东一区", "1号楼", "1号楼-1层", "ll_bed_count");
        Activity student = bed(rooms, "1号楼-1层-101", "1号床");
        DormFlow.shows(student, "东校区-1号楼-1层-101-1号床");
        DormFlow.shows(student, "1号楼东门");
        DormFlow.shows(student, "东校区 1号楼 101 1号床");
        DormFlow.shows(student, "计算机学院-计算机科学与技术-计科2101");
    }

    /** An empty bed takes a student without one; the bed then opens that student. */
    @Test
    public void emptyBedTakesAStudent() {
        Activity rooms = rooms("西校区", "西一区", "2号楼", "2号楼-1层", "ll_un_stay_count");
        // A null result means the tap opened the allocation dialog instead of a student screen.
        Assert.assertNull(bed(rooms, "2号楼-1层-102", "1号床"));
        Host.type(rooms, "et_input_num", "2021104");
        // Typing the number makes the dialog fill in the student's name, and the wait of up to 30
        // is for that name to appear.
        Assert.assertTrue(Host.waitFor(() -> "孙丽".equals(text(rooms, "et_input_name")), 30));
        Host.tap(Host.view(rooms, "tv_affirm"));
        DormFlow.toast("分配成功");
        // After allocation the same bed tap follows to a student screen instead of the dialog.
        Activity student = bed(rooms, "2号楼-1层-102", "1号床");
        DormFlow.shows(student, "西校区-2号楼-1层-102-1号床");
    }

    /** 退宿 frees the bed: it then opens the allocation dialog. */
    @Test
    public void checkOutFreesTheBed() {
        Activity rooms = rooms("西校区", "西一区", "2号楼", "2号楼-2层", "ll_stay_count");
        Activity student = bed(rooms, "2号楼-2层-202", "1号床");
        DormFlow.shows(student, "周婷");
        DormFlow.tap(student, "退宿");
        Host.tap(Host.view(student, "tv_affirm"));
        DormFlow.toast("退宿成功");
        // Retried inside waitFor because the room list refreshes after check-out; each attempt
        // taps the bed again until the dialog appears.
        Assert.assertTrue(Host.waitFor(() -> bedOpensDialog(rooms, "2号楼-2层-202", "1号床"), 30));
    }

    /** 调宿 (调换床位) moves the student to a chosen empty bed; the student screen shows the new place and the move. */
    @Test
    public void changeBedMovesTheStudent() {
        Activity rooms = rooms("西校区", "西一区", "2号楼", "2号楼-2层", "ll_stay_count");
        Activity student = bed(rooms, "2号楼-2层-202", "2号床");
        DormFlow.shows(student, "吴琳");
        // startFrom gives the change-bed activity, while the student activity stays alive and is
        // read again after confirming.
        Activity change = DormFlow.startFrom(student, "btn_change_dorm");
        DormFlow.choose(change, "ll_area_screen", "西一区");
        DormFlow.choose(change, "ll_build_screen", "2号楼");
        DormFlow.choose(change, "ll_floor_screen", "2层");
        DormFlow.choose(change, "ll_room_screen", "202");
        // The pickers go area, building, floor, room and bed in order, choosing bed 3 of the same
        // room as the target.
        DormFlow.choose(change, "ll_bed_screen", "3号床");
        Host.type(change, "et_change_reason", "靠近窗户");
        Host.tap(Host.view(change, "btn_confirm"));
        DormFlow.toast("调换成功");
        DormFlow.shows(student, "西校区-2号楼-2层-202-3号床");
        DormFlow.shows(student, "调换床位");
    }

    /** 换宿 (对调床位) swaps the beds of two students. */
    @Test
    public void exchangeBedSwapsTwoStudents() {
        Activity rooms = rooms("西校区", "西一区", "2号楼", "2号楼-2层", "ll_stay_count");
        Activity student = bed(rooms, "2号楼-2层-202", "4号床");
        DormFlow.shows(student, "郑雪");
        Activity exchange = DormFlow.startFrom(student, "btn_exchange_dorm");
        // Entering the other student's number shows their name before the swap is confirmed.
        Host.type(exchange, "et_input_student", "2021108");
        DormFlow.shows(exchange, "何月");
        Host.type(exchange, "et_change_reason", "同班同学");
        Host.tap(Host.view(exchange, "btn_confirm"));
        DormFlow.toast("对调成功");
        // After the swap this student holds the other's former bed in room 201, and the same bed 4
        // of 202 now opens the other student.
        DormFlow.shows(student, "西校区-2号楼-2层-201-2号床");
        Activity other = bed(rooms, "2号楼-2层-202", "4号床");
        DormFlow.shows(other, "何月");
    }

    /** From the service tab down to a floor's room list, opened by one of the floor row's count blocks. */
    private static Activity rooms(String campus, String area, String build, String floor, String block) {
        Activity screen = DormFlow.menu(DormFlow.logIn("teacher"), "公寓视窗");
        for (String name : new String[]{campus, area, "楼寓：" + build}) {
            screen = DormFlow.open(screen, name);
        }
        // The block is tapped inside the row labeled with the floor, since every floor row repeats
        // the same block ids.
        DormFlow.tapInRow(screen, floor, block);
        return Host.follow(screen);
    }

    /** Taps a room's bed: returns the student screen it opens, or null when it opened the allocation dialog instead. */
    private static Activity bed(Activity rooms, String room, String bed) {
        View[] found = new View[1];
        // A one-element array lets the lambda keep the view it found, and the wait allows up to 30
        // for the room rows to load.
        Assert.assertTrue("no " + room + " " + bed, Host.waitFor(() -> (found[0] = inRoom(rooms.getWindow().getDecorView(), room, bed)) != null, 30));
        Host.tap(found[0]);
        // et_input_num is checked before following, because the dialog starts no activity to
        // follow.
        return Host.view(rooms, "et_input_num") != null ? null : Host.follow(rooms);
    }

    /**
     * Taps the bed if it is shown, then reports whether the allocation dialog is present, even
     * when the bed was not found on this attempt.
     */
    private static boolean bedOpensDialog(Activity rooms, String room, String bed) {
        View found = inRoom(rooms.getWindow().getDecorView(), room, bed);
        if (found != null) {
            Host.tap(found);
        }
        return Host.view(rooms, "et_input_num") != null;
    }

    /** The bed's text view in the room list's row that shows the room. */
    static View inRoom(View view, String room, String bed) {
        // Hidden views and their whole subtrees are skipped, so only rows on screen can match.
        if (!view.isShown()) {
            return null;
        }
        // A direct child of a RecyclerView is one row. If one of the row's texts equals the room
        // label, the bed is searched only within that row, and a miss there ends this branch with
        // null.
        if (view.getParent() instanceof RecyclerView && Host.texts(view).contains(room)) {
            return withText(view, bed);
        }
        // Children are visited in order and the first match wins; for a view that is not a
        // ViewGroup the loop condition stops at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = inRoom(((ViewGroup) view).getChildAt(i), room, bed);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // Only an exact text match counts; a TextView that merely contains the bed label is passed
        // over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Unlike ReturnDormSteps.text this does not settle first, since it is polled inside waitFor.
     */
    private static String text(Activity screen, String idName) {
        return ((TextView) Host.view(screen, idName)).getText().toString();
    }
}
