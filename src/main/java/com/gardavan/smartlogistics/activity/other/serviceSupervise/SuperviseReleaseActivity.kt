/*
 * Runs a form for posting a supervision complaint, with a title, a check type, a service project,
 * an item type, a phone number, a description, images and an anonymity flag, and uploads it as one
 * multipart request. The check types and projects load when the screen opens. The item types load
 * again each time a project is picked. Each list has an integer load state: 0 not loaded, 1
 * loading, 2 loaded and non-empty, 3 failed, 4 loaded but empty. Click handlers read that state to
 * decide whether to wait, retry or open the picker. All requests share one loading dialog, and
 * each callback dismisses it.
 */
package com.gardavan.smartlogistics.activity.other.serviceSupervise

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import app.adapter.CommonTextAdapter
import app.adapter.SingleSelectAdapter
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.ListDialog
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 发布
 */
@ContentView(R.layout.activity_supervise_release)
@SuppressLint("NonConstantResourceId")
class SuperviseReleaseActivity : BaseActivity() {
    /**
     * One modal spinner is shared by every request. Each callback dismisses it, so two requests
     * running at once close it when the first one finishes.
     */
    private lateinit var loadingDialog: AlertDialog

    /**
     * A single list dialog serves both the check type picker and the item type picker. pickerMode
     * tells onTypePicked which field the chosen row fills.
     */
    private lateinit var recyclerViewDialog: ListDialog

    /**
     * 0 routes a pick to selectedType and 1 routes it to selectedItemType. The click handler sets
     * it just before it shows the dialog.
     */
    private var pickerMode = 0

    /**
     * Load state of checkTypeList, using the 0 to 4 codes described above.
     */
    private var checkLoadState = 0
    private var checkTypeList: List<CommonInfo>? = null

    private var selectedType: CommonInfo? = null


    /**
     * Load state of serviceTypeList. Projects fill the rvItem grid, not the list dialog.
     */
    private var serviceLoadState = 0

    private var serviceTypeList: List<CommonInfo>? = null
    private lateinit var selectItemAdapter: SingleSelectAdapter
    /**
     * Position of the last project whose item type request was started, or -1 when none. It is
     * used to put the grid selection back while a request is still running.
     */
    private var selectedItemIndex = -1


    /**
     * Load state of itemTypeList. The list belongs only to the project that is selected now.
     */
    private var itemTypeLoadState = 0
    private var itemTypeList: List<CommonInfo>? = null

    private var selectedItemType: CommonInfo? = null

    private lateinit var mediaAdapter: MediaSelectAdapter

    @ViewInject(R.id.et_title)
    private lateinit var etTitle: EditText

    @ViewInject(R.id.ll_type)
    private lateinit var llType: LinearLayout

    @ViewInject(R.id.tv_type)
    private lateinit var tvType: TextView

    @ViewInject(R.id.tv_item)
    private lateinit var tvItem: TextView

    @ViewInject(R.id.rv_item)
    private lateinit var rvItem: RecyclerView

    @ViewInject(R.id.ll_item_type)
    private lateinit var llItemType: LinearLayout

    @ViewInject(R.id.tv_item_type)
    private lateinit var tvItemType: TextView

    @ViewInject(R.id.et_phone)
    private lateinit var etPhone: EditText

    @ViewInject(R.id.et_content)
    private lateinit var etContent: EditText

    @ViewInject(R.id.rv_image)
    private lateinit var rvImage: RecyclerView

    @ViewInject(R.id.cb_check)
    private lateinit var cbCheck: CheckBox

    @ViewInject(R.id.btn_submit)
    private lateinit var btnSubmit: Button

