/*
 * Helpers that the repair-area Robolectric tests call to drive screens and to read what the server
 * holds. The navigation helpers open a menu, find a row by its text, tap it, follow to the
 * activity the tap started, and then call settle so that screen's requests are answered before the
 * test looks at it. The view searches walk the decor view tree recursively. Lists are scrolled one
 * position at a time because a RecyclerView lays out only the rows in view. The server readers
 * fetch an endpoint over HTTP and unwrap either a bare array or the reply's rows.
 */
package com.gardavan.smartlogistics.activity.repair;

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

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.start.Host;

/** Steps the repair area's tests share: waiting out the loading dialog, choosing a photo, reading the server's lists. */
public final class RepairSteps {
    private RepairSteps() {
    }

    /** Waits until no loading dialog shows, i.e. the screen's requests have been answered. */
    public static void settle() {
        // The check passes only when no showing dialog carries the loading text. Dialogs that
        // ShadowDialog still lists but that are no longer showing are ignored, so dismissed
        // dialogs don't hold the wait up.
        Host.holds(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains("加载中...")) return false;
            }
            return true;
        }, 400);
    }

    /** Idles until the screen shows the text. */
    public static boolean shows(Activity screen, String text) {
        // The result is Host.waitFor's answer rather than a failure here, so the caller decides
        // whether a missing text fails the test.
        return Host.waitFor(() -> Host.texts((ViewGroup) screen.getWindow().getDecorView()).contains(text), 10);
    }

    /** Opens the worker's 完工管理 list: the entry of the second-level menu of the same name (below its title). */
    public static Activity workerList(Activity main) {
        // The menu and the entry have the same name. menuEntry matches only rows inside the menu's
        // RecyclerView, so the second-level screen's own title is never tapped.
        return menuEntry(main, "完工管理", "完工管理");
    }

    /** Opens an entry of a second-level menu, scrolling its list to the entry. */
    public static Activity menuEntry(Activity main, String menu, String name) {
        Activity second = stubs.start.Start.openMenu(main, menu);
        RecyclerView entries = find(second.getWindow().getDecorView(), RecyclerView.class);
        // The adapter fills the list after its request returns, so without this wait the scan
        // below would see no rows.
        Host.waitFor(() -> entries.getChildCount() > 0, 10);
        // Each position is scrolled into view and laid out by Host.idle before the children are
        // searched. getChildAt indexes laid-out rows, not adapter positions, so the inner loop
        // checks every row on screen, and the entry can be found before the loop reaches its own
        // position.
        for (int position = 0; position < entries.getAdapter().getItemCount(); position++) {
            entries.scrollToPosition(position);
            Host.idle();
            for (int i = 0; i < entries.getChildCount(); i++) {
                if (Host.texts(entries.getChildAt(i)).contains(name)) {
                    Host.tap(entries.getChildAt(i));
                    // The tapped entry starts a new screen. follow returns it, and settle waits
                    // out that screen's first load.
                    Activity list = Host.follow(second);
                    settle();
                    return list;
                }
            }
        }
        // This is reached when no row at any position shows the name, and at once when the adapter
        // is empty.
        throw new AssertionError("no " + name + " in " + menu);
    }

    /** Shows the tab of a tab pager screen whose title starts with the name (titles carry counts: 待完工(2)). */
    public static void tab(Activity screen, String name) {
        // The loop does not stop at the first match, so if several titles start with the name, the
        // last of them is the one shown.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) Host.view(screen, "vp_tab_pager");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (String.valueOf(pager.getAdapter().getPageTitle(i)).startsWith(name)) pager.setCurrentItem(i);
        }
        settle();
    }

    /** Waits until the last step of a repair's detail has this state (its type) and says whether it has. */
    public static boolean lastStep(Activity detail, String type) {
        return Host.waitFor(() -> {
            // This reads the detail screen's adapter directly, so the cast fails for any screen
            // other than RepairDetailActivity. A null or empty step list counts as not yet
            // reached.
            java.util.List<com.gardavan.smartlogistics.entity.RepairDetailInfo> steps = ((RepairDetailActivity) detail).adapter.getData();
            return steps != null && !steps.isEmpty() && type.equals(steps.get(steps.size() - 1).getType());
        }, 10);
    }

    /** Opens a repair of the list's shown tab and returns its detail screen. */
    public static Activity detail(Activity list, String title) {
        tapRow(list, title);
        Activity detail = Host.follow(list);
        settle();
        return detail;
    }

    /** Taps the row of a shown list that shows the text, scrolling the list to it first (a list lays out the rows in view only). */
    public static void tapRow(Activity screen, String text) {
        settle();
        // lists collects every shown RecyclerView that has an adapter. Each one is scrolled until
        // the text is on screen or its positions run out. Because withText is checked before each
        // scroll, any later list is not scrolled once the text has been found.
        for (RecyclerView list : lists(screen.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            for (int position = 0; position < list.getAdapter().getItemCount() && Host.withText(screen, text) == null; position++) {
                list.scrollToPosition(position);
                Host.idle();
            }
        }
        Host.tap(screen, text);
    }

    private static java.util.List<RecyclerView> lists(View view, java.util.List<RecyclerView> found) {
        // A view that Host.shown rejects ends the walk for its whole subtree, so lists on hidden
        // pages are never collected.
        if (!Host.shown(view)) return found;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) found.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The view (by id) in the row of a list (by id) that shows the text. */
    public static View inRow(Activity screen, String listId, String text, String idName) {
        RecyclerView list = (RecyclerView) Host.view(screen, listId);
        // Only the rows laid out now are searched; this method does not scroll the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.texts(row).contains(text)) {
                // The id is resolved by name at run time. A misspelt idName gives 0, which matches
                // no view, so a null comes back instead of an exception.
                return row.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + listId + ": " + Host.texts(list));
    }

    /** Hands the result a screen finished with to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(from);
        // Robolectric does not deliver a finished activity's result on its own. This passes the
        // result code and data that the finished screen set to the starter's onActivityResult,
        // matched to the original request by the finished screen's intent.
        org.robolectric.Shadows.shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Idling lets the starter handle the result before the test continues.
        Host.idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and tests the view before its children, so the first match in
        // child order wins. It returns null when the tree holds no view of that type.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the add slot of a photo list and answers the picture selector as a user choosing one photo. */
    public static void addPhoto(Activity screen, String listId) throws Exception {
        RecyclerView list = (RecyclerView) Host.view(screen, listId);
        // The add slot is taken to be the last laid-out child, which holds only while the whole
        // photo list fits on screen.
        View add = list.getChildAt(list.getChildCount() - 1);
        Host.tap(add.findViewById(screen.getResources().getIdentifier("iv_media", "id", screen.getPackageName())));
        // An 8x8 PNG written to a temp file gives the picked media a real path and a non-zero
        // size.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        media.setSize(file.length());
        // This calls the selector's static result listener, which the tap should have set, as
        // though the user had picked this one file.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Host.idle();
    }

    /** The rows the stand-in server lists for an endpoint (a bare array or the reply's rows), as a test reads its state. */
    public static JSONArray rows(String path) throws Exception {
        // The query is rebuilt so that each value is URL-encoded as UTF-8, which lets Chinese
        // values such as 已通过 pass through. A pair without = sends an empty value, split with a
        // limit of 2 keeps any later = inside the value, and the trailing & is harmless.
        String[] parts = path.split("\\?");
        StringBuilder url = new StringBuilder(stubs.server.StandInServer.BASE_URL + parts[0] + "?");
        for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] kv = pair.split("=", 2);
            url.append(kv[0]).append('=').append(URLEncoder.encode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8)).append('&');
        }
        // A JSON array is returned as it is; otherwise the object's rows field is returned, which
        // is null when the field is absent. A reply that is neither an array nor an object fails
        // the cast.
        Object reply = JSON.parse(new String(new URL(url.toString()).openStream().readAllBytes(), StandardCharsets.UTF_8));
        return reply instanceof JSONArray ? (JSONArray) reply : ((JSONObject) reply).getJSONArray("rows");
    }

    /** The row of a server list whose field has the value, or null. */
    public static JSONObject row(String path, String field, String value) throws Exception {
        for (Object o : rows(path)) {
            // The comparison is value.equals, so a row whose field is missing (getString gives
            // null) never matches. The first matching row wins.
            if (value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
        }
        return null;
    }
}
