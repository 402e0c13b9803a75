/*
 * Runs a screen for applying to change dorm beds. It fills a read-only student profile, lets the
 * user pick a change type from a list fetched from the server, and takes a wanted dorm, a reason
 * and images, then uploads them together. onLazyLoad starts two separate GET requests, and their
 * callbacks write the status and typeListState counters. The lazy loader and the type-row click
 * read those counters to decide whether to wait, refetch or open the picker. Submission checks the
 * form, sets submitState to loading and hands a multipart upload to HttpClient; on success the
 * form is cleared through onRetry and the host activity's onDataChanged is called.
 */
package app.dorm.change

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

/**
 * Change Dorm Apply fragment.
 * - Load student info from Hall/api/getStudentIofo
 * - Load change reasons from buildsx/api/findByType (type=change_reason)
 * - Submit application to buildsx/api/saveExchangeBedApp
 */
class ChangeDormFragment : BaseStatusFragment() {
    // View
    private lateinit var headImage: ImageView
    private lateinit var userNameView: TextView
    private lateinit var userNumberView: TextView
    private lateinit var sexView: TextView
    private lateinit var nationView: TextView
    private lateinit var academyView: TextView
    private lateinit var professionView: TextView
    private lateinit var classView: TextView
    private lateinit var gradeView: TextView
    private lateinit var phoneView: TextView
    private lateinit var dormView: TextView

    private lateinit var typeLayout: LinearLayout
    private lateinit var changeTypeView: TextView
    private lateinit var applyDormInput: EditText
    private lateinit var reasonInput: EditText
    private lateinit var reasonCountView: TextView
    private lateinit var imageRecycler: RecyclerView
    private lateinit var submitButton: Button

    // List
    private var typeListState = 0 // 0 none, 1 loading, 2 done, 3 error, 4 empty
    /**
     * Built on the first open in showTypeDialog and reused after that, so its adapter keeps the
     * list that commonInfoList held at that moment.
     */
    private var typeDialog: ListDialog? = null
    /**
     * Null means the list was never loaded or could not be read; an empty list means it loaded
     * with nothing to pick. Only CommonInfoListCallback assigns it.
     */
    private var commonInfoList: List<CommonInfo>? = null
    /**
     * Set only by a tap in the type dialog and cleared by onRetry. submitApplication refuses to
     * send while it is null and sends its id as tsType.
     */
    private var selectedType: CommonInfo? = null

    // Media
    private lateinit var mediaAdapter: MediaSelectAdapter

    // Submit
    private var submitState = 0 // 0 idle, 1 loading, 2 success, 3 error

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lateinit view field is bound here. Any method that reads one before this runs
        // throws UninitializedPropertyAccessException.
        val v = inflater.inflate(R.layout.fragment_change_dorm_apply, container, false)

        headImage = v.findViewById(R.id.iv_user_head)
        userNameView = v.findViewById(R.id.tv_user_name)
        userNumberView = v.findViewById(R.id.tv_user_number)
        sexView = v.findViewById(R.id.tv_user_sex)
        nationView = v.findViewById(R.id.tv_user_nation)
        academyView = v.findViewById(R.id.tv_user_academy)
        professionView = v.findViewById(R.id.tv_user_profession)
        classView = v.findViewById(R.id.tv_user_class)
        gradeView = v.findViewById(R.id.tv_user_grade)
        phoneView = v.findViewById(R.id.tv_user_phone)
        dormView = v.findViewById(R.id.tv_user_dorm)

        typeLayout = v.findViewById(R.id.ll_change_type)
        changeTypeView = v.findViewById(R.id.tv_change_type)
        applyDormInput = v.findViewById(R.id.et_apply_dorm)
        reasonInput = v.findViewById(R.id.et_reason)
        reasonCountView = v.findViewById(R.id.tv_reason_count)
        imageRecycler = v.findViewById(R.id.rv_image)
        submitButton = v.findViewById(R.id.btn_submit)

