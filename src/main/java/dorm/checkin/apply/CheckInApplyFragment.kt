/*
 * Shows a form for applying to check in to a dorm. The student's profile and the list of check-in
 * types are fetched over HTTP on lazy load, and the response callbacks fill the header and the
 * type picker. The user picks a type, types a wanted bed and a reason, and attaches media, then
 * the form is sent as a multipart upload. Three integer state fields drive retries and
 * duplicate-tap guards, using the codes listed above dormTypeState: `status` from the base class
 * for the profile, `dormTypeState` for the type list and `submitState` for submission.
 */
package dorm.checkin.apply

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo

import app.adapter.CommonTextAdapter
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.ListDialog
import app.pay.dialog.MediaChooseDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil

class CheckInApplyFragment : BaseStatusFragment() {

    private lateinit var mIvUserHead: ImageView
    private lateinit var mTvUserName: TextView
    private lateinit var mTvUserNumber: TextView
    private lateinit var mTvUserSex: TextView
    private lateinit var mTvUserNation: TextView
    private lateinit var mTvUserAcademy: TextView
    private lateinit var mTvUserProfession: TextView
    private lateinit var mTvUserClass: TextView
    private lateinit var mTvUserGrade: TextView
    private lateinit var mTvUserPhone: TextView
    private lateinit var mLlCheckType: LinearLayout
    private lateinit var mTvCheckType: TextView
    private lateinit var mEtApplyDorm: EditText
    private lateinit var mEtReason: EditText
    private lateinit var mTvReasonCount: TextView
    private lateinit var mRvImage: RecyclerView
    private lateinit var mBtnSubmit: Button

    // Request states: 0 idle, 1 loading, 2 done, 3 failed, 4 empty
    private var dormTypeState: Int = 0
    /**
     * Built on first open and reused afterwards, so its adapter keeps the list it was given at
     * that point.
     */
    private var typeDialog: ListDialog? = null
    /**
     * Stays null until a type-list response parses; an empty list means the server returned no
     * types, which is different from null.
     */
    private var dormTypes: List<CommonInfo>? = null
    /**
     * Must be non-null before submitApply sends anything; its id becomes the tsType parameter.
     */
    private var selectedType: CommonInfo? = null
    /**
     * Holds the picked media and produces the file part of the submit upload.
     */
    private lateinit var mMediaChooseAdapter: MediaSelectAdapter
    /**
     * Uses the same state codes as dormTypeState; a value of 1 blocks repeated submits.
     */
    private var submitState: Int = 0

