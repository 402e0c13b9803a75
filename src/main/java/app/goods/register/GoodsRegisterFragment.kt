/*
 * Loads the signed-in student's profile and a list of selectable goods, shows them in a form, and
 * sends one registration request built from the picked goods, a two-way radio choice and a
 * free-text remark. Each load keeps its own state code (userInfoState, goodsListState), and
 * submitting uses the base class's status. Callers check these codes before starting a request,
 * and the callbacks set them afterwards. onLazyLoad starts both loads. Tapping the goods row or
 * submit reloads whatever is missing instead of acting, so a submit needs a loaded profile and a
 * picked item. All three requests go through HttpClient with inner callbacks that dismiss the
 * shared loading dialog, then update fields and views.
 */
package app.goods.register

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.HttpClient.ResultCallback
import app.image.NetworkUtils
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import cn.qqtheme.framework.picker.SinglePicker
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class GoodsRegisterFragment : BaseStatusFragment() {

    //加载状态：0未加载 1加载中 2成功 3失败 4无数据
    private var userInfoState: Int = 0 //用户信息加载状态
    /**
     * Set by UserInfoCallback from the parsed response. It stays null until then or after a failed
     * parse, and submitRegister will not send while it is null.
     */
    private var userInfo: UserInfo? = null
    private var goodsListState: Int = 0 //物品列表加载状态
    /**
     * Null means not loaded yet, or the response had no data. An empty list ends in state 4 rather
     * than 3.
     */
    private var goodsList: List<CommonInfo>? = null
    /**
     * Set by the picker and cleared by onRetry. submitRegister refuses to send while it is null.
     */
    private var chosenGoods: CommonInfo? = null

    //时间
    private lateinit var tvTime: TextView
    private var timer: Timer? = null

    private lateinit var ivUserHead: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserNumber: TextView
    private lateinit var tvUserPhone: TextView
    private lateinit var tvUserAcademy: TextView
    private lateinit var tvUserDorm: TextView
    private lateinit var llGoodsName: LinearLayout
    private lateinit var tvGoodsName: TextView
    private lateinit var rgState: RadioGroup
    private lateinit var rbStateOut: RadioButton
    private lateinit var rbStateIn: RadioButton
    private lateinit var etRemark: EditText
    private lateinit var btnSubmit: TextView


    /**
     * Binds every lateinit view. The listeners, callbacks and timer all touch these views, so this
     * must run before any of them.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_goods_register, container, false)
        ivUserHead = view.findViewById(R.id.iv_user_head)
        tvUserName = view.findViewById(R.id.tv_user_name)
        tvUserNumber = view.findViewById(R.id.tv_user_number)
        tvUserPhone = view.findViewById(R.id.tv_user_phone)
        tvUserAcademy = view.findViewById(R.id.tv_user_academy)
        tvUserDorm = view.findViewById(R.id.tv_user_dorm)
        llGoodsName = view.findViewById(R.id.ll_goods_name)
        tvGoodsName = view.findViewById(R.id.tv_goods_name)
        rgState = view.findViewById(R.id.rg_state)
        rbStateOut = view.findViewById(R.id.rb_state_out)
        rbStateIn = view.findViewById(R.id.rb_state_in)
        etRemark = view.findViewById(R.id.et_remark)
        tvTime = view.findViewById(R.id.tv_time)
        btnSubmit = view.findViewById(R.id.btn_submit)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The daemon timer ticks every 1000 ms, starting at once. Its thread is not the UI thread,
        // so TimeTask posts to the UI thread. It runs while the view is shown: onDestroyView
        // cancels it.
        timer = Timer(true)
        timer?.schedule(TimeTask(), 0, 1000)
    }

    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    /**
     * Clears only the picked goods and the remark. The profile, the goods list and all state codes
     * stay as they are, so after a successful submit the form is ready for another entry without
     * reloading.
     */
    override fun onRetry() {
        chosenGoods = null
        tvGoodsName.text = ""
        etRemark.setText("")
    }

    //获取大件物品列表
    private fun requestGoodsList() {
        // Goods-list query against findByType with type stu_goods. It uses buildFullUrl like the
        // submit endpoint, while the profile uses buildStudentUrl.
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findByType"))
        val params: MutableMap<String, String> = HashMap()
        params["type"] = "stu_goods"
        HttpClient.getInstance().httpGet(url, params, GoodsListCallback())
    }

    //获取个人信息
    private fun requestUserInfo() {
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, UserInfoCallback())
    }

    //选择物品名称
    private fun showGoodsPicker() {
        // Only reached from onGoodsNameClick after goodsList is known to be non-null and
        // non-empty, which is why the non-null assertion holds here.
        val goodsListData = goodsList!!
        // The array has the list's length and is filled in the same order, so a picker index maps
        // straight to goodsList. For example, with three goods, picking index 2 selects
        // goodsList[2].
        val goodsArray = Array(goodsListData.size) { it.toString() }
        goodsListData.forEachIndexed { index, goods ->
            goodsArray[index] = goods.name
        }
        val singlePicker = SinglePicker(activity, goodsArray)
        singlePicker.setSelectedIndex(0)
        singlePicker.setTextSize(16)
        singlePicker.setOnItemPickListener { index, item ->
            chosenGoods = goodsList!![index]
            tvGoodsName.text = chosenGoods?.name
        }
        singlePicker.show()
    }

    override fun onInitData() {
        //隐藏软键盘
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Here onInitData only hides the soft keyboard for the remark field's window.
        // submitRegister calls it before sending.
        imm.hideSoftInputFromWindow(etRemark.windowToken, 0)
    }

    //提交物品登记
    private fun submitRegister() {
        // A profile load or a submit is already in flight, so only the dialog is shown. Repeated
        // taps therefore send no duplicate request.
        if (userInfoState == 1 || status == 1) {
            loadingDialog.show()
            return
        }
        // The profile was never loaded or its load failed, so it is fetched again instead of
        // submitting. The user has to tap submit again after it arrives.
        if (userInfo == null) {
            loadingDialog.show()
            userInfoState = 1
            requestUserInfo()
            return
        }
        if (chosenGoods == null) {
            ToastUtil.showToastMessage("\u8bf7\u9009\u62e9\u7269\u54c1\u540d\u79f0")
            return
        }

        //隐藏软键盘
        onInitData()
        loadingDialog.show()
        // Blocks further submits until SubmitCallback sets status to 2 or 3.
        status = 1

        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "bigGoodsRegisterSave"))
        val params: MutableMap<String, String> = HashMap()
        // studentId comes from the stored token, while the code and name come from the loaded
        // profile.
        params["studentId"] = UserInfoStore.getToken()
        params["studentCode"] = userInfo!!.s_id
        params["studentName"] = userInfo!!.s_name
        params["goodsName"] = chosenGoods!!.name
        // The first value is sent only when the out button is checked. Any other case, including
        // no button checked, sends the second value.
        params["state"] = if (rgState.checkedRadioButtonId == R.id.rb_state_out) "\u5e26\u51fa" else "\u5e26\u5165"
        params["remarks"] = etRemark.text.toString()
        HttpClient.getInstance().httpGet(url, params, SubmitCallback())
    }

    override fun onLazyLoad() {
        // Starts only loads that were never started or that failed. States 2 and 4 are final here,
        // so an empty goods list is not fetched again.
        if (userInfoState == 0 || userInfoState == 3) {
            userInfoState = 1
            loadingDialog.show()
            requestUserInfo()
        }
        if (goodsListState == 0 || goodsListState == 3) {
            goodsListState = 1
            loadingDialog.show()
            requestGoodsList()
        }
    }

    override fun initListener() {
        llGoodsName.setOnClickListener { onGoodsNameClick(it) }
        btnSubmit.setOnClickListener { onSubmitClick(it) }
    }

    private fun onGoodsNameClick(view: View) {
        // A tap is ignored while a goods load is in flight.
        if (goodsListState == 1) {
            return
        }
        // No list yet, so it is fetched first. The picker opens only on a later tap.
        if (goodsList == null) {
            goodsListState = 1
            loadingDialog.show()
            requestGoodsList()
            return
        }
        if (goodsList!!.isEmpty()) {
            ToastUtil.showToastMessage("\u6682\u65e0\u53ef\u9009\u7269\u54c1\u540d\u79f0")
            return
        }
        showGoodsPicker()
    }

    private fun onSubmitClick(view: View) {
        submitRegister()
    }

    inner class TimeTask : TimerTask() {
        override fun run() {
            activity.runOnUiThread { updateTime() }
        }

        private fun updateTime() {
            tvTime.text = DateUtils.getCurrentDateTime()
        }
    }

    inner class GoodsListCallback : ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The TypeReference keeps the generic element type for parsing. If the parse returns
            // null, goodsList keeps its earlier value. For example, data [] gives state 4, data
            // with two items gives state 2, and data missing gives state 3.
            val resultInfo = JSON.parseObject(result, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            if (resultInfo != null) {
                goodsList = resultInfo.data
            }
            if (goodsList != null) {
                goodsListState = if (goodsList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25")
                goodsListState = 3
            }
        }

        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            getLoadingDialog().dismiss()
            goodsListState = 3
            NetworkUtils.showNetworkMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25")
        }
    }

    inner class UserInfoCallback : ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The whole response body is parsed directly as UserInfo, with no result wrapper.
            userInfo = JSON.parseObject(result, UserInfo::class.java)
            if (userInfo != null) {
                userInfoState = 2

                // Loads the avatar into ivUserHead, with def_head as the placeholder image.
                HttpClient.getInstance().loadPlaceholderImage(userInfo!!.imgUrl, R.mipmap.def_head, ivUserHead)
                tvUserName.text = userInfo!!.s_name
                tvUserNumber.text = userInfo!!.s_id
                tvUserPhone.text = userInfo!!.mobile

                //学院班级
                var academy = StringBuilder()
                if (!userInfo!!.facultyName.isNullOrEmpty()) {
                    academy.append(userInfo!!.facultyName).append("-");
                }
                if (!userInfo!!.zName.isNullOrEmpty()) {
                    academy.append(userInfo!!.zName).append("-");
                }
                if (!userInfo!!.className.isNullOrEmpty()) {
                    academy.append(userInfo!!.className)
                }
                var academyStr = academy.toString()
                if (academyStr.isNotEmpty() && academyStr.endsWith("-")) {
                    academyStr = academyStr.substring(0, academyStr.length - 1)
                }
                tvUserAcademy.text = academyStr

                if (!userInfo!!.bedInfor.isNullOrEmpty()) {
                    // Line breaks are removed from bedInfor and the cleaned value is written back
                    // into userInfo before it is shown.
                    userInfo!!.bedInfor = userInfo!!.bedInfor!!.replace("\n", "")
                }
                tvUserDorm.text = userInfo!!.bedInfor
            } else {
                userInfoState = 3
                NetworkUtils.showNetworkMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25")
            }
        }

        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            userInfoState = 3
            NetworkUtils.showNetworkMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25")
        }
    }

    inner class SubmitCallback : ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            // A null parse or a missing code falls back to 0, so only errorCode 1 counts as
            // success.
            val errorCode = resultInfo?.errorCode ?: 0
            val errorMessage = resultInfo?.errorMessage
            if (errorCode == 1) {
                status = 2
                NetworkUtils.showNetworkMessage("\u63d0\u4ea4\u6210\u529f")
                // On success the form is cleared through onRetry, and the hosting activity is
                // notified through onDataChanged.
                onRetry()
                activity.onDataChanged()
            } else {
                status = 3
                // The server's own errorMessage is shown when it is non-empty. Otherwise a fixed
                // message is shown.
                if (!errorMessage.isNullOrEmpty()) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                }
            }
        }

        /**
         * Setting status to 3 lifts the in-flight guard in submitRegister, so the user can submit
         * again.
         */
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
        }

    }

}
