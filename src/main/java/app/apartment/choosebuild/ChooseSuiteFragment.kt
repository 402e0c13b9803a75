/*
 * Shows the suites of one room for selection, lets the user pick a stay period, has the server
 * price it, and then either opens a contract screen or submits the order directly. Loading starts
 * in onLazyLoad or onReload, which reset the views and request the room data; RoomListCallback
 * fills the suite grid and the occupant list. Tapping a suite fills the detail fields and clears
 * any chosen dates, and each confirmed date pair triggers a fee request whose callback sets
 * totalCost. loadState, calcState and submitState block repeated loads, date changes and
 * submissions while a request is running.
 */
package app.apartment.choosebuild

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.qqtheme.framework.picker.DatePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.ChooseSuiteContractActivity
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.ChooseSuiteOrderActivity
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.ChooseSuitePayActivity
import com.gardavan.smartlogistics.entity.PayInfo
import com.gardavan.smartlogistics.entity.RoomInfo
import com.gardavan.smartlogistics.entity.SuiteInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.CheckInSuiteAdapter
import app.adapter.SuiteSelectAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.common.util.MoneyFormatter
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.NavigationUtil
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

//选择套间
class ChooseSuiteFragment : BaseStatusFragment() {
    //刷新组件
    lateinit var refreshLayout: SmartRefreshLayout

    //房间照片
    lateinit var roomImageView: ImageView

    //查看全景
    lateinit var panoramaImageView: ImageView

    //套间列表
    lateinit var suiteList: RecyclerView

    //房间号
    lateinit var suiteNumberText: TextView

    //套间性别
    lateinit var suiteSexText: TextView

    //处住朝向
    lateinit var suiteOrientationText: TextView

    //床型
    lateinit var suiteBedText: TextView

    //费用单位
    lateinit var costUnitText: TextView

    //套间费
    lateinit var suiteCostText: TextView

    //套间类型
    lateinit var suiteTypeText: TextView

    //套间资产
    lateinit var suiteAssetText: TextView

    //房间资产
    lateinit var roomAssetText: TextView

    //查看入住室信息
    lateinit var roomMemberLayout: LinearLayout

    //入住室列表
    lateinit var roomMemberList: RecyclerView

    //申请人学号
    lateinit var applyIdText: TextView

    //申请人姓名
    lateinit var applyNameText: TextView

    //申请住处
    lateinit var applySuiteText: TextView

    //套间价格单位
    lateinit var priceUnitText: TextView

    //套间费
    lateinit var suitePriceText: TextView

    //计入日期
    lateinit var startDateLayout: LinearLayout

    //开始日期
    lateinit var startDateText: TextView

    //离住日期
    lateinit var endDateLayout: LinearLayout

    //结束日期
    lateinit var endDateText: TextView

    //计入天数
    lateinit var applyDurationText: TextView

    //计入费用
    lateinit var suiteTotalCostText: TextView

    //押金
    lateinit var depositText: TextView

    //提交按钮
    lateinit var submitButton: Button

    //房间信息加载状态:0:未开始加载，1:正在加载中,2:加载成功,3:加载失败,4:无数据
    private var loadState = 0

    /**
     * Backs the two-column suite grid; it receives the hsr list from RoomListCallback and reports
     * taps through the listener set in initListener.
     */
    private lateinit var suiteAdapter: SuiteSelectAdapter

    /**
     * Backs the occupant list; it receives sbList from RoomListCallback and is emptied on every
     * refresh.
     */
    private lateinit var checkInSuiteAdapter: CheckInSuiteAdapter

    /**
     * Null until a suite is tapped, and reset to null by onRefreshData and at the start of
     * onSelected; the date pickers, panorama, photo preview and submit handlers all refuse to act
     * while it is null.
     */
    private var selectedSuite: SuiteInfo? = null

    //0:选择开始日期，1:选择结束日期
    private var dateIndex = 0

    //日期选择对话框
    private var datePickDialog: AlertDialog? = null

    //开始日期
    private var startDate: String? = null

    //结束日期
    private var endDate: String? = null

    //费用计算:0:未开始，1:正在计算中,2:计算成功,3:计算失败
    private var calcState = 0

    //总价格
    private var totalCost = 0.0

    //提交订单记录:0:未提交，1:正在提交,2:提交成功,3:提交失败
    private var submitState = 0

    //房间Id
    private var roomId = ""

    //默认房间Id
    private var defaultSuiteId = ""

    //默认计入日期
    private var defaultStartDate = ""

