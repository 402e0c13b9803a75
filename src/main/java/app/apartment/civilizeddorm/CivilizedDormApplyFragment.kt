/*
 * Shows a civilized-dorm application form pre-filled with the student's details from a network
 * request. initView writes the current date into the apply-date field, and onLazyLoad starts the
 * request. The inner callback then fills the number, name, faculty and bed views, or reports a
 * failure. The inherited status field guards the request: it is 1 while loading, 2 after a parsed
 * response and 3 after any failure, and only 0 or 3 lets a new request start.
 */
package app.apartment.civilizeddorm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.UserInfo

/**
 * 文明寝室申请
 */
class CivilizedDormApplyFragment : BaseStatusFragment() {

    private lateinit var numberText: TextView
    private lateinit var nameText: TextView
    private lateinit var academyNameText: TextView
    private lateinit var dormAddressText: TextView
    private lateinit var applyDateText: TextView
    private lateinit var remarkEdit: EditText
    private lateinit var submitButton: Button

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_civilized_dorm_apply, container, false)
        numberText = view.findViewById(R.id.tv_number)
        nameText = view.findViewById(R.id.tv_name)
        academyNameText = view.findViewById(R.id.tv_academy_name)
        dormAddressText = view.findViewById(R.id.tv_dorm_address)
        applyDateText = view.findViewById(R.id.tv_apply_date)
        remarkEdit = view.findViewById(R.id.et_remark)
        submitButton = view.findViewById(R.id.btn_submit)
        return view
    }

    override fun initView() {
        applyDateText.text = DateUtils.getCurrentDate()
    }

    override fun onLazyLoad() {
        // Status 1 and 2 skip the call, so a repeated lazy load neither stacks requests while one
        // is pending nor reloads data already shown; status 3 allows a retry.
        if (status == 0 || status == 3) {
            loadingDialog.show()
            status = 1
            requestStudentInfo()
        }
    }

    override fun initListener() {
        submitButton.setOnClickListener(this::onSubmitClick)
    }

    /**
     * 提交
     */
    private fun onSubmitClick(v: View) {
        ToastUtil.showToastMessage("提交成功")
    }

    /**
     * 请求初始数据数据
     */
    private fun requestStudentInfo() {
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        val callback = StudentInfoCallback()
        HttpClient.getInstance().httpGet(url, null, callback)
    }

    /**
     * Inner so it can reach the fragment's views, loading dialog and status; both paths first
     * dismiss the dialog shown in onLazyLoad.
     */
    private inner class StudentInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // A null parse result is treated like a network error, setting status 3 so the next
            // lazy load retries.
            val info = JSON.parseObject(result, UserInfo::class.java)
            if (info != null) {
                status = 2
                numberText.text = info.s_id
                nameText.text = info.s_name
                academyNameText.text = info.facultyName
                dormAddressText.text = info.bedInfor
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(error: Throwable, connected: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }
}
