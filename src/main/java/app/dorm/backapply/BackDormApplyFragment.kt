/*
 * Runs a form for applying to return to the dorm. It loads the student's profile and the list of
 * return types from the server, lets the user pick a type and a start date-time and attach media,
 * then uploads the application with those files. Three counters gate the network work: status for
 * the profile, listState for the type list and submitState for the submission. Each is set to 1
 * before its request and moved on by its own inner callback class. createContentView must run
 * before initView and initListener, because both touch the lateinit views and the adapter.
 */
package app.dorm.backapply

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import app.adapter.CommonTextAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.ListDialog
import app.pay.dialog.MediaChooseDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil

/**
 * 回宿申请
 */
class BackDormApplyFragment : BaseStatusFragment() {

    // Load states: 0 not loaded, 1 loading, 2 loaded, 3 failed, 4 empty
    private var listState = 0

    lateinit var mIvUserHead: ImageView
    lateinit var mTvUserName: TextView
    lateinit var mTvUserNumber: TextView
    lateinit var mTvUserSex: TextView
    lateinit var mTvUserNation: TextView
    lateinit var mTvUserAcademy: TextView
    lateinit var mTvUserProfession: TextView
    lateinit var mTvUserClass: TextView
    lateinit var mTvUserGrade: TextView
    lateinit var mTvUserPhone: TextView
    lateinit var mTvUserDorm: TextView
    lateinit var mLlBackType: LinearLayout
    lateinit var mTvBackType: TextView
    lateinit var mLlStartTime: LinearLayout
    lateinit var mTvStartTime: TextView
    lateinit var mEtReason: EditText
    lateinit var mTvReasonCount: TextView
    lateinit var mRvImage: RecyclerView
    lateinit var mBtnSubmit: Button

    /**
     * Null means the types were never fetched or the response could not be parsed, while an empty
     * list means the server returned none; onBackTypeClick treats these two cases differently.
     */
    private var mBackTypes: List<CommonInfo>? = null
    private var mSelectedBackType: CommonInfo? = null
    /**
     * Built on the first call to showBackTypeDialog with whatever mBackTypes held then; later
     * calls reuse the same dialog and adapter.
     */
    private var mTypeDialog: ListDialog? = null

    private var mDateTimeDialog: AlertDialog? = null
    /**
     * Holds the confirmed start time as year-month-day hour:minute; null or empty counts as unset
     * in submitApply.
     */
    private var mStartTime: String? = null

    /**
     * Created in initView; initListener, onRetry and onActivityResult all use it, so initView must
     * run before them.
     */
    private lateinit var mMediaChooseAdapter: MediaSelectAdapter

