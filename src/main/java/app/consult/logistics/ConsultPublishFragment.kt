/*
 * Lets the user submit a consultation or complaint. The user picks a recipient from a list fetched
 * over HTTP, picks one of two fixed types, writes text and may attach media, and the form is then
 * uploaded together with the files. The status field tracks only the recipient fetch (1 loading, 2
 * data, 3 failed, 4 empty), while submitState tracks the upload separately. One ListDialog serves
 * both choosers by swapping adapters, and handleChoice stores the tapped item and shows its name.
 * After a successful submit, onRetry clears the form and the activity is told through
 * onDataChanged.
 */
package app.consult.logistics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.WorkerInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import app.adapter.CommonTextAdapter
import app.adapter.ConsultPersonAdapter
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.ListDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil

/**
 * 物流咨询，发布
 */
class ConsultPublishFragment : BaseStatusFragment() {

    // 选择哪个人
    private lateinit var consultPersonLayout: LinearLayout
    /**
     * Tapping shows the recipient chooser, or first fetches recipients when none are loaded.
     */
    private lateinit var consultPersonText: TextView

    // 选择什么类型
    private lateinit var consultTypeLayout: LinearLayout
    private lateinit var consultTypeText: TextView

    // 输入内容
    private lateinit var contentEdit: EditText

    // 选择媒体文件
    private lateinit var imageRecycler: RecyclerView
    /**
     * Holds the picked media; its buildUploadParams supplies the files for the upload.
     */
    private lateinit var mediaAdapter: MediaSelectAdapter

    // 发送
    private lateinit var submitButton: Button

    // 选择器弹框
    private var chooserDialog: ListDialog? = null
    // 可选的咨询人
    private var personAdapter: ConsultPersonAdapter? = null
    /**
     * A null value means not fetched yet or parsed as null, and an empty list means the server
     * returned none. The person adapter is built from this list on first use.
     */
    private var consultPersons: MutableList<WorkerInfo>? = null
    private var selectedPerson: WorkerInfo? = null
    // 可选的咨询类型
    private var typeAdapter: CommonTextAdapter? = null
    /**
     * Filled once, on the first type tap, with two fixed entries.
     */
    private var typeOptions: MutableList<CommonInfo>? = null
    private var selectedType: CommonInfo? = null

