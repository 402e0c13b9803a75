// Stand-in for the Tencent push SDK's XGPushConfig (com.tencent.android.tpush) in stubs/: a push
// service stand-in. There is no push service here, so there is no badge count to reset.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void resetHuaweiBadgeNum(Context context) {
    }
}
