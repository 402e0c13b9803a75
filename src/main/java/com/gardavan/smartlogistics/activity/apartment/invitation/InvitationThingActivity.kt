/*
 * Lets the user review and extend the list of items a visitor brings, which arrives and leaves
 * through the intent's "things" extra. initView reads that list and gives it to
 * InvitationThingAdapter, which shows it in the RecyclerView and holds the working copy. The add
 * dialog builds one InvitationThingInfo and appends it through the adapter. The right-hand "保存"
 * text hands the adapter's data back with RESULT_OK, so the caller sees edits only after saving.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.InvitationThingAdapter
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.InvitationThingInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import java.io.Serializable
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_invitation_thing)
@SuppressLint("NonConstantResourceId")
class InvitationThingActivity : BaseActivity() {


    @ViewInject(R.id.tv_add_thing)
    lateinit var mTvAddThing: TextView

    @ViewInject(R.id.rv_visitor_thing)
    lateinit var mRvVisitorThing: RecyclerView

    lateinit var mInvitationThingAdapter: InvitationThingAdapter

    override fun initView() {
        setTitleText("所带物品")
        setBackVisible(true)
        setRightTextVisible(true)
        rightTextView.text = "保存"

        // Precondition: the launching intent carries a serializable list of InvitationThingInfo
        // under "things". With no such extra, the cast to a non-null list throws.
        val things = intent.getSerializableExtra("things") as MutableList<InvitationThingInfo>

        RecyclerViewUtil.setLinearLayoutManager(self, mRvVisitorThing)
        mInvitationThingAdapter = InvitationThingAdapter(self, things)
        mRvVisitorThing.adapter = mInvitationThingAdapter
    }

    override fun initData() {
        mTvAddThing.setOnClickListener { showAddThingDialog() }

        // Saving writes the adapter's current list back into the same intent under the same key,
        // so the caller reads the edited list from "things".
        rightTextView.setOnClickListener {
            val list = mInvitationThingAdapter.data
            intent.putExtra("things", list as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    @SuppressLint("InflateParams", "CutPasteId")
    private fun showAddThingDialog() {
        val dialogView = layoutInflater.inflate(R.layout.alert_invitation_thing, null)
        val etInputName: EditText = dialogView.findViewById(R.id.et_input_name)
        val etInputNum: EditText = dialogView.findViewById(R.id.et_input_num)
        val etInputRemark: EditText = dialogView.findViewById(R.id.et_input_remark)

        val tvAffirm: TextView = dialogView.findViewById(R.id.tv_affirm)
        val tvCancel: TextView = dialogView.findViewById(R.id.tv_cancel)

        val alertDialog: AlertDialog = AlertDialog.Builder(self)
            .setView(dialogView)
            .create()

        // Replaces the default dialog window background with the color_00_00 resource, leaving the
        // look to the inflated layout.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))

        alertDialog.show()

        // Each dialog gets a new watcher bound to its own count field.
        etInputNum.addTextChangedListener(LeadingZeroWatcher(etInputNum)) //数量0不能第一个

        // Name and count are required after trimming, while the remark may be empty. If either is
        // missing, a toast appears and the dialog stays open; only when both checks pass is the
        // dialog closed and the item appended.
        tvAffirm.setOnClickListener {
            val thingName = etInputName.text.toString().trim()
            if (TextUtils.isEmpty(thingName)) {
                ToastUtil.showToastMessage("请输入名称")
                return@setOnClickListener
            }
            val thingNum = etInputNum.text.toString().trim()
            if (TextUtils.isEmpty(thingNum)) {
                ToastUtil.showToastMessage("请输入数量")
                return@setOnClickListener
            }
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }

            val remark = etInputRemark.text.toString().trim()
            val thing = InvitationThingInfo()
            thing.thing_name = thingName
            // The count is stored as the trimmed text, not as a number.
            thing.thing_num = thingNum
            thing.thing_remark = remark
            mInvitationThingAdapter.addItem(thing)
        }

        tvCancel.setOnClickListener { if (alertDialog.isShowing) alertDialog.dismiss() }
    }
}
