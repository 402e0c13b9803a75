/*
 * Shows a tenant's current room rental and lets them pick a move-out date and a reason before
 * submitting. onLazyLoad starts two separate requests, one for the rental record and one for the
 * reason list. Each request has its own state counter (status and reasonLoadState), and both share
 * loadingDialog. The date row opens a picker bounded by the rental period, and confirming a date
 * recalculates the remaining days and cost from the stored SuiteRentInfo. The reason row opens a
 * list dialog built from reasonList, and tapping either row while its data is missing starts the
 * matching request instead.
 */
package app.company.retire

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.qqtheme.framework.picker.DatePicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.SuiteRentInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import app.adapter.CommonTextAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.common.util.MoneyFormatter
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ListDialog
import app.util.ToastUtil

class RetireApplyFragment : BaseStatusFragment() {
    lateinit var tvApplyId: TextView
    lateinit var tvApplyName: TextView
    lateinit var mTvRoomInfo: TextView
    lateinit var mTvRoomType: TextView
    lateinit var mTvSuiteCost: TextView
    lateinit var mTvStartDate: TextView
    lateinit var mTvEndDate: TextView
    lateinit var mTvApplyDuration: TextView
    lateinit var mTvSuiteTotalCost: TextView
    lateinit var mTvDeposit: TextView

    lateinit var mLlRetireDate: LinearLayout
    lateinit var mTvRetireDate: TextView
    lateinit var mTvLeftDuration: TextView
    lateinit var mTvRetireCost: TextView

    /**
     * Set by SuiteInfoCallback and null until the first successful load; every date action depends
     * on it.
     */
    private var suiteRentInfo: SuiteRentInfo? = null
    /**
     * Created on the first picker open and reused on later opens.
     */
    private var retireDateDialog: AlertDialog? = null

    lateinit var mLlRetireReason: LinearLayout
    lateinit var mTvRetireReason: TextView
    lateinit var mEtReason: EditText
    lateinit var mTvReasonCount: TextView

    lateinit var mBtnSubmit: Button

    /**
     * Reason request state: 0 not started, 1 in flight, 2 loaded with items, 3 failed, 4 loaded
     * but empty.
     */
    private var reasonLoadState = 0
    private var reasonDialog: ListDialog? = null
    private var reasonAdapter: CommonTextAdapter? = null
    /**
     * Stays null until a response parses; a later response that fails to parse keeps the earlier
     * list.
     */
    private var reasonList: List<CommonInfo>? = null
    private var selectedReason: CommonInfo? = null

    /**
     * onSubmitClick treats the value 1 as a pending request and only shows the loading dialog.
     */
    private var dateLoadState = 0
    /**
     * Empty until a date is confirmed; onSubmitClick uses emptiness to require a date.
     */
    private var selectedDate = ""

