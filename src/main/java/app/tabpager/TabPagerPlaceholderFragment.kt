/*
 * Inflates the same layout as TabPagerFragment and adds no listeners or loading of its own.
 */
package app.tabpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseStatusFragment
import com.gardavan.smartlogistics.R

/**
 * 空占位符Fragment
 */
class TabPagerPlaceholderFragment : BaseStatusFragment() {
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }
}
