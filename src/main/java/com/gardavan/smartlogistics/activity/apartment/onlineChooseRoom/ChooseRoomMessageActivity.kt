/*
 * Shows the user's room-selection messages as a paged list with pull-to-refresh and load-more, and
 * can delete every listed message. loadMessages fetches one page of 20 for pageIndex.
 * LoadMessagesCallback parses the reply, and onMessagesReceived routes it to showMessages,
 * onEmptyResult or onLoadFailed, which update loadState, the adapter and the refresh layout. A new
 * load starts only when loadState is not 1. Clearing sends the IDs of all adapter items, tracks
 * progress in requestState, and on success reloads page 1 through onDataChanged.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.NotifyListAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.NotifyInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * @description: 选房消息
 */
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
internal class ChooseRoomMessageActivity : BaseActivity() {


    @ViewInject(R.id.rfl_list)
    lateinit var mRflList: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    lateinit var mRvList: RecyclerView

    lateinit var mMessageAdapter: NotifyListAdapter

    /**
     * Advanced before a load-more request and stepped back when that page fails or comes back
     * empty, so the next load-more asks for the same page again.
     */
    private var pageIndex = 1//页码
    /**
     * Starts at 0, meaning no clear request has been sent yet.
     */
    var requestState //清除消息的请求状态: 1.请求中 2.请求成功 3.请求失败
            = 0
    /**
     * Created in onPreInit; it must exist before the clear button is tapped.
     */
    lateinit var mLoadingDialog: AlertDialog

    /**
     * Reloads from page 1 unless a load is already running (loadState 1); the successful-clear
     * path calls this.
     */
    override fun onDataChanged() {
        if (loadState != 1) {
            pageIndex = 1
            setLoadState(1)
            loadMessages()
        }
    }

    override fun initView() {
        setTitleText("我的消息")
        setBackVisible(true)
        setRightTextVisible(true)
        rightTextView.text = "清除消息"

        initLoadViews()

        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        mMessageAdapter = NotifyListAdapter(self, null)
        mRvList.adapter = mMessageAdapter
    }

    override fun onPostInit() {
        setLoadState(1)
        loadMessages()
    }

