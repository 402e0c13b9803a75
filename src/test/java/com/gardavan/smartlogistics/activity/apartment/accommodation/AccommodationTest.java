/*
 * Drives the 值班公寓 screens as the teacher through DormFlow and Host in one sequence. An application
 * is first refused without a type and then sent. Next comes one made for work number T1001, which
 * is found again under its records tab. Last, the approval list is narrowed to number W1002 before
 * one detail opens. Every step waits for its toast or text before the next one starts.
 */
package com.gardavan.smartlogistics.activity.apartment.accommodation;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;

/**
 * Runs under Robolectric on a 360 by 640 dp xhdpi screen with native graphics, so the screenshots
 * taken by Host.screen come out at that size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccommodationTest {

    /** 值班公寓: 入住申请 (an empty choice refused), 待入住申请 for a work number and its records, 入住审批 by number and its detail. */
    @Test
    public void applyApplyForAnotherAndApprove() {
        Activity main = DormFlow.logIn("teacher");
        Activity duty = DormFlow.menu(main, "值班公寓");
        DormFlow.tap(duty, "入住申请");
        Activity apply = Host.follow(duty);
        // Submitting with nothing chosen must be refused with the type prompt before any field is
        // filled.
        Host.tap(DormFlow.view(apply, "btn_submit"));
        DormFlow.toast("请选择公寓类型");
        DormFlow.choose(apply, "ll_dorm_type", "值班公寓");
        DormFlow.confirmDate(apply, "ll_dorm_date", true);
        Host.type(apply, "et_remark", "夜间值班");
        Host.screen(apply);
        Host.tap(DormFlow.view(apply, "btn_submit"));
        DormFlow.toast("提交成功");

        Host.tap(duty, "待入住申请");
        Activity replace = Host.follow(duty);
        ((SearchView) DormFlow.view(replace, "sv_search_number")).setQuery("T1001", true);
        // Submitting the query runs the search at once; 王老师 appearing shows that the lookup of
        // T1001 returned.
        DormFlow.shows(replace, "王老师");
        DormFlow.choose(replace, "ll_dorm_type", "常住公寓");
        DormFlow.confirmDate(replace, "ll_dorm_date", true);
        DormFlow.tap(replace, "新入职教职工");
        Host.screen(replace);
        Host.tap(DormFlow.view(replace, "btn_submit"));
        DormFlow.toast("提交成功");
        DormFlow.tab(replace, "待入住申请记录");
        DormFlow.shows(replace, "王老师");
        Host.screen(replace);

        Host.tap(duty, "入住审批");
        Activity approve = Host.follow(duty);
        DormFlow.shows(approve, "王老师");
        DormFlow.shows(approve, "李师傅");
        ((SearchView) DormFlow.view(approve, "sv_search_number")).setQuery("W1002", true);
        // The W1002 filter must drop 王老师, while 李师傅, seen before the filter, stays to be opened.
        DormFlow.gone(approve, "王老师");
        Host.screen(approve);
        DormFlow.shows(DormFlow.open(approve, "李师傅"), "审批详情");
    }
}