    /**
     * Projects show in a 4-column grid and images in a 3-column grid. The adapters start with null
     * data and are filled by the callbacks or by media selection.
     */
    override fun initView() {
        setTitleText("发布")
        setBackVisible(true)
        recyclerViewDialog = ListDialog(self)
        recyclerViewDialog.adapter = CommonTextAdapter(self, null)

        RecyclerViewUtil.setGridLayoutManager(self, rvItem, 4)
        selectItemAdapter = SingleSelectAdapter(self, null)
        rvItem.adapter = selectItemAdapter

        RecyclerViewUtil.setGridLayoutManager(self, rvImage, 3)
        mediaAdapter = MediaSelectAdapter(self, null)
        rvImage.adapter = mediaAdapter

    }

    /**
     * Only a list that was never loaded (0) or that failed (3) is requested. A list in state 2 or
     * 4 is kept, and a running request is not repeated.
     */
    override fun onPostInit() {
        if (checkLoadState == 0 || checkLoadState == 3) {
            loadingDialog.show()
            checkLoadState = 1
            loadCheckTypes()
        }

        if (serviceLoadState == 0 || serviceLoadState == 3) {
            loadingDialog.show()
            serviceLoadState = 1
            loadServiceTypes()
        }
    }

    override fun initData() {

        recyclerViewDialog.adapter.setOnItemClickListener { position: Int -> this.onTypePicked(position) }
        llType.setOnClickListener { v: View -> onTypeClick(v) }
        tvItem.setOnClickListener { v: View -> onServiceClick(v) }

        // Picking a project clears the item types of the old project, so submitting cannot pair
        // them. For example, if project 2 is tapped while project 1 is still loading, the grid
        // goes back to selectedItemIndex 1 and no new request starts.
        selectItemAdapter.setListener(object : SingleSelectAdapter.OnItemSelectListener {
            override fun onItemSelected(position: Int) {
                itemTypeList = null
                selectedItemType = null
                if (itemTypeLoadState == 1) {
                    // item types are still loading for the previous project: restore its selection
                    loadingDialog.show()
                    selectItemAdapter.selectPosition(selectedItemIndex)
                } else {
                    // The position is stored before the request starts, so a later tap during
                    // loading can put this project back.
                    selectedItemIndex = selectItemAdapter.selectedPosition
                    loadingDialog.show()
                    itemTypeLoadState = 1
                    loadItemTypes()
                }
            }

            override fun onItemReselected(position: Int) {}
        })
        llItemType.setOnClickListener { v: View -> onItemTypeClick(v) }
        mediaAdapter.setAddListener { index: Int -> onMediaPick(index) }
        btnSubmit.setOnClickListener { v: View -> onSubmitClick(v) }
    }

    /**
     * The loading dialog is created here. onPostInit and every handler call show() on it and
     * depend on it already existing.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    /**
     * Fetches the projects with no parameters. ServiceTypeCallback stores them and fills the grid.
     */
    private fun loadServiceTypes() {
        val relativePath = String.format("supervision/api/%s", "findServiceType")
        val url = NetworkUtils.buildUserUrl(relativePath)
        val callback = ServiceTypeCallback()

        HttpClient.getInstance().httpGet(url, null, callback)
    }

    private fun loadItemTypes() {
        val relativePath = String.format("supervision/api/%s", "findItemByType")
        val url = NetworkUtils.buildUserUrl(relativePath)
        val params = HashMap<String, String>()

        // This key is the same one submitPublish sends. The id comes from the grid's current
        // selection, which must not be null at this point.
        params["servieceTypeId"] = selectItemAdapter.selectedItem.id
        val callback = ItemTypeCallback()

        HttpClient.getInstance().httpGet(url, params, callback)
    }


    private fun loadCheckTypes() {
        val relativePath = String.format("supervision/api/%s", "findCheckType")
        val url = NetworkUtils.buildUserUrl(relativePath)
        val callback = CheckTypeCallback()
        HttpClient.getInstance().httpGet(url, null, callback)
    }

