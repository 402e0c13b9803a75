/*
 * Follows 外宿 applications through the staff steps: the student applies, then staff pass it in a
 * batch, take back keys from a detail and confirm in a batch. Each step rewrites the record's
 * stage and done, so a row leaves one list and shows up in the next: pass sets stage 2, taking
 * keys stage 3 and done 4, and confirming clears stage and sets done 3.
 */
package com.gardavan.smartlogistics.activity.apartment.draroVio;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DraroVioTest {

    /** 外宿申请: the student applies to stay at home, sees the record and its detail; 外宿审批 passes it in a batch. */
    @Test
    public void applyThenPassAll() {
        Activity main = DormFlow.logIn("2021001");
        Activity apply = DormFlow.menu(main, "外宿申请");
        DormFlow.choose(apply, "ll_out_type", "回家住宿");
        DormFlow.confirmDate(apply, "ll_start_time", false);
        DormFlow.choose(apply, "ll_bed_retain", "否");
        Host.type(apply, "et_parent_name", "李建国");
        Host.type(apply, "et_home_phone", "13700000001");
        Host.type(apply, "et_home_address", "北城区北街5号");
        Host.type(apply, "et_reason", "回家照顾老人");
        Host.tap(DormFlow.view(apply, "btn_submit"));
        DormFlow.toast("提交成功");
        Activity detail = DormFlow.open(apply, "回家住宿");
        DormFlow.shows(detail, "北城区北街5号");
        DormFlow.shows(detail, "回家照顾老人");

        main = DormFlow.switchUser(main, "teacher");
        Activity list = DormFlow.menu(main, "审批中心/外宿审批");
        // The batch pass route acts on every id its ids parameter lists.
        DormFlow.batch(list, "btn_all_pass", "李明");
        DormFlow.toast("通过成功");
        DormFlow.gone(list, "李明");
        Activity keys = DormFlow.menu(main, "审批中心/外宿收钥匙");
        // Once passed, the application waits at the key step, so it is listed under 外宿收钥匙.
        DormFlow.shows(keys, "李明");
    }

    /** 外宿收钥匙 takes back a passed student's keys; 外宿确认 then confirms a returned one. */
    @Test
    public void takeKeysThenConfirm() {
        Activity main = DormFlow.logIn("teacher");
        Activity keys = DormFlow.menu(main, "审批中心/外宿收钥匙");
        Activity detail = DormFlow.open(keys, "刘洋");
        DormFlow.shows(detail, "书桌");
        Host.tap(DormFlow.view(detail, "cb_receive_key"));
        Host.tap(DormFlow.view(detail, "btn_pass"));
        DormFlow.toast("收钥匙成功");
        // Taking the keys moves the record on to stage 3, out of this list.
        DormFlow.gone(keys, "刘洋");

        Activity confirm = DormFlow.menu(main, "审批中心/外宿确认");
        DormFlow.batch(confirm, "btn_all_pass", "王芳");
        DormFlow.toast("确认成功");
        DormFlow.gone(confirm, "王芳");
        DormFlow.tab(confirm, "已确认");
        // done 3 is what the 已确认 tab's record list filters on.
        DormFlow.shows(confirm, "王芳");
    }
}