    /**
     * Same scheme as listState for the upload: 0 idle, 1 in flight, 2 accepted, 3 failed.
     */
    private var submitState = 0


    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       // Binds every lateinit view field used later; the rest of the fragment assumes all of them
       // are assigned here.
       val view= inflater.inflate(R.layout.fragment_back_dorm_apply,container,false)
        mIvUserHead=view.findViewById(R.id.iv_user_head)
        mTvUserName=view.findViewById(R.id.tv_user_name)
        mTvUserNumber=view.findViewById(R.id.tv_user_number)
        mTvUserSex=view.findViewById(R.id.tv_user_sex)
        mTvUserNation=view.findViewById(R.id.tv_user_nation)
        mTvUserAcademy=view.findViewById(R.id.tv_user_academy)
        mTvUserProfession=view.findViewById(R.id.tv_user_profession)
        mTvUserClass=view.findViewById(R.id.tv_user_class)
        mTvUserGrade=view.findViewById(R.id.tv_user_grade)
        mTvUserPhone=view.findViewById(R.id.tv_user_phone)
        mTvUserDorm=view.findViewById(R.id.tv_user_dorm)
        mLlBackType=view.findViewById(R.id.ll_back_type)
        mTvBackType=view.findViewById(R.id.tv_back_type)
        mLlStartTime=view.findViewById(R.id.ll_start_time)
        mTvStartTime=view.findViewById(R.id.tv_start_time)
        mEtReason=view.findViewById(R.id.et_reason)
        mTvReasonCount=view.findViewById(R.id.tv_reason_count)
        mRvImage=view.findViewById(R.id.rv_image)
        mBtnSubmit=view.findViewById(R.id.btn_submit)
        return view
    }

    override fun initView() {
        // Keeps the image grid from handling nested scrolling itself, so it moves with the
        // enclosing page.
        mRvImage.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, mRvImage, 3)
        // Starts with no media; items arrive through the chooser dialog and onActivityResult.
        mMediaChooseAdapter = MediaSelectAdapter(activity, null)
        mRvImage.adapter = mMediaChooseAdapter
    }

    private fun showBackTypeDialog() {
        // The dialog and its adapter are built only once; later calls only show the existing
        // dialog again.
        if (mTypeDialog == null) {
            mTypeDialog = ListDialog(activity)
            val adapter = CommonTextAdapter(activity, mBackTypes)
            mTypeDialog!!.setAdapter(adapter)
            adapter.setOnItemClickListener { position -> onBackTypeSelected(adapter, position) }
        }
        mTypeDialog!!.show()
    }

    private fun onBackTypeSelected(adapter: CommonTextAdapter, position: Int) {
        mTypeDialog?.dismiss()
        // Items come from the mBackTypes list given to the adapter, so the cast to CommonInfo
        // holds.
        val selected = adapter.getItem(position) as CommonInfo
        mSelectedBackType = selected
        mTvBackType.text = selected.name
    }

    /**
     * Clears only the user's inputs; the loaded profile and back types stay. mStartTime becomes an
     * empty string, which submitApply still treats as unset.
     */
    override fun onRetry() {
        mSelectedBackType = null
        mTvBackType.text = ""
        mStartTime = ""
        mTvStartTime.text = ""
        mEtReason.setText("")
        mMediaChooseAdapter.clearData()
    }

    /**
     * The picker's range is fixed when the dialog is first built, so a dialog reopened later can
     * still offer earlier times; confirmStartTime checks against the current time again.
     */
    private fun showDateTimePicker() {
        val picker = mDateTimeDialog
        if (picker != null) {
            if (picker.isShowing) {
                return
            }
            mDateTimeDialog?.show()
            return
        }

        val contentView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val llDateTimePick = contentView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val tvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
        val dateTimeDialog = AlertDialog.Builder(activity)
            .setView(contentView)
            .create()
        mDateTimeDialog = dateTimeDialog
        mDateTimeDialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity,
                    R.color.color_00_00
                )
            )
        )

        // The substring positions assume getCurrentDateTime returns a fixed-width year-month-day
        // hour:minute layout: characters 0 to 3 are the year, 5 to 6 the month, 8 to 9 the day, 11
        // to 12 the hour and 14 to 15 the minute.
        val dateTime = DateUtils.getCurrentDateTime()
        val year = dateTime.substring(0, 4).toInt()
        val month = dateTime.substring(5, 7).toInt()
        val day = dateTime.substring(8, 10).toInt()
        val hour = dateTime.substring(11, 13).toInt()
        val minute = dateTime.substring(14, 16).toInt()
        val textColor = ContextCompat.getColor(activity, R.color.color_00)
        val lineColor = ContextCompat.getColor(activity, R.color.color_ff)

        val dateTimePick = DateTimePicker(activity, 3)
        dateTimePick.setOffset(2)
        dateTimePick.setTextSize(15)
        dateTimePick.setTextColor(textColor)
        dateTimePick.setDividerColor(lineColor)
        dateTimePick.setLabelTextColor(lineColor)
        // Days can be chosen from today through December 31 four years later. Hours start at 00:00
        // on every day, so a past hour today is still selectable.
        dateTimePick.setDateRangeStart(year, month, day)
        dateTimePick.setTimeRangeStart(0, 0)
        dateTimePick.setDateRangeEnd(year + 4, 12, 31)
        // Opens on the current moment.
        dateTimePick.setSelectedItem(year, month, day, hour, minute)
        // Inserted at index 0, ahead of any children the container already has.
        llDateTimePick.addView(dateTimePick.getContentView(), 0)

        mDateTimeDialog?.show()
        // Attached only on the first build, after mDateTimeDialog is assigned, so confirmStartTime
        // always finds the dialog set.
        tvConfirm.setOnClickListener { view -> confirmStartTime(dateTimePick, view) }
    }

    private fun confirmStartTime(dateTimePick: DateTimePicker, view: View) {
        // The dialog is closed before validation, so a rejected time needs a fresh tap to pick
        // again.
        if (mDateTimeDialog!!.isShowing) {
            mDateTimeDialog?.dismiss()
        }
        // 17 is only a capacity hint. The picker gives zero-padded parts.
        val sb = StringBuilder(17)
        sb.append(dateTimePick.getSelectedYear())
        sb.append('-')
        sb.append(dateTimePick.getSelectedMonth())
        sb.append('-')
        sb.append(dateTimePick.getSelectedDay())
        sb.append(' ')
        sb.append(dateTimePick.getSelectedHour())
        sb.append(':')
        sb.append(dateTimePick.getSelectedMinute())
        val startTime = sb.toString()

        // Trimming to 16 characters drops any seconds, leaving the same fixed-width layout as
        // startTime. String order then matches time order, so the plain less-than comparison is
        // valid. A pick in the current minute equals dateTime and is accepted; one a minute
        // earlier is rejected.
        var dateTime = DateUtils.getCurrentDateTime()
        dateTime = dateTime.substring(0, 16)
        if (startTime < dateTime) {
            ToastUtil.showToastMessage("回宿开始时间必须大于或等于当前时间")
            return
        }

        // Reached only when the time is valid; a rejected pick keeps the previous value and label.
        mStartTime = startTime
        mTvStartTime.text = startTime
    }

    private fun onBackTypeClick(view: View) {
        // A load is already running, so this only shows the spinner again. The list does not open
        // on its own when the load ends; the user taps again.
        if (listState == 1) {
            loadingDialog.show()
            return
        }
        // First fetch started from a tap; like the branch above, the dialog is not opened when the
        // result arrives.
        if (mBackTypes == null) {
            loadingDialog.show()
            listState = 1
            loadBackTypes()
            return
        }
        // Reached when the server returned an empty list (listState 4).
        if (mBackTypes!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选调宿类型")
            return
        }
        showBackTypeDialog()
    }

    private fun onStartTimeClick(view: View) {
        showDateTimePicker()
    }

    override fun initListener() {
        mLlBackType.setOnClickListener { view -> onBackTypeClick(view) }
        mLlStartTime.setOnClickListener { view -> onStartTimeClick(view) }
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as zero characters. The label only reports the length
                // against 100.
                val count = s?.length ?: 0
                mTvReasonCount.text = "$count/100"
            }
        })
        // Any tap on the add item opens the same chooser; the position is not used.
        mMediaChooseAdapter.setAddListener { position -> onMediaItemClick(position) }
        mBtnSubmit.setOnClickListener { view -> onSubmitClick(view) }
    }

    private fun onMediaItemClick(position: Int) {
        val dialog = MediaChooseDialog(activity, this, mMediaChooseAdapter)
        dialog.show()
    }

    private fun onSubmitClick(view: View) {
        submitApply()
    }

    /**
     * Despite its name, this hides the soft keyboard bound to the reason field's window;
     * submitApply calls it before sending.
     */
    override fun onInitData() {
        val inputManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(mEtReason.windowToken, 0)
    }

    override fun onLazyLoad() {
        // The profile loads when it was never fetched (0) or the last attempt failed (3).
        if (status == 0 || status == 3) {
            lazyLoad = false
            loadingDialog.show()
            status = 1
            loadStudentInfo()
        }
        // The type list loads when it was never fetched, or again whenever the profile had failed.
        // Both requests can run at once and share one loadingDialog, which the first callback to
        // finish dismisses.
        if (listState == 0 || status == 3) {
            loadingDialog.show()
            listState = 1
            loadBackTypes()
        }
    }

    private fun loadStudentInfo() {
        val path = String.format("Hall/api/%s", "getStudentIofo")
        val url = NetworkUtils.buildStudentUrl(path)
        val client = HttpClient.getInstance()
        // Plain GET with no query parameters; the reply goes to UserInfoCallback.
        client.httpGet(url, null, UserInfoCallback())
    }

    inner class UserInfoCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // A response that parses to null sets status 3, so the next onLazyLoad tries again.
            val responseInfo = JSON.parseObject(result, UserInfo::class.java)
            if (responseInfo != null) {
                status = 2
                val client = HttpClient.getInstance()
                client.loadPlaceholderImage(responseInfo.imgUrl, R.mipmap.def_head, mIvUserHead)
                mTvUserName.text = responseInfo.s_name
                mTvUserNumber.text = responseInfo.s_id
                mTvUserSex.text = responseInfo.s_sex
                mTvUserNation.text = responseInfo.nationals
                mTvUserAcademy.text = responseInfo.facultyName
                mTvUserProfession.text = responseInfo.zName
                mTvUserClass.text = responseInfo.className
                mTvUserGrade.text = responseInfo.grade
                mTvUserPhone.text = responseInfo.mobile
                // Newlines are removed so the dorm text fits one line; a null or empty bedInfor is
                // shown as is.
                if (!TextUtils.isEmpty(responseInfo.bedInfor)) {
                    val replace = responseInfo.bedInfor.replace("\n", "")
                    responseInfo.bedInfor = replace
                }
                mTvUserDorm.text = responseInfo.bedInfor
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        /**
         * Any failure, whether isOnCallback is set or not, marks the profile as failed so
         * onLazyLoad can retry.
         */
        override fun onError(exception: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed on with the adapter; MediaUtils decides which request codes to
        // act on.
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mMediaChooseAdapter)
    }

    private fun loadBackTypes() {
        val path = String.format("buildsx/api/%s", "findByType")
        val url = NetworkUtils.buildUserUrl(path)
        val params = HashMap<String, String>()
        // Asks the endpoint for entries of type back_type only.
        params["type"] = "back_type"
        val client = HttpClient.getInstance()
        client.httpGet(url, params, BackTypeCallback())
    }

    inner class BackTypeCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The anonymous TypeReference keeps the generic argument, so the data list is parsed
            // as CommonInfo items and not raw maps.
            val ref = object : TypeReference<ResultListInfo<CommonInfo>>() {}
            val responseInfo = JSON.parseObject(result, ref)
            // A null parse leaves mBackTypes as it was, so a list loaded earlier survives a bad
            // reply.
            if (responseInfo != null) {
                mBackTypes = responseInfo.data
            }
            // Example: data with two items gives 2, an empty list gives 4, and a null list shows
            // the error and gives 3.
            listState = if (mBackTypes != null) {
                if (mBackTypes!!.isEmpty()) {
                    4
                } else {
                    2
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }

        override fun onError(exception: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            listState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    private fun submitApply() {
        // Blocks a second upload while one is in flight. After success (2) or failure (3),
        // submitting is allowed again.
        if (submitState == 1) {
            loadingDialog.show()
            return
        }
        if (mSelectedBackType == null) {
            ToastUtil.showToastMessage("请选择回宿类型")
            return
        }
        if (TextUtils.isEmpty(mStartTime)) {
            ToastUtil.showToastMessage("请选择回宿开始时间")
            return
        }

        // Hides the keyboard before the spinner appears.
        onInitData()
        loadingDialog.show()
        submitState = 1
        val path = String.format("buildsx/api/%s", "backApplySubmit")
        // Built with buildFullUrl, unlike the two GET requests, which use buildStudentUrl and
        // buildUserUrl.
        val url = NetworkUtils.buildFullUrl(path)
        val params = HashMap<String, String?>()
        // The userId field carries the value returned by UserInfoStore.getToken.
        params["userId"] = UserInfoStore.getToken()
        // The server receives the type's name, the same text shown in mTvBackType.
        params["backType"] = mSelectedBackType!!.name
        params["startTime"] = mStartTime
        // The reason is trimmed and may be empty; only the type and start time are required.
        params["reason"] = mEtReason.text.toString().trim()
        // Files come from whatever media the grid holds, which may be none.
        val files = mMediaChooseAdapter.buildUploadParams()
        val client = HttpClient.getInstance()
        client.uploadFiles(url, params, files, SubmitCallback())
    }

    inner class SubmitCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // An unparseable body leaves code at 0, so only an explicit errorCode of 1 counts as
            // success.
            val entityList = JSON.parseObject(result, ResultInfo::class.java)
            var message: String? = ""
            var code = 0
            if (entityList != null) {
                message = entityList.errorMessage
                code = entityList.errorCode
            }
            if (code == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                // On success the form is cleared for a new application and the host activity is
                // told through onDataChanged.
                onRetry()
                activity.onDataChanged()
            } else {
                submitState = 3
                // The server's own errorMessage is shown when it is present; otherwise a generic
                // failure text is shown.
                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(message)
                }
            }
        }

        /**
         * Network failure frees submitState from 1 so the user can resend.
         */
        override fun onError(exception: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }
    }
}