    /**
     * The chosen row is cast to CommonInfo and its name is shown on the field that pickerMode
     * selects. Any value other than 0 or 1 only closes the dialog.
     */
    private fun onTypePicked(position: Int) {
        recyclerViewDialog.dismiss()
        val commonInfo: CommonInfo =
            recyclerViewDialog.adapter.getItem(position) as CommonInfo
        when (pickerMode) {
            0 -> {
                selectedType = commonInfo
                tvType.text = commonInfo.name
            }
            1 -> {
                selectedItemType = commonInfo
                tvItemType.text = commonInfo.name
            }
            else -> {}
        }
    }

    /**
     * While loading (1), the spinner is shown again. When the list is null, because it was never
     * loaded or the parse failed, it is requested again. An empty list only shows a toast.
     * Otherwise the picker opens with pickerMode 0.
     */
    private fun onTypeClick(v: View) {
        if (checkLoadState == 1) {
            loadingDialog.show()
        } else {
            if (checkTypeList == null) {
                loadingDialog.show()
                checkLoadState = 1
                loadCheckTypes()
            } else {
                if (checkTypeList!!.isEmpty()) {
                    ToastUtil.showToastMessage("暂无可选类型")
                } else {
                    pickerMode = 0
                    recyclerViewDialog.adapter.setData(checkTypeList)
                    recyclerViewDialog.show()
                }
            }
        }
    }

    /**
     * Projects are chosen directly in the grid. This handler only shows the spinner, retries a
     * null list, or warns that the list is empty. A non-empty list makes it do nothing.
     */
    private fun onServiceClick(v: View) {
        if (serviceLoadState == 1) {
            loadingDialog.show()
        } else {
            if (serviceTypeList == null) {
                loadingDialog.show()
                serviceLoadState = 1
                loadServiceTypes()
            } else {
                if (serviceTypeList!!.isEmpty()) {
                    ToastUtil.showToastMessage("暂无可选项目")
                }
            }
        }
    }

    /**
     * Item types depend on the selected project, so a project has to be chosen first. After that
     * the steps match onTypeClick, with pickerMode 1.
     */
    private fun onItemTypeClick(v: View) {
        if (selectItemAdapter.selectedItem == null) {
            ToastUtil.showToastMessage("请选择项目")
        } else {
            if (itemTypeLoadState == 1) {
                loadingDialog.show()
            } else {
                if (itemTypeList == null) {
                    loadingDialog.show()
                    itemTypeLoadState = 1
                    loadItemTypes()
                } else {
                    if (itemTypeList!!.isEmpty()) {
                        ToastUtil.showToastMessage("暂无可选项目类型")
                    } else {
                        pickerMode = 1
                        recyclerViewDialog.adapter.setData(itemTypeList)
                        recyclerViewDialog.show()
                    }
                }
            }
        }
    }

    /**
     * The index is not used. MediaUtils receives the adapter so the chosen pictures can go into
     * it.
     */
    private fun onMediaPick(index: Int) {
        MediaUtils.selectPictures(this, null, mediaAdapter)
    }

    private fun onSubmitClick(v: View) {
        submitPublish()
    }

