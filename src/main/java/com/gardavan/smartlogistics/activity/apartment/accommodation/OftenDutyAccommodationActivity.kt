/*
 * Shows a four-column grid of apartment services for one apartment type and sends each tap either
 * to a native screen or to a web view. After setup the service list is requested with the type;
 * its result sets the page load state and fills the adapter. Any non-null list then triggers a
 * second request for badge counts, keyed by the comma-joined names of the items now in the
 * adapter. The count result is merged into those items by name, so the count request depends on
 * the list being shown first. countLoadState is shared by the list handler and the count callback
 * so that a second count request is not started while one is pending.
 */
package com.gardavan.smartlogistics.activity.apartment.accommodation

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ServiceAdapter2
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.NavigationUtil
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ServiceInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_list_no_refresh)
@SuppressLint("NonConstantResourceId")
class OftenDutyAccommodationActivity : BaseActivity() {

    @ViewInject(R.id.rv_list)
    lateinit var rvList: RecyclerView

    /**
     * Read from the launching intent with a default of 0. It picks the title (0 gives the first
     * title, any other value the second), is sent to the server and is passed on to two of the
     * target screens.
     */
    private var type = 0
    /**
     * Uses the same codes as the page load state: 1 while the count request is pending, then 2
     * merged, 3 failed or unparsable, 4 empty.
     */
    private var countLoadState = 0
    /**
     * Created in initView and used by initData and the callbacks, so initView must run before
     * either of them.
     */
    private lateinit var adapter: ServiceAdapter2

    override fun onPreInit() {
        type = intent.getIntExtra("type", 0)
    }

    override fun initView() {
        if (type == 0) {
            setTitleText("常住公寓")
        } else {
            setTitleText("值班公寓")
        }
        setBackVisible(true)
        initLoadViews()

        RecyclerViewUtil.setGridLayoutManager(self, rvList, 4)
        // Starts with no data. showServiceList fills it later, and mergeCounts updates the items
        // it holds.
        adapter = ServiceAdapter2(self, null)
        rvList.adapter = adapter
    }

    override fun initData() {
        adapter.setOnItemClickListener { position: Int ->
            val serviceInfo = adapter.getItem(position) as ServiceInfo
            // A blank link means the item is handled natively, and the item name alone picks the
            // screen. Only the apply and approve screens receive type.
            if (TextUtils.isEmpty(serviceInfo.link)) {
                when (serviceInfo.name) {
                    "入住申请" -> {
                        val intent = Intent(self, AccommodationApplyActivity::class.java)
                        intent.putExtra("type", type)
                        startActivity(intent)
                    }
                    "入住审批" -> {
                        val intent = Intent(self, AccommodationApproveActivity::class.java)
                        intent.putExtra("type", type)
                        startActivity(intent)
                    }
                    "待入住申请" -> {
                        startActivity(Intent(self, AccommodationReplaceApplyActivity::class.java))
                    }
                    else -> {
                        ToastUtil.showToastMessage("功能暂未开通")
                    }
                }
            } else {
                // A non-blank link wins over the name, so an item named like a native entry still
                // opens the web page if it has a link.
                NavigationUtil.openWebViewWithModel(self, serviceInfo.link, serviceInfo.name, serviceInfo.code)
            }
        }
    }

    override fun onPostInit() {
        setLoadState(1)
        fetchServiceList() // 先获取列表，再获取数量
    }

    /**
     * 获取服务列表
     */
    private fun fetchServiceList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "accommodationService"))
        val params = HashMap<String, String>()
        params["type"] = type.toString()
        HttpClient.getInstance().httpGet(url, params, ServiceListCallback())
    }

    /**
     * 处理接口的结果
     */
    private fun handleServiceList(serviceList: List<ServiceInfo>?) {
        if (serviceList != null) {
            if (serviceList.isNotEmpty()) {
                showServiceList(serviceList)
            } else {
                showEmpty()
            }
            // The guard is set before the request is sent, so it only blocks repeats while the
            // count request is pending. Once the count callback stores 2, 3 or 4, a later list
            // result would fetch counts again.
            if (countLoadState != 1) {
                // 获取业务数量
                countLoadState = 1
                fetchAuditCountsForNames()
            }
        } else {
            // A null list, which can come from a null parse result, shows the error state and
            // skips the count request.
            showLoadError()
        }
    }

    private fun showEmpty() {
        setLoadState(4)
        // Clears the adapter, so a later count lookup finds no names to join.
        adapter.setData(null)
    }

    private fun showLoadError() {
        setLoadState(3)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showServiceList(serviceList: List<ServiceInfo>) {
        setLoadState(2)
        adapter.setData(serviceList)
    }


     // 获取业务数量

    private inner class AuditCountCallback : HttpClient.ResultCallback {

        override fun onSuccess(response: String) {
            // Parsed as ServiceInfo items because only their name and count fields are used, in
            // mergeCounts.
            val countList = JSON.parseArray(response, ServiceInfo::class.java)
            if (countList != null) {
                if (countList.isNotEmpty()) {
                    countLoadState = 2
                    mergeCounts(countList)
                } else {
                    countLoadState = 4
                }
            } else {
                countLoadState = 3
            }
        }

        /**
         * Failures only record the state. The grid stays as it is, without counts.
         */
        override fun onError(error: Throwable, isNetworkError: Boolean) {
            countLoadState = 3
        }

    }

    private inner class ServiceListCallback : HttpClient.ResultCallback {

        override fun onSuccess(response: String) {
            val serviceList = JSON.parseArray(response, ServiceInfo::class.java)
            handleServiceList(serviceList)
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            showLoadError()
        }

    }

    /**
     * 获取业务数量
     */
    private fun fetchAuditCounts(serviceNames: String) {
        val url = NetworkUtils.buildUserUrl(String.format("datadepot/api/%s", "auditCountsNew"))
        val params = HashMap<String, String>()
        params["modelName"] = serviceNames
        HttpClient.getInstance().httpGet(url, params, AuditCountCallback())
    }

    /**
     * 获取业务名称和获取对应的角标数量
     */
    private fun fetchAuditCountsForNames() {
        val nameBuilder = StringBuilder()
        // Joins names in adapter order. For items A and B the builder holds "A,B,", and the trim
        // below turns it into "A,B".
        if (adapter.data != null && adapter.data.isNotEmpty()) {
            for (serviceInfo in adapter.data) {
                nameBuilder.append(serviceInfo.name).append(",")
            }
        }
        var serviceNames = nameBuilder.toString()
        if (!TextUtils.isEmpty(serviceNames) && serviceNames.endsWith(",")) {
            serviceNames = serviceNames.substring(0, serviceNames.length - 1)
        }

        fetchAuditCounts(serviceNames)
    }

    /**
     * 合并结果
     */
    private fun mergeCounts(counts: List<ServiceInfo>) {
        if (adapter.data != null && adapter.data.isNotEmpty()) {
            // For each shown item, the first count entry with an equal name sets its count. Items
            // with no matching entry keep their current count, and later duplicates are ignored.
            for (serviceInfo in adapter.data) {
                for (countInfo in counts) {
                    if (TextUtils.equals(serviceInfo.name, countInfo.name)) {
                        serviceInfo.count = countInfo.count
                        break
                    }
                }
            }
        }
        // Runs even when no item matched, so the grid redraws after every successful merge.
        adapter.notifyDataSetChanged()
    }

}
