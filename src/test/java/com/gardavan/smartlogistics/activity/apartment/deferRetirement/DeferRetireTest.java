/*
 * Takes a 延缓退宿 application from submit to approval. The student fills the form, attaches a photo
 * returned as an activity result, and opens the new record's detail; staff then pass it from its
 * detail. The server's submit sets stage 1, which the pending list filters on, and the pass clears
 * stage and sets done 2, so the row moves to 已通过.
 */
package com.gardavan.smartlogistics.activity.apartment.deferRetirement;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;
import com.luck.picture.lib.PictureSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import stubs.start.Host;

import static com.gardavan.smartlogistics.activity.RegisterSteps.photo;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeferRetireTest {

    /** 延缓退宿申请: the student applies with a photo, sees the record and its detail; 延缓退宿审批 passes it from the detail. */
    @Test
    public void applyThenPass() throws Exception {
        Activity main = DormFlow.logIn("2021001");
        Activity apply = DormFlow.menu(main, "延缓退宿申请");
        DormFlow.choose(apply, "ll_defer_type", "实习延期");
        DormFlow.confirmDate(apply, "ll_end_time", true);
        Host.type(apply, "et_reason", "实习单位延期");
        Host.tap(DormFlow.view(apply, "iv_media"));
        Host.tap(apply, "图片");
        // The photo comes back as an OK result for the intent the screen started, packed the way
        // PictureSelector hands results over.
        shadowOf(apply).receiveResult(Host.nextIntent(apply), Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(photo()))));
        Host.tap(DormFlow.view(apply, "btn_submit"));
        DormFlow.toast("提交成功");
        Activity detail = DormFlow.open(apply, "实习延期");
        DormFlow.shows(detail, "实习单位延期");
        // The detail's own load must not have failed.
        assertNotEquals("获取数据失败", Host.toast());

        main = DormFlow.switchUser(main, "teacher");
        Activity list = DormFlow.menu(main, "审批中心/延缓退宿审批");
        detail = DormFlow.open(list, "李明");
        DormFlow.decide(detail, "btn_pass", "同意");
        DormFlow.toast("通过成功");
        DormFlow.gone(list, "李明");
        DormFlow.tab(list, "已通过");
        DormFlow.shows(list, "李明");
    }
}