    // 提交状态：0待提交，1提交中，2成功，3失败
    private var submitState = 0

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_consult_logistics_publish, container, false)

        consultPersonLayout = view.findViewById(R.id.ll_consult_person)
        consultPersonText = view.findViewById(R.id.tv_consult_person)

        consultTypeLayout = view.findViewById(R.id.ll_consult_type)
        consultTypeText = view.findViewById(R.id.tv_consult_type)

        contentEdit = view.findViewById(R.id.et_content)
        imageRecycler = view.findViewById(R.id.rv_image)
        submitButton = view.findViewById(R.id.btn_submit)

        return view
    }

    override fun initView() {
        imageRecycler.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, imageRecycler, 3)
        mediaAdapter = MediaSelectAdapter(activity, null)
        imageRecycler.adapter = mediaAdapter
    }

    override fun initListener() {
        consultPersonLayout.setOnClickListener {
            // While a fetch is running, only the loading dialog is shown again and no second
            // request starts.
            when (status) {
                // 正在加载
                1 -> {
                    loadingDialog.show()
                }

                else -> {
                    // After this fetch succeeds the chooser does not open by itself; the user must
                    // tap again.
                    if (consultPersons == null) {
                        loadingDialog.show()
                        status = 1
                        requestConsultPersons()
                    } else if (consultPersons!!.isEmpty()) {
                        ToastUtil.showToastMessage("暂无可选咨询人")
                    } else {
                        showChooser(0)
                    }
                }
            }
        }
        consultTypeLayout.setOnClickListener {
            // The two names shown here are also the values later sent as zxType.
            if (typeOptions == null) {
                typeOptions = ArrayList()

                val info0 = CommonInfo()
                info0.name = "咨询"
                typeOptions!!.add(info0)

                val info1 = CommonInfo()
                info1.name = "投诉"
                typeOptions!!.add(info1)
            }

            showChooser(1)
        }
        mediaAdapter.setAddListener { _ ->
            MediaUtils.selectPictures(activity, this, mediaAdapter)
        }
        submitButton.setOnClickListener {
            submitConsult()
        }
    }

    /**
     * Clears every form field but keeps the fetched recipients and status, so the chooser needs no
     * reload.
     */
    override fun onRetry() {
        // 清空选择的咨询人
        selectedPerson = null
        consultPersonText.text = ""

        // 清空选择的类型
        selectedType = null
        consultTypeText.text = ""

        // 清空输入内容
        contentEdit.setText("")
        // 清空选择的图片
        mediaAdapter.clearData()
    }

    /**
     * Only hides the keyboard; submitConsult calls it before uploading.
     */
    override fun onInitData() {
        // 隐藏软键盘
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(contentEdit.windowToken, 0)
    }

    /**
     * Prefetches recipients when never loaded (0) or after a failure (3). States 1, 2 and 4 are
     * left alone, which avoids a duplicate request.
     */
    override fun onLazyLoad() {
        when (status) {
            0, 3 -> {
                loadingDialog.show()
                status = 1
                requestConsultPersons()
            }
        }
    }

    /**
     * 加载可选的咨询人
     */
    private fun requestConsultPersons() {
        val action = String.format("buildsx/api/%s", "findSenderUser")
        val url = NetworkUtils.buildUserUrl(action)

        // The recipient list is requested without parameters.
        HttpClient.getInstance().httpGet(url, null, LoadPersonsCallback())
    }

    /**
     * 显示选择器回调
     *
     * @param type     0：选择咨询人，1：选择咨询类型
     * @param position : 点击的位置
     */
    private fun handleChoice(type: Int, position: Int) {
        // Type 0 reads from personAdapter and type 1 from typeAdapter, matching the listeners set
        // in showChooser, so both adapters exist by the time this runs.
        chooserDialog!!.dismiss()

        when (type) {
            0 -> {
                selectedPerson = personAdapter!!.getItem(position)
                consultPersonText.text = selectedPerson!!.personnelName
            }

            1 -> {
                selectedType = typeAdapter!!.getItem(position)
                consultTypeText.text = selectedType!!.name
            }
        }
    }

    /**
     * 显示选择器弹框
     *
     * @param type     0：选择咨询人，1：选择咨询类型
     */
    private fun showChooser(type: Int) {
        if (chooserDialog == null) {
            chooserDialog = ListDialog(activity)
        }
        when (type) {
            0 -> {
                if (personAdapter == null) {
                    personAdapter = ConsultPersonAdapter(activity, consultPersons)
                    personAdapter!!.setOnItemClickListener { position -> handleChoice(0, position) }
                }
                // Swaps only when the dialog holds the other adapter, so reopening the same
                // chooser keeps its adapter as is.
                if (chooserDialog!!.adapter != personAdapter) {
                    chooserDialog!!.setAdapter(personAdapter)
                }
            }

            1 -> {
                if (typeAdapter == null) {
                    typeAdapter = CommonTextAdapter(activity, typeOptions)
                    typeAdapter!!.setOnItemClickListener { position -> handleChoice(1, position) }
                }
                if (chooserDialog!!.adapter != typeAdapter) {
                    chooserDialog!!.setAdapter(typeAdapter)
                }
            }
        }
        chooserDialog!!.show()
    }

    private fun submitConsult() {
        // A repeat tap during an upload only re-shows the loading dialog instead of sending again.
        if (submitState == 1) {
            loadingDialog.show()
            return
        }
        if (selectedPerson == null) {
            ToastUtil.showToastMessage("请选择咨询人")
            return
        }
        if (selectedType == null) {
            ToastUtil.showToastMessage("请选择类型")
            return
        }
        // Trimmed, so text of only whitespace counts as empty.
        val content = contentEdit.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入描述内容")
            return
        }

        onInitData()
        loadingDialog.show()

        // Set before the request so repeat taps hit the guard above; SubmitCallback later sets 2
        // or 3.
        submitState = 1
        val action = String.format("buildsx/api/%s", "consultingLogisticsSave")
        val url = NetworkUtils.buildUserUrl(action)
        val params: MutableMap<String, String> = HashMap()
        // The sender is identified by the stored user token.
        params["zxUserId"] = UserInfoStore.getToken()
        params["dxUserId"] = selectedPerson!!.id
        // The chosen type's display name is sent as the type value.
        params["zxType"] = selectedType!!.name
        params["zxContent"] = content

        val files = mediaAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, files, SubmitCallback())
    }

    /**
     * 加载可选的咨询人回调
     */
    private inner class LoadPersonsCallback : HttpClient.ResultCallback {

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()

            consultPersons = JSON.parseArray(response, WorkerInfo::class.java)
            // Maps the parse result to a status: a non-empty list gives 2, an empty list gives 4,
            // and null gives 3 with an error message.
            status = if (consultPersons != null) {
                if (!consultPersons!!.isEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }

        override fun onError(error: Throwable?, isParseError: Boolean) {
            loadingDialog.dismiss()

            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * 提交回调
     */
    private inner class SubmitCallback : HttpClient.ResultCallback {

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()

            // An empty response body is treated as success.
            if (TextUtils.isEmpty(response)) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                onRetry()

                activity.onDataChanged()
                return
            }

            // Otherwise the body is read as ResultInfo, and only errorCode 1 counts as success. A
            // missing object or field falls back to code 0 and an empty message, which counts as
            // failure.
            val resultInfo = JSON.parseObject(response, ResultInfo::class.java)
            val errMsg = resultInfo?.errorMessage ?: ""
            val errCode = resultInfo?.errorCode ?: 0
            if (errCode == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                onRetry()

                activity.onDataChanged()
                return
            }

            // A failure shows the server's message when one is present, or else a generic text.
            submitState = 3
            if (TextUtils.isEmpty(errMsg)) {
                NetworkUtils.showNetworkMessage("提交失败")
            } else {
                NetworkUtils.showNetworkMessage(errMsg)
            }
        }

        /**
         * Transport or parse errors mark the upload as failed and keep the form contents for
         * another try.
         */
        override fun onError(error: Throwable?, isParseError: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }
    }
}