    /**
     * Only inflates the layout and binds every view field; listeners and adapters are attached
     * later in initView and initListener, which rely on these lateinit fields already being set.
     */
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.fragment_online_choose_suite, container, false)
        //刷新组件
        refreshLayout = contentView.findViewById(R.id.rfl_list)
        //房间照片
        roomImageView = contentView.findViewById(R.id.iv_room_image)
        //查看全景
        panoramaImageView = contentView.findViewById(R.id.iv_room_panorama)
        //房间列表
        suiteList = contentView.findViewById(R.id.rv_room_suite)
        //房间号
        suiteNumberText = contentView.findViewById(R.id.tv_suite_number)
        //套间性别
        suiteSexText = contentView.findViewById(R.id.tv_suite_sex)
        //处住朝向
        suiteOrientationText = contentView.findViewById(R.id.tv_suite_orientation)
        //床型
        suiteBedText = contentView.findViewById(R.id.tv_suite_bed)
        //费用单位
        costUnitText = contentView.findViewById(R.id.tv_cost_unit)
        //套间费
        suiteCostText = contentView.findViewById(R.id.tv_suite_cost)
        //套间类型
        suiteTypeText = contentView.findViewById(R.id.tv_suite_type)
        //套间资产
        suiteAssetText = contentView.findViewById(R.id.tv_suite_asset)
        //房间资产
        roomAssetText = contentView.findViewById(R.id.tv_room_asset)
        //查看入住室信息
        roomMemberLayout = contentView.findViewById(R.id.ll_room_member)
        //入住室列表
        roomMemberList = contentView.findViewById(R.id.rv_room_member)
        //申请人学号
        applyIdText = contentView.findViewById(R.id.tv_apply_id)
        //申请人姓名
        applyNameText = contentView.findViewById(R.id.tv_apply_name)
        //申请住处
        applySuiteText = contentView.findViewById(R.id.tv_apply_suite)
        //套间费用单位
        priceUnitText = contentView.findViewById(R.id.tv_price_unit)
        //套间费
        suitePriceText = contentView.findViewById(R.id.tv_suite_price)
        //计入日期
        startDateLayout = contentView.findViewById(R.id.ll_start_date)
        //开始日期
        startDateText = contentView.findViewById(R.id.tv_start_date)
        //离住日期
        endDateLayout = contentView.findViewById(R.id.ll_end_date)
        //结束日期
        endDateText = contentView.findViewById(R.id.tv_end_date)
        //计入天数
        applyDurationText = contentView.findViewById(R.id.tv_apply_duration)
        //计入费用
        suiteTotalCostText = contentView.findViewById(R.id.tv_suite_total_cost)
        //押金
        depositText = contentView.findViewById(R.id.tv_deposit)
        //提交按钮
        submitButton = contentView.findViewById(R.id.btn_submit)

        // The inflated root is returned unattached (attachToRoot is false), so the caller adds it
        // to the container.
        return contentView
    }

    override fun initView() {
        // The button label is set in code, which overrides whatever text the layout gives it.
        submitButton.text = "确定"

        //默认开始日期
        if (!TextUtils.isEmpty(defaultStartDate)) {
            // With a default start date the start field is filled once here and keeps that value,
            // because onRefreshData and onSelected only clear startDate when defaultStartDate is
            // empty.
            startDate = defaultStartDate
            startDateText.text = startDate
            // Disabling the layout stops its click listener from firing, so only the end date can
            // be picked in this mode.
            startDateLayout.isEnabled = false
        }

        // The suite list is loaded in one request, so only pull-to-refresh is kept and load-more
        // is switched off.
        refreshLayout.setEnableLoadMore(false)

        // Nested scrolling is disabled so the grid does not scroll on its own and the outer
        // scrolling container moves instead.
        suiteList.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, suiteList, 2)
        // The adapter starts with no data; RoomListCallback supplies the suites later.
        suiteAdapter = SuiteSelectAdapter(activity, null)
        suiteList.adapter = suiteAdapter

        // Same arrangement as the suite grid, but in a single vertical column for the occupant
        // rows.
        roomMemberList.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(activity, roomMemberList)
        checkInSuiteAdapter = CheckInSuiteAdapter(activity, null)
        roomMemberList.adapter = checkInSuiteAdapter
    }

    /**
     * Clears all shown data first and then reloads it with the blocking dialog, so stale suite
     * details never remain beside new results.
     */
    override fun onReload() {
        //刷新数据
        onRefreshData()

        //加载房间信息
        loadRoomInfo()
    }

    //加载房间信息
    private fun loadRoomInfo() {
        // Pull-to-refresh is disabled while the dialog is shown; both branches of RoomListCallback
        // turn it back on.
        refreshLayout.setEnableRefresh(false)
        //隐藏入住室信息
        roomMemberLayout.visibility = View.GONE
        loadingDialog.show()

        // Marking the load as running makes the pull-to-refresh listener finish at once instead of
        // starting a second request.
        loadState = 1
        requestSmallRoomInfo()
    }

    //获取小房间数据
    private fun requestSmallRoomInfo() {
        // The path becomes "buildsx/api/smallRoomInfo"; the same pattern builds the countFee and
        // saveMyBedXg paths further down.
        val path = java.lang.String.format("buildsx/api/%s", "smallRoomInfo")
        val url = NetworkUtils.buildUserUrl(path)
        val params = HashMap<String, String>()
        // The room id comes from setParams; an unset id is sent as an empty string.
        params["hrId"] = roomId

        HttpClient.getInstance().httpGet(url, params, RoomListCallback())
    }

    //请求费用计算
    private fun requestFeeCount() {
        // Asks the server to price the stay between startDate and endDate at the selected suite's
        // fee and unit; FeeCountCallback handles the answer.
        val path = java.lang.String.format("buildsx/api/%s", "countFee")
        val url = NetworkUtils.buildUserUrl(path)
        val params = HashMap<String, String?>()
        params["startDate"] = startDate
        params["endDate"] = endDate
        // Every caller checks selectedSuite for null before reaching here, which is what the
        // non-null assertions depend on.
        params["fee"] = selectedSuite!!.fee
        params["unit"] = selectedSuite!!.feeUnit

        HttpClient.getInstance().httpGet(url, params, FeeCountCallback())
    }

    /**
     * Stores the room to load, the suite being changed (empty for a new choice) and a fixed start
     * date (empty when the user picks one). initView, onRefreshData, the room request and the
     * callbacks read these values, so they need to be set before the view is initialized and data
     * is loaded.
     */
    fun setParams(roomId: String, defaultSuiteId: String, defaultStartDate: String) {
        this.roomId = roomId
        this.defaultSuiteId = defaultSuiteId
        this.defaultStartDate = defaultStartDate
    }

    //选择日期
    private fun showDatePicker() {
        // A dialog that was built before and is now hidden is shown again as it is, so its picker
        // keeps the last selection and range.
        if (datePickDialog != null) {
            if (!datePickDialog!!.isShowing) {
                datePickDialog!!.show()
                return
            }
        }
        //日期选择
        val view = layoutInflater.inflate(R.layout.alert_choose_date, null)
        //日期控件
        val dateLayout = view.findViewById<LinearLayout>(R.id.ll_date_pick)
        //确定按钮
        val confirmView = view.findViewById<TextView>(R.id.tv_confirm)
        //弹框
        datePickDialog = AlertDialog.Builder(activity).setView(view).create()
        //设置透明背景
        val window = datePickDialog!!.window
        // A transparent window background lets the custom layout supply its own shape instead of
        // the default dialog frame.
        window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity,
                    R.color.color_00_00
                )
            )
        )
        //日期选择
        var chooseDate = if (TextUtils.isEmpty(defaultStartDate)) {
            // The picker starts from today, or from the fixed start date when one was given to
            // setParams.
            DateUtils.getCurrentDate()
        } else {
            defaultStartDate
        }
        // The substrings assume a year in characters 0 to 3, the month in 5 to 6 and the day in 8
        // to 9; a string shorter than ten characters throws here.
        var year = Integer.valueOf(chooseDate.substring(0, 4))
        var month = Integer.valueOf(chooseDate.substring(5, 7))
        var day = Integer.valueOf(chooseDate.substring(8, 10))
        val textColor = ContextCompat.getColor(activity, R.color.color_00)
        val backColor = ContextCompat.getColor(activity, R.color.color_ff)
        var picker = DatePicker(activity, 0)
        picker.setOffset(2)
        picker.setTextSize(15)
        picker.setTextColor(textColor)
        picker.setDividerColor(backColor)
        picker.setLabelTextColor(backColor)
        // Dates before the starting day cannot be picked, and the range ends on the same month and
        // day ten years later.
        picker.setRangeStart(year, month, day)
        picker.setRangeEnd(year + 10, month, day)
        picker.setSelectedItem(year, month, day)
        // The picker's view is inserted at index 0 so it sits above the confirm button inside the
        // dialog layout.
        dateLayout.addView(picker.getContentView(), 0)
        datePickDialog!!.show()

        // The dialog is dismissed before any validation, so a rejected date closes the picker and
        // the user must open it again.
        confirmView.setOnClickListener {
            if (datePickDialog!!.isShowing) {
                datePickDialog!!.dismiss()
            }

            if (selectedSuite == null) {
                ToastUtil.showToastMessage("请先选择套间")
                return@setOnClickListener
            }

            // The date is built from the picker's year, month and day joined by hyphens, and it is
            // compared with stored dates as plain strings below. That ordering only holds when
            // both strings have the same fixed-width layout.
            val date = String.format("%s-%s-%s", picker.getSelectedYear(), picker.getSelectedMonth(), picker.getSelectedDay())
            // dateIndex was set by the start or end layout click handler just before
            // showDatePicker, so it decides which field this confirmation fills.
            if (dateIndex == 0) {
                //判断结束日期是否已经选择
                if (!TextUtils.isEmpty(endDate)) {
                    // A start date equal to the end date is rejected as well, because the stay
                    // must cover at least one day.
                    if (date.compareTo(endDate!!) >= 0) {
                        ToastUtil.showToastMessage("开始日期必须小于结束日期")
                        return@setOnClickListener
                    }
                    //判断两个日期间隔是否少于最少天数
                    val count = DateUtils.daysBetween(date, endDate)
                    // lastDay is the suite's minimum stay and defaults to one day. For example,
                    // with lastDay "3" and two days between the dates, count 2 is below 3 and the
                    // choice is refused.
                    val lastText = if (selectedSuite!!.lastDay == null) {
                        "1"
                    } else {
                        selectedSuite!!.lastDay
                    }
                    if (count < lastText!!.toInt()) {
                        ToastUtil.showToastMessage("至少选择" + lastText + "天")
                        return@setOnClickListener
                    }
                }

                // The start date is stored only after both checks pass; a rejected pick leaves the
                // previous value in place.
                startDate = date
                startDateText.text = startDate
                if (!TextUtils.isEmpty(endDate)) {
                    // Duration and price are only produced once both dates exist; choosing the
                    // first date alone just fills its field.
                    val count = DateUtils.daysBetween(startDate, endDate)
                    applyDurationText.text = count.toString()

                    //请求费用计算
                    loadingDialog.show()
                    // Setting calcState to 1 blocks both date pickers and the submit button until
                    // FeeCountCallback sets it to 2 or 3.
                    calcState = 1
                    requestFeeCount()
                }
            } else {
                //判断开始日期是否已经选择
                if (!TextUtils.isEmpty(startDate)) {
                    // The mirror of the start-date check: an end date on or before the start date
                    // is refused.
                    if (date.compareTo(startDate!!) <= 0) {
                        ToastUtil.showToastMessage("结束日期必须大于开始日期")
                        return@setOnClickListener
                    }
                    //判断两个日期间隔是否少于最少天数
                    val count = DateUtils.daysBetween(startDate, date)
                    // Same minimum-stay rule as above, measured from the existing start date to
                    // the newly picked end date.
                    val lastText = if (selectedSuite!!.lastDay == null) {
                        "1"
                    } else {
                        selectedSuite!!.lastDay
                    }
                    if (count < lastText!!.toInt()) {
                        ToastUtil.showToastMessage("至少选择" + lastText + "天")
                        return@setOnClickListener
                    }
                }

                // Stored only after validation; FeeCountCallback clears this value again if
                // pricing fails.
                endDate = date
                endDateText.text = endDate
                if (!TextUtils.isEmpty(startDate)) {
                    val count = DateUtils.daysBetween(startDate, endDate)
                    applyDurationText.text = count.toString()

                    //请求费用计算
                    loadingDialog.show()
                    calcState = 1
                    requestFeeCount()
                }
            }
        }
    }

    //提交订单数据
    private fun submitBedOrder(info: SuiteInfo) {
        // Sends the order as a multipart request built from the chosen suite, both dates, the day
        // count and the server-priced total; OrderSubmitCallback reads the reply.
        val path = java.lang.String.format("buildsx/api/%s", "saveMyBedXg")
        val url = NetworkUtils.buildUserUrl(path)
        val params = HashMap<String, String?>()
        // The userId parameter is filled with the stored token from UserInfoStore.
        params["userId"] = UserInfoStore.getToken()
        params["hsrId"] = info.id
        params["startDate"] = startDate
        params["endDate"] = endDate
        // Days are counted again from the stored dates rather than read from the duration text
        // field.
        val days = DateUtils.daysBetween(startDate, endDate).toString()
        params["days"] = days
        params["feeUnit"] = info.fee
        params["unit"] = info.feeUnit
        // totalCost is the amount last returned by FeeCountCallback, so the order carries the
        // server's price rather than one worked out here.
        params["feeAll"] = totalCost.toString()
        // margin was set on every suite by RoomListCallback, using "0" when the room carried no
        // value.
        params["deposit"] = info.margin
        params["payType"] = ""

        var fileMap = HashMap<String, Any?>()
        // The file map has a single "file" entry with a null value, so no file content is
        // attached.
        fileMap["file"] = null

        HttpClient.getInstance().uploadFiles(url, params, fileMap, OrderSubmitCallback())
    }

    /**
     * Returns every field to its empty state before data is loaded again; onReload and
     * pull-to-refresh both call it before requesting the room.
     */
    override fun onRefreshData() {
        // Clearing both adapters here means a failed reload leaves empty lists instead of the
        // previous results.
        suiteAdapter.clearData()
        //隐藏入住室信息
        roomMemberLayout.visibility = View.GONE
        checkInSuiteAdapter.clearData()

        // Forgetting the selection makes the date, preview and submit handlers refuse to act until
        // a suite is tapped again.
        selectedSuite = null

        //房间照片
        roomImageView.setImageResource(R.mipmap.def_suite)
        //房间号
        suiteNumberText.text = ""
        //套间性别
        suiteSexText.text = ""
        //处住朝向
        suiteOrientationText.text = ""
        //床型
        suiteBedText.text = ""
        //费用单位
        costUnitText.text = "套间费（元）"
        //套间费
        suiteCostText.text = ""
        //套间类型
        suiteTypeText.text = ""
        //套间资产
        suiteAssetText.text = ""
        //房间资产
        roomAssetText.text = ""
        //选择住处
        applySuiteText.text = ""
        //套间费用单位
        priceUnitText.text = "套间费（元）"
        //套间费
        suitePriceText.text = ""
        //押金
        depositText.text = ""

        // The start date survives the reset when a fixed default start date exists, matching the
        // locked field set up in initView.
        dateIndex = 0
        //开始日期
        if (TextUtils.isEmpty(defaultStartDate)) {
            startDate = null
            startDateText.text = ""
        }
        //结束日期
        endDate = null
        // The end date, duration, total and totalCost are always cleared, so the next submission
        // needs a fresh fee calculation.
        endDateText.text = ""
        //计入天数
        applyDurationText.text = ""
        //计入费用
        suiteTotalCostText.text = ""
        totalCost = 0.0
    }

    /**
     * Loads on first display (state 0) or after a failure (state 3); while loading, after success
     * or when the room had no suites it does nothing.
     */
    override fun onLazyLoad() {
        if (loadState == 3 || loadState == 0) {
            //加载房间信息
            loadRoomInfo()
        }
    }

    /**
     * Wires pull-to-refresh, suite selection, the image and panorama previews, both date pickers
     * and the submit button.
     */
    override fun initListener() {
        //设置下拉刷新
        refreshLayout.setOnRefreshListener {
            // When a load is already running the pull is finished at once, so two room requests
            // never overlap.
            if (loadState == 1) {
                refreshLayout.finishRefresh()
            } else {
                //刷新数据
                onRefreshData()

                //正在加载数据
                loadState = 1
                // Unlike loadRoomInfo, a pull-driven reload shows no blocking dialog and leaves
                // refresh enabled, relying on the refresh header instead.
                requestSmallRoomInfo()
            }
        }

        //选择了套间
        suiteAdapter.setListener(object : SuiteSelectAdapter.OnSuiteSelectListener {
            // Selecting a suite first clears the chosen period and price, because fee, unit and
            // minimum stay belong to the newly selected suite.
            override fun onSelected(position: Int) {
                // Cleared before the item is read so no earlier suite is kept if the lookup below
                // fails.
                selectedSuite = null

                dateIndex = 0
                //开始日期
                if (TextUtils.isEmpty(defaultStartDate)) {
                    // The start date is kept when it is the fixed default, as in onRefreshData.
                    startDate = null
                    startDateText.text = ""
                }
                //结束日期
                endDate = null
                endDateText.text = ""
                //计入天数
                applyDurationText.text = ""
                //计入费用
                suiteTotalCostText.text = ""
                // Resetting totalCost means a new selection cannot reuse the price worked out for
                // the previous suite.
                totalCost = 0.0


                // The suite shown in all the fields below and read by the other handlers.
                selectedSuite = suiteAdapter.getItem(position)

                //房间照片
                HttpClient.getInstance()
                    .loadImage(selectedSuite!!.imgUrl, R.mipmap.def_suite, roomImageView)
                //房间号
                suiteNumberText.text = selectedSuite!!.name
                //套间性别
                suiteSexText.text = when (selectedSuite!!.smallRoomSex) {
                    "男" -> {
                        "男"
                    }
                    "女" -> {
                        "女"
                    }
                    else -> {
                        "无"
                    }
                }
                //处住朝向
                suiteOrientationText.text = selectedSuite!!.faceName
                //床型
                suiteBedText.text = selectedSuite!!.bedTypeName
                //费用单位
                var costUnit = "套间费（" + selectedSuite!!.feeUnit + "）"
                // One label with the suite's fee unit is reused for both the detail card and the
                // application section.
                costUnitText.text = costUnit
                priceUnitText.text = costUnit
                //套间费
                val fee = if (selectedSuite!!.fee == null) {
                    "0"
                } else {
                    selectedSuite!!.fee
                }
                suiteCostText.text = MoneyFormatter.format(fee.toDouble(), true)
                //套间费用
                suitePriceText.text = MoneyFormatter.format(fee.toDouble(), true)
                //套间类型
                suiteTypeText.text = selectedSuite!!.typeName
                //套间资产
                suiteAssetText.text = selectedSuite!!.assetsName
                //房间资产
                roomAssetText.text = selectedSuite!!.assetsNameRoom
                //选择住处
                applySuiteText.text = selectedSuite!!.roomInfo
                //押金
                val deposit = if (TextUtils.isEmpty(selectedSuite!!.margin)) {
                    "0"
                } else {
                    // An empty margin shows as zero, though RoomListCallback has already filled
                    // empty margins with "0".
                    selectedSuite!!.margin
                }
                // The deposit uses the same money formatting as the fee fields.
                depositText.text = MoneyFormatter.format(deposit.toDouble(), true)
            }

            // Tapping the already selected suite again leaves all fields and dates unchanged.
            override fun onReselected(position: Int) {

            }
        })

        //查看全景
        panoramaImageView.setOnClickListener {
            // The panorama opens only when a suite is selected and it has a panorama address; each
            // missing piece gets its own message.
            if (selectedSuite == null) {
                ToastUtil.showToastMessage("请选择套间")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(selectedSuite!!.allViewImgUrl)) {
                ToastUtil.showToastMessage("暂无全景图")
                return@setOnClickListener
            }

            //显示全景图
            NavigationUtil.openWebView(
                activity,
                selectedSuite!!.allViewImgUrl,
                "全景图",
                false,
                false
            )
        }
        //查看房间照片
        roomImageView.setOnClickListener {
            // Previews the selected suite's single image as a one-item list that starts at index
            // 0, with the room image view passed as the anchor.
            if (selectedSuite == null) {
                ToastUtil.showToastMessage("请选择套间")
                return@setOnClickListener
            }
            val mediaList = ArrayList<MediaInfo>()
            var mediaInfo = MediaInfo()
            // Type 1 is the value given to this image entry in the MediaInfo object passed to the
            // preview.
            mediaInfo.type = 1
            mediaInfo.url = selectedSuite!!.imgUrl
            mediaList.add(mediaInfo)

            //预览图片
            MediaUtils.previewPhoto(activity, mediaList, 0, roomImageView)
        }
        //选择开始日期
        startDateLayout.setOnClickListener {
            // A suite must be chosen first, since the minimum stay and fee come from it.
            if (selectedSuite == null) {
                ToastUtil.showToastMessage("请选择套间")
                return@setOnClickListener
            }
            // While a fee request runs, the dialog is shown again and no date can be changed,
            // which keeps dateIndex stable for FeeCountCallback.
            if (calcState == 1) {
                loadingDialog.show()
                ToastUtil.showToastMessage("费用计算中请稍后")
                return@setOnClickListener
            }

            // Tells the shared picker dialog that its confirmation fills the start date.
            dateIndex = 0
            showDatePicker()
        }
        //选择结束日期
        endDateLayout.setOnClickListener {
            // Same guards as the start-date picker.
            if (selectedSuite == null) {
                ToastUtil.showToastMessage("请选择套间")
                return@setOnClickListener
            }
            if (calcState == 1) {
                loadingDialog.show()
                ToastUtil.showToastMessage("费用计算中请稍后")
                return@setOnClickListener
            }

            // Tells the shared picker dialog that its confirmation fills the end date.
            dateIndex = 1
            showDatePicker()
        }
        //提交按钮
        submitButton.setOnClickListener {
            // The checks run in order: suite chosen, both dates set, no fee request running, and a
            // failed fee calculation retried; only after all of them does the order branch on the
            // suite type.
            if (selectedSuite == null) {
                ToastUtil.showToastMessage("请选择套间")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(startDate)) {
                ToastUtil.showToastMessage("请选择开始日期")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(endDate)) {
                ToastUtil.showToastMessage("请选择结束日期")
                return@setOnClickListener
            }
            if (calcState == 1) {
                loadingDialog.show()
                ToastUtil.showToastMessage("费用计算中请稍后")
                return@setOnClickListener
            }

            //计算模块重试
            if (calcState == 3) {
                // After a failed fee calculation the tap re-sends the fee request instead of
                // submitting; the user has to tap again once it succeeds.
                loadingDialog.show()
                calcState = 1
                requestFeeCount()
                return@setOnClickListener
            }

            //判断住宿类型
            if (TextUtils.equals(selectedSuite!!.typeName, "长租")) {
                //需要签订合同
                var intent = Intent(activity, ChooseSuiteContractActivity::class.java)
                // A suite whose typeName is "长租" needs a contract, so the chosen data is passed to
                // the contract screen and no order is sent from here.
                intent.putExtra("defaultSuiteId", defaultSuiteId)
                intent.putExtra("suiteId", selectedSuite!!.id)
                intent.putExtra("startDate", startDate)
                intent.putExtra("endDate", endDate)
                intent.putExtra("fee", (selectedSuite!!.fee ?: "0").toDouble())
                intent.putExtra("unit", selectedSuite!!.feeUnit)
                intent.putExtra("suiteCost", totalCost)
                // Relies on margin having been filled by RoomListCallback; it is never null for
                // suites from that load.
                intent.putExtra("deposit", selectedSuite!!.margin!!.toDouble())
                startActivity(intent)

                return@setOnClickListener
            }

            //直接提交订单信息
            if (submitState == 1) {
                // A submission already in progress only brings the dialog back and sends nothing.
                loadingDialog.show()
                return@setOnClickListener
            }

            loadingDialog.show()
            // Set before the request so quick repeated taps are caught by the check above;
            // OrderSubmitCallback sets 2 or 3.
            submitState = 1

            //提交订单
            submitBedOrder(selectedSuite!!)
        }
    }

    /**
     * Handles the room request for both loadRoomInfo and pull-to-refresh, which is why each branch
     * re-enables refresh and dismisses the dialog.
     */
    inner class RoomListCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, isFromCache: Boolean) {
            refreshLayout.setEnableRefresh(true)
            loadingDialog.dismiss()

            loadState = 3
            refreshLayout.finishRefresh(false)
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * Ends in state 3 when the reply does not parse to an object, 4 when it has no suites, and
         * 2 otherwise.
         */
        override fun onSuccess(result: String) {
            refreshLayout.setEnableRefresh(true)
            loadingDialog.dismiss()

            // A parse returning null is treated the same as a network error.
            val info = JSON.parseObject(result, RoomInfo::class.java)
            if (info == null) {
                loadState = 3
                refreshLayout.finishRefresh(false)
                NetworkUtils.showNetworkMessage("获取数据失败")
                return
            }

            // The adapter still receives the null or empty list so the grid shows its empty state.
            if (info.hsr == null || info.hsr.isEmpty()) {
                //显示无数据界面
                suiteAdapter.setData(info.hsr)

                loadState = 4
                refreshLayout.finishRefresh(true)
                // Resets the no-more-data flag so later pulls start from a normal footer state.
                refreshLayout.resetNoMoreData()
                NetworkUtils.showNetworkMessage("暂无可选套间")
                return
            }

            //申请人信息
            applyIdText.text = info.stu?.s_id
            applyNameText.text = info.stu?.s_name

            // For a new choice, only suites whose state is "网上选房" can be tapped, and each suite
            // takes the room's margin, or "0" when it is empty.
            if (TextUtils.isEmpty(defaultSuiteId)) {
                info.hsr.forEach {
                    it.isEnable = TextUtils.equals(it.state, "网上选房")
                    it.margin = if (TextUtils.isEmpty(info.margin)) {
                        "0"
                    } else {
                        info.margin
                    }
                }
                suiteAdapter.setData(info.hsr)
            } else {
                //变更住处
                var index = 0
                // In change mode only the suite matching defaultSuiteId can be tapped, and its
                // position is selected in the grid. When no id matches, every item stays disabled
                // and index 0 is passed.
                var selectedIndex = 0
                info.hsr.forEach {
                    if (TextUtils.equals(defaultSuiteId, it.id)) {
                        selectedIndex = index
                        it.isEnable = true
                    } else {
                        it.isEnable = false
                    }
                    it.margin = if (TextUtils.isEmpty(info.margin)) {
                        "0"
                    } else {
                        info.margin
                    }
                    index++
                }

                suiteAdapter.setData(info.hsr)
                suiteAdapter.selectItem(selectedIndex)
            }

            //显示入住室信息
            roomMemberLayout.visibility = if (info.sbList == null || info.sbList.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            checkInSuiteAdapter.setData(info.sbList)

            loadState = 2
            refreshLayout.finishRefresh(true)
        }
    }

    inner class FeeCountCallback : HttpClient.ResultCallback {
        /**
         * The answer counts as priced only when errorCode is the string "1"; any other code or an
         * unparsed reply is a failure.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()

            val info = JSON.parseObject(result, PayInfo::class.java)
            if (TextUtils.equals(info?.errorCode, "1")) {
                //获取费用成功
                calcState = 2
                // An empty fee is shown and stored as zero.
                val cost = if (TextUtils.isEmpty(info?.fee)) {
                    "0"
                } else {
                    info?.fee
                }
                suiteTotalCostText.text = MoneyFormatter.format(cost!!.toDouble(), true)
                // totalCost is what submitBedOrder and the contract screen receive.
                totalCost = cost.toDouble()
            } else {
                //获取费用失败
                calcState = 3
                if (TextUtils.isEmpty(info?.errorMessage)) {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                } else {
                    NetworkUtils.showNetworkMessage(info?.errorMessage)
                }
                // Only the date picked last is cleared, using dateIndex, so the user re-picks that
                // one and a new request follows.
                if (dateIndex == 0) {
                    //开始日期
                    startDate = ""
                    startDateText.text = startDate
                } else {
                    //结束日期
                    endDate = ""
                    endDateText.text = endDate
                }
                //计入费用
                suiteTotalCostText.text = ""
                totalCost = 0.0
            }
        }

        /**
         * Network failures clear the last-picked date and the total exactly as a refused answer
         * does.
         */
        override fun onError(error: Throwable?, isFromCache: Boolean) {
            loadingDialog.dismiss()

            calcState = 3
            //获取费用失败
            NetworkUtils.showNetworkMessage("获取数据失败")
            if (dateIndex == 0) {
                //开始日期
                startDate = ""
                startDateText.text = ""
            } else {
                //结束日期
                endDate = ""
                endDateText.text = ""
            }
            //计入费用
            suiteTotalCostText.text = ""
            totalCost = 0.0
        }
    }

    inner class OrderSubmitCallback : HttpClient.ResultCallback {
        /**
         * errorCode 1 and 3 both count as success; a missing or unparsed reply keeps code 0 and is
         * reported as a failure.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()

            val info = JSON.parseObject(result, ResultInfo::class.java)
            var errorMessage = ""
            var errorCode = 0
            if (info != null) {
                errorMessage = info.errorMessage
                errorCode = info.errorCode
            }
            if (errorCode == 1 || errorCode == 3) {
                //提交成功
                submitState = 2

                // Code 3 means payment is still due, and the order id is carried in errorMessage.
                if (errorCode == 3) {
                    //需要支付
                    var intent = Intent(activity, ChooseSuitePayActivity::class.java)
                    intent.putExtra("orderId", errorMessage)
                    startActivity(intent)
                } else {
                    //无需支付
                    val intent = Intent(activity, ChooseSuiteOrderActivity::class.java)
                    // Code 1 opens the order screen with needPay set to false.
                    intent.putExtra("needPay", false)
                    startActivity(intent)
                }

                //变更房间
                if (!TextUtils.isEmpty(defaultSuiteId)) {
                    BroadcastUtil.sendBroadcast(activity, "byx.intent.action.CHOOSE_ROOM_ORDER_CHANGE")
                } else {
                    BroadcastUtil.sendBroadcast(activity, "byx.intent.action.CHOOSE_ROOM_ORDER_SUBMIT")
                }
            } else {
                //提交失败
                submitState = 3
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("订单提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }

        /**
         * A network failure also sets state 3, so the order can be sent again.
         */
        override fun onError(error: Throwable?, isFromCache: Boolean) {
            loadingDialog.dismiss()

            submitState = 3
            NetworkUtils.showNetworkMessage("订单提交失败")
        }

    }
}
