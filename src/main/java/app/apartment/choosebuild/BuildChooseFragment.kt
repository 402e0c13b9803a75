/*
 * Shows a two-column grid of buildings fetched from the server, filtered by a rental type picked
 * from a drop-down popup. A load starts in onLazyLoad, in a type choice or in pull-to-refresh;
 * each sends requestBuildList, whose BuildListCallback parses the JSON reply and passes it to
 * showBuildList. showBuildList then picks the failure, empty or content state. The inherited
 * status value is shared by all these paths: 0 initial, 1 loading, 2 content, 3 failed, 4 empty.
 * It blocks a second request or a type change while one is loading. Tapping a building hands its
 * name and id to the hosting activity.
 */
package app.apartment.choosebuild

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.OnlineChooseBuildActivity
import com.gardavan.smartlogistics.entity.BuildInfo
import com.gardavan.smartlogistics.entity.CommonInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.BuildAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.common.util.DeviceUtils
import app.ui.menu.CommonPopupWindow
import app.util.RecyclerViewUtil
import app.util.ToastUtil

class BuildChooseFragment : BaseStatusFragment() {

    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var typeLayout: LinearLayout
    private lateinit var typeText: TextView
    private lateinit var typeIcon: ImageView
    private lateinit var recyclerView: RecyclerView

    /**
     * Built on the first tap of the type bar and reused afterwards, so its items and listeners are
     * set up only once.
     */
    private var typePopup: CommonPopupWindow? = null

    private lateinit var buildAdapter: BuildAdapter