    /**
     * While a publish is in flight (loadState 1), another tap only shows the spinner again. This
     * stops a second upload from starting.
     */
    private fun submitPublish() {

        if (loadState == 1) {
            loadingDialog.show()
            return
        }
        // The fields are checked top to bottom. The first one that is blank or unchosen shows a
        // toast and stops the submit. Text is trimmed, so input made only of spaces counts as
        // empty.
        val title = etTitle.text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastMessage("请输入标题")
            return
        }
        if (selectedType == null) {
            ToastUtil.showToastMessage("请选择类型")
            return
        }
        if (selectItemAdapter.selectedItem == null) {
            ToastUtil.showToastMessage("请选择项目")
            return
        }
        if (selectedItemType == null) {
            ToastUtil.showToastMessage("请选择项目类型")
            return
        }
        val phone = etPhone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastMessage("请输入手机号")
            return
        }
        val content = etContent.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入内容描述")
            return
        }
        hideKeyboard()
        loadingDialog.show()
        loadState = 1
        val relativePath = String.format("supervision/api/%s", "wantPost")
        val url = NetworkUtils.buildUserUrl(relativePath)
        val params = HashMap<String, String>()
        // The userId field is sent with the stored token as its value.
        params["userId"] = UserInfoStore.getToken()
        params["title"] = title
        params["typeId"] = selectedType!!.id
        params["servieceTypeId"] = selectItemAdapter.selectedItem.id
        params["itemId"] = selectedItemType!!.id
        params["linkPhone"] = phone
        params["postContent"] = content
        val check = cbCheck.isChecked
        // The checkbox is sent as the string "1" for anonymous and "0" otherwise.
        params["anonymity"] = if (check) "1" else "0"
        params["release_source"] = "Android"

        // The images the user picked are sent as the file parts of the multipart upload.
        val files = mediaAdapter.buildUploadParams()

        val callback = PublishCallback()
        HttpClient.getInstance().uploadFiles(url, params, files, callback)
    }

    /**
     * The check type and project lists stay loaded. Only the project selection and its item types
     * are cleared, because the item types are valid only for one project.
     */
    private fun resetForm() {
        etTitle.setText("")
        tvType.text = ""
        selectedType = null

        selectItemAdapter.clearSelection()
        selectedItemIndex = -1
        tvItemType.text = ""

        itemTypeLoadState = 0
        itemTypeList = null
        selectedItemType = null
        etPhone.setText("")
        etContent.setText("")

        mediaAdapter.setData(null)
    }

    /**
     * The keyboard is hidden for each of the three text fields, whichever of them has focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etTitle.windowToken, 0)
        imm.hideSoftInputFromWindow(etPhone.windowToken, 0)
        imm.hideSoftInputFromWindow(etContent.windowToken, 0)
    }

    /**
     * A parse that gives null is treated like a network error (3), so the next click tries again.
     * An empty array gives 4, and the picker then only shows a toast.
     */
    private inner class CheckTypeCallback : HttpClient.ResultCallback {
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            checkLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val list = JSON.parseArray(result, CommonInfo::class.java)
            checkTypeList = list
            if (checkTypeList != null) {
                checkLoadState = if (checkTypeList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                checkLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    private inner class ServiceTypeCallback : HttpClient.ResultCallback {
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            serviceLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * This is where the project grid gets its data. With an empty list the grid stays empty
         * and a toast is shown.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val list = JSON.parseArray(result, CommonInfo::class.java)
            serviceTypeList = list
            if (serviceTypeList != null) {
                if (serviceTypeList!!.isNotEmpty()) {
                    serviceLoadState = 2
                    selectItemAdapter.setData(serviceTypeList)
                } else {
                    serviceLoadState = 4
                    ToastUtil.showToastMessage("暂无可选项目")
                }
            } else {
                serviceLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * It keeps the same codes as CheckTypeCallback. State 3 makes onItemTypeClick request the list
     * again.
     */
    private inner class ItemTypeCallback : HttpClient.ResultCallback {
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            itemTypeLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val list = JSON.parseArray(result, CommonInfo::class.java)
            itemTypeList = list
            if (itemTypeList != null) {
                itemTypeLoadState = if (itemTypeList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                itemTypeLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    private inner class PublishCallback : HttpClient.ResultCallback {
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("发布失败")
        }

        /**
         * A result counts as success only when errorCode is 1. If the body cannot be parsed, info
         * is null, code stays 0, and the default failure message is shown.
         */
        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            var code = 0
            var message = ""
            val info = JSON.parseObject(result, ResultInfo::class.java)
            if (info != null) {
                code = info.errorCode
                message = info.errorMessage
            }
            if (1 == code) {
                loadState = 2
                ToastUtil.showToastMessage("发布成功")

                resetForm()
                // The broadcast goes out after the form is reset, to tell any registered receiver
                // that a new post exists.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.SUPERVISION_RELEASE")
            } else {
                loadState = 3
                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage("发布失败")
                } else {
                    NetworkUtils.showNetworkMessage(message)
                }
            }
        }
    }
}