    override fun initData() {
        rightTextView.setOnClickListener {
            // While a clear request is in flight, another tap only shows the loading dialog again
            // and sends nothing.
            if (requestState == 1) {
                mLoadingDialog.show()
                return@setOnClickListener
            }
            if (mMessageAdapter.data != null && !mMessageAdapter.data.isEmpty()) {
                mLoadingDialog.show()
                requestState = 1
                clearMessages()
            } else {
                ToastUtil.showToastMessage("暂无可清除的消息")
            }
        }
        mRflList.setOnRefreshListener { //下拉刷新
            if (loadState != 1) {
                pageIndex = 1
                loadState = 1
                loadMessages()
            } else {
                mRflList.finishRefresh() //如果当前正在请求数据,则停止刷新
            }
        }
        mRflList.setOnLoadMoreListener { //加载更多
            if (loadState != 1) {
                val datas: MutableList<NotifyInfo>? = mMessageAdapter.data
                // With nothing listed there is no next page, so load-more resets to page 1 and
                // ends without a request.
                if (datas == null || datas.isEmpty()) {
                    pageIndex = 1
                    mRflList.finishLoadMore()
                    return@setOnLoadMoreListener
                }
                loadState = 1
                // pageIndex is raised before the request; showMessages, onEmptyResult and
                // onLoadFailed read it to choose between appending and replacing.
                pageIndex++
                loadMessages()
            } else {
                mRflList.finishLoadMore()
            }
        }
        reloadButton.setOnClickListener {
            setLoadState(1)
            loadMessages()
        }
    }

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    inner class DeleteMessagesCallback :
            HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isCancelled: Boolean) {
            mLoadingDialog.dismiss()
            requestState = 3
            NetworkUtils.showNetworkMessage("清除消息失败")
        }

        /**
         * A null parse result leaves code 0 and an empty message, which falls through to the
         * generic failure toast; only errorCode 1 counts as success.
         */
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultInfo: ResultInfo? = JSON.parseObject(result,
                    ResultInfo::class.java)
            var code = 0
            var message = ""
            if (resultInfo != null) {
                message = resultInfo.errorMessage
                code = resultInfo.errorCode
            }
            if (code == 1) {
                requestState = 2
                NetworkUtils.showNetworkMessage("清除消息成功")
                // Reloads page 1 so the list reflects the server after the deletion.
                self.onDataChanged()
            } else {
                requestState = 3
                if (TextUtils.isEmpty(message))
                    NetworkUtils.showNetworkMessage("清除消息失败")
                else NetworkUtils.showNetworkMessage(message)
            }
        }

    }

    /**
     * 清除消息
     */
    private fun clearMessages() {
        val path = String.format("buildsx/api/%s", "myMessageXgDelete")
        val url: String = NetworkUtils.buildUserUrl(path)
        val params: MutableMap<String, String> = HashMap()
        val stringBuilder = StringBuilder()
        var i = 0
        // Builds the ids parameter as quoted, comma-separated IDs: items with ids 3 and 7 give
        // '3','7', with no comma after the last item.
        for (noticeInfo: NotifyInfo in mMessageAdapter.data) {
            stringBuilder.append("'").append(noticeInfo.id).append("'")
            if (i != mMessageAdapter.data.size - 1) {
                stringBuilder.append(",")
            }
            i++
        }
        params["ids"] = stringBuilder.toString()
        HttpClient.getInstance().httpGet(url, params, DeleteMessagesCallback())
    }

    inner class LoadMessagesCallback :
            HttpClient.ResultCallback {
        override fun onError(ex: Throwable, isCancelled: Boolean) {
            onLoadFailed()
        }

        override fun onSuccess(result: String) {
            val listResultInfo: ResultListInfo<NotifyInfo>? = JSON.parseObject(
                    result,
                    NotifyListTypeReference()
            ) //获取结果实体

            // A null parse result or missing rows both give null, which onMessagesReceived treats
            // as a failed load, not an empty one.
            val dataList: MutableList<NotifyInfo>? = listResultInfo?.rows
            onMessagesReceived(dataList)
        }
    }

    /**
     * 加载消息
     */
    private fun loadMessages() {
        val path = String.format("buildsx/api/%s", "myMessageXgList")
        val url: String = NetworkUtils.buildUserUrl(path)
        val params: MutableMap<String, String> = HashMap()
        params["page"] = pageIndex.toString()
        params["rows"] = "20"
        HttpClient.getInstance().httpGet(url, params, LoadMessagesCallback())
    }

    private fun onMessagesReceived(dataList: MutableList<NotifyInfo>?) {
        if (dataList == null) { //请求失败
            onLoadFailed()
            return
        }
        if (dataList.isEmpty()) { //未获取到数据
            onEmptyResult()
            return
        }
        showMessages(dataList) //显示消息列表
    }

    /**
     * 显示消息
     */
    private fun showMessages(dataList: MutableList<NotifyInfo>) {
        // Page 2 and later append rows and end the load-more animation; page 1 replaces the whole
        // list and ends the refresh.
        if (pageIndex > 1) {
            loadState = 2
            mMessageAdapter.addAll(dataList)
            mRflList.finishLoadMore(true)
        } else {
            setLoadState(2)
            mMessageAdapter.setData(dataList)
            mRflList.finishRefresh(true)
        }
    }

    /**
     * 请求无数据处理
     */
    private fun onEmptyResult() {
        if (pageIndex > 1) {
            loadState = 4
            // Flags no more data so load-more stops, then steps pageIndex back to the last page
            // that had rows.
            mRflList.finishLoadMore(0, true, true) //没有更多数据
            pageIndex--
        } else {
            setLoadState(4)
            mMessageAdapter.setData(null)
            mRflList.finishRefresh(true)
            // Clearing the no-more-data flag after an empty first page lets load-more work again
            // once a later refresh brings rows.
            mRflList.resetNoMoreData()
        }
    }

    /**
     * 请求失败处理
     */
    private fun onLoadFailed() {
        // A failure on a later page keeps the rows already shown and undoes the page step. Only
        // page 1 goes through setLoadState; later pages just assign loadState.
        if (pageIndex > 1) {
            loadState = 3
            mRflList.finishLoadMore(false)
            pageIndex--
        } else {
            setLoadState(3)
            mRflList.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }
}
