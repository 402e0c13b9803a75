/*
 * Runs a leave-application screen: it loads the student's profile into header views, lets the user
 * type a reason and pick media, then uploads everything as one request. onLazyLoad and submitApply
 * both start the profile fetch, and StudentInfoCallback records the outcome in the inherited
 * status field (1 while loading, 2 when loaded, 3 on failure). submitApply posts only once
 * mUserInfo is set; otherwise it fetches the profile instead. mSubmitState blocks repeat uploads
 * while one is in flight, and SubmitCallback clears the form when the server answers with code 1.
 */
package app.holiday.apply

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.MediaChooseDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo

/**
 * PS:请假申请
 */
class HolidayApplyFragment : BaseStatusFragment() {

    /**
     * Stays null until StudentInfoCallback parses a profile; submitApply treats non-null as proof
     * that the profile is loaded.
     */
    private var mUserInfo: UserInfo? = null

    private lateinit var mMediaChooseAdapter: MediaSelectAdapter
    /**
     * Set to 0 initially, 1 while an upload is in flight, 2 after success and 3 after failure;
     * only 1 blocks a new submission.
     */
    private var mSubmitState = 0

    // 头像
    private lateinit var mIvUserHead: ImageView

    // 用户基本信息
    private lateinit var mTvUserName: TextView
    private lateinit var mTvUserNumber: TextView
    private lateinit var mTvUserSex: TextView
    private lateinit var mTvUserNation: TextView
    private lateinit var mTvUserAcademy: TextView
    private lateinit var mTvUserProfession: TextView
    private lateinit var mTvUserClass: TextView
    private lateinit var mTvUserGrade: TextView
    private lateinit var mTvUserPhone: TextView
    private lateinit var mTvUserDorm: TextView

    private lateinit var mTvType: TextView
    private lateinit var mEtReason: EditText
    private lateinit var mTvReasonCount: TextView
    private lateinit var mRvImage: RecyclerView

