/*
 * Hosts BaseStatusFragment pages in a ViewPager under a sliding tab bar. When a page is selected,
 * that page's fragment is asked to lazy-load, and then every fragment in fragmentList gets
 * initData.
 */
package app.tabpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import com.gardavan.smartlogistics.R
import com.flyco.tablayout.SlidingTabLayout

/**
 * 带标签栏的ViewPager Fragment，切换页面时加载选中的Fragment
 */
class TabPagerFragment : BaseStatusFragment() {
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var fragmentList: List<BaseStatusFragment>

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tab_pager, container, false)
        tabLayout = view.findViewById(R.id.stl_tab_pager)
        viewPager = view.findViewById(R.id.vp_tab_pager)
        return view
    }

    override fun initListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) = Unit

            override fun onPageSelected(position: Int) {
                // Only the selected page is lazy-loaded; the loop then calls initData on every
                // page, not just the selected one.
                fragmentList[position].lazyLoad()
                for (fragment in fragmentList) {
                    fragment.initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
    }

    /**
     * The container loads nothing itself; its pages load on selection.
     */
    override fun onLazyLoad() {
    }
}
