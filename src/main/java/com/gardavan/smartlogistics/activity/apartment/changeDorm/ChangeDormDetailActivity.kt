/*
 * Shows one dorm-change record and lets the viewer act on it, with the role and stage read from
 * the launching intent's extras and mapped in initView to the panels and buttons that are visible.
 * onPostInit starts two requests, the record detail and its flow history; the detail callback
 * fills the student fields and the image grid, and for the key-handover cases it also loads the
 * room goods list. Pass, reject, allocate and receive-key actions each call a buildsx endpoint,
 * use submitState to block a second submission, and on a success code send a broadcast and finish.
 * Bed allocation uses one reusable dialog whose six selectors form a campus-to-bed cascade: each
 * level is loaded lazily from the choice above it and is cleared when a parent changes. Loads
 * track their progress in integer state fields using the codes listed above the fields.
 */
package com.gardavan.smartlogistics.activity.apartment.changeDorm

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConfig
import app.adapter.CommonSelectAdapter2
import app.adapter.CommonTextAdapter
import app.adapter.FlowInfoAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.core.init.UserInfoStore
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.ListDialog
import app.pay.dialog.MediaChooseDialog
import app.pay.dialog.ReasonDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.DormRelatedInfo
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_change_dorm_detail)
@SuppressLint("NonConstantResourceId")
class ChangeDormDetailActivity : BaseActivity() {

    /**
     * Stamp image picked in initView from modelType, state and key; hidden while the record still
     * waits on an action this screen offers.
     */
    @ViewInject(R.id.iv_state)
    private lateinit var stateImageView: ImageView

    @ViewInject(R.id.iv_user_head)
    private lateinit var userHeadView: ImageView

    @ViewInject(R.id.tv_user_name)
    private lateinit var userNameView: TextView

    @ViewInject(R.id.tv_user_number)
    private lateinit var userNumberView: TextView

    @ViewInject(R.id.tv_user_sex)
    private lateinit var userSexView: TextView

    @ViewInject(R.id.tv_user_nation)
    private lateinit var userNationView: TextView

    @ViewInject(R.id.tv_user_academy)
    private lateinit var userAcademyView: TextView

    @ViewInject(R.id.tv_user_profession)
    private lateinit var userProfessionView: TextView

    @ViewInject(R.id.tv_user_class)
    private lateinit var userClassView: TextView

    @ViewInject(R.id.tv_user_grade)
    private lateinit var userGradeView: TextView

    @ViewInject(R.id.tv_user_phone)
    private lateinit var userPhoneView: TextView

    @ViewInject(R.id.tv_user_dorm)
    private lateinit var userDormView: TextView

    @ViewInject(R.id.tv_submit_original)
    private lateinit var submitOriginalView: TextView

    @ViewInject(R.id.tv_type)
    private lateinit var typeView: TextView

    @ViewInject(R.id.tv_apply_dorm)
    private lateinit var applyDormView: TextView

    @ViewInject(R.id.tv_reason)
    private lateinit var reasonView: TextView

    /**
     * Holds the target-bed text, which DormInfoCallback fills from targetBed; initView shows it
     * only for the stages where a target bed is expected.
     */
    @ViewInject(R.id.ll_target_dorm)
    private lateinit var targetDormLayout: LinearLayout

    @ViewInject(R.id.tv_target_dorm)
    private lateinit var targetDormView: TextView

    /**
     * Container for the reject, pass and allocation buttons; initView decides which of the three
     * are visible, and may relabel pass.
     */
    @ViewInject(R.id.ll_approve_button)
    private lateinit var approveButtonLayout: LinearLayout

    @ViewInject(R.id.btn_reject)
    private lateinit var rejectButton: Button

    @ViewInject(R.id.btn_pass)
    private lateinit var passButton: Button

    @ViewInject(R.id.btn_allocation)
    private lateinit var allocationButton: Button

    @ViewInject(R.id.rv_image)
    private lateinit var imageRecyclerView: RecyclerView

    @ViewInject(R.id.ll_receive)
    private lateinit var receiveLayout: LinearLayout

    @ViewInject(R.id.tv_receive_indicator)
    private lateinit var receiveIndicatorView: TextView

    /**
     * Must be ticked before submitReceiveKey runs; in the read-only key stages initView forces it
     * checked and disables it.
     */
    @ViewInject(R.id.cb_receive_key)
    private lateinit var receiveKeyCheckBox: CheckBox

    @ViewInject(R.id.ll_dispatch)
    private lateinit var dispatchLayout: LinearLayout

    @ViewInject(R.id.tv_dispatch_indicator)
    private lateinit var dispatchIndicatorView: TextView

    /**
     * Must be ticked before a modelType 20 pass opens the approve dialog; forced checked and
     * disabled in the read-only stages.
     */
    @ViewInject(R.id.cb_dispatch_key)
    private lateinit var dispatchKeyCheckBox: CheckBox

    @ViewInject(R.id.ll_receive_key)
    private lateinit var receiveKeyLayout: LinearLayout

    /**
     * Room goods grid; its adapter exists only in the receive-edit and receive-show cases set up
     * at the end of initView.
     */
    @ViewInject(R.id.rv_receive_goods)
    private lateinit var receiveGoodsRecyclerView: RecyclerView

    /**
     * Gets a MediaSelectAdapter when the user is receiving a key and a MediaPreviewAdapter when a
     * past receipt is only shown, never both.
     */
    @ViewInject(R.id.rv_receive_image)
    private lateinit var receiveImageRecyclerView: RecyclerView

    @ViewInject(R.id.ll_receive_show)
    private lateinit var receiveShowLayout: LinearLayout

    @ViewInject(R.id.tv_receive_show)
    private lateinit var receiveShowView: TextView

    @ViewInject(R.id.ll_receive_edit)
    private lateinit var receiveEditLayout: LinearLayout

    /**
     * Free-text remark sent as the remark parameter of the receive-key upload.
     */
    @ViewInject(R.id.et_receive_edit)
    private lateinit var receiveEditText: EditText

    @ViewInject(R.id.tv_reason_count)
    private lateinit var reasonCountView: TextView

    @ViewInject(R.id.rv_flow)
    private lateinit var flowRecyclerView: RecyclerView

    /**
     * Single spinner shared by every request: each request start shows it and each callback
     * dismisses it, whatever its outcome.
     */
    private lateinit var loadingDialog: AlertDialog

