/*
 * Tests the student's 我的订单 list, which orders reaches through 网上选房 after logging in. One test
 * cancels the submitted order of 2024-09-28 from its detail. It then confirms the assets of the
 * paid order of 2024-08-30 and follows that order from 已支付成功 to 已资产确认. The other test continues
 * the assets-confirmed long lease of 2024-02-25; its new term starts at 2024-09-01 and costs 13
 * months at 900.0, then goes through contract signing to payment.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SuiteOrderTest {

    /** 我的订单: the student gives up a submitted order's room (from its detail), then confirms a paid order's assets, which moves it on. */
    @Test
    public void roomResetThenAssetsConfirmed() {
        Activity orders = orders();
        Host.tap(orders, "2024-09-28 09:00:00");
        Activity detail = Host.follow(orders);
        DormFlow.shows(detail, "XF2");
        Host.tap(DormFlow.view(detail, "btn_cancel"));
        // The note must show two chances before the cancellation is confirmed;
        // OnlineChooseRoomTest accepts one chance afterwards.
        DormFlow.shows(detail, "（注：请谨慎选房，您共有2次撤销机会）");
        Host.tap(DormFlow.dialogView(detail, "tv_affirm"));
        DormFlow.toast("套间取消成功");
        DormFlow.gone(orders, "2024-09-28 09:00:00");
        DormFlow.tab(orders, "已支付成功");
        DormFlow.tapInRow(orders, "2024-08-30 09:00:00", "btn_confirm");
        DormFlow.toast("资产确认成功");
        DormFlow.gone(orders, "2024-08-30 09:00:00");
        DormFlow.tab(orders, "已资产确认");
        DormFlow.shows(orders, "2024-08-30 09:00:00");
    }

    /** 续住: an assets-confirmed long lease continues from its end date; the new term is signed and goes to payment. */
    @Test
    public void longLeaseContinues() {
        Activity orders = orders();
        DormFlow.tab(orders, "已资产确认");
        Activity detail = DormFlow.open(orders, "2024-02-25 09:00:00");
        DormFlow.shows(detail, "续住");
        Activity extension = DormFlow.startFrom(detail, "btn_confirm");
        DormFlow.shows(extension, "2024-09-01");
        DormFlow.shows(extension, "长租");
        DormFlow.confirmDate(extension, "ll_end_date", true);
        // 13 months at 900.0 is 11700, the same figure the new-booking test reaches from a
        // one-year span.
        String cost = app.common.util.MoneyFormatter.format(900.0 * 13, true);
        DormFlow.shows(extension, cost);
        Activity contract = DormFlow.startFrom(extension, "btn_submit");
        DormFlow.loaded(contract);
        DormFlow.sign(contract, DormFlow.startFrom(contract, "btn_submit"));
        DormFlow.shows(contract, "确定");
        Activity pay = DormFlow.startFrom(contract, "btn_submit");
        DormFlow.shows(pay, "支付¥" + cost);
    }

    /**
     * Logs in as 2021001, opens 网上选房, taps 我的订单 and returns the order list screen that tap opens.
     */
    private static Activity orders() {
        Activity choose = DormFlow.menu(DormFlow.logIn("2021001"), "网上选房");
        DormFlow.tap(choose, "我的订单");
        return Host.follow(choose);
    }
}
