/*
 * Exercises the service supervision screens as a student, reaching each screen through the title
 * bar's + popup menu. The first test publishes a post, proves the item type is required, and reads
 * the post back both from the server's 我的 data and from the 我的 screen, including its single photo.
 * The second opens a reply from 消息, checks the post's detail, then posts a comment and checks that
 * the input clears, the comment appears and the count goes up by one. openFromMenu and find reach
 * the popup entries, which live in a separate popup window rather than in the activity's own
 * views.
 */
package com.gardavan.smartlogistics.activity.other.serviceSupervise;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardavan.smartlogistics.activity.apartment.DormFlow;
import com.gardavan.smartlogistics.activity.apartment.InspectionSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 服务监督: publishing a post (then listed under 我的), and a reply in 消息 opening the post's detail, which takes a comment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceSuperviseTest {

    @Test
    public void publishedPostIsListedAsMine() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "服务监督");
        settle();
        Activity release = openFromMenu(screen, "发布");
        settle();
        Host.type(release, "et_title", "2号楼洗衣机故障");
        // The type and the service category are chosen here, but the item type is left empty on
        // purpose so that the first submit is refused.
        DormFlow.choose(release, "ll_type", "投诉");
        Host.tap(release, "宿舍管理");
        settle();
        Host.tap(Host.view(release, "btn_submit"));
        assertEquals("请选择项目类型", Host.toast());

        DormFlow.choose(release, "ll_item_type", "设施");
        Host.type(release, "et_phone", "13900000001");
        Host.type(release, "et_content", "一层洗衣机无法脱水。");
        Host.tap(Host.view(release, "iv_media"));
        InspectionSteps.choosePhoto();
        Host.screen(release);
        Host.tap(Host.view(release, "btn_submit"));
        settle();
        assertEquals("发布成功", Host.toast());
        // A successful publish clears the form, as the emptied title field shows.
        assertEquals("", ((TextView) Host.view(release, "et_title")).getText().toString());

        // The post is read straight from the server's list for this student and type; the category
        // and item are stored by name, and posterName holds the student's name although the form
        // never asked for it.
        JSONObject mine = ((JSONArray) server("supervision/api/myPostData?userId=2021001&checkTypeId=投诉")).getJSONObject(0);
        assertEquals("2号楼洗衣机故障", mine.getString("title"));
        assertEquals("宿舍管理", mine.getString("servieceTypeId"));
        assertEquals("设施", mine.getString("itemId"));
        assertEquals("李明", mine.getString("posterName"));

        release.finish();
        Activity mineList = openFromMenu(screen, "我的");
        // The list loads asynchronously, so the test polls, with a limit of 10, until the new
        // title is shown before checking the rest.
        Host.waitFor(() -> Host.withText(mineList, "2号楼洗衣机故障") != null, 10);
        Host.screen(mineList);
        assertTrue(Host.texts(mineList.getWindow().getDecorView()).contains("一层洗衣机无法脱水。"));
        // rv_media holds the post's pictures, so the one chosen photo must give exactly one item.
        assertEquals(1, ((RecyclerView) Host.view(mineList, "rv_media")).getAdapter().getItemCount());
    }

    @Test
    public void postDetailTakesComment() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "服务监督");
        settle();
        Activity messages = openFromMenu(screen, "消息");
        Host.tap(messages, "后勤管理处 对我进行评论");
        Activity detail = Host.follow(messages);
        settle();
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("李明", "建议", "已通知食堂增加晚餐供应量。", "同感，希望尽快改善。")));
        // The count before commenting is kept so that the check afterwards can expect exactly one
        // more.
        int comments = Integer.parseInt(((TextView) Host.view(detail, "tv_message_count")).getText().toString());

        Host.type(detail, "et_comment_input", "谢谢回复");
        Host.tap(Host.view(detail, "tv_comment_submit"));
        // The toast only appears once the server answers, hence the wait before asserting on it.
        Host.waitFor(() -> "发表成功".equals(Host.toast()), 10);
        assertEquals("发表成功", Host.toast());
        assertEquals("", ((TextView) Host.view(detail, "et_comment_input")).getText().toString());
        assertTrue(Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("谢谢回复"), 10));
        assertEquals(String.valueOf(comments + 1), ((TextView) Host.view(detail, "tv_message_count")).getText().toString());
        Host.screen(detail);
    }

    /** Opens an entry of the title bar's + menu. */
    private static Activity openFromMenu(Activity screen, String entry) {
        // iv_right is the + button; its entries open in a popup window, which is taken as the
        // application's latest popup through its shadow and searched for the entry's text.
        Host.tap(Host.view(screen, "iv_right"));
        Host.tap(find(shadowOf(Host.app()).getLatestPopupWindow().getContentView(), entry));
        return Host.follow(screen);
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string exactly;
     * buttons count too, because they extend TextView. contentEquals compares the characters of
     * any CharSequence, including styled text. Returns null when nothing in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
