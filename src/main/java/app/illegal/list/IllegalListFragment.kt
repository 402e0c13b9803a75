/*
 * Shows a paged list of records loaded from the endpoint set through setApiSegment, narrowed by a
 * three-level faculty, major and class picker and by a student-name search. Each filter pick
 * stores an id, clears the levels below it, fetches the next level's options and reloads page one.
 * loadIllegalList always sends every current id, the keyword and pageNum, and IllegalLoadCallback
 * routes the parsed page to the show methods. Those methods either replace or append rows
 * depending on pageNum, and they roll pageNum back after a failed or empty load-more. Almost every
 * handler does nothing or shows a toast while the inherited status is 1, which keeps page requests
 * from overlapping.
 */
package app.illegal.list

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClassInfoAdapter
import app.adapter.FacultyAdapter
import app.adapter.IllegalAdapter
import app.adapter.ProfessionAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.KeyboardUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.illegalInspection.IllegalInspectionHandleActivity
import com.gardavan.smartlogistics.entity.ClassInfo
import com.gardavan.smartlogistics.entity.FacultyInfo
import com.gardavan.smartlogistics.entity.IllegalInfo
import com.gardavan.smartlogistics.entity.ProfessionInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The filter lists, their STATE_ values and the ids sent to the server are plain fields shared by
 * click handlers and HTTP callbacks, so any new request path has to keep them in step.
 */
class IllegalListFragment : BaseStatusFragment() {

    private lateinit var facultyScreenLayout: LinearLayout
    private lateinit var facultyScreenText: TextView
    private lateinit var professionScreenLayout: LinearLayout
    private lateinit var professionScreenText: TextView
    private lateinit var classScreenLayout: LinearLayout
    private lateinit var classScreenText: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchInputLayout: LinearLayout
    private lateinit var searchView: SearchView
    private lateinit var searchGoText: TextView

    private lateinit var illegalAdapter: IllegalAdapter

    /**
     * Holds one of the STATE_ constants and starts at STATE_NONE, so the first onLazyLoad fetches
     * faculties; professionState and classState follow the same rules for their levels.
     */
    private var facultyState = 0 // 院系筛选状态
    /**
     * Mutable because a successful fetch inserts a synthetic entry at index 0; null means not
     * fetched yet, or the last response had no list.
     */
    private var facultyList: MutableList<FacultyInfo>? = null
    private var selectedFaculty: FacultyInfo? = null

    private var professionState = 0 // 专业筛选状态
    private var professionList: List<ProfessionInfo>? = null
    private var selectedProfession: ProfessionInfo? = null

    private var classState = 0 // 班级筛选状态
    private var classList: List<ClassInfo>? = null
    private var selectedClass: ClassInfo? = null

