/*
 * Shows a non-cancelable result dialog with an image and a message, both passed in at
 * construction. Back presses cannot close it, and the confirm button does not dismiss it. So the
 * ResultClickListener set through setResultClickListener must dismiss the dialog it receives;
 * without a listener the dialog stays open.
 */
package app.pay.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.gardavan.smartlogistics.R

/**
 * 支付结果Dialog
 */
class PayResultDialog(context: Context, @DrawableRes imageRes: Int, resultText: String) : Dialog(context) {

    private var listener: ResultClickListener? = null

    init {
        setContentView(R.layout.alert_pay_result)
        val ivResult = findViewById<ImageView>(R.id.iv_result)
        val tvResult = findViewById<TextView>(R.id.tv_result)
        val tvAffirm = findViewById<TextView>(R.id.tv_affirm)
        setCancelable(false)
        window?.setBackgroundDrawableResource(R.drawable.shape_rect_co5_ff)
        ivResult.setImageResource(imageRes)
        tvResult.text = resultText
        tvAffirm.setOnClickListener {
            listener?.onHandleClick(this@PayResultDialog)
        }
    }

    fun setResultClickListener(onHandleClickListener: ResultClickListener) {
        listener = onHandleClickListener
    }

    interface ResultClickListener {
        fun onHandleClick(dialog: Dialog)
    }
}
