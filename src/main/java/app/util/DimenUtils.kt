/*
 * Converts dp values to pixels using the application's display metrics.
 */
package app.util

import android.util.TypedValue
import com.gardavan.smartlogistics.MyApplication

/**
 * 尺寸转换工具类
 */
object DimenUtils {

    /** dp转px */
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds positive results, so 4.5px becomes 5.
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getInstance().resources.displayMetrics
        ) + 0.5f).toInt()
    }
}