    // Load states used below: 0 idle, 1 loading, 2 loaded, 3 failed, 4 empty
    private var modelType = 0
    /**
     * Compared as the string codes "1" to "5" in initView, initData and DormInfoCallback; any
     * other value, including null, falls into the else branches.
     */
    private var state: String? = ""
    /**
     * Only read where modelType is 20 and state is "4": 1 sets up key dispatch, 2 sets up key
     * receipt, and initView treats any value other than 1 like 2.
     */
    private var mark = 0
    /**
     * Chooses the stamp image and panels: 1 dispatch only, 2 receipt only, any other value both.
     */
    private var key = 0
    /**
     * Sent with every location lookup as sex; if the intent gives no value, DormInfoCallback fills
     * it from the record's s_sex.
     */
    private var sex: String? = ""
    /**
     * Record id from the intent; sent as egaId, ids or flowId depending on the endpoint.
     */
    private var recordId: String? = ""
    /**
     * Filled only by DormInfoCallback; actions that need stuId, hrId or yxId reload the detail
     * first while it is still null.
     */
    private var dormRelatedInfo: DormRelatedInfo? = null
    /**
     * Set to 1 before any approve, allocate or receive-key request and to 2 or 3 by its callback;
     * while it is 1, further submit taps only show the spinner.
     */
    private var submitState = 0
    /**
     * Progress of the room goods load, using the shared state codes; submitReceiveKey retries the
     * load when it is 3.
     */
    private var keyState = 0
    /**
     * Progress of the record detail load; 0 or 3 lets onPostInit start it again.
     */
    private var exchangeState = 0
    /**
     * Progress of the flow history load, restarted by onPostInit when idle or failed.
     */
    private var flowState = 0
    /**
     * Built on first use by showAllocationDialog and then reused, so the selector texts and
     * choices survive closing and reopening it.
     */
    private var allocationDialog: AlertDialog? = null
    private var roomNameView: TextView? = null
    private var bedNameView: TextView? = null
    /**
     * One list dialog shared by all six selector levels; dialogMode tells its item listener which
     * level the list belongs to.
     */
    private var chooseDialog: ListDialog? = null
    private var schoolAreaView: TextView? = null
    /**
     * Each location level keeps a state, a list that stays null until loaded, and a selected item.
     * A null list means not loaded yet; an empty list means loaded with no choices.
     */
    private var campusState = 0
    private var campusList: List<CommonInfo>? = null
    private var selectedCampus: CommonInfo? = null
    private var areaNameView: TextView? = null
    private var areaState = 0
    private var areaList: List<CommonInfo>? = null
    private var selectedArea: CommonInfo? = null
    private var buildNameView: TextView? = null
    private var buildingState = 0
    private var buildingList: List<CommonInfo>? = null
    private var floorNameView: TextView? = null
    private var floorState = 0
    private var selectedBuilding: CommonInfo? = null
    private var floorList: List<CommonInfo>? = null
    private var roomState = 0
    /**
     * Level last opened in the chooser: 0 campus, 1 area, 2 building, 3 floor, 4 room, 5 bed. The
     * chooser's item listener and resetSelections both read it.
     */
    private var dialogMode = 0
    private var selectedFloor: CommonInfo? = null
    private var roomList: List<CommonInfo>? = null
    private var bedState = 0
    private var selectedRoom: CommonInfo? = null
    private var bedList: List<CommonInfo>? = null
    private var selectedBed: CommonInfo? = null
    /**
     * Preview grid for the record's own images, filled from imageUrl in DormInfoCallback.
     */
    private lateinit var mediaAdapter: MediaPreviewAdapter
    private lateinit var flowAdapter: FlowInfoAdapter
    /**
     * lateinit and set only by initReceiveGoods, which runs in the two key cases; code that
     * reaches it in any other case throws.
     */
    private lateinit var receiveGoodsAdapter: CommonSelectAdapter2
    /**
     * Set only in the receive-edit case (modelType 20, state "4", mark 2); submitReceiveKey reads
     * its picked media for upload.
     */
    private lateinit var receiveChooseAdapter: MediaSelectAdapter
    /**
     * Set only in the receive-show case (modelType 0 or 20, state "5", key 2 or 3), where
     * DormInfoCallback fills it from goodImgs.
     */
    private lateinit var receiveShowAdapter: MediaPreviewAdapter

