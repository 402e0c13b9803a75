/*
 * Room-booking tests for student 2021001. orderPayThenApprove books suite 101-A for one year and
 * checks the total at the daily rate. It fails and then succeeds at payment, opens the order, and
 * as teacher passes it under 选房审核. longLeaseSignsContract books 101-B as a long lease priced by
 * the month, signs the contract before payment and reads the cancel-chances note on the new order.
 * Both work out the expected cost from today's date, so the day count follows leap years.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineChooseRoomTest {

    /**
     * 网上选房: the student goes from a building to a room and a suite, picks the dates and orders; the order is to be
     * paid: the billing stand-in answers unpaid, then (set by this test) paid, and the order is listed and opens; 选房审核 passes it.
     */
    @Test
    public void orderPayThenApprove() {
        Activity main = DormFlow.logIn("2021001");
        Activity choose = DormFlow.menu(main, "网上选房");
        DormFlow.tap(choose, "人才公寓1栋");
        DormFlow.tap(choose, "1层");
        DormFlow.tap(choose, "101 三室");
        DormFlow.tap(choose, "101-A");
        DormFlow.confirmDate(choose, "ll_start_date", false);
        DormFlow.confirmDate(choose, "ll_end_date", true);
        java.time.LocalDate today = java.time.LocalDate.now();
        // The expected cost is 30.0 per day for one year from today. A 365-day span gives 10950
        // and a span that crosses a leap day gives 366 days and 10980, formatted by MoneyFormatter
        // as the screen shows it.
        String cost = app.common.util.MoneyFormatter.format(30.0 * java.time.temporal.ChronoUnit.DAYS.between(today, today.plusYears(1)), true);
        DormFlow.shows(choose, cost);
        Host.tap(DormFlow.view(choose, "btn_submit"));
        Activity pay = Host.follow(choose);
        DormFlow.shows(pay, "支付¥" + cost);
        Host.tap(DormFlow.view(pay, "btn_pay"));
        DormFlow.toast("取消了支付");
        // After the first tap ends in 取消了支付, the next result is set to RESULT_SUCCESS, so the
        // second tap on btn_pay succeeds.
        permission.request.PermissionHelper.setNextResult(permission.request.PermissionHelper.RESULT_SUCCESS, null);
        Host.tap(DormFlow.view(pay, "btn_pay"));
        DormFlow.shows(pay, "支付成功");
        Host.tap(DormFlow.dialogView(pay, "tv_affirm"));
        Activity orders = Host.follow(pay);
        DormFlow.tap(orders, "人才公寓1栋 101-A");
        Activity detail = Host.follow(orders);
        DormFlow.shows(detail, "李明");
        // The order detail must show today's date in LocalDate's ISO form, e.g. 2025-03-01,
        // matching the start date confirmed above.
        DormFlow.shows(detail, today.toString());

        main = DormFlow.switchUser(main, "teacher");
        Activity approve = DormFlow.menu(main, "审批中心/选房审核");
        DormFlow.tapInRow(approve, "李明", "btn_pass");
        DormFlow.toast("批准成功");
        DormFlow.tab(approve, "已批准");
        DormFlow.shows(approve, "李明");
    }

    /** 网上选房 of a long lease (长租): the lease contract opens first; the student signs it and the order goes to payment. */
    @Test
    public void longLeaseSignsContract() {
        Activity main = DormFlow.logIn("2021001");
        Activity choose = DormFlow.menu(main, "网上选房");
        DormFlow.tap(choose, "人才公寓1栋");
        DormFlow.tap(choose, "1层");
        DormFlow.tap(choose, "101 三室");
        DormFlow.tap(choose, "101-B");
        DormFlow.confirmDate(choose, "ll_start_date", false);
        DormFlow.confirmDate(choose, "ll_end_date", true);
        java.time.LocalDate today = java.time.LocalDate.now();
        // Months are rounded up from days by adding 29 before integer division. 365 days gives
        // (365 + 29) / 30 = 13 and 366 gives 395 / 30 = 13, so the cost is 900.0 × 13 = 11700
        // either way.
        long months = (java.time.temporal.ChronoUnit.DAYS.between(today, today.plusYears(1)) + 29) / 30;
        String cost = app.common.util.MoneyFormatter.format(900.0 * months, true);
        DormFlow.shows(choose, cost);
        Activity contract = DormFlow.startFrom(choose, "btn_submit");
        DormFlow.shows(contract, "签名");
        DormFlow.loaded(contract);
        // sign receives the screen that btn_submit on the contract opens; the contract then shows
        // 确定, and its next btn_submit leads to payment.
        DormFlow.sign(contract, DormFlow.startFrom(contract, "btn_submit"));
        DormFlow.shows(contract, "确定");
        Activity pay = DormFlow.startFrom(contract, "btn_submit");
        DormFlow.shows(pay, "支付¥" + cost);
        // The new order carries the student's cancel chances (one fewer once SuiteOrderTest has given up a room).
        DormFlow.tap(choose, "我的订单");
        Activity detail = DormFlow.open(Host.follow(choose), "人才公寓1栋 101-B");
        DormFlow.shows(detail, "李明");
        Host.tap(DormFlow.view(detail, "btn_cancel"));
        // Either note is accepted, so the test passes whether or not SuiteOrderTest has already
        // used a cancel chance; the failure message carries the toast and every text on the
        // detail.
        assertTrue(Host.toast() + " " + Host.texts(Host.root(detail)), Host.waitFor(() -> Host.withText(detail, "（注：请谨慎选房，您共有2次撤销机会）") != null
                || Host.withText(detail, "（注：请谨慎选房，您共有1次撤销机会）") != null, 10));
    }
}
