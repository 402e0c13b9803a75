/*
 * The host's part of running the app here: Robolectric stands in for the device. Starts the
 * stand-in server, launches screens as the system would, follows the screens the app starts,
 * taps views, waits for the server's replies, and prints and saves what a screen shows.
 * Used by the start command (Start) and by the tests.
 */
package stubs.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private static int screenCount;
    public static boolean print = true;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server, grants the permissions a user would allow and switches on the phone's Bluetooth. */
    public static void boot() {
        // Robolectric loads the classes again in each sandbox (one per graphics mode), so the JVM-wide
        // flag keeps a second sandbox from starting the server twice on the same port.
        if (System.getProperty("stubs.server.started") == null) {
            System.setProperty("stubs.server.started", stubs.server.StandInServer.start());
        }
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        // The device's media player is Robolectric's: it plays any source, as a minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A phone with Bluetooth LE, switched on, and location on; the door lock stand-in is within its reach.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        DoorLock.place(adapter);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper's due work and lets time pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (replies arrive on background threads). */
    /** Idles until the condition has held for that many milliseconds in a row (at most 10 s), as for answers still on their way. */
    public static boolean holds(BooleanSupplier condition, long millis) {
        long[] since = {0};
        return waitFor(() -> {
            // since holds the wall time at which the condition began to hold and goes back to 0
            // whenever it fails; with millis 500, holding from 1000 gives true at a check at 1550
            // or later.
            since[0] = !condition.getAsBoolean() ? 0 : since[0] == 0 ? System.currentTimeMillis() : since[0];
            return since[0] != 0 && System.currentTimeMillis() - since[0] >= millis;
        }, 10);
    }

    public static boolean waitFor(BooleanSupplier condition, long seconds) {
        long end = System.currentTimeMillis() + seconds * 1000;
        // Each round moves the looper's clock 50 ms and then sleeps 30 ms of real time so that
        // background threads can post their replies; it gives up after the given seconds of wall
        // time.
        while (System.currentTimeMillis() < end) {
            pass(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    /** The intent of the next screen that the app started, from an activity or the application. */
    public static Intent nextIntent(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The next screen of the app that was started. The system's permission screen answers
     * "allow" as a user would; other screens outside the app are only printed.
     */
    private static Intent nextAppIntent(Activity from) {
        Intent intent;
        while ((intent = nextIntent(from)) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (names != null && from != null) {
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // every requested permission is reported as allowed.
                int[] results = new int[names.length];
                from.onRequestPermissionsResult(0, names, results);
            } else if (print) {
                System.out.println("   (opens outside the app: " + intent + ")");
            }
        }
        return null;
    }

    /** Waits for the app to start a screen and opens it. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextAppIntent(from)) != null, 10);
        if (found[0] == null) {
            throw new AssertionError("no screen was started from " + name(from));
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found[0].getComponent().getClassName());
            Activity next = launch(type, found[0]);
            screen(next);
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static View root(Activity activity) {
        // A showing dialog wins over the activity's window, so lookups and screenshots see the
        // dialog while it is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** Texts of the shown TextViews (and EditTexts) under a view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Shown as a walk from the window down sees it: visible, and not a page of a pager other than its current one
     * (the pages laid out beside the current one are off the screen).
     */
    public static boolean shown(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (!(view.getParent() instanceof ViewPager) || ((ViewPager.LayoutParams) view.getLayoutParams()).isDecor) {
            return true;
        }
        try {
            // ViewPager keeps a page's position in a field that is not public, so it is read by
            // reflection; decor views were already counted as shown.
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(view.getLayoutParams()) == ((ViewPager) view.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void collect(View view, List<String> out) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is exactly this, searched in the dialog first, then the screen. */
    public static View withText(Activity activity, String text) {
        View found = find(root(activity), text);
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this text, or its nearest clickable ancestor (a list row). */
    public static void tap(Activity activity, String text) {
        waitFor(() -> withText(activity, text) != null, 10);
        View view = withText(activity, text);
        // After up to 10 s of waiting, the shown lists are scrolled row by row; if the text still
        // cannot be found, the error lists the texts that are shown.
        if (view == null && scrollTo(activity, root(activity), text)) {
            view = withText(activity, text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + name(activity) + ": " + texts(root(activity)));
        }
        tap(view);
    }

    /** Scrolls the shown lists until a row with this text is laid out, as a user would. */
    public static boolean scrollTo(Activity activity, View view, String text) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && shown(view)) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                list.scrollToPosition(i);
                idle();
                if (withText(activity, text) != null) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup && shown(view)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (scrollTo(activity, group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void tap(View view) {
        View target = view;
        // Climbs to the nearest clickable ancestor; if there is none, the view itself is clicked.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        idle();
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = root(activity).findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    public static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String name(Activity activity) {
        return activity == null ? "the application" : activity.getClass().getSimpleName();
    }

    /** Prints the screen's name and shown texts and saves a PNG of it under target/screens/. */
    public static void screen(Activity activity) {
        idle();
        View root = root(activity);
        if (print) {
            System.out.println("== " + name(activity) + ": " + String.join(" | ", texts(root)));
            String toast = toast();
            if (toast != null) {
                System.out.println("   (toast: " + toast + ")");
            }
        }
        // A root that has not been laid out has no size, and Bitmap.createBitmap rejects a width
        // or height of zero, so only the printout is made.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // The counter is shared by every call, so the files sort in order of capture: a third
        // screen named SplashActivity is saved as 03-SplashActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++screenCount, name(activity)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("   (could not save " + file + ": " + e + ")");
        }
    }
}