        return v
    }

    override fun initView() {
        // The picked images show in a three-column grid. Nested scrolling is off, so the grid
        // moves with its scrolling parent instead of scrolling on its own.
        imageRecycler.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, imageRecycler, 3)
        // The adapter starts without data; picked media are added to it and later turned into
        // upload parts by buildUploadParams at submit time.
        mediaAdapter = MediaSelectAdapter(activity, null)
        imageRecycler.adapter = mediaAdapter
    }

    /**
     * Clears only what the user entered. The loaded profile, the fetched type list and the state
     * counters are kept, so the form can be filled again without reloading; the success callback
     * calls it after a submit.
     */
    override fun onRetry() {
        selectedType = null
        changeTypeView.text = ""
        applyDormInput.setText("")
        reasonInput.setText("")
        mediaAdapter.clearData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes picker results to MediaUtils together with mediaAdapter, which is where the
        // chosen images are stored.
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mediaAdapter)
    }

    /**
     * Only hides the soft keyboard for both text fields; submitApplication calls it before
     * uploading.
     */
    override fun onInitData() {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(applyDormInput.windowToken, 0)
        inputMethodManager.hideSoftInputFromWindow(reasonInput.windowToken, 0)
    }

    override fun onLazyLoad() {
        // Each fetch starts only from idle (0) or error (3), so a repeat lazy load while loading
        // or after success sends nothing. Both fetches may start together and share the one
        // loading dialog.
        if (status == 0 || status == 3) {
            lazyLoad = false
            loadingDialog.show()
            status = 1
            loadStudentInfo()
        }
        // Empty (4) counts as finished, so an empty type list is not fetched again from here.
        if (typeListState == 0 || typeListState == 3) {
            loadingDialog.show()
            typeListState = 1
            loadChangeReasons()
        }
    }

    override fun initListener() {
        typeLayout.setOnClickListener {
            // While the list is still loading (1), a tap only shows the loading dialog again and
            // sends no second request.
            if (typeListState == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }
            val list = commonInfoList
            // A null list means the fetch failed or never ran, so the tap retries the fetch
            // instead of opening the picker.
            if (list == null) {
                loadingDialog.show()
                typeListState = 1
                loadChangeReasons()
                return@setOnClickListener
            }
            if (list.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选调宿类型")
                return@setOnClickListener
            }
            showTypeDialog()
        }

        reasonInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // The counter is display only. For example, 37 typed characters show "37/100".
                reasonCountView.text = "$length/100"
            }
        })

        mediaAdapter.setAddListener {
            // A new chooser is created on every add request, and it is given this fragment and the
            // adapter to fill.
            MediaChooseDialog(activity, this, mediaAdapter).show()
        }

        submitButton.setOnClickListener { submitApplication() }
    }

    private fun loadStudentInfo() {
        // A plain GET with no query parameters; the path is built by formatting and then passed to
        // buildStudentUrl.
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, StudentInfoCallback())
    }

    private fun loadChangeReasons() {
        // Uses buildUserUrl, a different base builder from the profile and submit requests. The
        // type parameter chooses which list the server returns.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findByType"))
        val params = HashMap<String, String>()
        params["type"] = "change_reason"
        HttpClient.getInstance().httpGet(url, params, CommonInfoListCallback())
    }

    private fun showTypeDialog() {
        // Created lazily once; later calls only show the dialog that already exists.
        if (typeDialog == null) {
            typeDialog = ListDialog(activity)
            val adapter = CommonTextAdapter(activity, commonInfoList)
            typeDialog!!.setAdapter(adapter)
            // A tap closes the dialog first, then stores the chosen entry and writes its name into
            // the type row.
            adapter.setOnItemClickListener { position ->
                typeDialog?.dismiss()
                selectedType = adapter.getItem(position) as CommonInfo
                changeTypeView.text = selectedType?.name
            }
        }
        typeDialog!!.show()
    }

    private fun submitApplication() {
        // A second tap while an upload is running only shows the loading dialog again, so one
        // upload runs at a time.
        if (submitState == 1) {
            loadingDialog.show()
            return
        }
        val type = selectedType
        if (type == null) {
            ToastUtil.showToastMessage("请选择调宿类型")
            return
        }
        // The input is trimmed, so a value of only spaces counts as empty and is rejected like
        // blank input.
        val dormInput = applyDormInput.text.toString().trim()
        if (TextUtils.isEmpty(dormInput)) {
            ToastUtil.showToastMessage("请输入意愿宿舍")
            return
        }

        // Hides the keyboard before the loading dialog covers the form.
        onInitData()
        loadingDialog.show()
        submitState = 1
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "saveExchangeBedApp"))
        val params = HashMap<String, String>()
        params["userId"] = UserInfoStore.getToken()
        params["tsType"] = type.id
        params["wantBed"] = dormInput
        // The reason is not checked, so an empty reason is sent as an empty string.
        params["reason"] = reasonInput.text.toString().trim()

        // The images held by the adapter become the file parts of the same multipart request as
        // the text fields.
        val fileParams = mediaAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, fileParams, SaveApplyCallback())
    }

    private inner class StudentInfoCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            // Setting status to 3 makes the next onLazyLoad retry the profile fetch.
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val information = JSON.parseObject(result, UserInfo::class.java)
            // A result that parses to null is handled like a network error: status becomes 3 and
            // the failure message is shown.
            if (information != null) {
                status = 2
                val client = HttpClient.getInstance()
                client.loadPlaceholderImage(information.imgUrl, R.mipmap.def_head, headImage)
                userNameView.text = information.s_name
                userNumberView.text = information.s_id
                sexView.text = information.s_sex
                nationView.text = information.nationals
                academyView.text = information.facultyName
                professionView.text = information.zName
                classView.text = information.className
                gradeView.text = information.grade
                phoneView.text = information.mobile
                // Line breaks are removed so the bed text stays on one line; an empty or null
                // value is shown unchanged.
                if (!TextUtils.isEmpty(information.bedInfor)) {
                    information.bedInfor = information.bedInfor.replace("\n", "")
                }
                dormView.text = information.bedInfor
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    private inner class CommonInfoListCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            // State 3 makes the next onLazyLoad fetch again, while commonInfoList keeps whatever
            // it held before.
            typeListState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val information = JSON.parseObject(
                result,
                object : TypeReference<ResultListInfo<CommonInfo>>() {}
            )
            // A null parse keeps the earlier list, and the state is derived from the list now
            // held. A null list gives 3 plus an error message, [] gives 4, and a list of two
            // entries gives 2.
            if (information != null) {
                commonInfoList = information.data
            }
            typeListState = when {
                commonInfoList == null -> {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                    3
                }
                commonInfoList!!.isEmpty() -> 4
                else -> 2
            }
        }
    }

    private inner class SaveApplyCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            // Success requires errorCode 1 in the body; a successful HTTP callback alone is not
            // enough. A body that parses to null gives code 0 and counts as a failure.
            val information = JSON.parseObject(result, ResultInfo::class.java)
            val errCode = information?.errorCode ?: 0
            val errMsg = information?.errorMessage.orEmpty()
            if (errCode == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                // The form is cleared and the activity is notified. submitState 2 is not 1, so the
                // user can submit again.
                onRetry()
                activity.onDataChanged()
            } else {
                submitState = 3
                // Shows the server's errorMessage when there is one, and otherwise the generic
                // failure message.
                if (TextUtils.isEmpty(errMsg)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(errMsg)
                }
            }
        }
    }
}
