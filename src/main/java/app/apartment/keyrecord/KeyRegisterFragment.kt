/*
 * Runs a borrowing form: it loads the student's profile and a list of collateral items over HTTP,
 * lets the user pick an item and a return time, and submits them with a remark. Integer state
 * fields (studentState, pledgeState and the inherited status) are set by the callbacks and read by
 * the click handlers to skip, repeat or retry requests. onLazyLoad starts the loads, initListener
 * wires the clicks, and each inner callback class updates fields and views when its reply arrives.
 * A Timer started in onViewCreated and cancelled in onDestroyView refreshes an on-screen clock
 * each second.
 */
package app.apartment.keyrecord

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.qqtheme.framework.picker.DateTimePicker
import cn.qqtheme.framework.picker.OptionPicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.ToastUtil
import app.common.util.DateUtils
import java.util.Timer
import java.util.TimerTask

/**
 *  钥匙登记
 */
class KeyRegisterFragment : BaseStatusFragment() {

    //用户头像
    private lateinit var userHeadView: ImageView

    //用户姓名
    private lateinit var userNameView: TextView

    //用户学号
    private lateinit var userNumberView: TextView

    //用户电话
    private lateinit var userPhoneView: TextView

    //用户学院
    private lateinit var userAcademyView: TextView

    //用户寝室
    private lateinit var userDormView: TextView

    //抵押物品布局
    private lateinit var pledgeLayout: LinearLayout

    //抵押物品
    private lateinit var pledgeGoodsView: TextView

    //预计归还时间布局
    private lateinit var returnTimeLayout: LinearLayout

    //预计归还时间
    private lateinit var returnTimeView: TextView

    //备注
    private lateinit var remarkEdit: EditText

    //时间
    private lateinit var timeView: TextView

    //提交按钮
    private lateinit var btnSubmit: TextView

    //学生信息状态,0未初始化 1加载中 2加载成功 3加载失败
    private var studentState = 0
    //学生信息
    private var userInfo: UserInfo? = null

    //当前抵押物品状态,0未初始化 1加载中 2加载成功 3加载失败 4暂无数据
    private var pledgeState = 0
    //可抵押物品列表
    private var goodsList: List<CommonInfo>? = null
    //已选中的抵押物品
    private var selectedGoods: CommonInfo? = null
    //日期选择窗口
    private var dateDialog: AlertDialog? = null
    //预计归还日期和时间
    private var estimatedTime = ""
    //时钟定时任务
    private lateinit var timer: Timer