    /**
     * Every lateinit view field is assigned here, and reading any of them before this runs throws
     * in Kotlin.
     */
    override fun createContentView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = layoutInflater.inflate(R.layout.fragment_check_in_apply, viewGroup, false)
        mIvUserHead = root.findViewById(R.id.iv_user_head)
        mTvUserName = root.findViewById(R.id.tv_user_name)
        mTvUserNumber = root.findViewById(R.id.tv_user_number)
        mTvUserSex = root.findViewById(R.id.tv_user_sex)
        mTvUserNation = root.findViewById(R.id.tv_user_nation)
        mTvUserAcademy = root.findViewById(R.id.tv_user_academy)
        mTvUserProfession = root.findViewById(R.id.tv_user_profession)
        mTvUserClass = root.findViewById(R.id.tv_user_class)
        mTvUserGrade = root.findViewById(R.id.tv_user_grade)
        mTvUserPhone = root.findViewById(R.id.tv_user_phone)
        mLlCheckType = root.findViewById(R.id.ll_check_type)
        mTvCheckType = root.findViewById(R.id.tv_check_type)
        mEtApplyDorm = root.findViewById(R.id.et_apply_dorm)
        mEtReason = root.findViewById(R.id.et_reason)
        mTvReasonCount = root.findViewById(R.id.tv_reason_count)
        mRvImage = root.findViewById(R.id.rv_image)
        mBtnSubmit = root.findViewById(R.id.btn_submit)
        return root
    }

    /**
     * Lays the attachments out in a three-column grid and disables nested scrolling so the grid
     * scrolls with the page.
     */
    override fun initView() {
        mRvImage.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, mRvImage, 3)
        mMediaChooseAdapter = MediaSelectAdapter(activity, null)
        mRvImage.adapter = mMediaChooseAdapter
    }

    /**
     * Clears only what the user entered: the type, wanted bed, reason and media. The fetched
     * profile and the type list are kept.
     */
    override fun onRetry() {
        selectedType = null
        mTvCheckType.text = ""
        mEtApplyDorm.setText("")
        mEtReason.setText("")
        mMediaChooseAdapter.clearData()
    }

    /**
     * Passes picker results to MediaUtils with the adapter, so chosen media can end up in the
     * grid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mMediaChooseAdapter)
    }

    /**
     * A GET with type=check_reason; DormTypeCallback handles the response and sets dormTypes and
     * dormTypeState.
     */
    private fun requestDormTypes() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findByType"))
        val params = HashMap<String, String>()
        params["type"] = "check_reason"
        HttpClient.getInstance().httpGet(url, params, DormTypeCallback())
    }

    /**
     * A GET with no parameters; UserInfoCallback fills the profile views from the response.
     */
    private fun requestStudentInfo() {
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, UserInfoCallback())
    }

    /**
     * Only called from the type row's click listener, and only once dormTypes is non-empty.
     */
    private fun showDormTypeDialog() {
        if (typeDialog == null) {
            typeDialog = ListDialog(activity)
            val adapter = CommonTextAdapter(activity, dormTypes)
            typeDialog?.setAdapter(adapter)
            adapter.setOnItemClickListener { position ->
                typeDialog?.dismiss()
                // Records the choice and shows its name, then submitApply reads it.
                val item = adapter.getItem(position) as CommonInfo
                selectedType = item
                mTvCheckType.text = item.name
            }
        }
        typeDialog?.show()
    }

    /**
     * The profile is fetched when status is 0 (never loaded) or 3 (failed), so a failed load is
     * tried again. The type list is fetched when dormTypeState is still 0.
     */
    override fun onLazyLoad() {
        if (status == 0 || status == 3) {
            lazyLoad = false
            loadingDialog.show()
            status = 1
            requestStudentInfo()
        }
        if (dormTypeState == 0 || status == 3) {
            loadingDialog.show()
            dormTypeState = 1
            requestDormTypes()
        }
    }

    /**
     * While a submit is in flight (state 1), a tap only reshows the loading dialog. Without a
     * chosen type, the user gets a toast asking them to pick one.
     */
    private fun submitApply() {
        if (submitState == 1) {
            loadingDialog.show()
        } else if (selectedType == null) {
            ToastUtil.showToastMessage("请选择入住类型")
        } else {
            onInitData()
            loadingDialog.show()
            submitState = 1
            val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "saveExchangeBedApp"))
            val params = HashMap<String, String>()
            // The value comes from UserInfoStore.getToken() and is sent under the userId key.
            params["userId"] = UserInfoStore.getToken()
            // The `!!` cannot throw here because the branch above already ruled out null.
            params["tsType"] = selectedType!!.id
            // Trimmed, so input made only of whitespace is sent as an empty string.
            params["wantBed"] = mEtApplyDorm.text.toString().trim()
            params["reason"] = mEtReason.text.toString().trim()
            HttpClient.getInstance().uploadFiles(url, params, mMediaChooseAdapter.buildUploadParams(), SubmitCallback())
        }
    }

    override fun initListener() {
        // Chooses by type-list state: loading shows the dialog again, null starts a fetch (this
        // also covers an earlier failure), empty shows a toast saying no types are available, and
        // otherwise the picker opens.
        mLlCheckType.setOnClickListener {
            if (dormTypeState == 1) {
                loadingDialog.show()
            } else if (dormTypes == null) {
                loadingDialog.show()
                dormTypeState = 1
                requestDormTypes()
            } else if (dormTypes?.isEmpty() == true) {
                ToastUtil.showToastMessage("暂无可选调宿类型")
            } else {
                showDormTypeDialog()
            }
        }
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Shows the current length against 100, for example 37 characters gives "37/100".
                // A null editable counts as 0.
                mTvReasonCount.text = (editable?.length ?: 0).toString() + "/100"
            }
        })
        // The add tile opens a chooser; its results come back through onActivityResult.
        mMediaChooseAdapter.setAddListener {
            MediaChooseDialog(activity, this, mMediaChooseAdapter).show()
        }
        mBtnSubmit.setOnClickListener { submitApply() }
    }

    /**
     * Parses the response into UserInfo. A null parse or a network error sets status to 3, which
     * lets the next onLazyLoad try again.
     */
    private inner class UserInfoCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, showError: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val userInfo = JSON.parseObject(result, UserInfo::class.java)
            if (userInfo != null) {
                status = 2
                // Loads the avatar and shows def_head in its place until the image is ready.
                HttpClient.getInstance().loadPlaceholderImage(userInfo.imgUrl, R.mipmap.def_head, mIvUserHead)
                mTvUserName.text = userInfo.s_name
                mTvUserNumber.text = userInfo.s_id
                mTvUserSex.text = userInfo.s_sex
                mTvUserNation.text = userInfo.nationals
                mTvUserAcademy.text = userInfo.facultyName
                mTvUserProfession.text = userInfo.zName
                mTvUserClass.text = userInfo.className
                mTvUserGrade.text = userInfo.grade
                mTvUserPhone.text = userInfo.mobile
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Sets dormTypeState from the outcome: network error gives 3, and a parsed response gives 2 or
     * 4 depending on whether the list is empty.
     */
    private inner class DormTypeCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, showError: Boolean) {
            loadingDialog.dismiss()
            dormTypeState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, object : TypeReference<ResultListInfo<CommonInfo>>() {
            })
            // If the parse returns null, dormTypes keeps whatever value it had before, so a list
            // loaded earlier still counts below.
            if (resultInfo != null) {
                dormTypes = resultInfo.data
            }
            if (dormTypes != null) {
                // For example, data [] gives 4, and tapping the row then shows the "no types"
                // toast instead of opening the picker.
                dormTypeState = if (dormTypes.isNullOrEmpty()) 4 else 2
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                dormTypeState = 3
            }
        }
    }

    /**
     * Success is decided by the error code alone, and a value of 1 means success.
     */
    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, showError: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            var message = ""
            // Starts at 0, so an unparseable response falls into the failure branch.
            var code = 0
            if (resultInfo != null) {
                message = resultInfo.getErrorMessage()
                code = resultInfo.getErrorCode()
            }
            if (code == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                // Resets the form after success and lets the host activity know the data changed.
                onRetry()
                activity.onDataChanged()
            } else {
                submitState = 3
                // Shows the server's message when there is one, and otherwise a generic "submit
                // failed" text.
                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(message)
                }
            }
        }
    }
}
