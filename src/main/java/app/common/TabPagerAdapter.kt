/*
 * Provides a fragment pager adapter that keeps its tabs in the order they were added. Each tab
 * creates its fragment lazily with Fragment.instantiate, using the tab's class name and arguments,
 * on the first getItem call, and then reuses it. getCount follows the number of added tabs.
 */
package app.common

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(
        fragmentManager: FragmentManager,
        private val context: Context)
    : FragmentPagerAdapter(fragmentManager) {

    private val tabs = ArrayList<TabInfo>()

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The modulo keeps the index inside the list; with 3 tabs, position 4 gives tab 1.
        return tabs[position % tabs.size].title
    }

    override fun getItem(position: Int): Fragment {
        return tabs[position].fragment
    }

    fun addTab(tag: String, title: String, clss: Class<*>, arguments: Bundle? = null) {
        tabs.add(TabInfo(tag, clss, arguments, title))
        // Notifies the pager so that it picks up the new count.
        notifyDataSetChanged()
    }

    @Suppress("CanBeParameter")
    private inner class TabInfo(val tag: String, val type: Class<*>, val arguments: Bundle?, val title: String) {
        /**
         * The fragment is created once per tab and cached for later getItem calls.
         */
        val fragment: Fragment by lazy {
            Fragment.instantiate(context, type.name, arguments)
        }
    }
}
