/*
 * Shared steps for the dorm flow tests. They log in and switch users, open services through
 * scrolled menus, pick items from list and date dialogs, and tap rows, buttons and dialogs. Every
 * wait is bounded by WAIT seconds and fails with a message naming the screen and, usually, what it
 * shows. Views are found by walking the view tree. row finds a shown direct child of a
 * RecyclerView that contains a text, first finds the first view of a class, and dialogView prefers
 * the newest showing dialog before the screen. pick and startFrom tap again while a screen is
 * still loading, since a tap made during loading can be lost.
 */
package com.gardavan.smartlogistics.activity.apartment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.junit.Assert;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

/** Steps the dormflow tests share: sessions, pickers, lists. */
public final class DormFlow {

    /** Seconds to wait for a reply (the machine may be busy). */
    private static final int WAIT = 30;

    private DormFlow() {
    }

    /** Logs in from the launcher; returns the main screen. */
    public static Activity logIn(String account) {
        // Each login begins with Host.boot, so a caller needs no boot of its own.
        Host.boot();
        return Start.logIn("示范大学", account, "123456");
    }

    /** Logs out from the person tab and logs in as another user; returns the new main screen. */
    public static Activity switchUser(Activity main, String account) {
        // Logs out through the person tab's exit button and its tv_affirm confirmation. It then
        // picks 示范大学 again on the screen tv_school opens, before typing the account.
        Host.tap(main, "个人");
        Host.tap(Host.view(main, "btn_exit"));
        Host.tap(Host.view(main, "tv_affirm"));
        Activity login = Host.follow(main);
        Host.tap(Host.view(login, "tv_school"));
        Host.tap(Host.follow(login), "示范大学");
        Host.type(login, "et_account", account);
        Host.type(login, "et_password", "123456");
        Host.tap(Host.view(login, "btn_login"));
        return Host.follow(login);
    }

    /** Opens a picker row and chooses an item of its list dialog (again if its list was still loading). */
    public static void choose(Activity screen, String rowId, String item) {
        pick(screen, () -> Host.view(screen, rowId), item);
    }

