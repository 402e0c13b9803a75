package com.gardavan.smartlogistics.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.start.Host;
import stubs.start.Start;

/** Steps the registers area's tests share: opening an approval entry, waiting out the loading dialog, a list row's views, choosing a photo, the server's records. */
public final class RegisterSteps {
    private RegisterSteps() {
    }

    /** Waits until no loading dialog ("加载中...") shows, i.e. the screen's requests have been answered. */
    public static void settle() {
        Host.holds(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains("加载中...")) return false;
            }
            return true;
        }, 400);
    }

    /** Opens an entry of 审批中心, scrolling the second-level menu to it first (the entries run past the screen). */
    public static Activity openApproval(Activity main, String name) {
        Activity center = Start.openMenu(main, "审批中心");
        RecyclerView list = (RecyclerView) Host.view(center, "rv_list");
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10);
        for (int i = 0; Host.withText(center, name) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.pass(50);
        }
        Host.tap(center, name);
        return Host.follow(center);
    }

    /** The view (by id) in the row of a list (by id) that shows the text, once the list shows it. */
    public static View inRow(Activity screen, String listId, String text, String idName) {
        RecyclerView list = (RecyclerView) Host.view(screen, listId);
        Host.waitFor(() -> Host.texts(list).contains(text), 10);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.texts(row).contains(text)) {
                return row.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + listId + ": " + Host.texts(list));
    }

    /** Idles until the screen shows the text. */
    public static boolean shows(Activity screen, String text) {
        return Host.waitFor(() -> Host.texts(((ViewGroup) screen.getWindow().getDecorView())).contains(text), 10);
    }

    /** What the stand-in server answers for a list endpoint (a JSON array), as a test reads the server's state. */
    public static JSONArray serverList(String path) throws Exception {
        String[] parts = path.split("\\?");
        StringBuilder url = new StringBuilder(stubs.server.StandInServer.BASE_URL + parts[0] + "?");
        for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] kv = pair.split("=", 2);
            url.append(kv[0]).append('=').append(URLEncoder.encode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8)).append('&');
        }
        return JSON.parseArray(new String(new URL(url.toString()).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Pulls the screen's list (rfl_list) up to load more; says whether it then holds the same rows (no page came twice). */
    public static boolean sameRowsAfterLoadingMore(Activity screen) {
        SmartRefreshLayout list = (SmartRefreshLayout) Host.view(screen, "rfl_list");
        RecyclerView.Adapter<?> rows = ((RecyclerView) list.findViewById(screen.getResources().getIdentifier("rv_list", "id", screen.getPackageName()))).getAdapter();
        int before = rows.getItemCount();
        list.autoLoadMore();
        Host.holds(() -> list.getState() == RefreshState.None, 400);
        return rows.getItemCount() == before;
    }

    /** Answers the picture selector the app opened as a user choosing one photo from the gallery. */
    public static void choosePhoto() throws Exception {
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo()));
        Host.idle();
    }

    /** A photo in the gallery, as the picture selector hands it over. */
    public static LocalMedia photo() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        media.setSize(file.length());
        return media;
    }

    /** The record of a server list whose field has the value. */
    public static JSONObject record(String path, String field, String value) throws Exception {
        for (Object o : serverList(path)) {
            if (value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
        }
        throw new AssertionError("no " + field + "=" + value + " in " + path);
    }
}
