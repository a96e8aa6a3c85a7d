/*
 * Supplies a ViewPager2 with one GuideMainFragment per inner list of MaskEntity. submitData
 * rebuilds a position-keyed fragment cache, and both createFragment and getItemCount read from it,
 * so data must be submitted before the pager asks for pages.
 */
package com.welnotix.hearingtest.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.bean.MaskEntity
import com.welnotix.hearingtest.fragment.GuideMainFragment

class GuideFragmentStateAdapter : FragmentStateAdapter {
    private val fragments = SparseArray<BaseFragment>()

    constructor(activity: BaseActivity) : super(activity)
    constructor(fragment: BaseFragment) : super(fragment)

    /**
     * Clearing first leaves no stale pages behind: for example, three inner lists give keys 0 to 2
     * and a count of 3.
     */
    fun submitData(dataList: ArrayList<ArrayList<MaskEntity>>) {
        fragments.clear()
        for (i in dataList.indices) {
            fragments.put(i, GuideMainFragment.newInstance(dataList[i]))
        }
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position] as Fragment
    }

    override fun getItemCount(): Int = fragments.size()
}
