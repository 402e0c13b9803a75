/*
 * Shows a bottom sheet of service actions for a scanned string. The constructor styles the window
 * to span the full width at the bottom. It lays the adapter's items out in a four-column grid and
 * handles a selection by the item's code. The adapter starts with no data, so setServices must be
 * called before any actions appear. Each pick closes the sheet first; then code 0 copies content
 * to the clipboard and code 1 opens it as a URL.
 */
package app.scan.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ClipboardUtils
import app.common.util.DeviceUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ServiceInfo

/**
 * 扫描结果处理Dialog
 */
class ScanHandleDialog(context: Context, content: String) : AlertDialog(context) {

    /**
     * Kept as a field so setServices can supply data after construction.
     */
    private val adapter: ServiceAdapter
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.alert_scan_handle, null)
        val rvScanHandle = view.findViewById<RecyclerView>(R.id.rv_scan_handle)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        setView(view)
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_f3)))
        window?.decorView?.setPadding(0, 0, 0, 0)//重点(去边距)
        // The attributes are read, changed and assigned back so the window applies full width and
        // wrap-content height.
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        RecyclerViewUtil.setGridLayoutManager(context, rvScanHandle, 4)
        adapter = ServiceAdapter(context, null)
        rvScanHandle.adapter = adapter
        tvCancel.setOnClickListener {
            dismiss()
        }
        adapter.setOnItemSelectListener {
            dismiss()
            // Codes other than 0 and 1 only dismiss the sheet.
            when (adapter.getItem(it).code) {
                0 -> {
                    val copied: Boolean = ClipboardUtils.copyToClipboard(context, content)
                    // The toast reports whether copying the scanned text succeeded.
                    if (copied) {
                        ToastUtil.showToastMessage("已复制到剪贴板")
                    } else if (copied.not()) {
                        ToastUtil.showToastMessage("复制失败，请重试")
                    }
                }
                1 -> DeviceUtils.openUrl(context, content)
            }
        }
    }

    /** 设置处理服务列表 */
    fun setServices(list: List<ServiceInfo>) {
        adapter.setData(list)
    }
}
