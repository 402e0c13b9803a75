/*
 * Strips a leading "0" from an EditText after each change and moves the cursor to the end.
 * Deleting inside afterTextChanged fires the watcher again, so "007" becomes "7" and "0" alone
 * becomes empty.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

class LeadingZeroWatcher(private val editText: EditText) : TextWatcher {


    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val numText = s.toString().trim()
        if (TextUtils.isEmpty(numText)) return

        if ("0" == numText.substring(0, 1)) {
            s.delete(0, 1)
            editText.setSelection(s.length) //设置新内容的光标位置
        }
    }
}
