/*
 * Shows a paged list of sanitation check records that can be narrowed by a cascading faculty,
 * profession and class choice and by a room number search. onLazyLoad fetches the faculty list and
 * the first record page. Choosing an item in the shared list dialog clears the levels below it,
 * fetches the next level's list and reloads page 1 with all current filters. The callbacks write
 * results into the cached lists, the per-level load states, status and pageNum, and these fields
 * decide what later clicks, refreshes and load-more gestures may do. The lateinit views and
 * adapters must be set by createContentView and initView before any listener or loader runs.
 */
package app.sanitation.mark

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClassInfoAdapter
import app.adapter.FacultyAdapter
import app.adapter.ProfessionAdapter
import app.adapter.SanitationRecordAdapter2
import app.base.BaseStatusFragment
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ListDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.dormSanitation.MarkRecordDetailActivity
import com.gardavan.smartlogistics.entity.ClassInfo
import com.gardavan.smartlogistics.entity.FacultyInfo
import com.gardavan.smartlogistics.entity.ProfessionInfo
import com.gardavan.smartlogistics.entity.SanitationRecordInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MarkRecordFragment : BaseStatusFragment() {

    /**
     * Null means the list was never fetched or the last fetch failed, and a click on the faculty
     * selector then refetches it; an empty list means the server returned nothing to pick.
     */
    private var faculties: List<FacultyInfo>? = null
    private var selectedFaculty: FacultyInfo? = null
    /**
     * Sent as the facultyId parameter of profession and record requests. It starts empty, and the
     * prepended first faculty entry also has an empty id, so picking that entry restores the
     * initial value.
     */
    private var facultyId: String? = ""
    private lateinit var academyAdapter: FacultyAdapter
    /**
     * Set to 1 before a request, 2 for a non-empty result, 3 for a failure and 4 for an empty
     * result; 0 means not requested or cleared by resetScreens. The profession and class states
     * follow the same scheme.
     */
    private var facultyLoadState = 0

    private var professions: List<ProfessionInfo>? = null
    private var selectedProfession: ProfessionInfo? = null
    /**
     * Reset to empty by resetScreens whenever the faculty changes.
     */
    private var majorId: String? = ""
    private lateinit var professionAdapter: ProfessionAdapter
    private var professionLoadState = 0

    private var classes: List<ClassInfo>? = null
    private var selectedClass: ClassInfo? = null
    private var classId: String? = ""
    private lateinit var classAdapter: ClassInfoAdapter
    private var classLoadState = 0

    /**
     * Trimmed search text, sent with every record request until the next search replaces it; an
     * empty search clears the room filter.
     */
    private var roomNo = ""
    /**
     * 1-based page of records. Load more increments it before the request, and an empty or failed
     * extra page decrements it again, so it ends on the last page actually shown.
     */
    private var pageNum = 1
    private lateinit var recordAdapter: SanitationRecordAdapter2

    private lateinit var facultyScreenLayout: LinearLayout
    private lateinit var facultyScreenText: TextView
    private lateinit var professionScreenLayout: LinearLayout
    private lateinit var professionScreenText: TextView
    private lateinit var classScreenLayout: LinearLayout
    private lateinit var classScreenText: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchNumberLayout: LinearLayout
    private lateinit var searchView: SearchView
    private lateinit var searchGoText: TextView
    /**
     * One dialog serves all three levels; showPicker swaps in the adapter for the level being
     * picked.
     */
    private lateinit var recyclerViewDialog: ListDialog

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_mark_record, container, false)
        facultyScreenLayout = rootView.findViewById<LinearLayout>(R.id.ll_faculty_screen)
        facultyScreenText = rootView.findViewById<TextView>(R.id.tv_faculty_screen)
        professionScreenLayout = rootView.findViewById<LinearLayout>(R.id.ll_profession_screen)
        professionScreenText = rootView.findViewById<TextView>(R.id.tv_profession_screen)
        classScreenLayout = rootView.findViewById<LinearLayout>(R.id.ll_class_screen)
        classScreenText = rootView.findViewById<TextView>(R.id.tv_class_screen)
        refreshLayout = rootView.findViewById<SmartRefreshLayout>(R.id.rfl_list)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_list)
        searchNumberLayout = rootView.findViewById(R.id.ll_search_number)
        searchView = rootView.findViewById<SearchView>(R.id.sv_search_number)
        searchGoText = rootView.findViewById<TextView>(R.id.tv_search_go)
        return rootView
    }

    /**
     * initRecyclerView must run here because it creates recordAdapter, which onRefreshData and the
     * item click listener use.
     */
    override fun initView() {
        KeyboardUtil.styleSearchText(activity, searchView)
        initStatusViews()
        initRecyclerView()
        setStatus(0)
        initAdapters()
    }

    /**
     * Only resets to page 1 and clears the list without fetching; status 0 lets the next
     * onLazyLoad load page 1 again.
     */
    override fun onRefreshData() {
        pageNum = 1
        setStatus(0)
        recordAdapter.clearData()
    }

    /**
     * Also called from the search button and record item clicks to dismiss the keyboard before
     * acting.
     */
    override fun onInitData() {
        //隐藏软键盘
        val imm = activity.getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    override fun onLazyLoad() {
        // The faculties are fetched only when never requested (0) or after a failure (3); a loaded
        // list, even an empty one, is kept.
        if (facultyLoadState == 0 || facultyLoadState == 3) {
            loadingDialog.show()
            facultyLoadState = 1
            loadFaculties()
        }
        // && binds tighter than ||, so this is status == 0 or (status == 3 and pageNum == 1).
        // Example: a failed page 2 rolls pageNum back to 1 with status 3, so page 1 is reloaded; a
        // failed page 3 leaves pageNum 2 and nothing is reloaded.
        if (status == 0 || status == 3 && pageNum == 1) {
            setStatus(1)
            loadRecords()
        }
    }

    /**
     * When a record request is already in flight (status 1), no second request is made and the
     * refresh indicator is simply closed.
     */
    override fun onReload() { //重新加载出错数据
        if (status != 1) {
            pageNum = 1
            setStatus(1)
            loadRecords()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun initListener() {
        // Pull to refresh restarts at page 1; while a request is in flight the gesture is ended at
        // once, so only one record request runs at a time.
        refreshLayout.setOnRefreshListener { refreshLayout ->
            if (status != 1) {
                status = 1
                pageNum = 1
                loadRecords()
            } else {
                refreshLayout.finishRefresh()
            }
        }
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            if (status != 1) {
                // With no items shown there is nothing to page past, so no request is made and
                // pageNum goes back to 1.
                if (recordAdapter.data.size == 0) {
                    pageNum = 1
                    refreshLayout.finishLoadMore()
                    return@setOnLoadMoreListener
                }
                // Example: with pages 1 and 2 shown, pageNum becomes 3; showEmptyRecords or
                // showLoadError returns it to 2 if that page is empty or fails.
                status = 1
                pageNum++
                loadRecords()
            } else {
                refreshLayout.finishLoadMore()
            }
        }
        // Unlike onReload, this reloads page 1 even while a record request is in flight.
        reloadButton.setOnClickListener {
            pageNum = 1
            setStatus(1)
            loadRecords()
        }
        // Checks run in order: a record load blocks with a toast, any selector load in flight only
        // reshows the loading dialog, a null list triggers a new fetch, an empty list gives a
        // toast, and only a loaded non-empty list opens the picker.
        facultyScreenLayout.setOnClickListener {
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (facultyLoadState == 1 || professionLoadState == 1 || classLoadState == 1) {
                loadingDialog.show()
            } else if (faculties == null) {
                loadingDialog.show()
                facultyLoadState = 1
                loadFaculties()
            } else if ((faculties as List<FacultyInfo>?)!!.size <= 0) {
                ToastUtil.showToastMessage("暂无可选院系")
            } else {
                showPicker(0)
            }
        }
        professionScreenLayout.setOnClickListener {
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (selectedFaculty == null) {
                ToastUtil.showToastMessage("请先选择院系")
            } else if (facultyLoadState == 1 || professionLoadState == 1 || classLoadState == 1) {
                loadingDialog.show()
            } else if (professions == null) {
                loadingDialog.show()
                professionLoadState = 1
                loadProfessions()
            } else if ((professions as List<ProfessionInfo>?)!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选专业")
            } else {
                showPicker(1)
            }
        }
        classScreenLayout.setOnClickListener {
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (selectedProfession == null) {
                ToastUtil.showToastMessage("请先选择专业")
            } else if (facultyLoadState == 1 || professionLoadState == 1 || classLoadState == 1) {
                loadingDialog.show()
            } else if (classes == null) {
                loadingDialog.show()
                classLoadState = 1
                loadClasses()
            } else if ((classes as List<ClassInfo>?)!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选班级")
            } else {
                showPicker(2)
            }
        }
        // Returning false from onQueryTextSubmit leaves SearchView's default submit action in
        // place after the load is started.
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                if (status == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                    return false
                }
                roomNo = query.trim()
                pageNum = 1
                setStatus(1)
                loadRecords()
                return false
            }
        })
        // Hides the keyboard even while a record load runs, and then ignores the tap without a
        // toast, unlike the submit handler.
        searchGoText.setOnClickListener {
            onInitData()
            if (status != 1) {
                roomNo = searchView.query.toString().trim()
                pageNum = 1
                setStatus(1)
                loadRecords()
            }
        }
        // Opens the detail screen with the record's checkId passed as the "id" extra.
        recordAdapter.setOnItemClickListener { position ->
            onInitData()
            searchNumberLayout.requestFocus()
            val record = recordAdapter.getItem(position) as SanitationRecordInfo
            val intent = Intent(activity, MarkRecordDetailActivity::class.java)
            intent.putExtra("id", record.checkId)
            startActivity(intent)
        }
    }

    /*
     * **************************** Interface
     * ***************************************************************************************************
     */
    private fun loadFaculties() {
        val url = NetworkUtils.buildUserUrl(
            String.format(
                "buildsx/api/%s",
                "findFacultyList"
            )
        )
        // No parameters; the result goes to FacultyListCallback, which sets facultyLoadState and
        // faculties.
        HttpClient.getInstance().httpGet(url, null, FacultyListCallback())
    }

    /**
     * Uses the facultyId that onScreenItemSelected stores just before calling this.
     */
    private fun loadProfessions() {
        val url = NetworkUtils.buildUserUrl(
            String.format(
                "buildsx/api/%s",
                "findMajorList"
            )
        )
        val params = HashMap<String, String?>()
        params["facultyId"] = facultyId
        HttpClient.getInstance().httpGet(url, params, ProfessionListCallback())
    }

    /**
     * Uses the majorId that onScreenItemSelected stores just before calling this.
     */
    private fun loadClasses() {
        val url = NetworkUtils.buildUserUrl(
            String.format(
                "buildsx/api/%s",
                "findClassList"
            )
        )
        val params = HashMap<String, String?>()
        params["majorId"] = majorId
        HttpClient.getInstance().httpGet(url, params, ClassListCallback())
    }

    /**
     * Every request carries all three level ids, the room number and the page, so each filter
     * change combines with those already chosen.
     */
    private fun loadRecords() {
        val url = NetworkUtils.buildUserPagedUrl(
            String.format(
                "buildsx/api/%s",
                "cdhealthCheckList"
            )
        )
        val params = HashMap<String, String?>()
        params["facultyId"] = facultyId
        params["majorId"] = majorId
        params["classId"] = classId
        params["roomNo"] = roomNo
        params["pageNum"] = pageNum.toString()
        HttpClient.getInstance().httpGet(url, params, RecordListCallback())
    }

    /*
	 * ************************* Data
	 * Handling******************************************************************************
	 */

    private fun handleRecords(list: List<SanitationRecordInfo>?) {
        // A null list means the body could not be read as records and is treated as a load error;
        // an empty list means no records.
        if (list != null) {
            if (list.isNotEmpty()) {
                showRecordList(list)
            } else {
                showEmptyRecords()
            }
        } else {
            showLoadError()
        }
    }

    /**
     * On a later page, empty means the end was reached: load more is closed with the no-more-data
     * flag and pageNum is rolled back. On page 1 the list is cleared and the no-more-data flag is
     * reset, so load more works again after the filters change.
     */
    private fun showEmptyRecords() {
        if (pageNum > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(4)
            recordAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * A failed later page keeps the items already shown and rolls back pageNum; a failed first
     * page sets status 3 and leaves the list untouched. The message is shown in both cases.
     */
    private fun showLoadError() {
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
     * Later pages are appended; page 1 replaces whatever the adapter held.
     */
    private fun showRecordList(list: List<SanitationRecordInfo>) {
        if (pageNum > 1) {
            status = 2
            recordAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            recordAdapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    /**
     * resetScreens runs before the new id is stored so stale lower-level ids are never sent.
     * Example: picking a faculty clears the profession and class state, stores the new facultyId,
     * fetches its professions, and requests page 1 with an empty majorId and classId. The
     * next-level fetch and the record fetch run at the same time.
     */
    private fun onScreenItemSelected(type: Int, position: Int) {
        recyclerViewDialog.dismiss()
        resetScreens(type)
        if (type == 0) {
            selectedFaculty = academyAdapter.getItem(position) as FacultyInfo?
            facultyId = selectedFaculty?.yxId
            facultyScreenText.text = selectedFaculty?.yxName

            loadingDialog.show()
            professionLoadState = 1
            loadProfessions()
        } else if (type == 1) {
            selectedProfession = professionAdapter.getItem(position) as ProfessionInfo?
            majorId = selectedProfession?.majorId
            professionScreenText.text = selectedProfession?.majorName

            loadingDialog.show()
            classLoadState = 1
            loadClasses()
        } else if (type == 2) {
            selectedClass = classAdapter.getItem(position) as ClassInfo?
            classId = selectedClass?.classId
            classScreenText.text = selectedClass?.className
        }
        pageNum = 1
        setStatus(1)
        loadRecords()
    }

    /**
     * List data is copied in only when the dialog switches adapters; reopening the same level
     * reuses the data set at that time.
     */
    private fun showPicker(type: Int) {
        if (type == 0) {
            if (recyclerViewDialog.adapter != academyAdapter) {
                academyAdapter.data = faculties
                recyclerViewDialog.setAdapter(academyAdapter)
            }
        } else if (type == 1) {
            if (recyclerViewDialog.adapter != professionAdapter) {
                professionAdapter.data = professions
                recyclerViewDialog.setAdapter(professionAdapter)
            }
        } else if (type == 2) {
            if (recyclerViewDialog.adapter != classAdapter) {
                classAdapter.data = classes
                recyclerViewDialog.setAdapter(classAdapter)
            }
        }
        recyclerViewDialog.show()
    }

    /**
     * type 0 clears both the profession and class levels, type 1 clears only classes, and type 2
     * clears nothing. The faculty level is never reset here.
     */
    private fun resetScreens(type: Int) {
        if (type <= 0) {
            professionScreenText.text = "专业"
            professions = null
            selectedProfession = null
            majorId = ""
            professionLoadState = 0
        }
        if (type <= 1) {
            classScreenText.text = "班级"
            classes = null
            selectedClass = null
            classId = ""
            classLoadState = 0
        }
    }

    /**
     * Each adapter reports clicks to onScreenItemSelected with its own level: 0 for faculty, 1 for
     * profession and 2 for class.
     */
    private fun initAdapters() {
        recyclerViewDialog = ListDialog(activity)
        academyAdapter = FacultyAdapter(activity, null)
        academyAdapter.setOnItemClickListener { position -> onScreenItemSelected(0, position) }
        professionAdapter = ProfessionAdapter(activity, null)
        professionAdapter.setOnItemClickListener { position -> onScreenItemSelected(1, position) }
        classAdapter = ClassInfoAdapter(activity, null)
        classAdapter.setOnItemClickListener { position -> onScreenItemSelected(2, position) }
    }

    private fun initRecyclerView() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        recordAdapter = SanitationRecordAdapter2(activity, null)
        recyclerView.adapter = recordAdapter
    }

    /*
	 * ************************* Inner
	 * Classes******************************************************************************
	 */
    inner class FacultyListCallback() : HttpClient.ResultCallback {
        /**
         * When the result cannot be read at all, state 3 is set and faculties keeps its old value.
         * A null list sets faculties to null, so the next selector tap refetches. A non-empty list
         * gets an entry with an empty id added at index 0, so every later selection index counts
         * that entry.
         */
        override fun onSuccess(json: String) {
            loadingDialog.dismiss()
            val resultInfo: ResultListInfo<FacultyInfo>? =
                JSON.parseObject<ResultListInfo<FacultyInfo>>(json, FacultyListTypeRef())
            if (resultInfo == null) {
                facultyLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
                return
            }
            val list = resultInfo.list
            if (list == null) {
                facultyLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else if (list.isNotEmpty()) {
                facultyLoadState = 2
                // Prepend an "all faculties" entry with an empty id
                val facultyInfo = FacultyInfo()
                facultyInfo.yxName = "全部院系"
                facultyInfo.yxId = ""
                list.add(0, facultyInfo)
            } else {
                facultyLoadState = 4
            }
            faculties = list
        }

        /**
         * The failure leaves faculties unchanged; the loading dialog opened by the caller is
         * closed.
         */
        override fun onError(t: Throwable, notFound: Boolean) {
            loadingDialog.dismiss()
            facultyLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * The subclass keeps the generic ResultListInfo<FacultyInfo> type at runtime so that
         * fastjson can build the typed list.
         */
        inner class FacultyListTypeRef :
            TypeReference<ResultListInfo<FacultyInfo>>()
    }

    /**
     * Follows the same state rules as FacultyListCallback but adds no extra first entry, so
     * indexes in the profession picker map directly to the server list.
     */
    inner class ProfessionListCallback : HttpClient.ResultCallback {
        override fun onSuccess(json: String) {
            loadingDialog.dismiss()
            val resultInfo: ResultListInfo<ProfessionInfo>? =
                JSON.parseObject<ResultListInfo<ProfessionInfo>>(
                    json,
                    ProfessionListTypeRef()
                )
            if (resultInfo == null) {
                professionLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
                return
            }
            val list = resultInfo.list
            if (list == null) {
                professionLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else if (list.isNotEmpty()) {
                professionLoadState = 2
            } else {
                professionLoadState = 4
            }
            professions = list
        }

        override fun onError(t: Throwable, notFound: Boolean) {
            loadingDialog.dismiss()
            professionLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        inner class ProfessionListTypeRef :
            TypeReference<ResultListInfo<ProfessionInfo>>()
    }

    /**
     * Same rules as ProfessionListCallback, applied to classLoadState and classes.
     */
    inner class ClassListCallback : HttpClient.ResultCallback {
        override fun onSuccess(json: String) {
            loadingDialog.dismiss()
            val resultInfo: ResultListInfo<ClassInfo>? =
                JSON.parseObject<ResultListInfo<ClassInfo>>(json, ClassListTypeRef())
            if (resultInfo == null) {
                classLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
                return
            }
            val list = resultInfo.list
            if (list == null) {
                classLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else if (list.isNotEmpty()) {
                classLoadState = 2
            } else {
                classLoadState = 4
            }
            classes = list
        }

        override fun onError(t: Throwable, notFound: Boolean) {
            loadingDialog.dismiss()
            classLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        inner class ClassListTypeRef : TypeReference<ResultListInfo<ClassInfo>>()
    }

    /**
     * The record body is read as a bare JSON array rather than a ResultListInfo wrapper, and the
     * loading dialog is not touched here.
     */
    inner class RecordListCallback : HttpClient.ResultCallback {
        override fun onSuccess(json: String) {
            val list = JSON.parseArray(json, SanitationRecordInfo::class.java)
            handleRecords(list)
        }

        /**
         * Handled like an unreadable body, so the pageNum rollback in showLoadError applies as
         * well.
         */
        override fun onError(t: Throwable, notFound: Boolean) {
            showLoadError()
        }
    }
}
