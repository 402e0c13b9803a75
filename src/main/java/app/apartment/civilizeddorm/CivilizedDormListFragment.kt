/*
 * Shows a list of civilized-dorm records that all carry one state chosen by the host, and opens a
 * detail screen for a tapped row. setState must be called before onLazyLoad, because the state is
 * copied into each record as it is built. onLazyLoad fills the adapter with three locally built
 * records that share fixed values but have different dates. initListener relies on the adapter
 * that initAdapter created, since the lateinit field throws if read before it is set.
 */
package app.apartment.civilizeddorm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CivilizedDormAdapter
import app.base.BaseStatusFragment
import app.util.RecyclerViewUtil
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.civilizedDorm.CivilizedDormDetailActivity
import com.gardavan.smartlogistics.entity.CivilizedDormInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 文明宿舍列表
 */
class CivilizedDormListFragment : BaseStatusFragment() {

    private var pageIndex = 1
    /**
     * Defaults to 0 when setState is never called; it is read only while records are built.
     */
    private var state = 0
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

    fun setState(state: Int) {
        this.state = state
    }

    override fun onLazyLoad() {
        val dataList = ArrayList<CivilizedDormInfo>()
        var i = 0
        while (true) {
            val info = CivilizedDormInfo()
            info.number = "201800000001"
            info.name = "李明"
            info.address = "公寓区域-1号楼-3层-305"
            info.state = this.state
            when (i) {
                0 -> {
                    info.data = "2019-03-10"
                }

                1 -> {
                    info.data = "2019-06-10"
                }

                else -> {
                    info.data = "2019-09-10"
                }
            }
            dataList.add(info)
            // Pre-increment checks the next index: after the records for i = 0, 1 and 2 it reaches
            // 3 and stops, giving three rows.
            if (++i > 2) {
                break
            }
        }
        adapter.setData(dataList)
        setStatus(2)
    }

    override fun initListener() {
        adapter.setOnItemClickListener(this::onItemClick)
    }

    private fun onItemClick(position: Int) {
        val info = adapter.getItem(position)
        val intent = Intent(activity, CivilizedDormDetailActivity::class.java)
        // Only the state is passed, under the key "state"; the detail screen receives no id, name
        // or date for the row.
        intent.putExtra("state", info.state)
        startActivity(intent)
    }
}
