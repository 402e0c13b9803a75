/*
 * Shows an application or approval detail screen and chooses which sections are visible from the
 * intent extras. onPreInit must run before initView, because initView reads type and state to set
 * the title and hide the flow list, condition section and approve buttons. applyConditionHidden is
 * not assigned in this class, so it stays 0 and the approval layout hides the condition section.
 */
package com.gardavan.smartlogistics.activity.apartment.accommodation

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiSelectAdapter
import app.util.RecyclerViewUtil
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_accommodation_approve_detail)
@SuppressLint("NonConstantResourceId")
class AccommodationApproveDetailActivity : BaseActivity() {

    /**
     * Starts with no data, and the condition list shows nothing until data is given to it.
     */
    private lateinit var conditionAdapter: MultiSelectAdapter

    @ViewInject(R.id.ll_apply_condition)
    private lateinit var applyConditionLayout: LinearLayout

    @ViewInject(R.id.rv_apply_condition)
    private lateinit var applyConditionList: RecyclerView

    @ViewInject(R.id.rv_flow)
    private lateinit var flowList: RecyclerView

    @ViewInject(R.id.ll_approve_button)
    private lateinit var approveButtonLayout: LinearLayout

    private var type = 0            // 0-申请详情 其他-审批详情
    private var applyConditionHidden = 0       // 为0时隐藏申请条件
    private var mode = 0
    private var state = 0           // 非0时隐藏审批按钮

    override fun initView() {
        RecyclerViewUtil.setLinearLayoutManager(self, applyConditionList)
        conditionAdapter = MultiSelectAdapter(self, null)
        applyConditionList.adapter = conditionAdapter

        // For example, the approval list passes type 1 and gets the approval branch, while a
        // missing extra gives 0 and the application layout, which hides the flow list and buttons.
        if (type == 0) {
            setTitleText("申请详情")
            flowList.visibility = View.GONE
            approveButtonLayout.visibility = View.GONE
        } else {
            setTitleText("审批详情")
            if (applyConditionHidden == 0)
                applyConditionLayout.visibility = View.GONE
            if (state != 0)
                approveButtonLayout.visibility = View.GONE
        }
    }

    override fun onPreInit() {
        // Each extra defaults to 0 when the starting intent does not carry it.
        type = intent.getIntExtra("type", 0)
        mode = intent.getIntExtra("mode", 0)
        state = intent.getIntExtra("state",0)
    }
}
