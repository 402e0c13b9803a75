/*
 * Tests the caller's initiated and related lists as a student. A leave of a given kind is opened
 * from the initiated menu, and its detail must show name, state, number, kind, length and reason.
 * A change request submitted through DormFlow must show as pending with the current bed. The first
 * related repair's detail must repeat what its list row showed.
 */
package com.gardavan.smartlogistics.activity.other.initiateRelated;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static org.junit.Assert.assertTrue;

/** 我发起的 (the caller's applications by kind, a leave's and a new 调宿申请's detail) and 与我相关 (the repairs that concern the caller). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InitiateRelatedTest {

    @Test
    public void initiatedLeaveOpensItsDetail() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "我发起的");
        // Waiting for one kind before checking another means the kinds list has loaded.
        Host.waitFor(() -> Host.withText(screen, "请假申请") != null, 10);
        Host.screen(screen);
        assertTrue(Host.withText(screen, "网上报修") != null);
        Host.tap(screen, "请假申请");
        Activity list = Host.follow(screen);
        Host.tap(list, "事假");
        Activity detail = Host.follow(list);
        settle();
        Host.screen(detail);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("李明", "已通过", "2021001", "事假", "2天", "回家办理证件")));
    }

    @Test
    public void submittedChangeOpensItsDetail() {
        Activity main = DormFlow.logIn("2021001");
        // Submits a fresh room-change request, so the list opened next has one to show.
        DormFlow.applyForChange(main);
        // The change request is reached by its kind in the menu list, then by its reason text.
        Activity list = DormFlow.open(DormFlow.menu(main, "我发起的"), "调宿申请");
        Activity detail = DormFlow.open(list, "考研需安静");
        DormFlow.shows(detail, "1号楼202");
        Host.screen(detail);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        // The new request is expected pending, still showing the student's current bed.
        assertTrue(shown.toString(), shown.containsAll(List.of("李明", "2021001", "东校区 1号楼 101 1号床", "考研需安静", "待审批")));
    }

    @Test
    public void relatedRepairOpensItsDetail() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "与我相关");
        Host.tap(screen, "网上报修");
        Activity list = Host.follow(screen);
        // The first row's texts are captured before the tap. The detail is then checked against
        // whatever that row showed rather than against fixed data.
        List<String> first = Host.texts(((RecyclerView) Host.view(list, "rv_list")).getChildAt(0));
        Host.tap(((RecyclerView) Host.view(list, "rv_list")).getChildAt(0));
        Activity detail = Host.follow(list);
        settle();
        Host.screen(detail);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        // Only the row's first two texts must reappear, so the row needs at least two texts or
        // subList throws.
        assertTrue(shown + " " + first, shown.containsAll(first.subList(0, 2)) && shown.containsAll(List.of("李明", "东校区 1号楼 101 1号床")));
    }
}
