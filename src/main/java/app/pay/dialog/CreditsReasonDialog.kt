/*
 * Shows a reason-input dialog for approving or rejecting credits, with an optional checkbox row.
 * The constructor inflates the layout and decides from type, scoreType and checkboxVisible whether
 * the checkbox row shows. It also sets the input hint and wires a character counter and the two
 * buttons. Callers register a ReasonClickListener with setReasonClickListener. Confirm hands the
 * dialog, checkbox and text field to that listener without dismissing, so the listener reads the
 * values and closes the dialog itself, while cancel dismisses first and then notifies.
 */
package app.pay.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.gardavan.smartlogistics.R

/**
 * 输入原因Dialog
 */
class CreditsReasonDialog(
    context: Context, type: Int, scoreType: String?,
    checkboxVisible: Boolean, checkedValue: String?
) : AlertDialog(context) {

    /**
     * Stays null until setReasonClickListener runs, so taps before that only dismiss on cancel and
     * do nothing on confirm.
     */
    private var listener: ReasonClickListener? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.alert_credits_reason, null)
        val llChecked = contentView.findViewById<LinearLayout>(R.id.ll_checked)
        val cbChecked = contentView.findViewById<CheckBox>(R.id.cb_checked)
        val etReason = contentView.findViewById<EditText>(R.id.et_reason)
        val tvReasonCount = contentView.findViewById<TextView>(R.id.tv_reason_count)
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val tvAffirm = contentView.findViewById<TextView>(R.id.tv_affirm)
        setView(contentView)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_00_00)))
        val cashHint: String
        // The row is visible only when type is 0, scoreType is not "个人积分" and checkboxVisible is
        // true; every other combination hides it.
        llChecked.visibility = when (type) {
            0 -> {// 通过
                if (!TextUtils.equals(scoreType, "个人积分")) {
                    if (checkboxVisible) {
                        View.VISIBLE
                    } else {
                        // When the row is hidden for this reason, the checkbox still gets a preset
                        // state: it is checked exactly when checkedValue equals "是", and onConfirm
                        // can still read it.
                        cbChecked.isChecked = TextUtils.equals(checkedValue, "是")
                        View.GONE
                    }
                } else {
                    View.GONE
                }
            }
            1 -> {// 驳回
                View.GONE
            }
            else -> {
                View.GONE
            }
        }
        // Type 0 gets the optional hint; any other type, not only 1, gets the required hint.
        cashHint = if (type == 0) "请输入通过原因（非必填）" else "请输入驳回原因（必填）"
        etReason.hint = cashHint
        // Tapping anywhere in the row toggles the checkbox, not just tapping the box itself.
        llChecked.setOnClickListener {
            cbChecked.isChecked = !cbChecked.isChecked
        }
        etReason.addTextChangedListener(CreditsCountWatcher(tvReasonCount))
        tvCancel.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        tvAffirm.setOnClickListener {
            listener?.onConfirm(this@CreditsReasonDialog, cbChecked, etReason)
        }
    }

    fun setReasonClickListener(onHandleClickListener: ReasonClickListener) {
        listener = onHandleClickListener
    }

    interface ReasonClickListener {
        fun onConfirm(dialog: AlertDialog, checkBox: CheckBox, editText: EditText)
        fun onCancel()
    }

    /**
     * 原因输入监听
     */
    class CreditsCountWatcher(private val countView: TextView) : TextWatcher {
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
            // Rebuilds the counter after every edit, for example "3/100" after three characters.
            val length: Int = if (TextUtils.isEmpty(s)) 0 else s.length
            countView.text = "$length/100"
        }
    }
}
