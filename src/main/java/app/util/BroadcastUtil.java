/*
 * Sends and receives action-only broadcasts with one permission guarding both sides. Only
 * receivers that hold it get what sendBroadcast sends, and registerReceiver accepts broadcasts
 * only from senders that hold it.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播，与直接用 sendBroadcast(intent, 权限) 发送的广播使用同一权限
 */
public class BroadcastUtil {
    public static final String PERMISSION = "byx.permission.smartlogistics.BROADCAST_PERMISSION";

    public static void sendBroadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action), PERMISSION);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, a receiver for non-system broadcasts must state whether it is
            // exported; marking it not exported keeps other apps from reaching it.
            context.registerReceiver(receiver, filter, PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, PERMISSION, null);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