    /**
     * Sent as the "type" query parameter; an empty string means no filter, which is what the first
     * popup entry selects.
     */
    private var selectedType: String = ""

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_online_choose_build, parent, false)

        refreshLayout = contentView.findViewById(R.id.rfl_list)
        typeLayout = contentView.findViewById(R.id.ll_type)
        typeText = contentView.findViewById(R.id.tv_type)
        typeIcon = contentView.findViewById(R.id.iv_type)
        recyclerView = contentView.findViewById(R.id.rv_list)

        return contentView
    }

    override fun initView() {
        initStatusViews()

        // 初始状态
        setStatus(0)

        refreshLayout.setEnableLoadMore(false)

        RecyclerViewUtil.setGridLayoutManager(activity, recyclerView, 2)

        // Starts with no data; showBuildData and showEmptyState replace the list later.
        buildAdapter = BuildAdapter(activity, null)
        recyclerView.adapter = buildAdapter
    }

    /**
     * 初始状态或加载失败时刷新列表
     */
    override fun onLazyLoad() {
        // Only the initial and failed states trigger a load, so a visible list or an empty result
        // is not fetched again when the fragment becomes visible.
        if (status == 0 || status == 3) {
            refreshList()
        }
    }

    override fun initListener() {
        typeLayout.setOnClickListener { view ->
            // 正在加载
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成再操作")
                return@setOnClickListener
            }

            // The arrow points up while the popup is open; the popup's dismiss listener points it
            // down again.
            setArrowState(true)
            showTypePopup()
        }

        refreshLayout.setOnRefreshListener {
            if (status != 1) {
                // From the failed state the status is changed through setStatus, while other
                // states only set the field to 1; either way a second pull while loading takes the
                // else branch.
                if (status == 3) {
                    setStatus(1)
                } else {
                    status = 1
                }
                requestBuildList()
            } else {
                // 正在加载时不重复请求
                refreshLayout.finishRefresh()
            }
        }

        buildAdapter.setOnItemClickListener { position ->
            val buildInfo: BuildInfo = buildAdapter.getItem(position)
            (activity as OnlineChooseBuildActivity).showBuildFragment(buildInfo.getName(), buildInfo.getId() ?: "")
        }
    }

    fun refreshList() {
        // Pull-to-refresh stays off until BuildListCallback turns it back on, in both onSuccess
        // and onError.
        refreshLayout.setEnableRefresh(false)

        // 加载中
        setStatus(1)
        requestBuildList()
    }

    private inner class BuildListCallback : HttpClient.ResultCallback {

        override fun onSuccess(responseJson: String) {
            refreshLayout.setEnableRefresh(true)

            // A null result from the parser is handled by showBuildList as a load failure.
            val buildList = JSON.parseArray(responseJson, BuildInfo::class.java)

            showBuildList(buildList)
        }

        override fun onError(error: Throwable, connectFailed: Boolean) {
            refreshLayout.setEnableRefresh(true)

            showLoadFailure()
        }
    }

    fun requestBuildList() {
        val methodName = "myBuildList"

        // For example, the path becomes "buildsx/api/myBuildList" before NetworkUtils.buildUserUrl
        // adds its part.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", methodName))

        val params = HashMap<String, String>()
        params["type"] = selectedType

        HttpClient.getInstance().httpGet(url, params, BuildListCallback())
    }

    fun showBuildList(buildList: List<BuildInfo>?) {
        // Null means nothing could be parsed, so it counts as a failure, while an empty list
        // counts as a valid empty result.
        if (buildList == null) {
            showLoadFailure()
        } else if (buildList.isEmpty()) {
            showEmptyState()
        } else {
            showBuildData(buildList)
        }
    }

    fun showEmptyState() {
        // 空数据
        setStatus(4)

        buildAdapter.setData(null)

        refreshLayout.finishRefresh(true)
        // Resets the layout's no-more-data flag so the empty state does not keep it.
        refreshLayout.resetNoMoreData()
    }

    fun showLoadFailure() {
        // 加载失败
        setStatus(3)

        // Passing false finishes the refresh indicator as failed.
        refreshLayout.finishRefresh(false)

        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    fun showBuildData(buildList: List<BuildInfo>) {
        // 显示内容
        setStatus(2)

        buildAdapter.setData(buildList)

        refreshLayout.finishRefresh(true)
    }

    fun setArrowState(isUp: Boolean) {
        if (isUp) {
            typeIcon.setImageResource(R.mipmap.arr_up_blue)
        } else {
            typeIcon.setImageResource(R.mipmap.arr_down_blue)
        }
    }

    fun showTypePopup() {
        if (typePopup == null) {
            // The four entries are fixed; their positions matter because position 0 becomes an
            // empty type and any other position sends its own name.
            val typeList = ArrayList<CommonInfo>()

            val commonInfo = CommonInfo()
            commonInfo.setName("全部")
            typeList.add(commonInfo)

            val dayRent = CommonInfo()
            dayRent.setName("日租")
            typeList.add(dayRent)

            val monthRent = CommonInfo()
            monthRent.setName("月租")
            typeList.add(monthRent)

            val longRent = CommonInfo()
            longRent.setName("长租")
            typeList.add(longRent)

            typePopup = CommonPopupWindow(activity)
            // Index 0 of the returned size is used as the width, so the popup spans the screen
            // under the type bar.
            val screenWidth = DeviceUtils.getScreenSize(activity)[0]
            typePopup!!.width = screenWidth
            typePopup!!.setItems(typeList)
            typePopup!!.showAsDropDown(typeLayout)
            typePopup!!.setOnDismissListener { setArrowState(false) }
            typePopup!!.setListener(object : CommonPopupWindow.SelectListener {
                // Does the same as onItemSelected: it updates the label, stores the type and
                // reloads.
                override fun onItemAction(position: Int) {
                    val selectedInfo = typePopup!!.getItem(position)

                    typeText.text = selectedInfo.getName()
                    typeText.setTextColor(ContextCompat.getColor(activity, R.color.color_primary))

                    // Choosing position 0 clears the filter; for example, position 2 sends the
                    // name of the third entry as the type.
                    selectedType = if (position == 0) "" else selectedInfo.getName()!!

                    // 刷新数据
                    refreshList()
                }

                override fun onItemSelected(position: Int) {
                    val selectedInfo = typePopup!!.getItem(position)

                    typeText.text = selectedInfo.getName()
                    typeText.setTextColor(ContextCompat.getColor(activity, R.color.color_primary))

                    selectedType = if (position == 0) "" else selectedInfo.getName()!!

                    // 刷新数据
                    refreshList()
                }
            })
        } else {
            // 已创建，直接显示
            typePopup!!.showAsDropDown(typeLayout)
        }
    }

}
