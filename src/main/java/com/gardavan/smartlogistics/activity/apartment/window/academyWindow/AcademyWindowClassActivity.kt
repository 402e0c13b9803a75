/*
 * Shows the classes of one major, fetched from the "classList" endpoint filtered by educationId,
 * majorId and an optional class-name search, under a header of totals for that major. onPreInit
 * reads the ids and the major summary from the launching Intent, initView fills the header and
 * builds the list, and onPostInit starts each load. Every response goes through handleClassList,
 * which picks the data, empty or error display. A search resets className and restarts through
 * onPostInit, and tapping a count in a row opens the room list for that class.
 */
package com.gardavan.smartlogistics.activity.apartment.window.academyWindow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.AcademyWindowClassInfo
import com.gardavan.smartlogistics.entity.AcademyWindowProfessionInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.AcademyClassAdapter
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import java.util.HashMap

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_academy_window_class)
class AcademyWindowClassActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    private lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.ll_search_name)
    private lateinit var searchLayout: LinearLayout

    @ViewInject(R.id.sv_search_name)
    private lateinit var searchView: SearchView

    @ViewInject(R.id.tv_search_go)
    private lateinit var searchGoView: TextView

    @ViewInject(R.id.tv_profession_name)
    private lateinit var professionNameView: TextView

    @ViewInject(R.id.tv_class_count)
    private lateinit var classCountView: TextView

    @ViewInject(R.id.tv_student_count)
    private lateinit var studentCountView: TextView

    @ViewInject(R.id.tv_stay_count)
    private lateinit var stayCountView: TextView

    @ViewInject(R.id.tv_un_stay_count)
    private lateinit var unStayCountView: TextView

    @ViewInject(R.id.rv_list)
    private lateinit var recyclerView: RecyclerView

    private lateinit var classAdapter: AcademyClassAdapter

    /**
     * Both ids come from the launching Intent and are sent with every class-list request.
     */
    private var educationId: String? = null
    private var majorId: String? = null
    private var professionInfo: AcademyWindowProfessionInfo? = null

    /**
     * Class-name filter; it stays null until a search is made, and each search replaces it with
     * the trimmed query.
     */
    private var className: String? = null

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        val imm = self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the SearchView's window token, so this hides the keyboard only while the search box
        // is attached to a window.
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    fun openRoomList(position: Int, state: String) {
        hideKeyboard()
        // Hides the keyboard and then moves focus to the search row, so the SearchView does not
        // stay focused when the user returns from the room list.
        searchLayout.requestFocus() //searchLayout获取焦点
        // The position is the adapter position passed back by AcademyClassAdapter, so the item
        // cast must match what the adapter holds.
        val item = classAdapter.getItem(position) as AcademyWindowClassInfo
        val intent = Intent(self, AcademyWindowRoomActivity::class.java)
        intent.putExtra("educationId", educationId)
        intent.putExtra("id", item.bjId)
        // The state extra picks the room-list filter: "emptyBed", "haveBed" or an empty string,
        // depending on which count was tapped.
        intent.putExtra("state", state)
        startActivity(intent)
    }

    fun showProfessionInfo() {
        // If no major summary came with the Intent, the header keeps its layout defaults.
        professionInfo?.let { info ->
            professionNameView.text = info.zyName
            classCountView.text = info.classCount
            studentCountView.text = info.stuCount
            stayCountView.text = info.bedHaveCount
            unStayCountView.text = info.bedNoHaveCount
        }
    }

    fun requestClassList() {
        val urlString = String.format("buildsx/api/%s", "classList")
        val url = NetworkUtils.buildUserUrl(urlString)
        val params: MutableMap<String, String?> = HashMap()
        params["educationId"] = educationId
        params["majorId"] = majorId
        params["className"] = className
        // The callback answers asynchronously; both branches end in one of the three display
        // methods, and each of them calls finishRefresh.
        HttpClient.getInstance().httpGet(url, params, object : HttpClient.ResultCallback {
            override fun onError(throwable: Throwable, isOnCallback: Boolean) {
                showLoadError()
            }

            override fun onSuccess(result: String) {
                // A body that parses to null is handled as a load error by handleClassList, not as
                // an empty list.
                val dataList = JSON.parseArray(result, AcademyWindowClassInfo::class.java)
                handleClassList(dataList)
            }
        })
    }

    /**
     * 数据处理展示
     * @param dataList 数据
     */
    private fun handleClassList(dataList: MutableList<AcademyWindowClassInfo>?) {
        // Null shows the error state, an empty list shows the empty state, and anything else is
        // displayed.
        if (dataList != null) {
            if (dataList.isNotEmpty()) {
                showClassData(dataList)
            } else {
                showEmptyState()
            }
        } else {
            showLoadError()
        }
    }

    /**
     * 空状态显示
     */
    fun showEmptyState() {
        setLoadState(4)
        // Clears the list so that classes from an earlier search are not left on screen.
        classAdapter.setData(null)
        refreshLayout.finishRefresh(true)
        refreshLayout.resetNoMoreData()
    }

    /**
     * 加载失败状态显示
     */
    private fun showLoadError() {
        setLoadState(3)
        // Unlike the empty state, the error path leaves the adapter's previous data in place.
        refreshLayout.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    fun showClassData(dataList: MutableList<AcademyWindowClassInfo>) {
        // Pull-to-refresh is turned off in onPostInit, and only a non-empty result turns it back
        // on.
        refreshLayout.setEnableRefresh(true)
        setLoadState(2)
        classAdapter.setData(dataList)
        refreshLayout.finishRefresh(true)
    }

    override fun initView() {
        setTitleText("院系视窗-班级")
        setBackVisible(true)
        refreshLayout.setEnableLoadMore(false)
        KeyboardUtil.styleSearchText(self, searchView)
        showProfessionInfo()
        initLoadViews()

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView)
        classAdapter = AcademyClassAdapter(self, null)
        recyclerView.adapter = classAdapter
    }

    override fun onPostInit() {
        // Refresh stays off while the first load or a new search is running; setLoadState(1) marks
        // the load that the search handlers check.
        refreshLayout.setEnableRefresh(false)
        setLoadState(1)
        requestClassList()
    }

    override fun initData() {
        // loadState 为 1 表示正在加载
        refreshLayout.setOnRefreshListener {
            // A refresh while a load is running only stops the spinner, so no second request
            // starts.
            if (loadState != 1) {
                loadState = 1
                requestClassList()
            } else {
                refreshLayout.finishRefresh()
            }
        }

        reloadButton.setOnClickListener { onPostInit() }

        // 搜索监听
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting during a load leaves className unchanged; returning false lets the
                // SearchView run its default submit action as well.
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    className = query.trim()
                    onPostInit()
                }
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                return false
            }
        })

        // 搜索按钮
        searchGoView.setOnClickListener {
            hideKeyboard()
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                // Reads the query text directly, so the button works without a keyboard submit.
                className = searchView.query.toString().trim()
                onPostInit()
            }
        }

        classAdapter.setListener(object : AcademyClassAdapter.AcademyClassListener {
            override fun onUnStayClick(position: Int) {
                openRoomList(position, "emptyBed")
            }

            override fun onStayClick(position: Int) {
                openRoomList(position, "haveBed")
            }

            override fun onStudentCountClick(position: Int) {
                openRoomList(position, "")
            }
        })
    }

    override fun onPreInit() {
        educationId = intent.getStringExtra("educationId")
        majorId = intent.getStringExtra("id")
        // Expects an "info" extra of this type; if it is missing, the cast fails and onPreInit
        // throws.
        professionInfo = intent.getSerializableExtra("info") as AcademyWindowProfessionInfo
    }
}
