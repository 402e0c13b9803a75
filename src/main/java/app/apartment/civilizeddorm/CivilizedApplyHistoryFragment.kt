/*
 * Shows a list of civilized-dorm application records for the current user, built locally rather
 * than fetched. The view is inflated in createContentView, and the adapter is attached in
 * initView. onLazyLoad then fills the adapter with three records that copy the stored user's id,
 * name and bed information. Each record gets a fixed date and a state equal to its index, so the
 * adapter receives states 0, 1 and 2 in that order.
 */
package app.apartment.civilizeddorm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CivilizedDormAdapter
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.util.RecyclerViewUtil
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CivilizedDormInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 文明宿舍申请记录
 */
class CivilizedApplyHistoryFragment : BaseStatusFragment() {

    private var pageIndex = 1
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: CivilizedDormAdapter

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_list_time_screen, container, false)
        refreshLayout = view.findViewById(R.id.rfl_list)
        recyclerView = view.findViewById(R.id.rv_list)
        return view
    }

    override fun initView() {
        initStatusViews()
        initAdapter()
        setStatus(0)
    }

    private fun initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        adapter = CivilizedDormAdapter(activity, null)
        recyclerView.adapter = adapter
    }

    override fun onLazyLoad() {
        val info = UserInfoStore.getUserInfo()
        val dataList = ArrayList<CivilizedDormInfo>()
        var i = 0
        while (true) {
            val dormInfo = CivilizedDormInfo()
            dormInfo.number = info.s_id
            dormInfo.name = info.s_name
            dormInfo.address = info.bedInfor
            when (i) {
                0 -> {
                    dormInfo.data = "2019-03-10"
                }

                1 -> {
                    dormInfo.data = "2019-06-10"
                }

                else -> {
                    dormInfo.data = "2019-09-10"
                }
            }
            // Post-increment stores the current index before advancing it: the first pass stores 0
            // and leaves i at 1, and the third stores 2 and leaves i at 3.
            dormInfo.state = i++
            dataList.add(dormInfo)
            // Stops once i passes 2, so exactly three records are added.
            if (i > 2) {
                break
            }
        }
        adapter.setData(dataList)
        setStatus(2)
    }
}
