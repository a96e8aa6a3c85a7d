/*
 * Builds two ConnectGuideFragment pages for one product type when the adapter is constructed, at
 * indices 0 and 1 with a total of 2. ViewPager2 takes the page count from the SparseArray's size.
 */
package com.welnotix.hearingtest.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.fragment.ConnectGuideFragment

class ConnectGuideFragmentStateAdapter(activity: BaseActivity, private val productType: String) : FragmentStateAdapter(activity) {
    private val fragments = SparseArray<BaseFragment>()

    init {
        for (i in 0 until 2){
            val pair = ConnectGuideFragment.newInstance(productType, i, 2)
            fragments.put(i,pair)
        }
    }

    /**
     * Returns the instance built in init for this position instead of creating a new fragment on
     * each call.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments.get(position) as Fragment
    }

    override fun getItemCount(): Int {
        return fragments.size()
    }
}
