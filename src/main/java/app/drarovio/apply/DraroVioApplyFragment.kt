/*
 * Lets a student fill in and submit an application to stay outside the dormitory, either in
 * off-campus lodging or at home. When the page lazily loads, a GET request fetches the student's
 * profile, and UserInfoCallback fills the read-only header. The user then picks options from a
 * shared list dialog and a date-time dialog and types the remaining fields. submitApply validates
 * the form in order, builds a parameter map whose keys depend on the chosen stay type, and uploads
 * it together with the selected images. SubmitCallback reports the outcome and, on success, resets
 * the form through onRetry. The stay type is recognized by its display name "校外住宿" in initView, in
 * the item listener and in submitApply, so these three places must change together.
 */
package app.drarovio.apply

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
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo

/**
 * Two integer state fields drive the flow. The inherited status is 0 or 3 when loading is allowed,
 * 1 while loading and 2 after a good load. mSubmitState is 0 before any attempt, 1 while an upload
 * is in flight, 2 after success and 3 after failure.
 */
class DraroVioApplyFragment : BaseStatusFragment() {

    /**
     * 用户头像
     */
    private lateinit var mIvUserHead: ImageView

    /**
     * 用户姓名
     */
    private lateinit var mTvUserName: TextView

    /**
     * 用户学号
     */
    private lateinit var mTvUserNumber: TextView

    /**
     * 用户性别
     */
    private lateinit var mTvUserSex: TextView

    /**
     * 用户民族
     */
    private lateinit var mTvUserNation: TextView

    /**
     * 用户学院
     */
    private lateinit var mTvUserAcademy: TextView

    /**
     * 用户专业
     */
    private lateinit var mTvUserProfession: TextView

    /**
     * 用户班级
     */
    private lateinit var mTvUserClass: TextView

    /**
     * 用户年级
     */
    private lateinit var mTvUserGrade: TextView

    /**
     * 用户电话
     */
    private lateinit var mTvUserPhone: TextView

    /**
     * 用户宿舍
     */
    private lateinit var mTvUserDorm: TextView

    /**
     * 外宿类型
     */
    private lateinit var mLlOutType: LinearLayout

    /**
     * 外宿类型
     */
    private lateinit var mTvOutType: TextView

    /**
     * 外宿开始时间
     */
    private lateinit var mLlStartTime: LinearLayout

    /**
     * 外宿开始时间
     */
    private lateinit var mTvStartTime: TextView

    /**
     * 床位是否保留
     */
    private lateinit var mLlBedRetain: LinearLayout

    /**
     * 床位是否保留
     */
    private lateinit var mTvBedRetain: TextView

    /**
     * 家长姓名
     */
    private lateinit var mEtParentName: EditText

    /**
     * 家长电话
     */
    private lateinit var mEtHomePhone: EditText

    /**
     * 回家住宿的视图根视图
     */
    private lateinit var mLlOutHome: LinearLayout

    /**
     * 家庭地址
     */
    private lateinit var mEtHomeAddress: EditText

    /**
     * 校外住宿的根视图
     */
    private lateinit var mLlOutSchool: LinearLayout

    /**
     * Clicking this row opens the yes/no list for the security-permission choice (picker type 2).
     */
    private lateinit var mLlSecurityPermission: LinearLayout

    /**
     * 是否取得治安许可证
     */
    private lateinit var mTvSecurityPermission: TextView

    /**
     * 出租人姓名
     */
    private lateinit var mEtLandlordName: EditText

    /**
     * 出租人联系电话
     */
    private lateinit var mEtLandlordPhone: EditText

    /**
     * 所属街道
     */
    private lateinit var mEtLandlordStreet: EditText

    /**
     * 所属街道计数
     */
    private lateinit var mTvStreetCount: TextView

    /**
     * 详细地址
     */
    private lateinit var mEtLandlordAddress: EditText

    /**
     * 详细地址计数
     */
    private lateinit var mTvAddressCount: TextView

    /**
     * 外出事由
     */
    private lateinit var mEtReason: EditText

    /**
     * 外出事由计数
     */
    private lateinit var mTvReasonCount: TextView

    /**
     * Three-column grid of chosen images, backed by mMediaChooseAdapter, whose upload parameters
     * are sent with the form.
     */
    private lateinit var mRvImage: RecyclerView

