/*
 * Drives the goods application flow end to end. One test fills in and submits an application as
 * the worker; the other passes an application already on the server from the approval centre. Both
 * then read the server's lists through RepairSteps.row to check what was stored. Each test boots
 * the app and logs in on its own, so neither depends on the other's changes.
 */
package com.gardavan.smartlogistics.activity.repair.material;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.repair.RepairSteps.inRow;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.menuEntry;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.returnResult;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.row;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.settle;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.shows;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 物品申请 (a worker asks for goods from the warehouses) and 物品审核 (the staff pass an application). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MaterialApplyTest {

    @Test
    public void workerAppliesForGoods() throws Exception {
        Host.boot();
        Activity apply = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "物品申请");
        settle();
        assertTrue(shows(apply, "王老师"));
        Host.tap(apply, "添加物品");
        Activity add = Host.follow(apply);
        settle();
        // Selecting LED灯管 and tapping tv_right finishes the add screen. returnResult then carries
        // its result back to the application screen, which Robolectric would not do by itself.
        Host.tap(inRow(add, "rv_list", "LED灯管", "iv_selected"));
        Host.tap(Host.view(add, "tv_right"));
        returnResult(add, apply);
        Host.type(apply, "et_remark", "更换102水龙头");
        Host.screen(apply);
        Host.tap(Host.view(apply, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        // The stored record is found by its remark, the one value this test typed, so other
        // applications in the list don't match. A count of "1" means the item went in once at its
        // default count.
        JSONObject stored = row("service/api/myGoodsApplyList?userId=T1001", "remark", "更换102水龙头");
        assertNotNull(stored);
        JSONArray goods = stored.getJSONArray("goodsData");
        assertEquals("LED灯管", goods.getJSONObject(0).getString("name"));
        assertEquals("1", goods.getJSONObject(0).getString("count"));
        Host.tap(apply, "我的申请");
        // The new entry in 我的申请 is identified by the inputTime the server stamped on it, read back
        // from the stored record.
        assertTrue(shows(apply, stored.getString("inputTime")));
        Host.screen(apply);
    }

    @Test
    public void staffPassesApplication() throws Exception {
        Host.boot();
        Activity list = menuEntry(Start.logIn("示范大学", "teacher", "123456"), "审批中心", "物品审核");
        tapRow(list, "2024-09-03 10:00:00");
        Activity detail = Host.follow(list);
        settle();
        assertTrue(shows(detail, "LED灯管"));
        assertTrue(shows(detail, "提交申请"));
        Host.screen(detail);
        Host.tap(Host.view(detail, "btn_pass"));
        settle();
        assertEquals("通过成功", Host.toast());
        // After the pass, the application must be in the 已通过 list with tag "2", and the last flow
        // step must be the 通过 that the pass added.
        JSONObject stored = row("service/api/goodsApplyList?state=已通过", "documentNumber", "30001");
        assertEquals("2", stored.getString("tag"));
        JSONArray flow = stored.getJSONArray("flow");
        assertEquals("通过", flow.getJSONObject(flow.size() - 1).getString("state"));
    }
}
