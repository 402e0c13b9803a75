/*
 * Shared steps for the Robolectric tests of the apartment screens, built on Host and Start. boot
 * retries until the host starts. settle polls the shown dialogs until none shows the loading text.
 * pick, shows and openApproval wait before and after taps so that a tap does not land while a
 * request is still running. choosePhoto feeds a generated image to the picture selector's static
 * listener. serverList reads a list straight from the local HTTP server so a test can check what
 * the app stored.
 */
package com.gardavan.smartlogistics.activity.apartment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.start.Host;
import stubs.start.Start;

/** Steps the inspection area's tests share: waiting out the loading dialog, picking from a list, choosing a photo. */
public final class InspectionSteps {
    /**
     * Holds only static steps and is never instantiated.
     */
    private InspectionSteps() {
    }

    /** Host.boot(), waiting while another test run on this machine holds the stand-in's port. */
    public static void boot() throws InterruptedException {
        // Only IllegalStateException is retried; any other failure from Host.boot ends the loop at
        // once.
        for (int i = 0; ; i++) {
            try {
                Host.boot();
                return;
            } catch (IllegalStateException e) {
                // i runs from 0 to 300, so Host.boot gets 301 attempts with 300 one-second sleeps
                // between them, about five minutes, before the last exception is rethrown.
                if (i == 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** Waits until no loading dialog ("加载中...") shows, i.e. the screen's requests have been answered. */
    public static void settle() {
        Host.holds(() -> {
            // A dialog the shadow still lists may already have been dismissed, so isShowing is
            // checked before its texts are read.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains("加载中...")) return false;
            }
            return true;
        }, 400);
    }

    /** Taps a filter row (by id) and picks an entry from the list it opens. */
    public static void pick(Activity screen, String rowId, String entry) {
        // A tap while the row's list is still loading only shows the loading dialog: tap again once it has come.
        for (int i = 0; i < 3 && Host.withText(screen, entry) == null; i++) {
            // Settling first stops the tap from landing under an earlier request's dialog. If the
            // entry is still absent after three tries, the loop ends and the entry is tapped
            // anyway.
            settle();
            Host.tap(Host.view(screen, rowId));
            Host.waitFor(() -> Host.withText(screen, entry) != null, 3);
        }
        Host.tap(screen, entry);
        // Choosing an entry can start another request, so it is waited out before the caller goes
        // on.
        settle();
    }

    /** Waits until the screen shows this text. */
    public static boolean shows(Activity screen, String text) {
        return Host.waitFor(() -> Host.withText(screen, text) != null, 10);
    }

    /** Opens an entry of the 审批中心 menu, scrolling its list to the entry as a user would. */
    public static Activity openApproval(Activity main, String entry) {
        Activity center = Start.openMenu(main, "审批中心");
        Host.waitFor(() -> Host.withText(center, "入住发钥匙") != null, 10);
        // Climbs from the entry's text view through its parents to the RecyclerView, which is the
        // view that scrolls, so the entry must sit inside one.
        View list = Host.withText(center, "入住发钥匙");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        // At most 20 scrolls of 300 pixels, 6000 in all. Idling after each scroll lets the list
        // bind the new rows before the entry is searched for again.
        for (int i = 0; i < 20 && Host.withText(center, entry) == null; i++) {
            list.scrollBy(0, 300);
            Host.idle();
        }
        Host.tap(center, entry);
        return Host.follow(center);
    }

    /** Answers the picture selector the app opened as a user choosing one photo from the gallery. */
    public static void choosePhoto() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap written as a PNG gives the app a real image file that it can
            // decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        media.setSize(file.length());
        // Passes the one-item list to the result listener held statically on
        // PictureSelectionConfig, then idles so that any work it posts can run.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Host.idle();
    }

    /** What the stand-in server returns for a list endpoint (a JSON array), as a test reads the server's state. */
    public static JSONArray serverList(String path) throws Exception {
        // Splits at the first '?' only, so buildsx/api/activeRoomApplySearchList?studentId=2021001
        // becomes the path /buildsx/api/activeRoomApplySearchList and the query studentId=2021001.
        // A path without '?' gets no query.
        String[] parts = path.split("\\?", 2);
        // toASCIIString percent-encodes any non-ASCII characters in the path or query before URL
        // opens the address.
        String url = new java.net.URI("http", null, "127.0.0.1", stubs.server.StandInServer.PORT, "/" + parts[0],
                parts.length > 1 ? parts[1] : null, null).toASCIIString();
        return JSON.parseArray(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
