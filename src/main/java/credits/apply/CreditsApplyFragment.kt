/*
 * Implements a screen for applying for personal or dorm credits: it loads the student's profile,
 * lets the user pick a credit type and a credit name, loads the matching behavior items for that
 * pair, and uploads the checked items with a remark and attachments. Requests chain through four
 * inner callbacks, each of which dismisses the shared loading dialog and sets its own state field
 * (status, dormState, behaviorState, submitState) to 2 loaded, 3 failed or 4 empty. Every click
 * handler reads those fields first, so no new request starts while any of them is 1.
 */
package credits.apply

import android.content.Context
import android.content.Intent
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommonTextAdapter
import app.adapter.DormCreditsAdapter
import app.adapter.ScoreAdapter
import app.base.BaseStatusFragment
import app.common.util.MoneyFormatter
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.HttpClient.ResultCallback
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.ListDialog
import app.pay.dialog.MediaChooseDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.ScoreInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo

/**
 * Lazy-loads its data: nothing is fetched until onLazyLoad runs, and a missing profile is
 * re-fetched from the click handlers and from submitApply.
 */
class CreditsApplyFragment : BaseStatusFragment() {
    private lateinit var mLlCreditsType: LinearLayout
    private lateinit var mTvCreditsType: TextView
    private lateinit var mLlDormCredits: LinearLayout
    private lateinit var mRvDormCredits: RecyclerView
    private lateinit var mLlPersonCredits: LinearLayout
    private lateinit var mTvNumber: TextView
    private lateinit var mTvName: TextView
    private lateinit var mTvSex: TextView
    private lateinit var mTvGrade: TextView
    private lateinit var mTvPolitics: TextView
    private lateinit var mTvCredits: TextView
    private lateinit var mTvAcademy: TextView
    private lateinit var mTvBed: TextView
    private lateinit var mLlCreditsName: LinearLayout
    private lateinit var mTvCreditsName: TextView
    private lateinit var mRvBehaviorType: RecyclerView
    private lateinit var mTvBehaviorScore: TextView
    private lateinit var mEtRemark: EditText
    private lateinit var mTvRemarkCount: TextView
    private lateinit var mRvAccessory: RecyclerView
    private lateinit var mBtnSubmit: Button
    /**
     * Only its name is sent to the server; onLazyLoad presets it to the personal type, so
     * loadScoreItems can run as soon as a credit name is picked.
     */
    private var selectedCreditsType: CommonInfo? = null
    /**
     * Null until StudentInfoCallback parses a profile; its roomId gates every selection and the
     * submit.
     */
    private var userInfo: UserInfo? = null
    // load states: 0 initial, 1 loading, 2 loaded, 3 failed, 4 empty
    private var dormState = 0
    private lateinit var mDormCreditsAdapter: DormCreditsAdapter
    /**
     * Null until the second dialog picks one; onRetry clears it again after a successful submit.
     */
    private var selectedCreditsName: CommonInfo? = null
    /**
     * Same state codes as dormState, for the behavior-item request.
     */
    private var behaviorState = 0
    private lateinit var mBehaviorKingAdapter: ScoreAdapter
    private lateinit var mMediaChooseAdapter: MediaSelectAdapter
    /**
     * Same state codes, for the upload; 1 blocks further clicks until SubmitCallback sets 2 or 3.
     */
    private var submitState = 0

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_credits_apply, container, false)
        mLlCreditsType = view.findViewById(R.id.ll_credits_type)
        mTvCreditsType = view.findViewById(R.id.tv_credits_type)
        mLlDormCredits = view.findViewById(R.id.ll_dorm_credits)
        mRvDormCredits = view.findViewById(R.id.rv_dorm_credits)
        mLlPersonCredits = view.findViewById(R.id.ll_person_credits)
        mTvNumber = view.findViewById(R.id.tv_number)
        mTvName = view.findViewById(R.id.tv_name)
        mTvSex = view.findViewById(R.id.tv_sex)
        mTvGrade = view.findViewById(R.id.tv_grade)
        mTvPolitics = view.findViewById(R.id.tv_politics)
        mTvCredits = view.findViewById(R.id.tv_credits)
        mTvAcademy = view.findViewById(R.id.tv_academy)
        mTvBed = view.findViewById(R.id.tv_bed)
        mLlCreditsName = view.findViewById(R.id.ll_credits_name)
        mTvCreditsName = view.findViewById(R.id.tv_credits_name)
        mRvBehaviorType = view.findViewById(R.id.rv_behavior_type)
        mTvBehaviorScore = view.findViewById(R.id.tv_behavior_score)
        mEtRemark = view.findViewById(R.id.et_remark)
        mTvRemarkCount = view.findViewById(R.id.tv_remark_count)
        mRvAccessory = view.findViewById(R.id.rv_accessory)
        mBtnSubmit = view.findViewById(R.id.btn_submit)
        return view
    }

    /**
     * Both lists sit in a scrolling layout, so nested scrolling is turned off; attachments use a
     * three-column grid.
     */
    override fun initView() {
        mRvDormCredits.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(activity, mRvDormCredits)
        mDormCreditsAdapter = DormCreditsAdapter(activity, null)
        mRvDormCredits.adapter = mDormCreditsAdapter
        mRvBehaviorType.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(activity, mRvBehaviorType)
        mBehaviorKingAdapter = ScoreAdapter(activity, null)
        mBehaviorKingAdapter.setShowDivider(false)
        mRvBehaviorType.adapter = mBehaviorKingAdapter
        mRvAccessory.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, mRvAccessory, 3)
        mMediaChooseAdapter = MediaSelectAdapter(activity, null)
        mRvAccessory.adapter = mMediaChooseAdapter
    }

    /**
     * Hides the soft keyboard from the remark field's window; submitApply calls it again before
     * uploading.
     */
    override fun onInitData() {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEtRemark.windowToken, 0)
    }

    /**
     * Runs only when the profile was never loaded (0) or failed (3), so a loaded or in-flight
     * profile is not requested twice.
     */
    override fun onLazyLoad() {
        if (status == 0 || status == 3) {
            lazyLoad = false
            val type = CommonInfo()
            type.name = "个人积分"
            // Only the field is set, not mTvCreditsType, so the label shows whatever the layout
            // holds while the personal type is assumed.
            selectedCreditsType = type
            loadingDialog.show()
            status = 1
            loadStudentInfo()
        }
    }

    override fun initListener() {
        mLlCreditsType.setOnClickListener {
            // A request is in flight, so the tap is ignored and the loading dialog is shown again.
            if (status == 1 || dormState == 1 ||
                behaviorState == 1 || submitState == 1
            ) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // A failed or missing profile is retried here instead of opening the dialog; the user
            // must tap again once it arrives.
            if (userInfo == null) {
                loadingDialog.show()
                status = 1
                loadStudentInfo()
                return@setOnClickListener
            }
            // Without a roomId the user is told they cannot apply, and no dialog opens.
            if (TextUtils.isEmpty(userInfo!!.roomId)) {
                ToastUtil.showToastMessage("未入住，不能进行积分申请！")
                return@setOnClickListener
            }
            showTypeDialog(0)
        }
        mLlCreditsName.setOnClickListener {
            if (status == 1 || dormState == 1 ||
                behaviorState == 1 || submitState == 1
            ) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (userInfo == null) {
                loadingDialog.show()
                status = 1
                loadStudentInfo()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(userInfo!!.roomId)) {
                ToastUtil.showToastMessage("未入住，不能进行积分申请！")
                return@setOnClickListener
            }
            showTypeDialog(1)
        }
        // Recomputes the total on every check change from all checked items, ignoring the position
        // and flag passed in; blank scores count as 0, so items scored 2 and -1 give 1.0.
        mBehaviorKingAdapter.setListener { _: Int, _: Boolean ->
            val checkedData = mBehaviorKingAdapter.checkedItems
            var score = 0.0
            for (scoreInfo in checkedData) {
                score += if (TextUtils.isEmpty(scoreInfo.score)) 0.0 else scoreInfo.score.toDouble()
            }
            mTvBehaviorScore.text = "${MoneyFormatter.format(score, false)}分"
        }
        mEtRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0; the counter only displays the length and
                // does not trim the text.
                val len = s?.length ?: 0
                mTvRemarkCount.text = "$len/100"
            }
        })
        // The dialog gets both this fragment and the adapter, and the chosen media come back
        // through onActivityResult.
        mMediaChooseAdapter.setAddListener {
            MediaChooseDialog(activity, this@CreditsApplyFragment, mMediaChooseAdapter).show()
        }
        mBtnSubmit.setOnClickListener { submitApply() }
    }

    /**
     * Passes every result to MediaUtils, which decides from the request code whether to add media
     * to the attachment adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mMediaChooseAdapter)
    }

    /**
     * Clears only the credit name, behavior items, score, remark and attachments; the credit type,
     * profile and roommate list stay as they are.
     */
    override fun onRetry() {
        mTvCreditsName.text = ""
        selectedCreditsName = null
        mBehaviorKingAdapter.clearData()
        mTvBehaviorScore.text = ""
        mEtRemark.setText("")
        mMediaChooseAdapter.clearData()
    }

    /**
     * type 0 offers the two credit types, any other value offers the two credit names; the click
     * handler branches on the same value.
     */
    fun showTypeDialog(type: Int) {
        val dialog = ListDialog(activity)
        val data = mutableListOf<CommonInfo>()
        if (type == 0) {
            var info = CommonInfo()
            info.name = "个人积分"
            data.add(info)
            info = CommonInfo()
            info.name = "寝室积分"
            data.add(info)
        } else {
            var info = CommonInfo()
            info.name = "加分项"
            data.add(info)
            info = CommonInfo()
            info.name = "减分项"
            data.add(info)
        }
        val adapter = CommonTextAdapter(activity, data)
        dialog.setAdapter(adapter)
        // Picking a type swaps the personal and dorm panels and reloads their data; picking a name
        // only updates the label.
        adapter.setOnItemClickListener { position: Int ->
            dialog.dismiss()
            if (type == 0) {
                selectedCreditsType = adapter.getItem(position) as CommonInfo
                mTvCreditsType.text = selectedCreditsType?.name
                // Compared by name, so any type other than the personal one is treated as dorm and
                // triggers loadDormStudents.
                if (TextUtils.equals(selectedCreditsType?.name, "个人积分")) {
                    mLlPersonCredits.visibility = View.VISIBLE
                    mLlDormCredits.visibility = View.GONE
                    loadingDialog.show()
                    status = 1
                    loadStudentInfo()
                } else {
                    mLlDormCredits.visibility = View.VISIBLE
                    mLlPersonCredits.visibility = View.GONE
                    loadingDialog.show()
                    dormState = 1
                    loadDormStudents()
                }
            } else {
                selectedCreditsName = adapter.getItem(position) as CommonInfo
                mTvCreditsName.text = selectedCreditsName?.name
            }
            // Both selections are present after any pick once a name has been chosen, so changing
            // either one clears the old items and reloads them for the new pair.
            if (selectedCreditsName != null && selectedCreditsType != null) {
                mBehaviorKingAdapter.clearData()
                mTvBehaviorScore.text = ""
                loadingDialog.show()
                behaviorState = 1
                loadScoreItems()
            }
        }
        dialog.show()
    }

    /**
     * Checks run in a fixed order and stop at the first failure: busy, profile missing, no room,
     * no type, no name, no behavior item.
     */
    fun submitApply() {
        if (status == 1 || dormState == 1 ||
            behaviorState == 1 || submitState == 1
        ) {
            loadingDialog.show()
            return
        }
        // The profile is requested in place of a submit; the user has to press the button again
        // after it loads.
        if (userInfo == null) {
            loadingDialog.show()
            status = 1
            loadStudentInfo()
            return
        }
        if (TextUtils.isEmpty(userInfo!!.roomId)) {
            ToastUtil.showToastMessage("未入住，不能进行积分申请！")
            return
        }
        if (selectedCreditsType == null) {
            ToastUtil.showToastMessage("请选择积分类型")
            return
        }
        if (selectedCreditsName == null) {
            ToastUtil.showToastMessage("请选择积分名称")
            return
        }
        // Only checked rows count; an empty selection blocks the request.
        val checkedData = mBehaviorKingAdapter.checkedItems
        if (checkedData.isEmpty()) {
            ToastUtil.showToastMessage("请选择行为种类")
            return
        }
        // Hides the keyboard before the loading dialog appears.
        onInitData()
        loadingDialog.show()
        submitState = 1
        // Uploads as a request that carries both the form fields and the attachment files.
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "integralApplySave"))
        val params = HashMap<String, String?>()
        // The field named studentId is filled from UserInfoStore.getToken(), not from the loaded
        // profile.
        params["studentId"] = UserInfoStore.getToken()
        params["studentName"] = userInfo!!.s_name
        params["roomId"] = userInfo!!.roomId
        params["iType"] = selectedCreditsType!!.name
        params["iName"] = selectedCreditsName!!.name
        var behaviorNames = ""
        // Joins each item as its explanation followed by the score in full-width parentheses,
        // comma-separated with no trailing comma; items A with score 2 and B with score -1 give
        // "A（2）,B（-1）".
        for ((index, item) in checkedData.withIndex()) {
            if (index != checkedData.size - 1) {
                behaviorNames += "${item.iexplain}（${item.score}）,"
            } else {
                behaviorNames += "${item.iexplain}（${item.score}）"
            }
        }
        params["behaviorNames"] = behaviorNames
        var behaviorIds = ""
        // Same joining for ids, so ids 7 and 9 give "7,9"; a single item gives just its id.
        for ((index, item) in checkedData.withIndex()) {
            if (index != checkedData.size - 1) {
                behaviorIds = behaviorIds + item.id + ","
            } else {
                behaviorIds += item.id
            }
        }
        params["behaviorIds"] = behaviorIds
        // Same sum as the adapter listener, so the score sent matches the score shown, formatted
        // by MoneyFormatter.
        var score = 0.0
        for (scoreInfo in checkedData) {
            score += if (TextUtils.isEmpty(scoreInfo.score)) 0.0 else scoreInfo.score.toDouble()
        }
        params["score"] = MoneyFormatter.format(score, false)
        params["remark"] = mEtRemark.text.toString()
        // The adapter builds the file part from whatever media it currently holds, possibly none.
        val files = mMediaChooseAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, files, SubmitCallback())
    }

    /**
     * Looks the profile up by the s_id kept in UserInfoStore; a null stored user sends a null
     * s_id.
     */
    fun loadStudentInfo() {
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "getStudentInfomation"))
        val params = HashMap<String, String?>()
        params["s_id"] = UserInfoStore.getUserInfo()?.s_id
        HttpClient.getInstance().httpGet(url, params, StudentInfoCallback())
    }

    /**
     * Requires userInfo to be loaded, since roomId is read with !!; only the dorm branch of
     * showTypeDialog calls it.
     */
    fun loadDormStudents() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findStuList"))
        val params = HashMap<String, String?>()
        params["roomId"] = userInfo!!.roomId
        HttpClient.getInstance().httpGet(url, params, DormListCallback())
    }

    /**
     * Both selections must be non-null here; showTypeDialog checks this before calling.
     */
    fun loadScoreItems() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findIntegralSet"))
        val params = HashMap<String, String?>()
        params["iType"] = selectedCreditsType!!.name
        params["iName"] = selectedCreditsName!!.name
        HttpClient.getInstance().httpGet(url, params, BehaviorListCallback())
    }

    /**
     * A null parse result is handled like a network error: status 3 and a failure message.
     */
    inner class StudentInfoCallback : ResultCallback {
        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            // The parsed profile replaces any earlier one, so roomId and the labels always reflect
            // the latest response.
            userInfo = JSON.parseObject(result, UserInfo::class.java)
            if (userInfo != null) {
                status = 2
                mTvNumber.text = userInfo!!.s_id
                mTvName.text = userInfo!!.s_name
                mTvSex.text = userInfo!!.s_sex
                mTvGrade.text = userInfo!!.grade
                mTvPolitics.text = userInfo!!.politicalStatus
                mTvCredits.text = userInfo!!.integral
                mTvAcademy.text = userInfo!!.classinfo
                mTvBed.text = userInfo!!.bedinfo
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(error: Throwable?, fromCache: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Fills the roommate list; an empty list still replaces the adapter data, clearing old rows,
     * and sets the empty state 4.
     */
    inner class DormListCallback : ResultCallback {
        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val data = JSON.parseArray(result, UserInfo::class.java)
            // A null parse result leaves the previous roommate rows in place and sets state 3.
            if (data != null) {
                if (data.isNotEmpty()) {
                    mDormCreditsAdapter.setData(data)
                    dormState = 2
                } else {
                    mDormCreditsAdapter.setData(data)
                    NetworkUtils.showNetworkMessage("当前寝舍暂无人员，请更换房间")
                    dormState = 4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                dormState = 3
            }
        }

        override fun onError(error: Throwable?, fromCache: Boolean) {
            loadingDialog.dismiss()
            dormState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Fills the behavior items the same way: empty replaces old rows and sets 4, null keeps them
     * and sets 3.
     */
    inner class BehaviorListCallback : ResultCallback {
        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val data = JSON.parseArray(result, ScoreInfo::class.java)
            if (data != null) {
                if (data.isNotEmpty()) {
                    mBehaviorKingAdapter.setData(data)
                    behaviorState = 2
                } else {
                    mBehaviorKingAdapter.setData(data)
                    NetworkUtils.showNetworkMessage("当前暂无行为种类")
                    behaviorState = 4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                behaviorState = 3
            }
        }

        override fun onError(error: Throwable?, fromCache: Boolean) {
            loadingDialog.dismiss()
            behaviorState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Treats only errorCode 1 as success; an unparseable body leaves code at 0 and reason empty,
     * giving the generic failure message.
     */
    inner class SubmitCallback : ResultCallback {
        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val info = JSON.parseObject(result, ResultInfo::class.java)
            var reason: String? = ""
            var code = 0
            if (info != null) {
                reason = info.errorMessage
                code = info.errorCode
            }
            if (code == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                // Resets the form for a new application and tells the hosting activity through
                // onDataChanged that data changed.
                onRetry()
                activity.onDataChanged()
            } else {
                submitState = 3
                if (TextUtils.isEmpty(reason)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(reason)
                }
            }
        }

        /**
         * A transport failure shows the generic message, and submitState 3 lets the user submit
         * again.
         */
        override fun onError(error: Throwable?, fromCache: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }
    }
}
