/*
 * Calls a no-argument BluetoothDevice method by name through reflection and returns its boolean
 * result.
 */
package app.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对工具：BluetoothDevice 的配对方法是隐藏的，通过反射调用。
 */
public class BluetoothDeviceUtil {

    /**
     * 取消正在进行的配对
     */
    public static boolean cancelBond(BluetoothDevice device) {
        return invoke(device, "cancelBondProcess");
    }

    /**
     * 解除已有的配对
     */
    public static boolean removeBond(BluetoothDevice device) {
        return invoke(device, "removeBond");
    }

    private static boolean invoke(BluetoothDevice device, String methodName) {
        try {
            Method method = BluetoothDevice.class.getMethod(methodName);
            // Any failure, such as a missing method, an exception thrown by the call, or a null
            // result that cannot unbox, is printed and reported as false.
            return (Boolean) method.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