    private static void pick(Activity screen, java.util.function.Supplier<View> field, String item) {
        // The one-element array lets the polling lambda keep the view it found.
        View[] found = new View[1];
        // At most five taps, stopping as soon as the item is found.
        for (int i = 0; i < 5 && found[0] == null; i++) {
            Host.tap(field.get());
            // The list shows, or its loading has ended (for 400 ms) without it: then the row is tapped again.
            Host.holds(() -> (found[0] = inDialog(item)) != null || !loading(), 400);
        }
        Assert.assertNotNull("no \"" + item + "\" to pick on " + Host.name(screen), found[0]);
        Host.tap(found[0]);
    }

    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains("加载中...")) {
                return true;
            }
        }
        return false;
    }

    /** The text view with the text in the newest showing dialog that has one. */
    private static View inDialog(String text) {
        // Dialogs are searched newest first and closed ones are skipped, so an older dialog with
        // the same text is not chosen.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? row(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** 调宿申请 as the student: 作息不同, to 1号楼202, for 考研需安静, submitted; returns the apply screen. */
    public static Activity applyForChange(Activity main) {
        Activity apply = menu(main, "调宿申请");
        choose(apply, "ll_change_type", "作息不同");
        Host.type(apply, "et_apply_dorm", "1号楼202");
        Host.type(apply, "et_reason", "考研需安静");
        Host.tap(view(apply, "btn_submit"));
        toast("提交成功");
        return apply;
    }

    /** Opens a service from the service tab like Start.openMenu, scrolling a menu list to an entry below the fold. */
    public static Activity menu(Activity main, String path) {
        Host.tap(main, "服务");
        // path is split on "/", and each segment is tapped on the current screen before the screen
        // it starts is followed. "审批中心/回宿审批" taps 审批中心 on the main screen, then 回宿审批 on the menu.
        // current is a fresh local because the lambda needs an effectively final variable.
        Activity screen = main;
        for (String name : path.split("/")) {
            Activity current = screen;
            Host.waitFor(() -> reveal(current, name), WAIT);
            Host.tap(screen, name);
            screen = Host.follow(screen);
        }
        return screen;
    }

    private static boolean reveal(Activity screen, String text) {
        if (Host.withText(screen, text) != null) {
            return true;
        }
        // If the text is not shown yet, the first RecyclerView in the tree is scrolled to its last
        // item. The method returns false, so waitFor polls again and may then find an entry that
        // was below the fold.
        androidx.recyclerview.widget.RecyclerView list = first(screen.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        return false;
    }

    /** Opens a date picker row and confirms what it shows (a year later when asked). */
    public static void confirmDate(Activity screen, String rowId, boolean nextYear) {
        Host.tap(Host.view(screen, rowId));
        if (nextYear) {
            // The first NumberPicker in the tree is taken as the year column.
            NumberPicker year = first(Host.root(screen), NumberPicker.class);
            year.setValue(year.getValue() + 1);
        }
        Host.tap(Host.view(screen, "tv_confirm"));
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view of the newest showing dialog that has it, else of the screen. */
    public static View dialogView(Activity screen, String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return screen.findViewById(id);
    }

    /** Opens the allocation dialog, picks campus, area, building, floor, room and bed and confirms. */
    public static void allocate(Activity detail, String... names) {
        // btn_allocation is tapped only while the dialog's tv_school_area is absent, so repeated
        // polls do not stack dialogs.
        Assert.assertTrue("no allocation dialog", Host.waitFor(() -> {
            if (dialogView(detail, "tv_school_area") == null) {
                Host.tap(Host.view(detail, "btn_allocation"));
            }
            return dialogView(detail, "tv_school_area") != null;
        }, WAIT));
        // names must give at least six values, in this field order: campus, area, building, floor,
        // room, bed.
        String[] fields = {"tv_school_area", "tv_area_name", "tv_build_name", "tv_floor_name", "tv_room_name", "tv_bed_name"};
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            // Each field is looked up again through dialogView on every tap, so a dialog rebuilt
            // after a choice is still found.
            pick(detail, () -> dialogView(detail, field), names[i]);
        }
        Host.tap(dialogView(detail, "tv_affirm"));
    }

    /** Ticks the selection icon of the list row showing the text. */
    public static void select(Activity screen, String text) {
        tapInRow(screen, text, "iv_selected");
    }

    /** Taps a view (by id) of the list row showing the text (scrolling the list to it). */
    public static void tapInRow(Activity screen, String text, String idName) {
        View[] row = new View[1];
        View decor = screen.getWindow().getDecorView();
        // The row is looked for first as is. Only if it is missing is Host.scrollTo tried,
        // followed by a second lookup.
        Assert.assertTrue("no row \"" + text + "\" on " + Host.name(screen) + ": " + Host.texts(Host.root(screen)),
                Host.waitFor(() -> (row[0] = row(decor, text)) != null || Host.scrollTo(screen, decor, text) && (row[0] = row(decor, text)) != null, WAIT));
        Host.tap(row[0].findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName())));
    }

    /** Taps a button (again while the screen is still loading) until it starts another screen; returns that screen. */
    public static Activity startFrom(Activity screen, String idName) {
        boolean started = Host.waitFor(() -> {
            // While Host.root is something other than the screen's own decor view, this poll makes
            // no tap and waits.
            if (!Host.root(screen).equals(screen.getWindow().getDecorView())) {
                return false;
            }
            Host.tap(view(screen, idName));
            // The tap counts as done once the screen has a started activity waiting, which
            // Host.follow then opens.
            return org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null;
        }, WAIT);
        Assert.assertTrue("nothing started from " + Host.name(screen) + " (toast: " + Host.toast() + "; shows: " + Host.texts(Host.root(screen)) + ")", started);
        return Host.follow(screen);
    }

    /** Signs on the signature pad, confirms, hands its result back to the screen that asked for it and waits until it has loaded again. */
    public static void sign(Activity asker, Activity pad) {
        // Finds the view whose class's simple name is PaintView, then draws one stroke on it, down
        // at (20,20), through (120,80), up at (200,40).
        View paint = first(pad.getWindow().getDecorView(), View.class, "PaintView");
        paint.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        paint.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 120, 80, 0));
        paint.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 200, 40, 0));
        Host.tap(pad, "确定");
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(pad);
        // The pad's result code and intent are delivered to the asker through receiveResult, with
        // the pad's own start intent identifying the request.
        org.robolectric.Shadows.shadowOf(asker).receiveResult(pad.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        loaded(asker);
    }

    /** Waits until the screen's content has loaded (a contract tapped while it loads only shows a loading dialog that stays). */
    public static void loaded(Activity screen) {
        // The screen counts as loaded once its load_success view is shown.
        Assert.assertTrue(Host.name(screen) + " not loaded", Host.waitFor(() -> Host.view(screen, "load_success").isShown(), WAIT));
    }

    private static <T extends View> T first(View view, Class<T> type, String simpleName) {
        // Both the type and the exact simple class name must match, so a subclass with another
        // name is not returned.
        if (type.isInstance(view) && view.getClass().getSimpleName().equals(simpleName)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type, simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text on the screen and taps it. */
    public static void tap(Activity screen, String text) {
        shows(screen, text);
        Host.tap(screen, text);
    }

    /** Ticks rows of an approval list, taps a batch button and confirms. */
    public static void batch(Activity list, String buttonId, String... names) {
        // Every named row is ticked before the batch button, and the batch is confirmed once
        // through the dialog's tv_affirm.
        for (String name : names) {
            select(list, name);
        }
        Host.tap(Host.view(list, buttonId));
        Host.tap(dialogView(list, "tv_affirm"));
    }

    /** Waits until the screen (or its dialog) shows the text. */
    public static void shows(Activity screen, String text) {
        Assert.assertTrue("\"" + text + "\" not on " + Host.name(screen) + ": " + Host.texts(Host.root(screen)),
                Host.waitFor(() -> Host.withText(screen, text) != null, WAIT));
    }

    /** Waits until the screen no longer shows the text. */
    public static void gone(Activity screen, String text) {
        Assert.assertTrue("\"" + text + "\" still on " + Host.name(screen) + ": " + Host.texts(Host.root(screen)),
                Host.waitFor(() -> Host.withText(screen, text) == null, WAIT));
    }

    /** Waits for the toast. */
    public static void toast(String text) {
        Assert.assertTrue("toast \"" + text + "\" not shown, last: " + Host.toast(),
                Host.waitFor(() -> text.equals(Host.toast()), WAIT));
    }

    /** Taps the list row showing the text and opens the screen it starts. */
    public static Activity open(Activity screen, String text) {
        View[] row = new View[1];
        Assert.assertTrue("no row \"" + text + "\" on " + Host.name(screen) + ": " + Host.texts(Host.root(screen)),
                Host.waitFor(() -> (row[0] = row(screen.getWindow().getDecorView(), text)) != null, WAIT));
        Host.tap(row[0]);
        return Host.follow(screen);
    }

    /** The shown list row (a child of a RecyclerView) that has a text view with the text. */
    private static View row(View view, String text) {
        // Hidden subtrees are skipped whole, so rows of a hidden tab or page never match.
        if (!Host.shown(view)) {
            return null;
        }
        // Only direct children of a RecyclerView count as rows, and the text may sit anywhere
        // inside them.
        if (view.getParent() instanceof androidx.recyclerview.widget.RecyclerView && Host.texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a button of a detail and confirms its reason dialog with the text. */
    public static void decide(Activity detail, String buttonId, String reason) {
        Host.tap(Host.view(detail, buttonId));
        // The reason is typed through Host.type with the detail screen as the activity, before
        // tv_affirm confirms.
        Host.type(detail, "et_reason", reason);
        Host.tap(Host.view(detail, "tv_affirm"));
    }

    /** Shows a tab of a tab screen. */
    public static void tab(Activity screen, String label) {
        Host.tap(screen, label);
        // 500 ms pass after the tab tap before the caller reads the tab's content.
        Host.pass(500);
    }

    public static View view(Activity screen, String idName) {
        return Host.view(screen, idName);
    }
}
