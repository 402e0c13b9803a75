/*
 * Staff job-log tests. Writing a log needs a recipient. Recipients are chosen on a separate
 * activity whose result is fed back by hand, and the sent log is checked on the server and in the
 * sent tab. A pick made before a search must be undone after it. Opening a received log and
 * commenting raises its comment count and marks it read. Both search pages must accept an end date
 * with no start date.
 */
package com.gardavan.smartlogistics.activity.other.jobLog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardavan.smartlogistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.common.util.DateUtils;
import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 工作日志: writing a log to chosen workers, the sent and received lists, a log's detail and its comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobLogTest {

    @Test
    public void writtenLogIsSentToChosenWorkers() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "工作日志");
        // Lets the first page's load finish before the write entry is tapped.
        settle();
        Host.tap(Host.view(screen, "ll_work_write"));
        Activity write = Host.follow(screen);
        // With no recipients chosen, the send must be refused before the title or content is
        // checked.
        Host.tap(Host.view(write, "common_btn"));
        assertEquals("请选择发送人", Host.toast());

        Host.tap(Host.view(write, "iv_per"));
        Activity select = Host.follow(write);
        settle();
        Host.tap(select, "王老师");
        Host.tap(select, "李师傅");
        // Two distinct workers tapped, so the counter must read 2.
        assertEquals("2", ((TextView) Host.view(select, "check_num")).getText().toString());
        Host.tap(Host.view(select, "bt_yes"));
        // Under Robolectric the picker's result is not delivered to the writer by itself. shadowOf
        // hands the writer the result code and intent that select set, with select's own intent as
        // the request, as onActivityResult would. Without this the writer would still have no
        // recipients.
        shadowOf(write).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Host.type(write, "et_title", "夜间值班记录");
        Host.type(write, "et_content", "1号楼夜间巡查无异常。");
        Host.screen(write);
        Host.tap(Host.view(write, "common_btn"));
        settle();
        assertEquals("已发送", Host.toast());
        // The writer must close itself after a successful send.
        assertTrue(write.isFinishing());

        // The newest sent log is expected first in data.
        JSONObject sent = ((JSONObject) server("buildsx/api/findSendWorklog?userId=T1001")).getJSONArray("data").getJSONObject(0);
        assertEquals("夜间值班记录", sent.getString("title"));
        // ids holds both chosen users' ids joined by a comma, in this order.
        assertEquals("T1001,W1002", sent.getString("ids"));
        Host.tap(screen, "我发出的");
        // The sent tab shows read count over recipient count, and nobody has opened the log yet.
        Host.waitFor(() -> Host.withText(screen, "已读0/2") != null, 10);
        Host.screen(screen);
        assertTrue(Host.texts(screen.getWindow().getDecorView()).contains("已读0/2"));
    }

    @Test
    public void workerPickedBeforeSearchCanBeUnpicked() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "工作日志");
        settle();
        Host.tap(Host.view(screen, "ll_work_write"));
        Activity write = Host.follow(screen);
        Host.tap(Host.view(write, "iv_per"));
        Activity select = Host.follow(write);
        settle();
        // The worker is picked in the full list first.
        Host.tap(select, "李师傅");
        // Narrows the list by a search for the same worker.
        Host.type(select, "election_flower_room", "李师傅");
        Host.tap(Host.view(select, "election_ids_query"));
        settle();
        // Tapping the name again in the search result must remove the earlier pick, leaving 0
        // rather than 2.
        Host.tap(select, "李师傅");
        assertEquals("0", ((TextView) Host.view(select, "check_num")).getText().toString());
    }

    @Test
    public void openingReceivedLogMarksItReadAndTakesComment() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "工作日志");
        settle();
        Host.tap(screen, "2号楼热水器维修");
        Activity detail = Host.follow(screen);
        // Waits for the log body, so the detail has loaded before commenting.
        Host.waitFor(() -> Host.withText(detail, "2号楼热水器已报修，明天上午厂家上门。") != null, 10);
        // An empty comment must be refused with a prompt.
        Host.tap(Host.view(detail, "election_fabiao"));
        assertEquals("请输入评论内容", Host.toast());

        Host.type(detail, "ed_content", "已安排人员跟进");
        Host.tap(Host.view(detail, "election_fabiao"));
        TextView count = (TextView) Host.view(detail, "tv_pingluns");
        // contentEquals compares the CharSequence from getText directly. The loop waits until the
        // count reads 1 after the comment is posted.
        Host.waitFor(() -> "1".contentEquals(count.getText()), 10);
        Host.screen(detail);
        assertEquals("评论成功", Host.toast());
        assertEquals("1", count.getText().toString());
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("已安排人员跟进"));

        // receive_checkState=1 asks for logs already read. The log just opened must now be first
        // among them.
        JSONObject read = ((JSONObject) server("buildsx/api/findReceiveWorklog?userId=T1001&receive_checkState=1")).getJSONArray("data")
                .getJSONObject(0);
        assertEquals("WL3", read.getString("id"));
    }

    @Test
    public void sentSearchTakesEndDateBeforeStart() throws Exception {
        Host.boot();
        JobLogActivity screen = (JobLogActivity) Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "工作日志");
        settle();
        Host.tap(screen, "我发出的");
        Host.tap(screen, "筛选");
        // fragmentList is read straight from the activity. Index 1 is the sent page, which the tab
        // tap brought forward.
        View page = screen.fragmentList.get(1).getView();
        // Only the end time is picked and the start stays empty. Confirming the picker's preset
        // must still fill the end field with today's date, formatted by DateUtils.getCurrentDate.
        Host.tap(page.findViewById(R.id.el_end_time));
        Host.tap(screen, "确定");
        assertEquals(DateUtils.getCurrentDate(), ((TextView) page.findViewById(R.id.tv_endtime)).getText().toString());
    }

    @Test
    public void receivedSearchTakesEndDateBeforeStart() throws Exception {
        Host.boot();
        JobLogActivity screen = (JobLogActivity) Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "工作日志");
        settle();
        // No tab is tapped, so the received page at index 0 is the one on screen.
        Host.tap(screen, "筛选");
        View page = screen.fragmentList.get(0).getView();
        Host.tap(page.findViewById(R.id.el_end_time));
        Host.tap(screen, "确定");
        assertEquals(DateUtils.getCurrentDate(), ((TextView) page.findViewById(R.id.tv_endtime)).getText().toString());
    }
}
