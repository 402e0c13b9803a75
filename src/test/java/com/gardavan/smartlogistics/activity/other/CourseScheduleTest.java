/*
 * Checks the 课程表 screen as the student account. After the day's periods load, one period is edited
 * in its dialog, with start and end times set through the time picker's wheels. The new values
 * must then show on the screen, and the submit must report success.
 */
package com.gardavan.smartlogistics.activity.other;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.other.OfficeSteps.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 课程表: a day's periods from the server, one edited and the timetable sent back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseScheduleTest {

    @Test
    public void editedPeriodIsSentWithTheDay() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "课程表");
        settle();
        // The periods from the server have arrived once a known course name shows.
        Host.waitFor(() -> Host.withText(screen, "高等数学") != null, 10);
        Host.tap(screen, "第二节");
        // The edit dialog is the latest one Robolectric recorded, and its fields are found by id
        // on the dialog, not in the activity's window.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(id(screen, "et_course_name"))).setText("线性代数");
        ((EditText) edit.findViewById(id(screen, "et_course_address"))).setText("教学楼C105");
        // Each time row opens a picker, and pick sets the hour and minute, so 10,0 and 11,40 give
        // the shown 10:00 - 11:40.
        Host.tap(edit.findViewById(id(screen, "tv_start_time")));
        pick(screen, 10, 0);
        Host.tap(edit.findViewById(id(screen, "tv_end_time")));
        pick(screen, 11, 40);
        Host.tap(edit.findViewById(id(screen, "tv_affirm")));
        Host.screen(screen);
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("线性代数", "教学楼C105", "10:00 - 11:40")));

        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
    }

    /** Turns the time picker's wheels to hour:minute and confirms. */
    private static void pick(Activity screen, int hour, int minute) {
        List<NumberPicker> wheels = wheels(Host.root(screen));
        // The first wheel is taken as the hour and the second as the minute; NumberPicker.setValue
        // changes the value without calling its change listener.
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        Host.tap(Host.view(screen, "tv_confirm"));
    }

    private static int id(Activity activity, String name) {
        // Resolves an id name at run time through the app's resources; getIdentifier returns 0 for
        // an unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