    /**
     * Only entry point to submitApply.
     */
    private lateinit var mBtnSubmit: Button

    /**
     * 列表对话框
     */
    private lateinit var mRecyclerViewDialog: ListDialog

    /**
     * 选择器类型
     */
    private var mPickerType = 0

    /**
     * 外宿类型列表
     */
    private var mOutTypeList: List<CommonInfo>? = null

    /**
     * 外宿类型
     */
    private var mOutType: CommonInfo? = null

    /**
     * 是否选择列表
     */
    private var mYesNoList: List<CommonInfo>? = null

    /**
     * 床位是否保留
     */
    private var mBedRetain: CommonInfo? = null

    /**
     * 是否取得治安许可证
     */
    private var mSecurityPermission: CommonInfo? = null

    /**
     * 日期时间选择对话框
     */
    private var mDateTimeDialog: AlertDialog? = null

    /**
     * 外宿开始时间
     */
    private var mOutStartTime: String? = null

    /**
     * 图片上传的适配器
     */
    private lateinit var mMediaChooseAdapter: MediaSelectAdapter

    /**
     * 提交状态
     */
    private var mSubmitState = 0

    /**
     * Inflates the form layout and binds every lateinit view field; any member that reads one of
     * these fields before this method has run throws UninitializedPropertyAccessException.
     */
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_out_dorm_apply, container, false)

        mIvUserHead = view.findViewById(R.id.iv_user_head)
        mTvUserName = view.findViewById(R.id.tv_user_name)
        mTvUserNumber = view.findViewById(R.id.tv_user_number)
        mTvUserSex = view.findViewById(R.id.tv_user_sex)
        mTvUserNation = view.findViewById(R.id.tv_user_nation)
        mTvUserAcademy = view.findViewById(R.id.tv_user_academy)
        mTvUserProfession = view.findViewById(R.id.tv_user_profession)
        mTvUserClass = view.findViewById(R.id.tv_user_class)
        mTvUserGrade = view.findViewById(R.id.tv_user_grade)
        mTvUserPhone = view.findViewById(R.id.tv_user_phone)
        mTvUserDorm = view.findViewById(R.id.tv_user_dorm)
        mLlOutType = view.findViewById(R.id.ll_out_type)
        mTvOutType = view.findViewById(R.id.tv_out_type)
        mLlStartTime = view.findViewById(R.id.ll_start_time)
        mTvStartTime = view.findViewById(R.id.tv_start_time)
        mLlBedRetain = view.findViewById(R.id.ll_bed_retain)
        mTvBedRetain = view.findViewById(R.id.tv_bed_retain)
        mEtParentName = view.findViewById(R.id.et_parent_name)
        mEtHomePhone = view.findViewById(R.id.et_home_phone)
        mLlOutHome = view.findViewById(R.id.ll_out_home)
        mEtHomeAddress = view.findViewById(R.id.et_home_address)
        mLlOutSchool = view.findViewById(R.id.ll_out_school)
        mLlSecurityPermission = view.findViewById(R.id.ll_security_permission)
        mTvSecurityPermission = view.findViewById(R.id.tv_security_permission)
        mEtLandlordName = view.findViewById(R.id.et_landlord_name)
        mEtLandlordPhone = view.findViewById(R.id.et_landlord_phone)
        mEtLandlordStreet = view.findViewById(R.id.et_landlord_street)
        mTvStreetCount = view.findViewById(R.id.tv_street_count)
        mEtLandlordAddress = view.findViewById(R.id.et_landlord_address)
        mTvAddressCount = view.findViewById(R.id.tv_address_count)
        mEtReason = view.findViewById(R.id.et_reason)
        mTvReasonCount = view.findViewById(R.id.tv_reason_count)
        mRvImage = view.findViewById(R.id.rv_image)
        mBtnSubmit = view.findViewById(R.id.btn_submit)

        return view
    }

    override fun initView() {
        mRvImage.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, mRvImage, 3)
        // Both adapters start with no data; each row's click listener swaps the list dialog's
        // contents in right before showing it.
        mMediaChooseAdapter = MediaSelectAdapter(activity, null)
        mRvImage.adapter = mMediaChooseAdapter

        mRecyclerViewDialog = ListDialog(activity)
        mRecyclerViewDialog.setAdapter(CommonTextAdapter(activity, null))

        // The ids of these options matter. The stay type is sent by its name, not its id, while
        // the yes/no ids "1" and "0" are what submitApply sends for bed retention and security
        // permission.
        val outType1 = CommonInfo()
        outType1.name = "校外住宿"
        outType1.id = "0"

        val outList = ArrayList<CommonInfo>()
        outList.add(outType1)

        val outType2 = CommonInfo()
        outType2.name = "回家住宿"
        outType2.id = "1"

        outList.add(outType2)
        mOutTypeList = outList

        val yesNo1 = CommonInfo()
        yesNo1.name = "是"
        yesNo1.id = "1"

        val yesNoList = ArrayList<CommonInfo>()
        yesNoList.add(yesNo1)

        val yesNo2 = CommonInfo()
        yesNo2.name = "否"
        yesNo2.id = "0"

        yesNoList.add(yesNo2)
        mYesNoList = yesNoList
    }

    /**
     * Fetches the profile with a GET request and no parameters; UserInfoCallback fills the header
     * and updates status. This URL goes through buildStudentUrl, whereas submission uses
     * buildFullUrl.
     */
    private fun requestStudentInfo() {
        val urlBuilder = "Hall/api/%s".format("getStudentIofo")
        val url = NetworkUtils.buildStudentUrl(urlBuilder)

        HttpClient.getInstance().httpGet(url, null, UserInfoCallback())
    }

    /**
     * 显示日期时间选择器
     */
    private fun showDateTimePicker() {
        // The dialog and its picker are built only once and later calls just re-show it, so the
        // selectable range keeps the start date computed on the first opening.
        if (mDateTimeDialog != null) {
            if (!mDateTimeDialog!!.isShowing) {
                mDateTimeDialog?.show()
            }
            return
        }

        // Inflated with a null parent because the view is handed to the dialog rather than
        // attached here.
        val pickView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)

        val llPickerDate = pickView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val tvConfirm = pickView.findViewById<TextView>(R.id.tv_confirm)

        mDateTimeDialog = AlertDialog.Builder(activity)
            .setView(pickView)
            .create()

        // A colour from resources replaces the dialog window's default background.
        mDateTimeDialog?.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00))
        )

        // The fixed substring offsets assume getCurrentDateTime returns "yyyy-MM-dd HH:mm..." with
        // zero padding: year at 0-4, month at 5-7, day at 8-10, hour at 11-13 and minute at 14-16.
        val curTime = DateUtils.getCurrentDateTime()
        val curYear = curTime.substring(0, 4).toInt()
        val curMonth = curTime.substring(5, 7).toInt()
        val curDay = curTime.substring(8, 10).toInt()

        val curHour = curTime.substring(11, 13).toInt()
        val curMinute = curTime.substring(14, 16).toInt()

        val colorBlack = ContextCompat.getColor(activity, R.color.color_00)
        val colorWhite = ContextCompat.getColor(activity, R.color.color_ff)

        val pickerView = DateTimePicker(activity, 3)
        pickerView.setOffset(2)
        pickerView.setTextSize(15)
        pickerView.setTextColor(colorBlack)
        pickerView.setDividerColor(colorWhite)
        pickerView.setLabelTextColor(colorWhite)
        // The range runs from today's date to 31 December four years ahead: if the current year is
        // Y, the last pickable day is in Y+4. The time range starts at 00:00.
        pickerView.setDateRangeStart(curYear, curMonth, curDay)
        pickerView.setTimeRangeStart(0, 0)
        pickerView.setDateRangeEnd(curYear + 4, 12, 31)
        // Preselects the current date and time, so confirming without changes yields about the
        // present moment.
        pickerView.setSelectedItem(curYear, curMonth, curDay, curHour, curMinute)
        // Index 0 places the picker's view before any children already in that container.
        llPickerDate.addView(pickerView.getContentView(), 0)

        mDateTimeDialog?.show()

        // The confirm handler closes the dialog first and validates afterwards. If the time is
        // rejected, the dialog is already closed and the previous choice stays in place.
        tvConfirm.setOnClickListener {
            if (mDateTimeDialog!!.isShowing) {
                mDateTimeDialog?.dismiss()
            }

            // 年-月-日 时:分
            val selectTime = "${pickerView.getSelectedYear()}-${pickerView.getSelectedMonth()}-${pickerView.getSelectedDay()} " +
                    "${pickerView.getSelectedHour()}:${pickerView.getSelectedMinute()}"

            // The current time is trimmed to its first 16 characters (date, hours and minutes),
            // and the next line compares it with the built selection as plain strings,
            // lexicographically.
            val curTime2 = DateUtils.getCurrentDateTime().substring(0, 16)
            if (selectTime < curTime2) {
                ToastUtil.showToastMessage("外宿开始时间必须大于或等于当前时间")
            } else {
                // Only an accepted time is stored; submitApply checks this field, not the label.
                mOutStartTime = selectTime
                mTvStartTime.text = mOutStartTime
            }
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, so each attempt shows one toast. The
     * off-campus branch requires the permission choice, landlord name, phone, street and address;
     * the home branch requires only the home address. The reason field is never required.
     */
    private fun submitApply() {
        // While an upload is in flight, another tap only re-shows the loading dialog, so the
        // request is not sent twice. States 0, 2 and 3 all let submission proceed.
        if (mSubmitState == 1) {
            loadingDialog.show()
            return
        }

        if (mOutType == null) {
            ToastUtil.showToastMessage("请选择外宿类型")
            return
        }

        if (TextUtils.isEmpty(mOutStartTime)) {
            ToastUtil.showToastMessage("请选择外宿开始时间")
            return
        }

        if (mBedRetain == null) {
            ToastUtil.showToastMessage("请选择床位是否保留")
            return
        }

        val parentName = mEtParentName.text.toString().trim()
        if (TextUtils.isEmpty(parentName)) {
            ToastUtil.showToastMessage("请输入家长姓名")
            return
        }

        val homePhone = mEtHomePhone.text.toString().trim()
        if (TextUtils.isEmpty(homePhone)) {
            ToastUtil.showToastMessage("请输入家庭电话")
            return
        }

        // The same name test is used in the item listener and further below; any other name,
        // including "回家住宿", falls through to the home-address check.
        if (TextUtils.equals(mOutType!!.name, "校外住宿")) {
            if (mSecurityPermission == null) {
                ToastUtil.showToastMessage("请选择房屋是否取得治安许可证")
                return
            }

            val landlordName = mEtLandlordName.text.toString().trim()
            if (TextUtils.isEmpty(landlordName)) {
                ToastUtil.showToastMessage("请输入出租人姓名")
                return
            }

            val landlordPhone = mEtLandlordPhone.text.toString().trim()
            if (TextUtils.isEmpty(landlordPhone)) {
                ToastUtil.showToastMessage("请输入出租人联系电话")
                return
            }

            val etLandlordStreet = mEtLandlordStreet.text.toString().trim()
            if (TextUtils.isEmpty(etLandlordStreet)) {
                ToastUtil.showToastMessage("请输入所属区、街道")
                return
            }

            val etLandlordAddress = mEtLandlordAddress.text.toString().trim()
            if (TextUtils.isEmpty(etLandlordAddress)) {
                ToastUtil.showToastMessage("请输入详细地址")
                return
            }
        } else {
            val homeAddress = mEtHomeAddress.text.toString().trim()
            if (TextUtils.isEmpty(homeAddress)) {
                ToastUtil.showToastMessage("请输入家庭地址")
                return
            }
        }

        // Reused here only to hide the soft keyboard from every input before the loading dialog
        // appears.
        onInitData()

        loadingDialog.show()

        // Marked in flight before the upload starts; SubmitCallback later moves it to 2 or 3,
        // which lets the next tap through.
        mSubmitState = 1

        val urlBuilder = "buildsx/api/%s".format("sleepoutApplySubmit")
        val url = NetworkUtils.buildFullUrl(urlBuilder)

        val params = HashMap<String, String?>()
        // userId is filled from the stored token, not from the profile shown in the header.
        params["userId"] = UserInfoStore.getToken()
        // outType carries the option's display name, while bedHold and allow carry the yes/no id.
        params["outType"] = mOutType!!.name
        params["outTime"] = mOutStartTime
        params["bedHold"] = mBedRetain!!.id
        params["parentName"] = parentName
        params["parentMobile"] = homePhone
        params["reason"] = mEtReason.text.toString().trim()

        // Only the fields of the chosen type are added, so leftover text in the hidden section is
        // never sent.
        if (TextUtils.equals(mOutType!!.name, "校外住宿")) {
            params["allow"] = mSecurityPermission!!.id
            params["letName"] = mEtLandlordName.text.toString().trim()
            params["letMobile"] = mEtLandlordPhone.text.toString().trim()
            params["areaAddress"] = mEtLandlordStreet.text.toString().trim()
            params["minuteAddress"] = mEtLandlordAddress.text.toString().trim()
        } else {
            params["houseAddress"] = mEtHomeAddress.text.toString().trim()
        }

        // The chosen images are sent as files in the same upload as the parameter map;
        // SubmitCallback handles the response.
        val files = mMediaChooseAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, files, SubmitCallback())
    }

    /**
     * Clears every selection and input and empties the image grid; SubmitCallback calls it after a
     * successful submission. The start time becomes an empty string, which TextUtils.isEmpty
     * treats like null, so submitApply will again ask for a time.
     */
    override fun onRetry() {
        mOutType = null
        mTvOutType.text = ""

        mOutStartTime = ""
        mTvStartTime.text = ""

        mBedRetain = null
        mTvBedRetain.text = ""

        mEtParentName.setText("")

        mEtHomePhone.setText("")

        mSecurityPermission = null
        mTvSecurityPermission.text = ""

        mEtLandlordName.setText("")

        mEtLandlordPhone.setText("")

        mEtLandlordStreet.setText("")

        mEtLandlordAddress.setText("")

        mEtReason.setText("")

        mMediaChooseAdapter.clearData()
    }

    /**
     * Forwards every activity result, together with the image adapter, to MediaUtils, which is the
     * route by which media picked through MediaChooseDialog can reach the grid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mMediaChooseAdapter)
    }

    /**
     * Hides the soft keyboard using each input's window token in turn.
     */
    override fun onInitData() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEtParentName.windowToken, 0)
        imm.hideSoftInputFromWindow(mEtHomePhone.windowToken, 0)
        imm.hideSoftInputFromWindow(mEtHomeAddress.windowToken, 0)
        imm.hideSoftInputFromWindow(mEtLandlordName.windowToken, 0)
        imm.hideSoftInputFromWindow(mEtLandlordPhone.windowToken, 0)
        imm.hideSoftInputFromWindow(mEtLandlordStreet.windowToken, 0)
        imm.hideSoftInputFromWindow(mEtLandlordAddress.windowToken, 0)
        imm.hideSoftInputFromWindow(mEtReason.windowToken, 0)
    }

    override fun onLazyLoad() {
        // 未加载或加载失败时请求数据
        if (status == 0 || status == 3) {
            // lazyLoad is cleared and status is set to 1 before the request is sent. A second call
            // while loading (status 1) or after a successful load (status 2) therefore does
            // nothing.
            lazyLoad = false

            loadingDialog.show()

            status = 1

            requestStudentInfo()
        }
    }

    override fun initListener() {
        // One list dialog serves three choices. mPickerType, set by the row that opened the
        // dialog, decides which field receives the tapped item. For example, tapping the bed row
        // sets type 1 and loads the yes/no list, so picking position 0 stores "是" with id "1" in
        // mBedRetain.
        mRecyclerViewDialog.adapter.setOnItemClickListener { position ->
            mRecyclerViewDialog.dismiss()

            val entity = mRecyclerViewDialog.adapter.getItem(position) as CommonInfo

            when (mPickerType) {
                0 -> {
                    mOutType = entity
                    mTvOutType.text = mOutType!!.name

                    // Switching the stay type shows only the matching section and clears the
                    // inputs of the hidden one, so returning to a section starts it empty.
                    if (TextUtils.equals(mOutType?.name, "校外住宿")) {
                        mLlOutSchool.visibility = View.VISIBLE
                        mLlOutHome.visibility = View.GONE

                        mEtHomeAddress.setText("")
                    } else {
                        mLlOutHome.visibility = View.VISIBLE
                        mLlOutSchool.visibility = View.GONE

                        mSecurityPermission = null
                        mTvSecurityPermission.text = ""

                        mEtLandlordName.setText("")

                        mEtLandlordPhone.setText("")

                        mEtLandlordStreet.setText("")

                        mEtLandlordAddress.setText("")
                    }
                }
                1 -> {
                    mBedRetain = entity
                    mTvBedRetain.text = mBedRetain!!.name
                }
                2 -> {
                    mSecurityPermission = entity
                    mTvSecurityPermission.text = mSecurityPermission!!.name
                }
            }
        }

        // Each row sets the picker type before loading its list and showing the dialog; the item
        // listener reads that type after the tap.
        mLlOutType.setOnClickListener {
            mPickerType = 0
            mRecyclerViewDialog.adapter.setData(mOutTypeList)
            mRecyclerViewDialog.show()
        }

        mLlBedRetain.setOnClickListener {
            mPickerType = 1
            mRecyclerViewDialog.adapter.setData(mYesNoList)
            mRecyclerViewDialog.show()
        }

        mLlSecurityPermission.setOnClickListener {
            mPickerType = 2
            mRecyclerViewDialog.adapter.setData(mYesNoList)
            mRecyclerViewDialog.show()
        }

        mLlStartTime.setOnClickListener {
            showDateTimePicker()
        }

        // Each counter shows the current length over 100 and is updated after every edit; empty or
        // null text shows 0/100.
        mEtLandlordStreet.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mTvStreetCount.text = "${s?.length ?: 0}/100"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        mEtLandlordAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mTvAddressCount.text = "${s?.length ?: 0}/100"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })


        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mTvReasonCount.text = "${s?.length ?: 0}/100"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The add tile opens MediaChooseDialog with this fragment passed in, so its results come
        // back through onActivityResult.
        mMediaChooseAdapter.setAddListener {
            MediaChooseDialog(activity, this, mMediaChooseAdapter).show()
        }

        mBtnSubmit.setOnClickListener {
            submitApply()
        }
    }

    /**
     * Ends the profile load started by onLazyLoad. Both failure paths set status 3, so the next
     * lazy load tries again; success sets status 2, so it does not.
     */
    private inner class UserInfoCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable, connectError: Boolean) {
            loadingDialog.dismiss()

            status = 3

            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()

            // A null parse result is handled the same way as a network error.
            val entity = JSON.parseObject(result, UserInfo::class.java)
            if (entity == null) {
                status = 3

                NetworkUtils.showNetworkMessage("获取数据失败")
            } else {
                status = 2

                // Loads the avatar into the header, with def_head as the placeholder.
                HttpClient.getInstance().loadPlaceholderImage(
                    entity.imgUrl, R.mipmap.def_head, mIvUserHead
                )

                mTvUserName.text = entity.s_name

                mTvUserNumber.text = entity.s_id

                mTvUserSex.text = entity.s_sex

                mTvUserNation.text = entity.nationals

                mTvUserAcademy.text = entity.facultyName

                mTvUserProfession.text = entity.zName

                mTvUserClass.text = entity.className

                mTvUserGrade.text = entity.grade

                mTvUserPhone.text = entity.mobile

                // Line breaks are removed so the bed text shows on one line; empty or null text is
                // left as it is.
                if (!TextUtils.isEmpty(entity.bedInfor)) {
                    entity.bedInfor = entity.bedInfor.replace("\n", "")
                }

                mTvUserDorm.text = entity.bedInfor
            }
        }

    }

    /**
     * Ends an upload started by submitApply. Every path dismisses the loading dialog and leaves
     * mSubmitState at 2 or 3, so the submit button works again.
     */
    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable, connectError: Boolean) {
            loadingDialog.dismiss()

            mSubmitState = 3

            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()

            // A missing body or missing fields fall back to errorCode 0 and an empty message,
            // which counts as failure; only errorCode 1 counts as success.
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            val errorMessage = resultInfo?.errorMessage ?: ""
            val errorCode = resultInfo?.errorCode ?: 0
            if (errorCode == 1) {
                mSubmitState = 2

                ToastUtil.showToastMessage("提交成功")

                // On success the form is reset and the host activity is notified through
                // onDataChanged.
                onRetry()

                activity.onDataChanged()
            } else {
                mSubmitState = 3

                // Shows the server's message when there is one, otherwise the generic failure
                // text.
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }
    }
}