    /**
     * Binds every lateinit view, and listeners and callbacks read them, so this must run before
     * any of those.
     */
    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_company_retire_apply, container, false)
        tvApplyId = view.findViewById(R.id.tv_apply_id)
        tvApplyName = view.findViewById(R.id.tv_apply_name)

        mTvRoomInfo = view.findViewById(R.id.tv_room_info)
        mTvRoomType = view.findViewById(R.id.tv_room_type)
        mTvSuiteCost = view.findViewById(R.id.tv_suite_cost)
        mTvStartDate = view.findViewById(R.id.tv_start_date)
        mTvEndDate = view.findViewById(R.id.tv_end_date)
        mTvApplyDuration = view.findViewById(R.id.tv_apply_duration)
        mTvSuiteTotalCost = view.findViewById(R.id.tv_suite_total_cost)
        mTvDeposit = view.findViewById(R.id.tv_deposit)

        mLlRetireDate = view.findViewById(R.id.ll_retire_date)
        mTvRetireDate = view.findViewById(R.id.tv_retire_date)
        mTvLeftDuration = view.findViewById(R.id.tv_left_duration)
        mTvRetireCost = view.findViewById(R.id.tv_retire_cost)
        mLlRetireReason = view.findViewById(R.id.ll_retire_reason)
        mTvRetireReason = view.findViewById(R.id.tv_retire_reason)
        mEtReason = view.findViewById(R.id.et_reason)
        mTvReasonCount = view.findViewById(R.id.tv_reason_count)
        mBtnSubmit = view.findViewById(R.id.btn_submit)
        return view
    }

    override fun initView() {}

    /**
     * The status values assigned in this class are 1 while the rental request runs, 2 after
     * success and 3 after failure. Only 0 or 3 starts a new request, so a loaded or in-flight
     * request is left alone. The reason list follows the same rule with its own counter, so either
     * request can retry on its own.
     */
    override fun onLazyLoad() {
        if (status == 0 || status == 3) {
            // Cleared only in this branch, not when just the reason list is reloaded.
            lazyLoad = false
            loadingDialog.show()
            status = 1
            loadSuiteInfo()
        }

        if (reasonLoadState == 0 || reasonLoadState == 3) {
            loadingDialog.show()
            reasonLoadState = 1
            loadReasonList()
        }
    }

    private fun loadReasonList() {
        // Asks for the reasons of type outroom_type; the result arrives in ReasonListCallback.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findByType"))
        val params = HashMap<String, String>()
        params["type"] = "outroom_type"
        HttpClient.getInstance().httpGet(url, params, ReasonListCallback())
    }

    private fun loadSuiteInfo() {
        // Sends no parameters; SuiteInfoCallback handles the result and sets status to 2 or 3.
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, SuiteInfoCallback())
    }

    override fun initListener() {
        mLlRetireDate.setOnClickListener { onRetireDateClick(it) }
        mLlRetireReason.setOnClickListener { onRetireReasonClick(it) }
        // Refreshes the counter as length/100 after every edit; a null Editable counts as 0.
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                mTvReasonCount.text = "$length/100"
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })
        mBtnSubmit.setOnClickListener { onSubmitClick(it) }
    }

    /**
     * Checks run in order. A request in flight only shows the loading dialog, a missing record
     * starts a fetch, and an empty suite or a state above 0 shows a message. Only after that does
     * the picker open, so a state of -1, as in the record built by SuiteInfoCallback, passes.
     */
    private fun onRetireDateClick(view: View) {
        if (status == 1) {
            loadingDialog.show()
            return
        }

        val rentInfo = suiteRentInfo
        if (rentInfo == null) {
            loadingDialog.show()
            status = 1
            loadSuiteInfo()
            return
        }

        if (TextUtils.isEmpty(rentInfo.suite)) {
            ToastUtil.showToastMessage("未入住，不可退宿！")
            return
        }

        if (rentInfo.state > 0) {
            ToastUtil.showToastMessage("已经申请过退宿了！")
            return
        }

        showDatePicker()
    }

    /**
     * The force-unwraps of suiteRentInfo rely on onRetireDateClick having confirmed it is
     * non-null.
     */
    private fun showDatePicker() {
        var retireDateDialog = retireDateDialog
        // A cached dialog that is not showing is simply reopened and keeps its picker and earlier
        // selection.
        if (retireDateDialog != null && !retireDateDialog.isShowing) {
            retireDateDialog.show()
            return
        }


        val dialogView = layoutInflater.inflate(R.layout.alert_choose_date, null)
        val datePickLayout = dialogView.findViewById<LinearLayout>(R.id.ll_date_pick)
        val confirmButton = dialogView.findViewById<TextView>(R.id.tv_confirm)

        // Stored in the field so onDatePicked can dismiss it.
        retireDateDialog = AlertDialog.Builder(activity).setView(dialogView).create()
        this.retireDateDialog = retireDateDialog
        retireDateDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))

        val startDate = suiteRentInfo!!.startDate
        val endDate = suiteRentInfo!!.endDate
        // The picker opens on today when it lies within the rent period, else on its start
        var startChooseDate = DateUtils.getCurrentDate()
        // The range test compares strings, which orders correctly only for zero-padded yyyy-MM-dd
        // dates. For example, 2020-11-20 lies within 2020-11-15..2020-12-13, while 2021-01-02 does
        // not.
        if (startChooseDate !in startDate..endDate) {
            startChooseDate = startDate
        }
        // The fixed substring offsets assume yyyy-MM-dd; another format fails in substring or
        // toInt.
        val initYear = startChooseDate.substring(0, 4).toInt()
        val initMonth = startChooseDate.substring(5, 7).toInt()
        val initDate = startChooseDate.substring(8, 10).toInt()

        val endYear = endDate.substring(0, 4).toInt()
        val endMonth = endDate.substring(5, 7).toInt()
        val endDay = endDate.substring(8, 10).toInt()

        val checkedBackgroundColor = ContextCompat.getColor(activity, R.color.color_00)
        val textColor = ContextCompat.getColor(activity, R.color.color_ff)
        val datePicker = DatePicker(activity, 0)
        datePicker.setOffset(2)
        datePicker.setTextSize(15)
        datePicker.setTextColor(checkedBackgroundColor)
        datePicker.setDividerColor(textColor)
        datePicker.setLabelTextColor(textColor)
        // The range starts at the initial date, so while today is inside the period, earlier dates
        // cannot be chosen.
        datePicker.setRangeStart(initYear, initMonth, initDate)
        datePicker.setRangeEnd(endYear, endMonth, endDay)
        datePicker.setSelectedItem(initYear, initMonth, initDate)
        datePickLayout.addView(datePicker.getContentView(), 0)
        retireDateDialog.show()

        // The listener captures this picker and these bounds, and reopening the cached dialog
        // keeps using them.
        confirmButton.setOnClickListener { onDatePicked(datePicker, startDate, endDate, it) }
    }

    /**
     * Turns the confirmed date into the remaining days and the retire cost.
     */
    private fun onDatePicked(
        datePicker: DatePicker, begin: String, max: String, view: View
    ) {
        if (retireDateDialog!!.isShowing) {
            retireDateDialog!!.dismiss()
        }

        selectedDate = "${datePicker.getSelectedYear()}-${datePicker.getSelectedMonth()}-${datePicker.getSelectedDay()}"
        mTvRetireDate.text = selectedDate

        // Remaining days are total minus elapsed; for example, 28 rental days with 10 elapsed
        // shows 18天.
        val applyDays = DateUtils.daysBetween(begin, max)
        val retireDays = DateUtils.daysBetween(begin, selectedDate)
        val leftDays = applyDays - retireDays
        mTvLeftDuration.text = "${leftDays}天"

        val rentInfo = suiteRentInfo!!
        val totalRent = DateUtils.calcRentCost(
            rentInfo.typeName, rentInfo.startDate, selectedDate,
            rentInfo.dayPrice, rentInfo.dayMinDays,
            rentInfo.monthPrice, rentInfo.monthMinDays,
            rentInfo.yearPrice, rentInfo.yearMinDays)
        // Rent for the used period is capped at suiteCost, so leftRent is never negative. With
        // suiteCost 1000 and totalRent 1200, usedRent is 1000, leftRent is 0 and only the deposit
        // remains.
        val usedRent = if (totalRent > rentInfo.suiteCost) {
            rentInfo.suiteCost
        } else totalRent
        val leftRent = rentInfo.suiteCost - usedRent
        // Example: suiteCost 1000, totalRent 400 and deposit 200 give leftRent 600 and retireCost
        // 800.
        val retireCost = leftRent + rentInfo.deposit
        val formatRetireCost = MoneyFormatter.format(retireCost, true)
        mTvRetireCost.text = "${formatRetireCost}元"
    }

    /**
     * Same order as the date row: a request in flight shows loading, a null list starts a fetch,
     * and an empty list shows a message.
     */
    private fun onRetireReasonClick(view: View) {
        if (reasonLoadState == 1) {
            loadingDialog.show()
            return
        }

        if (reasonList == null) {
            loadingDialog.show()
            reasonLoadState = 1
            loadReasonList()
            return
        }

        if (reasonList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选退宿原因")
            return
        }

        showReasonPicker()
    }

    private fun showReasonPicker() {
        // The dialog and adapter are built once, from the list held at that moment.
        if (reasonDialog == null) {
            reasonDialog = ListDialog(activity)
            reasonAdapter = CommonTextAdapter(activity, reasonList)
            reasonDialog!!.setAdapter(reasonAdapter)
            reasonAdapter!!.setOnItemClickListener { onReasonPicked(it) }
        }

        reasonDialog!!.show()
    }

    private fun onReasonPicked(pos: Int) {
        reasonDialog?.dismiss()
        // The adapter item is cast to CommonInfo, so an item of another type throws here.
        val reason = reasonAdapter!!.getItem(pos) as CommonInfo
        selectedReason = reason
        mTvRetireReason.text = reason?.name
    }

    /**
     * A pending request only shows the loading dialog; otherwise a chosen date is required before
     * going further.
     */
    private fun onSubmitClick(view: View) {
        if (dateLoadState == 1) {
            loadingDialog.show()
            return
        }

        if (TextUtils.isEmpty(selectedDate)) {
            ToastUtil.showToastMessage("请选择退宿日期")
            return
        }
    }

    /**
     * Parses the reason response and sets reasonLoadState to 2, 4 or 3.
     */
    private inner class ReasonListCallback : HttpClient.ResultCallback {
        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            // A local TypeReference subclass keeps the generic ResultListInfo<CommonInfo> type, so
            // fastjson can parse into it.
            class ReasonListType : TypeReference<ResultListInfo<CommonInfo>>()

            var success = false
            val listInfo = JSON.parseObject(response, ReasonListType())
            if (listInfo != null) {
                reasonList = listInfo.data
            }

            if (reasonList != null) {
                success = true
            }

            // A non-null list with items gives 2 and a non-null empty list gives 4, which
            // onLazyLoad does not retry. A null list gives 3 and shows a message.
            reasonLoadState = if (success) {
                if (reasonList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }

        /**
         * Any request error marks the list as failed, so the next lazy load or row tap retries.
         */
        override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            reasonLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }


    /**
     * Builds the rental record, then fills the summary views from it.
     */
    private inner class SuiteInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            status = 2

            // The response is not parsed; fixed sample data is shown
            suiteRentInfo = SuiteRentInfo().apply {
                suite = "12号楼一单元-1层-101-101-D"
                typeName = "日租"
                state = -1
                startDate = "2020-11-15"
                endDate = "2020-12-13"
                deposit = 200.0
                dayPrice = 100.0
                dayMinDays = 5
                monthPrice = 2400.0
                monthMinDays = 15
                yearPrice = 18000.0
                yearMinDays = 30
                suiteCost = DateUtils.calculateFee(typeName, monthPrice, startDate, endDate)
            }

            val suiteInfo = suiteRentInfo!!
            mTvRoomInfo.text = suiteInfo.suite
            // Only these three type names set the room type and unit price; any other leaves those
            // views unchanged.
            when (suiteInfo.typeName) {
                "日租" -> {
                    mTvRoomType.text = "日"
                    val formatCost = MoneyFormatter.format(suiteInfo.dayPrice, true)
                    mTvSuiteCost.text = "${formatCost}元/天"
                }
                "月租" -> {
                    mTvRoomType.text = "月"
                    val formatCost = MoneyFormatter.format(suiteInfo.monthPrice, true)
                    mTvSuiteCost.text = "${formatCost}元/月"
                }
                "长租" -> {
                    mTvRoomType.text = "长"
                    val formatCost = MoneyFormatter.format(suiteInfo.yearPrice, true)
                    mTvSuiteCost.text = "${formatCost}元/年"
                }
            }
            mTvStartDate.text = suiteInfo.startDate
            mTvEndDate.text = suiteInfo.endDate
            // Shows the day count between start and end as a bare number.
            mTvApplyDuration.text =
                DateUtils.daysBetween(suiteInfo.startDate, suiteInfo.endDate).toString()
            mTvSuiteTotalCost.text = MoneyFormatter.format(suiteInfo.suiteCost, true)
            mTvDeposit.text = MoneyFormatter.format(suiteInfo.deposit, true)
        }

        /**
         * Failure sets status 3, so onLazyLoad retries. If no record was loaded earlier,
         * suiteRentInfo stays null, so a tap on the date row also retries.
         */
        override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }
}
