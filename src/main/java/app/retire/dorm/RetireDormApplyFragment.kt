/*
 * Shows a dorm check-out application form that loads the student's profile and a list of check-out
 * types from the server, then uploads the chosen type, a typed reason and selected media as one
 * request. Loading, type selection and submission are guarded by small integer states (0 idle, 1
 * in flight, 2 done, 3 failed, 4 empty list for types), so repeated taps during a request only
 * re-show the shared loading dialog. Views are bound in createContentView, and the base class is
 * expected to call initView before initListener, because the listeners use the media adapter that
 * initView creates. Network callbacks write results back into the bound views and reset the form
 * after a successful submit.
 */
package app.retire.dorm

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

class RetireDormApplyFragment : BaseStatusFragment() {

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

    lateinit var mLlRetireType: LinearLayout
    lateinit var mTvRetireType: TextView

    lateinit var mEtReason: EditText
    lateinit var mTvReasonCount: TextView

    lateinit var mRvImage: RecyclerView

    lateinit var mBtnSubmit: Button

    /**
     * Type-list load state: 0 not started, 1 loading, 2 loaded with items, 3 failed, 4 loaded but
     * empty; 0 and 3 let onLazyLoad start a new load.
     */
    private var dormTypeLoadState: Int = 0
    private var mRetireTypeDialog: ListDialog? = null
    private var mDormTypeAdapter: CommonTextAdapter? = null
    private var mDormTypes: List<CommonInfo>? = null
    private var mSelectedDormType: CommonInfo? = null
    private lateinit var mMediaChooseAdapter: MediaSelectAdapter
    /**
     * Submit state: 0 idle, 1 request in flight, 2 succeeded, 3 failed; only 1 blocks a new
     * submit.
     */
    private var submitState: Int = 0

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_retire_dorm_apply, container, false)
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
        mLlRetireType = view.findViewById(R.id.ll_retire_type)
        mTvRetireType = view.findViewById(R.id.tv_retire_type)
        mEtReason = view.findViewById(R.id.et_reason)
        mTvReasonCount = view.findViewById(R.id.tv_reason_count)
        mRvImage = view.findViewById(R.id.rv_image)
        mBtnSubmit = view.findViewById(R.id.btn_submit)
        return view
    }

    /**
     * Sets a three-column grid of media slots; nested scrolling is turned off so the grid scrolls
     * with the surrounding page.
     */
    override fun initView() {
        mRvImage.setNestedScrollingEnabled(false)
        RecyclerViewUtil.setGridLayoutManager(activity, mRvImage, 3)
        mMediaChooseAdapter = MediaSelectAdapter(activity, null)
        mRvImage.setAdapter(mMediaChooseAdapter)
    }

    /**
     * The dialog and its adapter are built on the first call from whatever list mDormTypes holds
     * then, and are reused on later calls.
     */
    private fun showRetireTypeDialog() {
        if (mRetireTypeDialog == null) {
            mRetireTypeDialog = ListDialog(activity)
            mDormTypeAdapter = CommonTextAdapter(activity, mDormTypes)
            mRetireTypeDialog!!.setAdapter(mDormTypeAdapter)
            mDormTypeAdapter!!.setOnItemClickListener { position -> onRetireTypeSelected(position) }
        }
        mRetireTypeDialog!!.show()
    }

    private fun onRetireTypeSelected(position: Int) {
        mRetireTypeDialog?.dismiss()
        // The position comes from the adapter's own click, so it indexes the same list the dialog
        // shows.
        val dormType = mDormTypeAdapter!!.getItem(position) as CommonInfo
        mSelectedDormType = dormType
        mTvRetireType.text = dormType.name
    }

    /**
     * Checks run in order: a load in flight only re-shows the loading dialog; a null list starts a
     * load, which also covers an earlier failure; an empty list gives a toast; otherwise the
     * picker opens.
     */
    fun onRetireTypeClick(view: View) {
        if (dormTypeLoadState == 1) {
            loadingDialog.show()
        } else if (mDormTypes == null) {
            loadingDialog.show()
            dormTypeLoadState = 1
            loadDormTypes()
        } else if (mDormTypes.isNullOrEmpty()) {
            ToastUtil.showToastMessage("暂无可选调宿类型")
        } else {
            showRetireTypeDialog()
        }
    }

    private fun onImageAddClick(position: Int) {
        MediaChooseDialog(activity, this, mMediaChooseAdapter).show()
    }

    /**
     * Submitting needs a selected type, while the reason and media may be empty; onInitData hides
     * the keyboard before the confirm dialog appears.
     */
    fun onSubmitClick(view: View) {
        if (submitState == 1) {
            loadingDialog.show()
        } else if (mSelectedDormType == null) {
            ToastUtil.showToastMessage("请选择退宿类型")
        } else {
            onInitData()
            showConfirmDialog()
        }
    }

    private fun showConfirmDialog() {
        val view = layoutInflater.inflate(R.layout.alert_again_confirm, null)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvAffirm = view.findViewById<TextView>(R.id.tv_affirm)
        // The window background is set to a color resource so the inflated layout, not the default
        // dialog frame, sets the look.
        val againDialog = AlertDialog.Builder(activity).setView(view).create()
        val window = againDialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(androidx.core.content.ContextCompat.getColor(activity, R.color.color_00_00)))
        }
        againDialog.show()
        tvContent.setTextSize(16.0f)
        tvContent.setText("退宿申请")
        // Cancel only closes the dialog, and no request is sent.
        tvCancel.setOnClickListener { dismissDialogIfShowing(againDialog, it) }
        tvAffirm.setOnClickListener { onConfirmClick(againDialog, it) }
    }

    private fun dismissDialogIfShowing(dialog: AlertDialog, view: View) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun onConfirmClick(againDialog: AlertDialog, view: View) {
        againDialog.dismiss()
        submitApply()
    }

    /**
     * Sets submitState to 1 before sending, so taps during the upload only re-show the loading
     * dialog until SubmitCallback changes it.
     */
    private fun submitApply() {
        loadingDialog.show()
        submitState = 1
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "savecheckoutApply"))
        val params = HashMap<String, String>()
        params["userId"] = UserInfoStore.getToken()
        // The not-null assertion relies on onSubmitClick having checked mSelectedDormType before
        // the confirm dialog.
        params["tsType"] = mSelectedDormType!!.name
        params["reason"] = mEtReason.text.toString().trim()
        // Files come from the media adapter, which fills from MediaChooseDialog picks via
        // onActivityResult.
        val files = mMediaChooseAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, files, SubmitCallback())
    }

    /**
     * Clears the type, the reason and the picked media; SubmitCallback calls it after a successful
     * submit so the form is empty for the next application.
     */
    override fun onRetry() {
        mSelectedDormType = null
        mTvRetireType.text = ""
        mEtReason.setText("")
        mMediaChooseAdapter.clearData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to MediaUtils with the adapter, so media picked in another screen
        // end up in the grid.
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mMediaChooseAdapter)
    }

    /**
     * Hides the soft keyboard using the reason field's window token.
     */
    override fun onInitData() {
        val methodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        methodManager.hideSoftInputFromWindow(mEtReason.getWindowToken(), 0)
    }

    private fun loadDormTypes() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findByType"))
        val params = HashMap<String, String>()
        params["type"] = "outroom_type"
        HttpClient.getInstance().httpGet(url, params, DormTypeCallback())
    }

    /**
     * Profile and type loads start independently, each only from its idle (0) or failed (3) state,
     * so a revisit after a failure retries only the part that failed; both share one loading
     * dialog.
     */
    override fun onLazyLoad() {
        if (status == 0 || status == 3) {
            lazyLoad = false
            loadingDialog.show()
            status = 1
            loadUserInfo()
        }
        if (dormTypeLoadState == 0 || dormTypeLoadState == 3) {
            loadingDialog.show()
            dormTypeLoadState = 1
            loadDormTypes()
        }
    }

    private fun loadUserInfo() {
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, UserInfoCallback())
    }

    override fun initListener() {
        mLlRetireType.setOnClickListener { onRetireTypeClick(it) }
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Updates the counter on each edit, e.g. 37 characters shows 37/100; a null Editable
            // counts as 0.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                mTvReasonCount.text = "$length/100"
            }
        })
        mMediaChooseAdapter.setAddListener { position -> onImageAddClick(position) }
        mBtnSubmit.setOnClickListener { onSubmitClick(it) }
    }

    /**
     * Sets the base status to 2 only when the body parses to a non-null UserInfo; a parse result
     * of null or a network error sets 3 so onLazyLoad can retry.
     */
    private inner class UserInfoCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, isError: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(body: String?) {
            loadingDialog.dismiss()
            val userInfo = JSON.parseObject(body, UserInfo::class.java)
            if (userInfo != null) {
                status = 2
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
                // Line breaks are stripped so the bed text stays on one line, e.g. "A\nB" becomes
                // "AB"; an empty value is shown as is.
                if (!TextUtils.isEmpty(userInfo.bedInfor)) {
                    userInfo.bedInfor = userInfo.bedInfor.replace("\n", "")
                }
                mTvUserDorm.text = userInfo.bedInfor
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    private inner class DormTypeCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, isError: Boolean) {
            loadingDialog.dismiss()
            dormTypeLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * If the body parses to null, mDormTypes keeps its earlier value, and the state is then
         * set from that value.
         */
        override fun onSuccess(body: String?) {
            loadingDialog.dismiss()
            val listInfo = JSON.parseObject(body, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            if (listInfo != null) {
                mDormTypes = listInfo.data
            }
            if (mDormTypes != null) {
                // A non-null list sets 2 when it has items and 4 when empty; with state 4,
                // onRetireTypeClick shows a toast and opens no picker.
                dormTypeLoadState = if (mDormTypes!!.isEmpty()) 4 else 2
            } else {
                dormTypeLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, isError: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(body: String?) {
            loadingDialog.dismiss()
            // A null parse result falls back to errorCode 0 and an empty message, so it takes the
            // failure branch with the default message.
            val resultInfo = JSON.parseObject(body, ResultInfo::class.java)
            val errorMessage = resultInfo?.errorMessage ?: ""
            val errorCode = resultInfo?.errorCode ?: 0
            // Only errorCode 1 counts as success, which clears the form and tells the host
            // activity that data changed.
            if (errorCode == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                onRetry()
                activity.onDataChanged()
            } else {
                submitState = 3
                // The server's message is shown when present; otherwise the fixed failure text is
                // used.
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }
    }
}