    /**
     * Inflates the layout and binds every lateinit view field; the other methods and callbacks
     * read these fields, and a lateinit read before this runs throws.
     */
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_key_register, container, false)

        userHeadView = view.findViewById(R.id.iv_user_head)
        userNameView = view.findViewById(R.id.tv_user_name)
        userNumberView = view.findViewById(R.id.tv_user_number)
        userPhoneView = view.findViewById(R.id.tv_user_phone)
        userAcademyView = view.findViewById(R.id.tv_user_academy)
        userDormView = view.findViewById(R.id.tv_user_dorm)

        pledgeLayout = view.findViewById(R.id.ll_pledge_goods)
        pledgeGoodsView = view.findViewById(R.id.tv_pledge_goods)
        returnTimeLayout = view.findViewById(R.id.ll_return_time)
        returnTimeView = view.findViewById(R.id.tv_return_time)
        remarkEdit = view.findViewById(R.id.et_remark)
        timeView = view.findViewById(R.id.tv_time)
        btnSubmit = view.findViewById(R.id.btn_submit)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //开始时钟
        timer = Timer(true)
        // Fires at once and then every 1000 ms on the timer's daemon thread. It runs while the
        // view is shown: onDestroyView cancels it.
        timer.schedule(ClockTask(), 0, 1000)
    }

    /**
     * The isInitialized check covers a view destroyed before onViewCreated created the timer,
     * where reading the unset lateinit would throw.
     */
    override fun onDestroyView() {
        //停止时钟
        if (::timer.isInitialized) {
            timer.cancel()
        }
        super.onDestroyView()
    }

    /**
     * Hides the soft keyboard using the remark field's window token; submitBorrow also calls this
     * so the keyboard closes before a request is sent.
     */
    override fun onInitData() {
        //隐藏软键盘
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(remarkEdit.windowToken, 0)
    }

    /**
     * Clears the user's choices but keeps the student info and goods list, so nothing reloads;
     * dropping dateDialog makes the next showDateTimePicker build a new picker starting at the
     * current time. SubmitCallback calls this after a successful submit.
     */
    override fun onRetry() {
        selectedGoods = null
        pledgeGoodsView.text = ""
        dateDialog = null
        estimatedTime = ""
        returnTimeView.text = ""
        remarkEdit.setText("")
    }

    /**
     * Each load starts only in state 0 (never tried) or 3 (failed), so loaded data and requests in
     * flight are not repeated; the state moves to 1 before the request so the callbacks can later
     * set 2, 3 or 4. Both loads may run at once.
     */
    override fun onLazyLoad() {
        if (studentState == 0 || studentState == 3) {
            studentState = 1
            loadingDialog.show()
            loadStudentInfo()
        }
        if (pledgeState == 0 || pledgeState == 3) {
            pledgeState = 1
            loadingDialog.show()
            loadGoodsList()
        }
    }

    override fun initListener() {
        pledgeLayout.setOnClickListener(this::onPledgeGoodsClick)
        returnTimeLayout.setOnClickListener(this::onReturnTimeClick)
        btnSubmit.setOnClickListener(this::onSubmitClick)
    }

    /**
     * A null goodsList means no usable reply yet, so a click retries the load instead of opening
     * the picker; state 1 returns early to avoid a second request. An empty list shows a toast and
     * is not reloaded.
     */
    private fun onPledgeGoodsClick(view: View) {
        //正在加载物品信息
        if (pledgeState == 1) {
            return
        }

        if (goodsList == null) {
            pledgeState = 1
            loadingDialog.show()
            loadGoodsList()
        } else {
            if (goodsList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选物品名称")
            } else {
                showGoodsPicker()
            }
        }
    }

    private fun onReturnTimeClick(view: View) {
        showDateTimePicker()
    }

    private fun onSubmitClick(view: View) {
        submitBorrow()
    }

    /**
     * 加载学生信息
     */
    private fun loadStudentInfo() {
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, StudentInfoCallback())
    }

    /**
     * 加载抵押物品信息
     */
    private fun loadGoodsList() {
        // The request carries one type parameter; GoodsListCallback parses the reply into
        // goodsList.
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findByType"))

        val params = HashMap<String, String>()
        params["type"] = "stu_collateral"

        HttpClient.getInstance().httpGet(url, params, GoodsListCallback())
    }

    /**
     * 显示抵押物品选择器
     */
    private fun showGoodsPicker() {
        //物品名称项
        val goodsNames = Array(goodsList!!.size) {
            it.toString()
        }
        // goodsNames starts with index strings from the Array initializer and each slot is
        // overwritten here with the matching item's name, so picker position i maps back to
        // goodsList[i].
        goodsList!!.forEachIndexed { index, commonInfo ->
            goodsNames[index] = commonInfo.name
        }

        val picker = OptionPicker(activity, goodsNames)
        // The first item is preselected; picking stores the whole CommonInfo, and submitBorrow
        // later sends its name.
        picker.setSelectedIndex(0)
        picker.setTextSize(16)
        picker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
            override fun onOptionPicked(position: Int, item: String) {
                //记录选择的物品
                selectedGoods = goodsList!![position]
                //刷新界面
                pledgeGoodsView.text = selectedGoods?.name
            }
        })
        picker.show()
    }

    /**
     * 显示日期时间选择器
     */
    private fun showDateTimePicker() {
        //如果已有的日期选择器不为空且隐藏则显示
        if (dateDialog != null && !dateDialog!!.isShowing) {
            // A kept dialog that is hidden is shown again with the picker's last selection;
            // otherwise a new dialog and picker are built below.
            dateDialog!!.show()
            return
        }

        val dateTimeDialogView =
            layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val dateTimePickLayout = dateTimeDialogView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val confirmView = dateTimeDialogView.findViewById<TextView>(R.id.tv_confirm)

        // The dialog is stored in dateDialog so later clicks and onDateConfirmClick reach the same
        // instance.
        dateDialog = AlertDialog.Builder(activity).setView(dateTimeDialogView).create()

        dateDialog!!.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity,
                    R.color.color_00_00
                )
            )
        )

        // The substring offsets assume getCurrentDateTime puts the year at 0–3, month at 5–6, day
        // at 8–9, hour at 11–12 and minute at 14–15; the picker starts at this moment.
        val curTime = DateUtils.getCurrentDateTime()
        val year = curTime.substring(0, 4).toInt()
        val month = curTime.substring(5, 7).toInt()
        val day = curTime.substring(8, 10).toInt()
        val hour = curTime.substring(11, 13).toInt()
        val minute = curTime.substring(14, 16).toInt()

        val dividerColor = ContextCompat.getColor(activity, R.color.color_00)
        val textColor = ContextCompat.getColor(activity, R.color.color_ff)

        val dateTimePicker = DateTimePicker(activity, 3)
        dateTimePicker.setOffset(2)
        dateTimePicker.setTextSize(15)
        dateTimePicker.setTextColor(dividerColor)
        dateTimePicker.setDividerColor(textColor)
        dateTimePicker.setLabelTextColor(textColor)
        // The range runs from today, any time from 00:00, to 1 January of year + 4, with the
        // current date and minute preselected.
        dateTimePicker.setDateRangeStart(year, month, day)
        dateTimePicker.setTimeRangeStart(0, 0)
        dateTimePicker.setDateRangeEnd(year + 4, 1, 1)
        dateTimePicker.setSelectedItem(year, month, day, hour, minute)
        // The picker view is inserted at index 0, ahead of any views already in that layout.
        dateTimePickLayout.addView(dateTimePicker.getContentView(), 0)

        dateDialog!!.show()

        // The listener captures this picker instance, so a reopened dialog reads from the same
        // picker on later confirmations.
        confirmView.setOnClickListener { view -> onDateConfirmClick(dateTimePicker, view) }
    }

    /**
     * 日期确定按钮点击
     */
    private fun onDateConfirmClick(dateTimePicker: DateTimePicker, view: View) {
        // The dialog is only dismissed, not cleared, so the next return-time click reopens it.
        if (dateDialog!!.isShowing) {
            dateDialog!!.dismiss()
        }

        val year = dateTimePicker.getSelectedYear()
        val month = dateTimePicker.getSelectedMonth()
        val day = dateTimePicker.getSelectedDay()
        val hour = dateTimePicker.getSelectedHour()
        val minute = dateTimePicker.getSelectedMinute()

        // The parts are joined as plain integers with "-", " " and ":", and the check below
        // compares this text with the current time cut to its first 16 characters using string
        // order.
        val dateTime = "$year-$month-$day $hour:$minute"

        val curTime = DateUtils.getCurrentDateTime()
        val curMinute = curTime.substring(0, 16)
        //防止选中时间小于当前时间
        if (dateTime < curMinute) {
            // On rejection estimatedTime and the shown text keep their earlier values.
            ToastUtil.showToastMessage("归还时间必须大于或等于当前时间")
        } else {
            estimatedTime = dateTime
            returnTimeView.text = estimatedTime
        }
    }

    /**
     * 提交借用申请
     */
    private fun submitBorrow() {
        //加载中，防止重复提交
        if (studentState == 1 || status == 1) {
            // status 1 marks a submit in flight: it is set below and the callbacks set 2 or 3. A
            // click while the profile or a submit is loading only shows the loading dialog again.
            loadingDialog.show()
            return
        }
        //如果未获取到学生信息
        if (userInfo == null) {
            // Without a profile the click becomes a reload of it instead of a submit; the user has
            // to click again once it loads.
            loadingDialog.show()
            studentState = 1
            loadStudentInfo()
            return
        }

        // The keyboard is closed and status set to 1 before the request, so repeat clicks hit the
        // guard above until SubmitCallback resets status.
        onInitData()
        loadingDialog.show()
        status = 1

        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "borroKeySave"))

        val params = HashMap<String, String?>()
        // studentId is the stored token, while the code and name come from the loaded profile;
        // collateral is null when no item was picked and estimatedTime is empty when no time was
        // confirmed.
        params["studentId"] = UserInfoStore.getToken()
        params["studentCode"] = userInfo!!.s_id
        params["studentName"] = userInfo!!.s_name
        params["collateral"] = selectedGoods?.name
        params["estimatedTime"] = estimatedTime
        params["remarks"] = remarkEdit.text.toString()

        // The submission goes through httpGet with these params, like the loads; SubmitCallback
        // handles the reply.
        HttpClient.getInstance().httpGet(url, params, SubmitCallback())
    }

    /**
     * 时钟任务
     */
    inner class ClockTask : TimerTask() {
        /**
         * TimerTask runs on the timer's background thread, so the view update is posted to the UI
         * thread, the only thread where Android views may be changed.
         */
        override fun run() {
            activity.runOnUiThread { updateTime() }
        }

        private fun updateTime() {
            timeView.text = DateUtils.getCurrentDateTime()
        }
    }

    /**
     * 学生信息接口结果回调
     */
    inner class StudentInfoCallback : HttpClient.ResultCallback {
        /**
         * The reply is parsed directly as a UserInfo; a null result marks the load failed (3) and
         * leaves the views empty, so onLazyLoad or a submit click can retry.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()

            userInfo = JSON.parseObject(result, UserInfo::class.java)

            if (userInfo != null) {
                studentState = 2
                //设置头像
                HttpClient.getInstance().loadPlaceholderImage(userInfo!!.imgUrl, R.mipmap.def_head, userHeadView)
                //设置姓名
                userNameView.text = userInfo!!.s_name
                //设置学号
                userNumberView.text = userInfo!!.s_id
                //设置电话
                userPhoneView.text = userInfo!!.mobile
                //设置学院
                val stringBuilder = StringBuilder()
                // Joins faculty, zName and class with "-", skipping empty parts, then drops one
                // trailing dash: faculty "A" and zName "B" with no class give "A-B-", trimmed to
                // "A-B"; all empty gives "".
                if (!TextUtils.isEmpty(userInfo!!.facultyName)) {
                    stringBuilder.append(userInfo!!.facultyName).append("-")
                }
                if (!TextUtils.isEmpty(userInfo!!.zName)) {
                    stringBuilder.append(userInfo!!.zName).append("-")
                }
                if (!TextUtils.isEmpty(userInfo!!.className)) {
                    stringBuilder.append(userInfo!!.className)
                }
                var academy = stringBuilder.toString()
                if (!TextUtils.isEmpty(academy)) {
                    if (academy.endsWith("-")) {
                        academy = academy.substring(0, academy.length - 1)
                    }
                }
                userAcademyView.text = academy
                //设置寝室
                if (!TextUtils.isEmpty(userInfo!!.bedInfor)) {
                    // Newlines are removed from bedInfor on the stored userInfo itself, so the
                    // dorm shows on one line.
                    userInfo!!.bedInfor = userInfo!!.bedInfor.replace("\n", "")
                }
                userDormView.text = userInfo!!.bedInfor
            } else {
                studentState = 3
                //加载失败
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        /**
         * A failure sets state 3, which lets onLazyLoad or a submit click request the profile
         * again.
         */
        override fun onError(ex: Throwable, isCancelled: Boolean) {
            loadingDialog.dismiss()
            studentState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * 抵押物品接口结果回调
     */
    inner class GoodsListCallback : HttpClient.ResultCallback {
        /**
         * The reply is parsed as a list wrapper and its data kept; a null parse leaves any earlier
         * goodsList in place. A non-null list gives state 2, or 4 when empty; a null list gives 3
         * so it can be retried.
         */
        override fun onSuccess(s: String?) {
            loadingDialog.dismiss()

            val resultCommonInfo =
                JSON.parseObject(s, object : TypeReference<ResultListInfo<CommonInfo>>() {})

            if (resultCommonInfo != null) {
                goodsList = resultCommonInfo.data
            }
            if (goodsList != null) {
                pledgeState = when {
                    goodsList!!.isNotEmpty() -> 2
                    else -> 4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                pledgeState = 3
            }
        }

        /**
         * goodsList is left as it was, so a later click reloads only if it is still null.
         */
        override fun onError(throwable: Throwable?, b: Boolean) {
            loadingDialog.dismiss()
            pledgeState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * 提交接口结果回调
     */
    inner class SubmitCallback : HttpClient.ResultCallback {
        /**
         * errorCode 1 is the only success; a null parse falls back to 0 and takes the failure
         * path. Success sets status 2, clears the form through onRetry and calls onDataChanged on
         * the host activity; failure sets 3 and shows the server's message when it has one.
         */
        override fun onSuccess(s: String?) {
            loadingDialog.dismiss()

            val resultInfo = JSON.parseObject(s, ResultInfo::class.java)

            val errorCode = resultInfo?.errorCode ?: 0
            val errorMessage = resultInfo?.errorMessage

            if (errorCode == 1) {
                status = 2
                NetworkUtils.showNetworkMessage("提交成功")
                onRetry()
                activity.onDataChanged()
            } else {
                status = 3
                if (!errorMessage.isNullOrEmpty()) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试")
                }
            }
        }

        /**
         * A network failure sets status 3, which releases the submit guard so the user can send
         * again.
         */
        override fun onError(throwable: Throwable?, b: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("提交失败，请重试")
        }
    }

}