    /**
     * Reads all role and record extras; missing ints default to 0 and missing strings become null.
     * The spinner is created here so every later request can show it.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        modelType = intent.getIntExtra("modelType", 0)
        state = intent.getStringExtra("state")
        mark = intent.getIntExtra("mark", 0)
        key = intent.getIntExtra("key", 0)
        sex = intent.getStringExtra("sex")
        recordId = intent.getStringExtra("id")
    }

    /**
     * Maps modelType and state to the visible UI. For example, modelType 2 with state "2" shows
     * reject and allocation and hides the stamp, while the same modelType with state "3" shows the
     * target bed and an allocation stamp.
     */
    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        when (modelType) {
            // modelType 0 never shows action buttons; state only decides whether the target bed
            // and a stamp are shown.
            0 -> {
                approveButtonLayout.visibility = View.GONE
                when (state) {
                    "1", "2" -> {
                        targetDormLayout.visibility = View.GONE
                        stateImageView.visibility = View.GONE
                    }
                    "3", "4" -> {
                        targetDormLayout.visibility = View.VISIBLE
                        stateImageView.visibility = View.GONE
                    }
                    "5" -> {
                        targetDormLayout.visibility = View.VISIBLE
                        stateImageView.visibility = View.VISIBLE
                        // In the finished stage, key 1 shows only the dispatch stamp, while key 2
                        // or any other value also reveals the read-only goods and remark panel.
                        when (key) {
                            1 -> stateImageView.setImageResource(R.mipmap.dispatch_key)
                            2 -> {
                                stateImageView.setImageResource(R.mipmap.receive_key)
                                receiveKeyLayout.visibility = View.VISIBLE
                                receiveShowLayout.visibility = View.VISIBLE
                                receiveEditLayout.visibility = View.GONE
                            }
                            else -> {
                                stateImageView.setImageResource(R.mipmap.receive_dispatch_key)
                                receiveKeyLayout.visibility = View.VISIBLE
                                receiveShowLayout.visibility = View.VISIBLE
                                receiveEditLayout.visibility = View.GONE
                            }
                        }
                    }
                    else -> {
                        targetDormLayout.visibility = View.GONE
                        stateImageView.visibility = View.VISIBLE
                        stateImageView.setImageResource(R.mipmap.reject)
                    }
                }
            }
            // modelType 1 offers pass and reject only at state "1"; it never shows the target bed.
            1 -> {
                targetDormLayout.visibility = View.GONE
                when (state) {
                    "1" -> {
                        approveButtonLayout.visibility = View.VISIBLE
                        rejectButton.visibility = View.VISIBLE
                        passButton.visibility = View.VISIBLE
                        allocationButton.visibility = View.GONE
                        stateImageView.visibility = View.GONE
                    }
                    "2" -> {
                        approveButtonLayout.visibility = View.GONE
                        stateImageView.visibility = View.VISIBLE
                        stateImageView.setImageResource(R.mipmap.passed)
                    }
                    else -> {
                        approveButtonLayout.visibility = View.GONE
                        stateImageView.visibility = View.VISIBLE
                        stateImageView.setImageResource(R.mipmap.reject)
                    }
                }
            }
            // modelType 2 offers reject plus allocation (no pass) only at state "2".
            2 -> when (state) {
                "2" -> {
                    targetDormLayout.visibility = View.GONE
                    approveButtonLayout.visibility = View.VISIBLE
                    rejectButton.visibility = View.VISIBLE
                    passButton.visibility = View.GONE
                    allocationButton.visibility = View.VISIBLE
                    stateImageView.visibility = View.GONE
                }
                "3" -> {
                    targetDormLayout.visibility = View.VISIBLE
                    approveButtonLayout.visibility = View.GONE
                    stateImageView.visibility = View.VISIBLE
                    stateImageView.setImageResource(R.mipmap.allocation)
                }
                else -> {
                    targetDormLayout.visibility = View.GONE
                    approveButtonLayout.visibility = View.GONE
                    stateImageView.visibility = View.VISIBLE
                    stateImageView.setImageResource(R.mipmap.reject)
                }
            }
            // modelType 19 offers a single pass button, relabelled, only at state "3"; every other
            // state shows the confirm stamp.
            19 -> {
                targetDormLayout.visibility = View.VISIBLE
                if (state == "3") {
                    approveButtonLayout.visibility = View.VISIBLE
                    rejectButton.visibility = View.GONE
                    passButton.visibility = View.VISIBLE
                    allocationButton.visibility = View.GONE
                    stateImageView.visibility = View.GONE
                    passButton.text = "确认"
                } else {
                    approveButtonLayout.visibility = View.GONE
                    stateImageView.visibility = View.VISIBLE
                    stateImageView.setImageResource(R.mipmap.confirm)
                }
            }
            else -> {
                targetDormLayout.visibility = View.VISIBLE
                if (state == "4") {
                    approveButtonLayout.visibility = View.VISIBLE
                    rejectButton.visibility = View.GONE
                    passButton.visibility = View.VISIBLE
                    allocationButton.visibility = View.GONE
                    stateImageView.visibility = View.GONE
                    if (mark == 1) {
                        passButton.text = "发钥匙"
                        receiveLayout.visibility = View.GONE
                        dispatchLayout.visibility = View.VISIBLE
                    } else {
                        passButton.text = "收钥匙"
                        // Receive-edit layout: the goods grid stays visible, the stored remark
                        // text is hidden and the editable remark with its media picker is shown.
                        receiveKeyLayout.visibility = View.VISIBLE
                        receiveShowLayout.visibility = View.GONE
                        receiveEditLayout.visibility = View.VISIBLE
                        receiveLayout.visibility = View.VISIBLE
                        dispatchLayout.visibility = View.GONE
                    }
                } else {
                    approveButtonLayout.visibility = View.GONE
                    stateImageView.visibility = View.VISIBLE
                    when (key) {
                        1 -> {
                            stateImageView.setImageResource(R.mipmap.dispatch_key)
                            receiveLayout.visibility = View.GONE
                            dispatchLayout.visibility = View.VISIBLE
                            // INVISIBLE rather than GONE hides the indicator while keeping its
                            // place in the row, so the disabled, pre-checked checkbox stays where
                            // it was.
                            dispatchIndicatorView.visibility = View.INVISIBLE
                            dispatchKeyCheckBox.isEnabled = false
                            dispatchKeyCheckBox.isChecked = true
                        }
                        2 -> {
                            stateImageView.setImageResource(R.mipmap.receive_key)
                            receiveKeyLayout.visibility = View.VISIBLE
                            receiveShowLayout.visibility = View.VISIBLE
                            receiveEditLayout.visibility = View.GONE
                            receiveLayout.visibility = View.VISIBLE
                            receiveIndicatorView.visibility = View.INVISIBLE
                            receiveKeyCheckBox.isEnabled = false
                            receiveKeyCheckBox.isChecked = true
                            dispatchLayout.visibility = View.GONE
                        }
                        else -> {
                            stateImageView.setImageResource(R.mipmap.receive_dispatch_key)
                            receiveKeyLayout.visibility = View.VISIBLE
                            receiveShowLayout.visibility = View.VISIBLE
                            receiveEditLayout.visibility = View.GONE
                            receiveLayout.visibility = View.VISIBLE
                            receiveIndicatorView.visibility = View.INVISIBLE
                            receiveKeyCheckBox.isEnabled = false
                            receiveKeyCheckBox.isChecked = true
                            dispatchLayout.visibility = View.VISIBLE
                            dispatchIndicatorView.visibility = View.INVISIBLE
                            dispatchKeyCheckBox.isEnabled = false
                            dispatchKeyCheckBox.isChecked = true
                        }
                    }
                }
            }
        }
        // The record's images go in a three-column grid; the adapter starts with no data until
        // DormInfoCallback supplies it.
        RecyclerViewUtil.setGridLayoutManager(self, imageRecyclerView, 3)
        val imageAdapter = MediaPreviewAdapter(self, null)
        imageRecyclerView.adapter = imageAdapter
        mediaAdapter = imageAdapter
        RecyclerViewUtil.setLinearLayoutManager(self, flowRecyclerView)
        val flowAdapter = FlowInfoAdapter(self, null)
        flowRecyclerView.adapter = flowAdapter
        this.flowAdapter = flowAdapter
        // The same three-part test appears in the pass click handler and in DormInfoCallback; all
        // three must stay in step, because only this branch creates receiveChooseAdapter and the
        // editable goods adapter.
        if (modelType == 20 && TextUtils.equals(state, "4") && mark == 2) {
            initReceiveGoods(true)
            RecyclerViewUtil.setGridLayoutManager(self, receiveImageRecyclerView, 3)
            val chooseAdapter = MediaSelectAdapter(self, null)
            receiveImageRecyclerView.adapter = chooseAdapter
            receiveChooseAdapter = chooseAdapter
            // Tapping add opens the media chooser bound to this adapter; picked files come back
            // through onActivityResult.
            chooseAdapter.setAddListener { MediaChooseDialog(self, null, receiveChooseAdapter).show() }
            receiveEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Counter only: typing 37 characters shows "37/100"; nothing here stops input
                    // beyond 100.
                    reasonCountView.text = (s?.length ?: 0).toString() + "/100"
                }
            })
        } else if ((modelType == 0 ||
                    modelType == 20) &&
            TextUtils.equals(state, "5") && (key == 2 || key == 3)) {
            initReceiveGoods(false)
            RecyclerViewUtil.setGridLayoutManager(self, receiveImageRecyclerView, 3)
            val showAdapter = MediaPreviewAdapter(self, null)
            receiveImageRecyclerView.adapter = showAdapter
            receiveShowAdapter = showAdapter
        }
    }

    /**
     * Passes every result to MediaUtils along with the picker adapter, which adds chosen media to
     * the receive-key grid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaUtils.handleActivityResult(requestCode, resultCode, data, receiveChooseAdapter)
    }

    /**
     * Starts both the detail and the flow loads unless they are running or done; both share the
     * one spinner, which the first callback to finish dismisses.
     */
    override fun onPostInit() {
        if (exchangeState == 0 || exchangeState == 3) {
            loadingDialog.show()
            exchangeState = 1
            loadExchangeInfo()
        }
        if (flowState == 0 || flowState == 3) {
            loadingDialog.show()
            flowState = 1
            loadFlowList()
        }
    }

    /**
     * Wires the three action buttons; all network work is started from these listeners or the
     * dialogs they open.
     */
    override fun initData() {
        passButton.setOnClickListener {
            // Receive-key case: requires the receipt checkbox and uploads directly, without the
            // reason dialog.
            if (modelType == 20
                && TextUtils.equals(state, "4")
                && mark == 2
            ) {
                if (!receiveKeyCheckBox.isChecked) {
                    ToastUtil.showToastMessage("请先勾选收回钥匙选项")
                    return@setOnClickListener
                }
                submitReceiveKey()
            } else {
                // Any other modelType 20 pass is the dispatch case, which needs its checkbox
                // ticked before the approve dialog opens and calls auditSendKeySimple.
                if (modelType == 20) {
                    if (!dispatchKeyCheckBox.isChecked) {
                        ToastUtil.showToastMessage("请先勾选发放钥匙选项")
                        return@setOnClickListener
                    }
                }
                showApproveDialog(0)
            }
        }
        // Reject always goes through the reason dialog, where an empty reason is refused.
        rejectButton.setOnClickListener { showApproveDialog(1) }
        // If the detail is still loading, only the spinner shows; if it failed or never loaded, it
        // is reloaded and the user must tap again. The dialog opens only once dormRelatedInfo
        // exists, because every location query sends its yxId.
        allocationButton.setOnClickListener {
            if (exchangeState == 1) {
                loadingDialog.show()
            } else if (dormRelatedInfo == null) {
                loadingDialog.show()
                exchangeState = 1
                loadExchangeInfo()
            } else {
                // The chooser must exist before the allocation dialog's selectors are tapped,
                // since their listeners dereference chooseDialog with !!.
                initChooseDialog()
                showAllocationDialog()
                // Loads campuses in the background as the dialog opens, so the first selector can
                // usually open straight away.
                if (campusState == 0 || campusState == 3) {
                    loadingDialog.show()
                    campusState = 1
                    loadCampusSelect()
                }
            }
        }
    }

    // actionType: 0 pass, 1 reject
    private fun showApproveDialog(actionType: Int) {
        // ReasonDialog receives both the action and modelType; its confirm callback hands back the
        // dialog and its text field.
        val dialog = ReasonDialog(self, actionType, modelType)
        dialog.show()
        dialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            override fun onConfirm(alertDialog: AlertDialog, editText: EditText) {
                when {
                    // A tap while a submit is in flight closes the dialog and shows the spinner,
                    // without sending a second request.
                    submitState == 1 -> {
                        alertDialog.dismiss()
                        loadingDialog.show()
                    }
                    else -> {
                        val reason = editText.text.toString().trim()
                        // Only rejection needs a reason; a pass is sent with whatever trimmed text
                        // was entered, which may be empty.
                        if (actionType == 1 && TextUtils.isEmpty(reason)) {
                            ToastUtil.showToastMessage("请输入驳回原因")
                        } else {
                            alertDialog.dismiss()
                            loadingDialog.show()
                            submitState = 1
                            // Endpoint choice: pass uses auditPassSimple for modelType 1,
                            // egabatchAuditConfirm for 19 and auditSendKeySimple for the rest;
                            // reject uses auditRejectSimple for 1 and batchRejectAuditDis for the
                            // rest. For example, a modelType 20 reject calls batchRejectAuditDis
                            // with egaId.
                            val s = if (actionType == 0) {
                                when (modelType) {
                                    1 -> "auditPassSimple"
                                    19 -> "egabatchAuditConfirm"
                                    else -> "auditSendKeySimple"
                                }
                            } else when (modelType) {
                                1 -> "auditRejectSimple"
                                else -> "batchRejectAuditDis"
                            }
                            val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", s))
                            val params = HashMap<String, String?>()
                            // modelType 20 endpoints take the record id as egaId; all others take
                            // it as ids.
                            if (modelType == 20) {
                                params["egaId"] = recordId
                            } else {
                                params["ids"] = recordId
                            }
                            params["reason"] = reason
                            // The callback keeps actionType so its toasts say pass, confirm,
                            // dispatch or reject correctly.
                            HttpClient.getInstance().httpGet(url, params, ApproveCallback(actionType))
                            return
                        }
                    }
                }
            }

            override fun onCancel() {}
        })
    }

    /**
     * Shows the existing dialog if it was already built; otherwise inflates it, keeps the six
     * selector views in fields and wires the cascade.
     */
    private fun showAllocationDialog() {
        if (allocationDialog != null) {
            if (!allocationDialog!!.isShowing) {
                allocationDialog!!.show()
            }
        } else {
            val contentView =
                layoutInflater.inflate(R.layout.alert_allocation_dorm, null as ViewGroup?)
            schoolAreaView = contentView.findViewById(R.id.tv_school_area)
            areaNameView = contentView.findViewById(R.id.tv_area_name)
            buildNameView = contentView.findViewById(R.id.tv_build_name)
            floorNameView = contentView.findViewById(R.id.tv_floor_name)
            roomNameView = contentView.findViewById(R.id.tv_room_name)
            bedNameView = contentView.findViewById(R.id.tv_bed_name)
            val cancelView = contentView.findViewById<TextView>(R.id.tv_cancel)
            val affirmView = contentView.findViewById<TextView>(R.id.tv_affirm)
            val dialog = AlertDialog.Builder(self)
                .setView(contentView)
                .create()
            allocationDialog = dialog
            // Replaces the window's default background with the given color resource, so the look
            // of the inflated layout decides how the dialog appears.
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00))
            )
            dialog.show()
            // Every selector checks the same things in order: parent chosen, no level loading,
            // list loaded, list not empty; then it sets dialogMode and opens the shared chooser.
            schoolAreaView!!.setOnClickListener {
                if (isBusy()) {
                    loadingDialog.show()
                } else if (campusList == null) {
                    loadingDialog.show()
                    campusState = 1
                    loadCampusSelect()
                } else if (campusList!!.isEmpty()) {
                    ToastUtil.showToastMessage("暂无可选校区")
                } else {
                    dialogMode = 0
                    chooseDialog!!.adapter.setData(campusList)
                    chooseDialog!!.show()
                }
            }
            // The parent check comes before the busy check, so a missing campus gives a toast even
            // while another level is loading.
            areaNameView!!.setOnClickListener {
                when {
                    selectedCampus == null -> ToastUtil.showToastMessage("请选择校区")
                    isBusy() -> loadingDialog.show()
                    areaList == null -> {
                        loadingDialog.show()
                        areaState = 1
                        loadAreaList()
                    }
                    areaList!!.isEmpty() -> ToastUtil.showToastMessage("暂无可选区域")
                    else -> {
                        dialogMode = 1
                        chooseDialog!!.adapter.setData(areaList)
                        chooseDialog!!.show()
                    }
                }
            }
            buildNameView!!.setOnClickListener {
                when {
                    selectedArea == null -> ToastUtil.showToastMessage("请先选择区域")
                    isBusy() -> loadingDialog.show()
                    buildingList == null -> {
                        loadingDialog.show()
                        buildingState = 1
                        loadBuildingList()
                    }
                    buildingList!!.isEmpty() -> ToastUtil.showToastMessage("暂无可选楼宇")
                    else -> {
                        dialogMode = 2
                        chooseDialog!!.adapter.setData(buildingList)
                        chooseDialog!!.show()
                    }
                }
            }
            floorNameView!!.setOnClickListener {
                // A floor needs a building; the floor's id is later sent as floorNum when rooms
                // are loaded.
                when {
                    selectedBuilding == null -> ToastUtil.showToastMessage("请先选择楼宇")
                    isBusy() -> loadingDialog.show()
                    floorList == null -> {
                        loadingDialog.show()
                        floorState = 1
                        loadFloorList()
                    }
                    floorList!!.isEmpty() -> ToastUtil.showToastMessage("暂无可选楼层")
                    else -> {
                        dialogMode = 3
                        chooseDialog!!.adapter.setData(floorList)
                        chooseDialog!!.show()
                    }
                }
            }
            roomNameView!!.setOnClickListener {
                when {
                    selectedFloor == null -> ToastUtil.showToastMessage("请先选择楼层")
                    isBusy() -> loadingDialog.show()
                    roomList == null -> {
                        loadingDialog.show()
                        roomState = 1
                        loadRoomList()
                    }
                    roomList!!.isEmpty() -> ToastUtil.showToastMessage("暂无可选房间")
                    else -> {
                        dialogMode = 4
                        chooseDialog!!.adapter.setData(roomList)
                        chooseDialog!!.show()
                    }
                }
            }
            // Bed is the last level, so choosing a bed loads nothing further.
            bedNameView!!.setOnClickListener {
                when {
                    selectedRoom == null -> ToastUtil.showToastMessage("请先选择房间")
                    isBusy() -> loadingDialog.show()
                    bedList == null -> {
                        loadingDialog.show()
                        bedState = 1
                        loadBedList()
                    }
                    bedList!!.isEmpty() -> ToastUtil.showToastMessage("暂无可选床位")
                    else -> {
                        dialogMode = 5
                        chooseDialog!!.adapter.setData(bedList)
                        chooseDialog!!.show()
                    }
                }
            }
            // Cancel only hides the dialog; all choices stay and are shown again on the next open.
            cancelView.setOnClickListener { if (allocationDialog!!.isShowing) allocationDialog!!.dismiss() }
            // Submission validates the whole chain itself, so a half-filled dialog only produces a
            // toast.
            affirmView.setOnClickListener { submitAllocation() }
        }
    }

    /**
     * True while any of the six location loads is running; the detail load and submissions are not
     * counted here.
     */
    private fun isBusy(): Boolean {
        return campusState == 1 || areaState == 1
                || buildingState == 1 || floorState == 1
                || roomState == 1 || bedState == 1
    }

    /**
     * Three-column goods grid. isSelect true lets the user tick items for receipt; false shows
     * items whose selection comes only from goodIds.
     */
    private fun initReceiveGoods(isSelect: Boolean) {
        RecyclerViewUtil.setGridLayoutManager(self, receiveGoodsRecyclerView, 3)
        val adapter = CommonSelectAdapter2(self, null)
        adapter.setShowDivider(false)
        adapter.setSelectable(isSelect)
        receiveGoodsRecyclerView.adapter = adapter
        receiveGoodsAdapter = adapter
    }

    /**
     * Builds the chooser once. Its item listener stores the pick for the level in dialogMode,
     * clears every deeper level and starts loading the next level down.
     */
    private fun initChooseDialog() {
        if (chooseDialog == null) {
            val dialog = ListDialog(self)
            chooseDialog = dialog
            dialog.adapter = CommonTextAdapter(self, null)
            // The chooser is dismissed before the pick is handled, so the spinner that follows is
            // not hidden behind it.
            chooseDialog!!.adapter!!.setOnItemClickListener { position ->
                chooseDialog!!.dismiss()
                val info = chooseDialog!!.adapter.getItem(position) as CommonInfo
                when (dialogMode) {
                    // Picking a campus clears area through bed, then loads areas for it; the area
                    // list is ready by the time the user taps the area selector.
                    0 -> {
                        selectedCampus = info
                        schoolAreaView!!.text = info.name
                        resetSelections()
                        loadingDialog.show()
                        areaState = 1
                        loadAreaList()
                    }
                    1 -> {
                        selectedArea = info
                        areaNameView!!.text = info.name
                        resetSelections()
                        loadingDialog.show()
                        buildingState = 1
                        loadBuildingList()
                    }
                    2 -> {
                        selectedBuilding = info
                        buildNameView!!.text = info.name
                        resetSelections()
                        loadingDialog.show()
                        floorState = 1
                        loadFloorList()
                    }
                    3 -> {
                        selectedFloor = info
                        floorNameView!!.text = info.name
                        resetSelections()
                        loadingDialog.show()
                        roomState = 1
                        loadRoomList()
                    }
                    4 -> {
                        selectedRoom = info
                        roomNameView!!.text = info.name
                        resetSelections()
                        loadingDialog.show()
                        bedState = 1
                        loadBedList()
                    }
                    5 -> {
                        selectedBed = info
                        bedNameView!!.text = info.name
                    }
                }
            }
        }
    }

    /**
     * Clears every level below the one in dialogMode. For example, picking a building (mode 2)
     * clears floor, room and bed but keeps campus and area; picking a bed (mode 5) clears nothing.
     * Each cleared level returns to state 0 with a null list, so its selector reloads on the next
     * tap.
     */
    private fun resetSelections() {
        if (dialogMode <= 0) {
            areaNameView!!.text = ""
            areaList = null
            selectedArea = null
            areaState = 0
        }
        if (dialogMode <= 1) {
            buildNameView!!.text = ""
            buildingList = null
            selectedBuilding = null
            buildingState = 0
        }
        if (dialogMode <= 2) {
            floorNameView!!.text = ""
            floorList = null
            selectedFloor = null
            floorState = 0
        }
        if (dialogMode <= 3) {
            roomNameView!!.text = ""
            roomList = null
            selectedRoom = null
            roomState = 0
        }
        if (dialogMode <= 4) {
            bedNameView!!.text = ""
            bedList = null
            selectedBed = null
            bedState = 0
        }
    }

    /**
     * All location lookups send sex, the same fixed state value and the record's yxId; if
     * dormRelatedInfo is null, yxId goes as null.
     */
    private fun loadCampusSelect() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "campusSelect"))
        val params = HashMap<String, String?>()
        params["sex"] = sex
        params["state"] = "空置"
        params["yxId"] = dormRelatedInfo?.yxId
        HttpClient.getInstance().httpGet(url, params, CampusCallback())
    }

    /**
     * Areas are filtered by the chosen campus id as well as the shared filters.
     */
    private fun loadAreaList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "areaSelect"))
        val params = HashMap<String, String?>()
        params["campusId"] = selectedCampus?.id
        params["sex"] = sex
        params["state"] = "空置"
        params["yxId"] = dormRelatedInfo?.yxId
        HttpClient.getInstance().httpGet(url, params, AreaCallback())
    }

    /**
     * Buildings are filtered by the chosen area id.
     */
    private fun loadBuildingList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllBuildingByArea"))
        val params = HashMap<String, String?>()
        params["areaId"] = selectedArea?.id
        params["sex"] = sex
        params["state"] = "空置"
        params["yxId"] = dormRelatedInfo?.yxId
        HttpClient.getInstance().httpGet(url, params, BuildingCallback())
    }

    /**
     * Floors are filtered by the chosen building id.
     */
    private fun loadFloorList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllFloor"))
        val params = HashMap<String, String?>()
        params["buildingId"] = selectedBuilding?.id
        params["sex"] = sex
        params["state"] = "空置"
        params["yxId"] = dormRelatedInfo?.yxId
        HttpClient.getInstance().httpGet(url, params, FloorCallback())
    }

    /**
     * Rooms need two parents: the building id and the chosen floor's id, sent as floorNum.
     */
    private fun loadRoomList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllRoomByFloor"))
        val params = HashMap<String, String?>()
        params["buildingId"] = selectedBuilding?.id
        params["floorNum"] = selectedFloor?.id
        params["sex"] = sex
        params["state"] = "空置"
        params["yxId"] = dormRelatedInfo?.yxId
        HttpClient.getInstance().httpGet(url, params, RoomCallback())
    }

    /**
     * Beds are filtered by the chosen room id.
     */
    private fun loadBedList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getBedByRoom"))
        val params = HashMap<String, String?>()
        params["roomId"] = selectedRoom?.id
        params["sex"] = sex
        params["state"] = "空置"
        params["yxId"] = dormRelatedInfo?.yxId
        HttpClient.getInstance().httpGet(url, params, BedCallback())
    }

    /**
     * Checks run in order: pending submit, detail loading, detail missing, then each level from
     * campus to bed, so the first gap found gives the only toast.
     */
    private fun submitAllocation() {
        when {
            submitState == 1 -> {
                allocationDialog!!.dismiss()
                loadingDialog.show()
            }
            exchangeState == 1 -> loadingDialog.show()
            dormRelatedInfo == null -> {
                loadingDialog.show()
                exchangeState = 1
                loadExchangeInfo()
            }
            selectedCampus == null -> ToastUtil.showToastMessage("请选择校区")
            selectedArea == null -> ToastUtil.showToastMessage("请选择区域")
            selectedBuilding == null -> ToastUtil.showToastMessage("请选择楼宇")
            selectedFloor == null -> ToastUtil.showToastMessage("请选择楼层")
            selectedRoom == null -> ToastUtil.showToastMessage("请选择房间")
            selectedBed == null -> ToastUtil.showToastMessage("请选择床位")
            else -> {
                allocationDialog!!.dismiss()
                loadingDialog.show()
                submitState = 1
                // Only the bed id, the record id and the student id are sent; the upper levels
                // serve only to narrow the choice down to a bed.
                val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "disExchangeBed"))
                val params = HashMap<String, String?>()
                params["egaId"] = recordId
                params["stuId"] = dormRelatedInfo!!.stuId
                params["bedId"] = selectedBed!!.id
                HttpClient.getInstance().httpGet(url, params, AllocationCallback())
            }
        }
    }

    /**
     * Loads the record detail by egaId; DormInfoCallback fills the screen and may chain a goods
     * load.
     */
    private fun loadExchangeInfo() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "exChangeInfo"))
        val params = HashMap<String, String?>()
        params["egaId"] = recordId
        HttpClient.getInstance().httpGet(url, params, DormInfoCallback())
    }

    /**
     * Flow history for this record, queried with a fixed flowType string and the record id as
     * flowId.
     */
    private fun loadFlowList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "flowDetailList"))
        val params = HashMap<String, String?>()
        params["flowType"] = "调宿申请"
        params["flowId"] = recordId
        HttpClient.getInstance().httpGet(url, params, FlowCallback())
    }

    /**
     * goodIds is not sent; it rides along in the callback to preselect goods that were already
     * received.
     */
    private fun loadRoomGoods(hrId: String?, goodIds: String? = null) {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "roomGoods"))
        val params = HashMap<String, String?>()
        params["hrId"] = hrId
        HttpClient.getInstance().httpGet(url, params, GoodsCallback(goodIds))
    }

    /**
     * Order matters: in-flight work only shows the spinner, a missing detail is reloaded, and a
     * failed goods load (state 3) is retried before submitting. An empty goods result (state 4)
     * still falls through and submits.
     */
    private fun submitReceiveKey() {
        when {
            submitState == 1 || exchangeState == 1 -> loadingDialog.show()
            keyState == 1 -> loadingDialog.show()
            dormRelatedInfo == null -> {
                loadingDialog.show()
                exchangeState = 1
                loadExchangeInfo()
            }
            keyState == 3 -> {
                loadingDialog.show()
                keyState = 1
                loadRoomGoods(dormRelatedInfo!!.hrId)
            }
            else -> {
                loadingDialog.show()
                submitState = 1
                // Unlike the other requests, this URL is built with buildFullUrl, and the stored
                // token is sent as userId.
                val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "auditGetKeySimple"))
                val params = HashMap<String, String?>()
                params["userId"] = UserInfoStore.getToken()
                params["egaId"] = recordId
                val list = receiveGoodsAdapter.selectedData
                // Joins the selected goods ids with commas and no trailing comma: ids 3, 8, 12
                // give "3,8,12"; no selection gives an empty string.
                var str = ""
                var i = 0
                while (i < list.size) {
                    val info = list[i] as CommonInfo
                    str = if (i != list.size - 1) {
                        str + info.id + ","
                    } else {
                        str + info.id
                    }
                    i++
                }
                params["goodIds"] = str
                params["remark"] = receiveEditText.text.toString()
                // The picker adapter turns its chosen media into upload parameters, and
                // uploadFiles sends them together with the text fields.
                val uploadParams = receiveChooseAdapter.buildUploadParams()
                HttpClient.getInstance().uploadFiles(url, params, uploadParams, ExchangeCallback())
            }
        }
    }

    /**
     * Campus list arrives wrapped in ResultListInfo. State becomes 2 for a non-empty list, 4 for
     * an empty one and 3 when no list is present.
     */
    inner class CampusCallback : HttpClient.ResultCallback {
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            campusState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val bean = JSON.parseObject<ResultListInfo<CommonInfo>>(
                result,
                object : TypeReference<ResultListInfo<CommonInfo>>() {}
            )
            // An unparsable body leaves the earlier campusList in place, so a list from a previous
            // load can still set the state to 2.
            if (bean != null) {
                campusList = bean.data
            }
            if (campusList != null) {
                campusState = if (campusList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                campusState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Same wrapped format and state rules as the campus callback, applied to the area level.
     */
    inner class AreaCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            areaState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val bean = JSON.parseObject<ResultListInfo<CommonInfo>>(
                result,
                object : TypeReference<ResultListInfo<CommonInfo>>() {}
            )
            if (bean != null) {
                areaList = bean.data
            }
            if (areaList != null) {
                areaState = if (areaList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                areaState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Buildings, floors, rooms and beds arrive as a bare JSON array rather than the wrapped list
     * used for campuses and areas; here a null parse overwrites any earlier list.
     */
    inner class BuildingCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            buildingState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            buildingList = JSON.parseArray(result, CommonInfo::class.java)
            if (buildingList != null) {
                buildingState = if (buildingList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                buildingState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Floors follow the same bare-array parse and the same state rules as buildings.
     */
    inner class FloorCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            floorState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            floorList = JSON.parseArray(result, CommonInfo::class.java)
            if (floorList != null) {
                floorState = if (floorList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                floorState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Rooms follow the same bare-array parse and the same state rules as buildings.
     */
    inner class RoomCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            roomState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            roomList = JSON.parseArray(result, CommonInfo::class.java)
            if (roomList != null) {
                roomState = if (roomList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                roomState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Beds follow the same bare-array parse and the same state rules as buildings.
     */
    inner class BedCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            bedState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            bedList = JSON.parseArray(result, CommonInfo::class.java)
            if (bedList != null) {
                bedState = if (bedList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                bedState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Fills the student and request fields, then, only in the two key cases, starts the goods
     * load. This is the one place dormRelatedInfo is set.
     */
    inner class DormInfoCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            exchangeState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val bean = JSON.parseObject<ResultBeanInfo<DormRelatedInfo>>(
                result, object : TypeReference<ResultBeanInfo<DormRelatedInfo>>() {}
            )
            if (bean != null) {
                dormRelatedInfo = bean.data
            }
            if (dormRelatedInfo != null) {
                exchangeState = 2
                val client = HttpClient.getInstance()
                client.loadPlaceholderImage(dormRelatedInfo!!.img_url, R.mipmap.def_head, userHeadView)
                userNameView.text = dormRelatedInfo!!.s_name
                userNumberView.text = dormRelatedInfo!!.s_id
                userSexView.text = dormRelatedInfo!!.s_sex
                // The intent's sex wins; the record's value is used only when the intent gave
                // none, and every later location lookup sends it.
                if (TextUtils.isEmpty(sex)) {
                    sex = dormRelatedInfo!!.s_sex
                }
                userNationView.text = dormRelatedInfo!!.nation_name
                userAcademyView.text = dormRelatedInfo!!.yxName
                userProfessionView.text = dormRelatedInfo!!.zyName
                userClassView.text = dormRelatedInfo!!.bjName
                userGradeView.text = dormRelatedInfo!!.grade
                userPhoneView.text = dormRelatedInfo!!.mobile
                userDormView.text = dormRelatedInfo!!.bedInfo
                submitOriginalView.text = dormRelatedInfo!!.source
                typeView.text = dormRelatedInfo!!.tsType
                applyDormView.text = dormRelatedInfo!!.wantBed
                reasonView.text = dormRelatedInfo!!.reason
                targetDormView.text = dormRelatedInfo!!.targetBed
                // Paths with "http" are used as they are; other paths get baseUrl prepended, with
                // "buildsx" inserted when it is missing. For example, "/upload/a.jpg" becomes
                // baseUrl + "buildsx/upload/a.jpg". Blank entries from doubled commas are dropped.
                if (!TextUtils.isEmpty(dormRelatedInfo!!.imageUrl)) {
                    val list = dormRelatedInfo!!.imageUrl.split(",")
                        .filter { !TextUtils.isEmpty(it) }
                        .map {
                            val data = MediaInfo()
                            if (it.contains("http")) {
                                data.type = MediaUtils.getFileType(it)
                                data.url = it
                            } else {
                                val url = if (it.contains("buildsx")) {
                                    AppConfig.baseUrl + it
                                } else {
                                    AppConfig.baseUrl + "buildsx" + it
                                }
                                data.type = MediaUtils.getFileType(url)
                                data.url = url
                            }
                            data
                        }
                    mediaAdapter.setData(list)
                }
                // This test mirrors initView; in this case the goods grid is selectable, so no
                // goodIds are passed.
                if (modelType == 20
                    && TextUtils.equals(state, "4")
                    && mark == 2
                ) {
                    loadingDialog.show()
                    keyState = 1
                    loadRoomGoods(dormRelatedInfo!!.hrId)
                } else if ((modelType == 0
                            || modelType == 20)
                    && TextUtils.equals(state, "5")
                    && (key == 2 || key == 3)
                ) {
                    loadingDialog.show()
                    keyState = 1
                    // In the read-only case the stored goodIds are passed so that GoodsCallback
                    // can mark the goods received earlier.
                    loadRoomGoods(dormRelatedInfo!!.hrId, dormRelatedInfo!!.goodIds)
                    if (!TextUtils.isEmpty(dormRelatedInfo!!.goodImgs)) {
                        val imgs = dormRelatedInfo!!.goodImgs
                        val list = imgs.split(",")
                            .filter { !TextUtils.isEmpty(it) }
                            .map {
                                val data = MediaInfo()
                                if (it.contains("http")) {
                                    data.type = MediaUtils.getFileType(it)
                                    data.url = it
                                } else {
                                    val url = if (it.contains("buildsx")) {
                                        AppConfig.baseUrl + it
                                    } else {
                                        AppConfig.baseUrl + "buildsx" + it
                                    }
                                    data.type = MediaUtils.getFileType(url)
                                    data.url = url
                                }
                                data
                            }
                        receiveShowAdapter.setData(list)
                    }
                    // Shows the stored remark in the read-only receipt view.
                    receiveShowView.text = dormRelatedInfo!!.ideaContent
                }
            } else {
                exchangeState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Loads the room goods. A null or empty list sets state 4 and shows a message, so this
     * callback never uses 3 for a bad body.
     */
    inner class GoodsCallback(private val goodIds: String?) : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            keyState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val bean = JSON.parseObject<ResultListInfo<CommonInfo>>(
                result, object : TypeReference<ResultListInfo<CommonInfo>>() {}
            )
            val list = bean?.data
            if (list != null && list.isNotEmpty()) {
                keyState = 2
                if (!TextUtils.isEmpty(goodIds)) {
                    for (item in list) {
                        // Matching uses exact string ids. With goodIds "3,7" and items 1, 3 and 5,
                        // only item 3 is marked; an entry with a stray space, such as " 7", would
                        // match nothing.
                        if (goodIds!!.split(",").contains(item.id)) {
                            item.isSelected = true
                        }
                    }
                }
                receiveGoodsAdapter.setData(list)
            } else {
                keyState = 4
                NetworkUtils.showNetworkMessage("暂无清查物品")
            }
        }
    }

    /**
     * Flow steps go to the adapter only when the list is non-empty; an empty list only sets state
     * 4.
     */
    inner class FlowCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            flowState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val bean = JSON.parseObject<ResultListInfo<FlowInfo>>(
                result, object : TypeReference<ResultListInfo<FlowInfo>>() {}
            )
            val list = bean?.data
            if (list != null) {
                flowState = if (list.isNotEmpty()) {
                    flowAdapter.setData(list)
                    2
                } else {
                    4
                }
            } else {
                flowState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * The toast wording depends on both actionType and modelType, in the same way for transport
     * errors and for server refusals.
     */
    inner class ApproveCallback(private val actionType: Int) : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            if (actionType == 0) {
                when (modelType) {
                    19 -> NetworkUtils.showNetworkMessage("确认失败")
                    20 -> NetworkUtils.showNetworkMessage("发钥匙失败")
                    else -> NetworkUtils.showNetworkMessage("通过失败")
                }
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            var code = 0
            var message: String? = null
            val bean = JSON.parseObject<ResultInfo>(result, ResultInfo::class.java)
            if (bean != null) {
                code = bean.errorCode
                message = bean.errorMessage
            }
            // Only errorCode 1 counts as success; a body that does not parse leaves code at 0 and
            // takes the failure path.
            if (code == 1) {
                submitState = 2
                if (actionType == 0) {
                    when (modelType) {
                        19 -> NetworkUtils.showNetworkMessage("确认成功")
                        20 -> NetworkUtils.showNetworkMessage("发钥匙成功")
                        else -> NetworkUtils.showNetworkMessage("通过成功")
                    }
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // A success sends a broadcast under a fixed action string and then closes the
                // screen.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                submitState = 3
                // A server message takes priority over the built-in failure text.
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message)
                } else if (actionType == 0) {
                    when (modelType) {
                        19 -> NetworkUtils.showNetworkMessage("确认失败")
                        20 -> NetworkUtils.showNetworkMessage("发钥匙失败")
                        else -> NetworkUtils.showNetworkMessage("通过失败")
                    }
                } else {
                    NetworkUtils.showNetworkMessage("驳回失败")
                }
            }
        }
    }

    /**
     * Same success test and close-on-success path as the approve callback, with allocation
     * wording.
     */
    inner class AllocationCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("分配失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            var code = 0
            var message: String? = null
            val bean = JSON.parseObject<ResultInfo>(result, ResultInfo::class.java)
            if (bean != null) {
                code = bean.errorCode
                message = bean.errorMessage
            }
            if (code == 1) {
                submitState = 2
                NetworkUtils.showNetworkMessage("分配成功")
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                submitState = 3
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message)
                } else {
                    NetworkUtils.showNetworkMessage("分配失败")
                }
            }
        }
    }

    /**
     * Result of the receive-key upload; it uses the same success test, broadcast and finish as the
     * other submit callbacks.
     */
    inner class ExchangeCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("收钥匙失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            var code = 0
            var message: String? = null
            val bean = JSON.parseObject<ResultInfo>(result, ResultInfo::class.java)
            if (bean != null) {
                code = bean.errorCode
                message = bean.errorMessage
            }
            if (code == 1) {
                submitState = 2
                NetworkUtils.showNetworkMessage("收钥匙成功")
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                submitState = 3
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message)
                } else {
                    NetworkUtils.showNetworkMessage("收钥匙失败")
                }
            }
        }
    }
}