    /**
     * Path segment formatted into the list URL; it must be assigned before the first
     * loadIllegalList.
     */
    private var apiSegment: String? = null
    /**
     * Empty string is what is sent while nothing is picked at a level; the synthetic all-faculties
     * entry also carries an empty id, so picking it sends the same value as the initial state.
     */
    private var facultyId: String? = ""
    private var majorId: String? = ""
    private var classId: String? = ""
    private var searchKeyword = ""
    /**
     * One-based page index. It is incremented before a load-more request and decremented again
     * when that page fails or comes back empty, so the next pull asks for the same number.
     */
    private var pageNum = 1

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_illegal_list, container, false)
        // These lateinit fields are only valid after this method runs; touching them earlier
        // throws UninitializedPropertyAccessException.
        facultyScreenLayout = view.findViewById(R.id.ll_faculty_screen)
        facultyScreenText = view.findViewById(R.id.tv_faculty_screen)
        professionScreenLayout = view.findViewById(R.id.ll_profession_screen)
        professionScreenText = view.findViewById(R.id.tv_profession_screen)
        classScreenLayout = view.findViewById(R.id.ll_class_screen)
        classScreenText = view.findViewById(R.id.tv_class_screen)
        refreshLayout = view.findViewById(R.id.rfl_list)
        recyclerView = view.findViewById(R.id.rv_list)
        searchInputLayout = view.findViewById(R.id.ll_search_input)
        searchView = view.findViewById(R.id.sv_search_input)
        searchGoText = view.findViewById(R.id.tv_search_go)
        return view
    }

    /**
     * Creates illegalAdapter, which initListener dereferences, so initListener must run after
     * this; status 0 marks the list as not yet requested.
     */
    override fun initView() {
        KeyboardUtil.styleSearchText(activity, searchView)
        initStatusViews()
        setupAdapter()
        setStatus(0)
    }

    /**
     * Faculty options are fetched only when never requested or after a failure, so a success or an
     * empty result is kept. The page loads when nothing has been requested, or after a failure on
     * page one; for example, if page 2 fails, showLoadError sets pageNum back to 1 with status 3,
     * so this condition reloads page one.
     */
    override fun onLazyLoad() {
        if (facultyState == STATE_NONE || facultyState == STATE_LOAD_ERROR) { // 未进行院系数据请求或请求失败
            loadingDialog.show()
            facultyState = STATE_LOADING
            loadFacultyList()
        }
        if (status == 0 || (status == 3 && pageNum == 1)) {
            setStatus(1)
            loadIllegalList()
        }
    }

    /**
     * Only resets state and clears the rows without any request; because status becomes 0, the
     * next onLazyLoad performs the load.
     */
    override fun onRefreshData() {
        pageNum = 1
        setStatus(0)
        illegalAdapter.clearData()
    }

    /**
     * Hides the soft keyboard using the search view's window token; the search button and item
     * clicks also call it.
     */
    override fun onInitData() {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    /**
     * While a request is in flight it only closes the refresh header; otherwise it restarts from
     * page one.
     */
    override fun onReload() {
        if (status == 1) {
            refreshLayout.finishRefresh()
        } else {
            pageNum = 1
            setStatus(1)
            loadIllegalList()
        }
    }

    override fun initListener() {
        // 刷新
        refreshLayout.setOnRefreshListener {
            // A pull during an active request just ends the header animation, so two page requests
            // never run together.
            if (status == 1) {
                it.finishRefresh()
            } else {
                status = 1
                pageNum = 1
                loadIllegalList()
            }
        }
        // 加载更多
        refreshLayout.setOnLoadMoreListener {
            if (status == 1) {
                it.finishLoadMore()
            } else if (illegalAdapter.data.size == 0) { // 列表无数据时重置页码
                pageNum = 1
                it.finishLoadMore()
            } else {
                status = 1
                // Incremented before the request so loadIllegalList sends the next page;
                // showEmptyList or showLoadError undo it.
                pageNum++
                loadIllegalList()
            }
        }
        // 重试
        reloadButton.setOnClickListener {
            pageNum = 1
            setStatus(1)
            loadIllegalList()
        }
        // 院系筛选
        facultyScreenLayout.setOnClickListener {
            // Checks run in order: a page request blocks, any option fetch in flight only brings
            // back the loading dialog, an unfetched list starts a fetch, an empty list shows a
            // toast, and only otherwise does the dialog open.
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (facultyState == STATE_LOADING || professionState == STATE_LOADING || classState == STATE_LOADING) {
                loadingDialog.show() // 仍在加载中，重新显示加载框
            } else if (facultyList == null) {
                loadingDialog.show()
                facultyState = STATE_LOADING
                loadFacultyList()
            } else if (facultyList!!.size <= 0) {
                ToastUtil.showToastMessage("暂无可选院系")
            } else {
                showFacultyDialog()
            }
        }
        // 专业筛选
        professionScreenLayout.setOnClickListener {
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (selectedFaculty == null) {
                ToastUtil.showToastMessage("请先选择院系")
            } else if (facultyState == STATE_LOADING || professionState == STATE_LOADING || classState == STATE_LOADING) {
                loadingDialog.show() // 仍在加载中，重新显示加载框
            } else if (professionList == null) {
                loadingDialog.show()
                professionState = STATE_LOADING
                loadMajorList()
            } else if (professionList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选专业")
            } else {
                showProfessionDialog()
            }
        }
        // 班级筛选
        classScreenLayout.setOnClickListener {
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (selectedProfession == null) {
                ToastUtil.showToastMessage("请先选择专业")
            } else if (facultyState == STATE_LOADING || professionState == STATE_LOADING || classState == STATE_LOADING) {
                loadingDialog.show() // 仍在加载中，重新显示加载框
            } else if (classList == null) {
                loadingDialog.show()
                classState = STATE_LOADING
                loadClassList()
            } else if (classList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选班级")
            } else {
                showClassDialog()
            }
        }
        // 键盘搜索
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Applies the trimmed query as a new search from page one; returning false lets
            // SearchView also run its default submit handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (status == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    searchKeyword = query.trim()
                    pageNum = 1
                    setStatus(1)
                    loadIllegalList()
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        // 文字搜索
        searchGoText.setOnClickListener {
            // The keyboard is hidden first, so it closes even when the click is ignored because a
            // request is running.
            onInitData()
            if (status == 1) { // 正在加载中
                return@setOnClickListener
            }
            searchKeyword = searchView.query.toString().trim()
            pageNum = 1
            setStatus(1)
            loadIllegalList()
        }
        // item点击
        illegalAdapter.setOnItemClickListener { position ->
            onInitData()
            // Moves focus onto the search container so that the search view no longer holds it
            // when the user comes back.
            searchInputLayout.requestFocus()
            // The adapter item is cast to IllegalInfo; its student id and record id are passed as
            // extras, together with the inherited pageTag as type.
            val illegalInfo: IllegalInfo = illegalAdapter.getItem(position) as IllegalInfo
            val intent = Intent(activity, IllegalInspectionHandleActivity::class.java)
            intent.putExtra("studentId", illegalInfo.getsId())
            intent.putExtra("inspectionId", illegalInfo.id)
            intent.putExtra("type", pageTag)
            startActivity(intent)
        }
    }

    /**
     * A new dialog is inflated on every call, and its adapter receives the live facultyList rather
     * than a copy.
     */
    private fun showFacultyDialog() {
        val dialogView = activity.layoutInflater.inflate(R.layout.alert_list, null)
        val recyclerView: RecyclerView = dialogView.findViewById(R.id.rv_list)
        val alertDialog = AlertDialog.Builder(activity).setView(dialogView).create()
        val window = alertDialog.window
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00))) // 设置弹窗背景颜色
        alertDialog.show()
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        val facultyAdapter = FacultyAdapter(activity, facultyList)
        recyclerView.adapter = facultyAdapter
        facultyAdapter.setOnItemClickListener { position ->
            selectedFaculty = facultyAdapter.getItem(position)
            facultyId = selectedFaculty?.yxId
            val shopScreenText = requireView().findViewById<TextView>(R.id.tv_faculty_screen)
            shopScreenText.text = selectedFaculty?.yxName
            alertDialog.dismiss()
            // 重置专业
            val professionScreenText = requireView().findViewById<TextView>(R.id.tv_profession_screen)
            professionScreenText.text = "专业"
            // Clearing the lower levels prevents a stale major or class id from being sent
            // together with the new faculty id.
            professionList = null
            selectedProfession = null
            majorId = ""
            professionState = STATE_NONE
            // 重置班级
            val classScreenText = requireView().findViewById<TextView>(R.id.tv_class_screen)
            classScreenText.text = "班级"
            classList = null
            selectedClass = null
            classId = ""
            classState = STATE_NONE
            // 加载数据
            loadingDialog.show()
            professionState = STATE_LOADING
            // The major fetch and the page-one reload start together; the loading dialog is
            // dismissed by the major callback, while the page request reports through the list
            // status.
            loadMajorList()
            pageNum = 1
            setStatus(1)
            loadIllegalList()
        }
    }

    /**
     * Works the same way as the faculty dialog one level down; only the class level is reset.
     */
    private fun showProfessionDialog() {
        val dialogView = activity.layoutInflater.inflate(R.layout.alert_list, null)
        val recyclerView: RecyclerView = dialogView.findViewById(R.id.rv_list)
        val alertDialog = AlertDialog.Builder(activity).setView(dialogView).create()
        val window = alertDialog.window
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00))) // 设置弹窗背景颜色
        alertDialog.show()
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        val professionAdapter = ProfessionAdapter(activity, professionList)
        recyclerView.adapter = professionAdapter
        professionAdapter.setOnItemClickListener { position ->
            selectedProfession = professionAdapter.getItem(position)
            majorId = selectedProfession?.majorId
            val shopScreenText = requireView().findViewById<TextView>(R.id.tv_profession_screen)
            shopScreenText.text = selectedProfession?.majorName
            alertDialog.dismiss()
            // 重置班级
            val classScreenText = requireView().findViewById<TextView>(R.id.tv_class_screen)
            classScreenText.text = "班级"
            classList = null
            selectedClass = null
            classId = ""
            classState = STATE_NONE
            // 加载数据
            loadingDialog.show()
            classState = STATE_LOADING
            // Fetches classes for the majorId stored above while page one reloads with the new
            // filter.
            loadClassList()
            pageNum = 1
            setStatus(1)
            loadIllegalList()
        }
    }

    /**
     * Class is the lowest level, so a pick only stores the id and label and reloads page one.
     */
    private fun showClassDialog() {
        val dialogView = activity.layoutInflater.inflate(R.layout.alert_list, null)
        val recyclerView: RecyclerView = dialogView.findViewById(R.id.rv_list)
        val alertDialog = AlertDialog.Builder(activity).setView(dialogView).create()
        val window = alertDialog.window
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00))) // 设置弹窗背景颜色
        alertDialog.show()
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        val classInfoAdapter = ClassInfoAdapter(activity, classList)
        recyclerView.adapter = classInfoAdapter
        classInfoAdapter.setOnItemClickListener { position ->
            selectedClass = classInfoAdapter.getItem(position)
            classId = selectedClass?.classId
            val shopScreenText = requireView().findViewById<TextView>(R.id.tv_class_screen)
            shopScreenText.text = selectedClass?.className
            alertDialog.dismiss()
            pageNum = 1
            setStatus(1)
            loadIllegalList()
        }
    }

    private fun setupAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        // Starts with null data; showIllegalList supplies the rows later.
        illegalAdapter = IllegalAdapter(activity, null)
        recyclerView.adapter = illegalAdapter
    }

    private fun loadFacultyList() {
        // Takes no parameters, since faculties are the top of the hierarchy.
        val apiUrl = String.format("buildsx/api/%s", "findFacultyList")
        val url = NetworkUtils.buildUserUrl(apiUrl)
        val httpClient = HttpClient.getInstance()
        httpClient.httpGet(url, null, FacultyLoadCallback())
    }

    private fun loadMajorList() {
        val apiUrl = String.format("buildsx/api/%s", "findMajorList")
        val url = NetworkUtils.buildUserUrl(apiUrl)
        val paramsMap: MutableMap<String, String?> = HashMap()
        // Reads facultyId at call time, so it must already be set; it is empty when the
        // all-faculties entry was picked.
        paramsMap["facultyId"] = facultyId
        val httpClient = HttpClient.getInstance()
        httpClient.httpGet(url, paramsMap, ProfessionLoadCallback())
    }

    private fun loadClassList() {
        val apiUrl = String.format("buildsx/api/%s", "findClassList")
        val url = NetworkUtils.buildUserUrl(apiUrl)
        val paramsMap: MutableMap<String, String?> = HashMap()
        paramsMap["majorId"] = majorId
        val httpClient = HttpClient.getInstance()
        httpClient.httpGet(url, paramsMap, ClassLoadCallback())
    }

    /**
     * Must be called before the first load; String.format prints a null argument as the text null
     * in the path.
     */
    fun setApiSegment(apiSegment: String?) {
        this.apiSegment = apiSegment
    }

    fun loadIllegalList() {
        // Uses the paged URL builder, unlike the filter fetches, and sends all five parameters
        // each time, with empty strings included and pageNum as a decimal string.
        val apiUrl = String.format("buildsx/api/%s", apiSegment)
        val url = NetworkUtils.buildUserPagedUrl(apiUrl)
        val paramsMap: MutableMap<String, String?> = HashMap()
        paramsMap["facultyId"] = facultyId
        paramsMap["majorId"] = majorId
        paramsMap["classId"] = classId
        paramsMap["stuName"] = searchKeyword
        paramsMap["pageNum"] = pageNum.toString()
        val httpClient = HttpClient.getInstance()
        httpClient.httpGet(url, paramsMap, IllegalLoadCallback())
    }

    /**
     * A null parse result counts as a failure, a non-empty list is shown, and an empty list counts
     * as no data.
     */
    private fun applyIllegalListResult(illegalList: List<IllegalInfo>?) {
        when {
            illegalList == null -> showLoadError()
            illegalList.isNotEmpty() -> showIllegalList(illegalList)
            else -> showEmptyList()
        }
    }

    private fun showEmptyList() {
        // An empty later page keeps the rows on screen and closes the footer in no-more-data mode;
        // for example, if page 3 is empty, pageNum goes back to 2.
        if (pageNum > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(4)
            illegalAdapter.data = null
            refreshLayout.finishRefresh(true)
            // An empty first page clears the rows and re-enables the footer in case an earlier
            // load-more had switched it to no-more-data.
            refreshLayout.resetNoMoreData()
        }
    }

    private fun showIllegalList(illegalList: List<IllegalInfo>) {
        // Later pages are appended; page one replaces whatever the adapter held.
        if (pageNum > 1) {
            status = 2
            illegalAdapter.addAll(illegalList)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            illegalAdapter.data = illegalList
            refreshLayout.finishRefresh(true)
        }
    }

    private fun showLoadError() {
        // A failed later page keeps the rows already loaded and steps pageNum back; a failed first
        // page switches the whole view to status 3.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * Both paths dismiss the loading dialog first and then record facultyState, which the click
     * handler and onLazyLoad read.
     */
    internal inner class FacultyLoadCallback : HttpClient.ResultCallback {

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            facultyState = STATE_LOAD_ERROR
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            // The anonymous TypeReference subclass keeps the generic ResultListInfo<FacultyInfo>
            // type available to fastjson at runtime.
            val result: ResultListInfo<FacultyInfo>? = JSON.parseObject(response, object : TypeReference<ResultListInfo<FacultyInfo>>() {})
            if (result != null) {
                // Assigned before the null check, so a response without a list leaves facultyList
                // null and the next click refetches.
                facultyList = result.list
                if (facultyList != null) {
                    if (!facultyList!!.isEmpty()) {
                        facultyState = STATE_LOAD_SUCCESS
                        val allFaculty = FacultyInfo()
                        allFaculty.yxName = "全部院系"
                        allFaculty.yxId = ""
                        // A synthetic entry with an empty id is put first; four faculties from the
                        // server appear as five rows in the dialog.
                        facultyList!!.add(0, allFaculty)
                    } else {
                        facultyState = STATE_NO_DATA
                    }
                } else {
                    facultyState = STATE_LOAD_ERROR
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            } else {
                facultyState = STATE_LOAD_ERROR
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Same flow as the faculty callback, except that no all entry is added to the majors.
     */
    internal inner class ProfessionLoadCallback : HttpClient.ResultCallback {

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            professionState = STATE_LOAD_ERROR
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            val result: ResultListInfo<ProfessionInfo>? = JSON.parseObject(response, object : TypeReference<ResultListInfo<ProfessionInfo>>() {})
            if (result != null) {
                professionList = result.list
                if (professionList != null) {
                    when {
                        !professionList!!.isEmpty() -> professionState = STATE_LOAD_SUCCESS
                        else -> professionState = STATE_NO_DATA
                    }
                } else {
                    professionState = STATE_LOAD_ERROR
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            } else {
                professionState = STATE_LOAD_ERROR
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Same flow as the major callback, for the class options.
     */
    internal inner class ClassLoadCallback : HttpClient.ResultCallback {

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            classState = STATE_LOAD_ERROR
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            val result: ResultListInfo<ClassInfo>? = JSON.parseObject(response, object : TypeReference<ResultListInfo<ClassInfo>>() {})
            if (result != null) {
                classList = result.list
                if (classList != null) {
                    when {
                        !classList!!.isEmpty() -> classState = STATE_LOAD_SUCCESS
                        else -> classState = STATE_NO_DATA
                    }
                } else {
                    classState = STATE_LOAD_ERROR
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            } else {
                classState = STATE_LOAD_ERROR
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Results for the record list arrive here; the exception and isOnCallback are ignored, and
     * both failures and empty pages are handled based on pageNum.
     */
    internal inner class IllegalLoadCallback : HttpClient.ResultCallback {

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            showLoadError()
        }

        override fun onSuccess(response: String) {
            // Unlike the filter responses, the list response is parsed as a bare JSON array of
            // IllegalInfo and not as a ResultListInfo wrapper.
            val illegalList: List<IllegalInfo>? = JSON.parseArray(response, IllegalInfo::class.java)
            applyIllegalListResult(illegalList)
        }
    }

    // 筛选数据的加载状态；页面 status 同样以 0~4 表示初始、加载中、有数据、失败、无数据
    companion object {
        /**
         * Only the three filter state fields are compared with these constants; the page status is
         * compared with bare literals, so renumbering these leaves it unchanged.
         */
        private const val STATE_NONE = 0
        private const val STATE_LOADING = 1
        private const val STATE_LOAD_SUCCESS = 2
        private const val STATE_LOAD_ERROR = 3
        private const val STATE_NO_DATA = 4
    }
}
