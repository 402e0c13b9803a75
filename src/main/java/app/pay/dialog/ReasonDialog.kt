/*
 * Shows a dialog with one text field whose hint depends on type and reasonCode. The constructor
 * inflates the layout, chooses the hint, attaches a character counter and wires cancel and
 * confirm. Cancel dismisses before calling the ReasonInputListener. Confirm only passes the dialog
 * and the field to the listener, leaving validation and dismissal to it.
 */
package app.pay.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.gardavan.smartlogistics.R

/**
 * 输入原因Dialog
 */
class ReasonDialog(context: Context, type: Int, reasonCode: Int = 0) : AlertDialog(context) {

    /**
     * Null until setReasonInputListener is called; until then confirm does nothing and cancel only
     * dismisses.
     */
    private var listener: ReasonInputListener? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.alert_reason, null)
        val etReason = contentView.findViewById<EditText>(R.id.et_reason)
        val tvReasonCount = contentView.findViewById<TextView>(R.id.tv_reason_count)
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val tvAffirm = contentView.findViewById<TextView>(R.id.tv_affirm)
        setView(contentView)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_00_00)))
        // reasonCode matters only when type is 0. Codes 17 or 19 pick one optional hint, codes 18
        // or 20 pick another, and any other code gets the default optional hint. Every non-zero
        // type gets the required hint whatever reasonCode is.
        val cashHint = when(type) {
            0 -> {
                when(reasonCode) {
                    17, 19 -> {
                        "请输入确认原因（非必填）"
                    }
                    18, 20 -> {
                        "请输入发钥匙原因（非必填）"
                    }
                    else -> {
                        "请输入通过原因（非必填）"
                    }
                }
            }
            else -> {
                "请输入驳回原因（必填）"
            }
        }
        etReason.hint = cashHint
        etReason.addTextChangedListener(ReasonCountWatcher(tvReasonCount))
        tvCancel.setOnClickListener {
            // Dismissing before notifying means onCancel runs with the dialog already closing.
            dismiss()
            listener?.onCancel()
        }
        // The dialog stays open here so the listener can reject an empty required reason and keep
        // it showing.
        tvAffirm.setOnClickListener {
            listener?.onConfirm(this@ReasonDialog, etReason)
        }
    }

    fun setReasonInputListener(onHandleClickListener: ReasonInputListener) {
        listener = onHandleClickListener
    }

    interface ReasonInputListener {
        fun onConfirm(dialog: AlertDialog, editText: EditText)
        fun onCancel()
    }

    /**
     * 原因输入监听
     */
    class ReasonCountWatcher(private val countView: TextView) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {}

        override fun onTextChanged(
            s: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {}

        override fun afterTextChanged(s: Editable) {
            // The count is recomputed from the whole text after each edit, for example "12/100"
            // for twelve characters.
            val length: Int = if (TextUtils.isEmpty(s)) 0 else s.length
            countView.text = "$length/100"
        }
    }
}
