// Stand-in for AndroidPicker's TimePicker (cn.qqtheme.framework.picker) in stubs/: the
// hour/minute wheels of DateTimePicker without the date wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class TimePicker extends DateTimePicker {

    public TimePicker(Activity activity, int mode) {
        super(activity, NONE, mode);
    }

    public void setSelectedItem(int hour, int minute) {
        setSelectedItem(0, 1, 1, hour, minute);
    }
}
