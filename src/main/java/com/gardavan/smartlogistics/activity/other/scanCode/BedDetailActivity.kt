/*
 * Shows the details of one bed and its occupants, looked up by the "id" extra of the launching
 * intent. onPreInit creates the loading dialog and reads the id. initView sets the title and
 * attaches an empty list adapter. onPostInit shows the dialog, sets loadState to 1 and sends one
 * GET request. BedInfoCallback then dismisses the dialog and either fills the views and list with
 * state 2 or sets state 3 and shows a message, so the lateinit dialog must exist before onPostInit
 * or either callback runs.
 */
package com.gardavan.smartlogistics.activity.other.scanCode

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BedUserInfoAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.BedInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_bed_detail)
class BedDetailActivity : BaseActivity() {

    @ViewInject(R.id.tv_bed_info)
    lateinit var mTvBedInfo: TextView
    @ViewInject(R.id.tv_check)
    lateinit var mTvCheck: TextView
    @ViewInject(R.id.tv_date)
    lateinit var mTvDate: TextView
    @ViewInject(R.id.tv_number)
    lateinit var mTvNumber: TextView
    @ViewInject(R.id.tv_name)
    lateinit var mTvName: TextView
    @ViewInject(R.id.tv_grade)
    lateinit var mTvGrade: TextView
    @ViewInject(R.id.tv_phone)
    lateinit var mTvPhone: TextView
    @ViewInject(R.id.tv_class)
    lateinit var mTvClass: TextView
    @ViewInject(R.id.tv_leader_name)
    lateinit var mTvLeaderName: TextView
    @ViewInject(R.id.tv_leader_phone)
    lateinit var mTvLeaderPhone: TextView

    @ViewInject(R.id.rv_list)
    lateinit var mRvList: RecyclerView

    lateinit var mLoadingDialog: AlertDialog
    lateinit var mBedUserInfoAdapter: BedUserInfoAdapter

    /**
     * Null when the intent has no "id" extra, in which case the request map carries a null value
     * for bedId.
     */
    var bedId: String? = ""

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        bedId = intent.getStringExtra("id")
    }

    override fun initView() {
        setTitleText("床位信息")
        setBackVisible(true)

        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        // The adapter starts with no data; onSuccess supplies the occupant list through setData
        // once the response arrives.
        mBedUserInfoAdapter = BedUserInfoAdapter(self, null)
        mRvList.adapter = mBedUserInfoAdapter
    }

    override fun initData() {
    }

    override fun onPostInit() {
        mLoadingDialog.show()
        // 1: loading
        loadState = 1

        loadBedList()
    }

    private fun loadBedList() {
        // Produces the relative path buildsx/api/bedStuList, which buildUserUrl turns into the
        // full address.
        val relativeUrl = String.format("buildsx/api/%s", "bedStuList")
        val url = NetworkUtils.buildUserUrl(relativeUrl)
        val bodyMap: MutableMap<String, String?> = HashMap()
        bodyMap["bedId"] = bedId
        HttpClient.getInstance().httpGet(url, bodyMap, BedInfoCallback())
    }

    inner class BedInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(resultJson: String?) {
            mLoadingDialog.dismiss()

            val info =
                JSON.parseObject<ResultBeanInfo<BedInfo>>(resultJson, BedInfoResultType())
            // A null body or a failed parse leaves info null, so errorCode falls back to 0 and the
            // failure branch runs.
            val errorCode = info?.errorCode ?: 0
            val errorMsg = info?.errorMessage
            // Only errorCode 1 counts as success, and even then a null data object drops through
            // to the failure branch.
            if (errorCode == 1) {
                val data = info?.data
                if (data != null) {
                    // 2: loaded
                    loadState = 2

                    mTvBedInfo.text = data.bedInfo
                    mTvCheck.text = data.state
                    mTvDate.text = data.inputTime
                    mTvNumber.text = data.s_id
                    mTvName.text = data.s_name
                    mTvGrade.text = data.grade
                    mTvPhone.text = data.mobile

                    // Joins the three org names with hyphens and skips empty ones, so "A", an
                    // empty name and "C" give "A-C".
                    val classBuilder = StringBuilder()
                    if (!TextUtils.isEmpty(data.orgyxName)) {
                        classBuilder.append(data.orgyxName)
                        classBuilder.append("-")
                    }

                    if (!TextUtils.isEmpty(data.orgzyName)) {
                        classBuilder.append(data.orgzyName)
                        classBuilder.append("-")
                    }

                    if (!TextUtils.isEmpty(data.orgbjName)) {
                        classBuilder.append(data.orgbjName)
                    }

                    // With "A", "B" and an empty third name the builder holds "A-B-", which the
                    // check below trims to "A-B"; if all three are empty the result is an empty
                    // string.
                    var orgInfo = classBuilder.toString()
                    // drop the trailing separator when the last part is missing
                    if (!TextUtils.isEmpty(orgInfo) && orgInfo.endsWith("-")) {
                        orgInfo = orgInfo.substring(0, orgInfo.length - 1)
                    }

                    mTvClass.text = orgInfo
                    mTvLeaderName.text = data.assistant
                    mTvLeaderPhone.text = data.assistantPhone

                    mBedUserInfoAdapter.setData(data.list)

                    // Returning here keeps the failure state and message below from running after
                    // a successful load.
                    return
                }
            }

            // 3: failed
            loadState = 3
            // An empty server message is replaced by a fixed generic failure text.
            if (TextUtils.isEmpty(errorMsg)) {
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else {
                NetworkUtils.showNetworkMessage(errorMsg!!)
            }
        }

        /**
         * Handles requests that fail without producing a body, with the same outcome as the
         * failure branch of onSuccess but without any server message.
         */
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * A concrete TypeReference subclass keeps the generic type ResultBeanInfo<BedInfo>
         * available to fastjson at runtime, so data is parsed as BedInfo.
         */
        inner class BedInfoResultType : TypeReference<ResultBeanInfo<BedInfo>>()
    }
}