    private lateinit var mBtnSubmit: Button

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_holiday_apply, container, false)
        //用户基本信息
        mIvUserHead = rootView.findViewById(R.id.iv_user_head)
        mTvUserName = rootView.findViewById(R.id.tv_user_name)
        mTvUserNumber = rootView.findViewById(R.id.tv_user_number)
        mTvUserSex = rootView.findViewById(R.id.tv_user_sex)
        mTvUserNation = rootView.findViewById(R.id.tv_user_nation)
        mTvUserAcademy = rootView.findViewById(R.id.tv_user_academy)
        mTvUserProfession = rootView.findViewById(R.id.tv_user_profession)
        mTvUserClass = rootView.findViewById(R.id.tv_user_class)
        mTvUserGrade = rootView.findViewById(R.id.tv_user_grade)
        mTvUserPhone = rootView.findViewById(R.id.tv_user_phone)
        mTvUserDorm = rootView.findViewById(R.id.tv_user_dorm)

        mTvType = rootView.findViewById(R.id.tv_type)
        mEtReason = rootView.findViewById(R.id.et_reason)
        this.mTvReasonCount = rootView.findViewById(R.id.tv_reason_count)
        mRvImage = rootView.findViewById(R.id.rv_image)
        mBtnSubmit = rootView.findViewById(R.id.btn_submit)
        return rootView
    }

    override fun initView() {
        // Reads holidayType once, so setHolidayTypeAndId must run before initView for the label to
        // show it; later calls change only the submitted value.
        mTvType.text = holidayType
        mRvImage.isNestedScrollingEnabled = false
        // Lays out picked media in a three-column grid.
        RecyclerViewUtil.setGridLayoutManager(activity, mRvImage, 3)
        // The grid starts with no data; items come from MediaUtils.handleActivityResult.
        mMediaChooseAdapter = MediaSelectAdapter(activity, null)
        mRvImage.adapter = mMediaChooseAdapter
    }

    /**
     * Empties the reason and the media grid; also called after a successful submission.
     */
    override fun onRetry() {
        mEtReason.setText("")
        mMediaChooseAdapter.clearData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands every activity result to MediaUtils together with the adapter, so picked media are
        // added to the grid.
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mMediaChooseAdapter)
    }

    private fun requestStudentInfo() {
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, StudentInfoCallback())
    }

    /**
     * 设置当前请假类型及请假ID
     */
    private var holidayType: String? = ""
    /**
     * Both values are sent unchanged as the holidayType and holidayId upload parameters.
     */
    private var holidayId: String? = ""
    fun setHolidayTypeAndId(type: String?, id: String?) {
        holidayType = type
        holidayId = id
    }

    private fun submitApply() {
        // While an upload (mSubmitState 1) or a profile fetch (status 1) is running, a tap only
        // re-shows the loading dialog and sends nothing.
        if (mSubmitState != 1 && status != 1) {
            val userInfo = mUserInfo
            if (userInfo != null) {
                // Hides the soft keyboard before the dialog appears.
                onInitData()
                loadingDialog.show()
                // Set before the upload starts, so further taps land in the outer else branch
                // until a callback changes it.
                mSubmitState = 1
                val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "holidayApplySave"))
                val params: MutableMap<String, String?> = HashMap()
                // The studentId field carries the stored token value.
                params["studentId"] = UserInfoStore.getToken()
                params["studentName"] = userInfo.s_name
                params["holidayType"] = holidayType
                params["holidayId"] = holidayId
                params["applyResource"] = mEtReason.text.toString().trim()
                // Collects the files from the media grid's current items.
                val files = mMediaChooseAdapter.buildUploadParams()
                HttpClient.getInstance().uploadFiles(url, params, files, SubmitCallback())
            } else {
                // No profile yet, so the profile is fetched instead; the application is not sent,
                // and the user must tap again once it loads.
                loadingDialog.show()
                status = 1
                requestStudentInfo()
            }
        } else {
            loadingDialog.show()
        }
    }

    /**
     * Here this only hides the soft keyboard attached to the reason field.
     */
    override fun onInitData() {
        val inputMethodManager = activity
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(mEtReason.windowToken, 0)
    }

    override fun onLazyLoad() {
        // Fetches only when nothing has been loaded (0) or the last fetch failed (3); an in-flight
        // (1) or finished (2) load is left alone.
        if (status == 0 || status == 3) {
            lazyLoad = false
            loadingDialog.show()
            status = 1
            requestStudentInfo()
        }
    }

    override fun initListener() {
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val count = s?.length ?: 0
                // Shows the current length against 100, e.g. 37 characters gives "37/100"; the
                // length is only displayed, not enforced.
                mTvReasonCount.text = String.format("%s/100", count)
            }
        })

        mMediaChooseAdapter.setAddListener {
            // Opens the media chooser with this fragment and the shared adapter, so chosen items
            // reach the same grid.
            MediaChooseDialog(activity, this@HolidayApplyFragment, mMediaChooseAdapter).show()
        }
        mBtnSubmit.setOnClickListener { submitApply() }
    }

    //学生详细基本信息
    private inner class StudentInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(s: String) {
            loadingDialog.dismiss()
            // If parseObject returns null, the else branch marks the fetch as failed.
            mUserInfo = JSON.parseObject(s, UserInfo::class.java)
            val userInfo = mUserInfo
            if (userInfo != null) {
                status = 2
                HttpClient.getInstance()
                    .loadPlaceholderImage(userInfo.imgUrl, R.mipmap.def_head, mIvUserHead)
                mTvUserName.text = userInfo.s_name
                mTvUserNumber.text = userInfo.s_id
                mTvUserSex.text = userInfo.s_sex
                mTvUserNation.text = userInfo.nationals
                mTvUserAcademy.text = userInfo.facultyName
                mTvUserProfession.text = userInfo.zName
                mTvUserClass.text = userInfo.className
                mTvUserGrade.text = userInfo.grade
                mTvUserPhone.text = userInfo.mobile
                if (!android.text.TextUtils.isEmpty(userInfo.bedInfor)) {
                    // Removes newlines so the dorm text shows as one line; the isEmpty check skips
                    // replace on null or empty values.
                    userInfo.bedInfor = userInfo.bedInfor.replace("\n", "")
                }
                mTvUserDorm.text = userInfo.bedInfor
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(e: Throwable, showError: Boolean) {
            loadingDialog.dismiss()
            // status 3 lets the next onLazyLoad call, or the next submit tap, fetch the profile
            // again.
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    //提交结果处理
    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onSuccess(s: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(s, ResultInfo::class.java)
            val error: String?
            val code: Int
            // A null parse result is treated as code 0 with an empty message, so it ends as a
            // failure with the generic text.
            if (resultInfo != null) {
                error = resultInfo.errorMessage
                code = resultInfo.errorCode
            } else {
                error = ""
                code = 0
            }
            // Only errorCode 1 counts as success; any other code, including 0, is a failure.
            if (code == 1) {
                mSubmitState = 2
                ToastUtil.showToastMessage("提交成功")
                onRetry()
                // Tells the host activity that data changed after the form is cleared.
                this@HolidayApplyFragment.activity.onDataChanged()
            } else {
                mSubmitState = 3
                // Uses the generic failure text when the server gives no message.
                if (android.text.TextUtils.isEmpty(error)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(error)
                }
            }
        }

        override fun onError(e: Throwable, showError: Boolean) {
            loadingDialog.dismiss()
            // State 3 allows the user to submit again.
            mSubmitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }
    }
}
