/*
 * Runs a six-page hearing-test tutorial in a ViewPager2. onViewCreated loads page image ids and
 * HTML texts from resources, then initView wires the pager, its indicator and a page-change
 * callback that swaps the action text and title. Each page is a SlidePageFragment built from the
 * text and image at its position. Tapping the title advances one page or, on the last page, leaves
 * the tutorial; tapping the subtitle leaves at once. Leaving resets the pager to page 0 before
 * handing control to the host activity.
 */
package com.welnotix.hearingtest.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.databinding.FragmentHearingTestTutorialBinding

class HearingTestTutorialFragment : BaseFragment(), View.OnClickListener {
    private var _binding: FragmentHearingTestTutorialBinding? = null
    var tutorialTexts: Array<String?> = arrayOfNulls(6)
    private var imageRids = IntArray(6)

    /**
     * Valid only between onCreateView and onDestroyView; access outside that window throws because
     * _binding is null then.
     */
    private val binding
        get() = (_binding)!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHearingTestTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //加载各页图片
        val typedArray = resources.obtainTypedArray(R.array.tutorial_imgIds)
        val num = typedArray.length()
        if (num > 0) {
            var index = 0
            while (index < num) {
                imageRids[index] = typedArray.getResourceId(index, 0)
                index++
            }
        }
        // Recycling must come after the last getResourceId call, because the typed array can no
        // longer be read once it is recycled.
        typedArray.recycle()
        tutorialTexts = resources.getStringArray(R.array.hearing_test_tutorials)
        binding.actionText.text =
            Html.fromHtml(tutorialTexts[0], Html.FROM_HTML_MODE_LEGACY)
        initView()
    }

    private fun initView() {
        val binding = this.binding
        // Set up the ViewPager2 with a PagerAdapter.
        val pagerAdapter = ScreenSlidePagerAdapter(mActivity)
        binding.viewPager.adapter = pagerAdapter
        // With six pages and a limit of 6, every page is kept once it has been created, so swiping
        // back does not rebuild fragments.
        binding.viewPager.offscreenPageLimit = 6

        binding.indicatorPager.setViewPager(binding.viewPager, false)
        //监听页面变化事件
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.actionText.text = Html.fromHtml(tutorialTexts[position], Html.FROM_HTML_MODE_LEGACY)
                // Index 5 is the last of six pages: the title then shows the lets-test text and
                // the skip subtitle is hidden.
                if (position == 5) {
                    binding.subtitleText.visibility = View.INVISIBLE
                    binding.titleText.text = getString(R.string.lets_test)
                } else {
                    binding.subtitleText.visibility = View.VISIBLE
                    binding.titleText.text =
                        getString(R.string.test_tutorial_title)
                }
            }
        })

        //关闭viewpager回弹效果
        val recyclerView = binding.viewPager.getChildAt(0)
        // The pager's first child is its internal RecyclerView; the ?. call skips this when there
        // is no child.
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        // onClick dispatches on these views' ids: subtitle_text skips, title_text goes on.
        binding.subtitleText.setOnClickListener(this)
        binding.titleText.setOnClickListener(this)
        if (App.instance.isNeutral){
            binding.actionText.textSize = 17f
        }
    }

    inner class ScreenSlidePagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(
            fa
        ) {
        override fun createFragment(position: Int): Fragment {
            val text: String = tutorialTexts[position]!!
            val imageRid: Int = imageRids[position]
            return SlidePageFragment.newInstance(text, imageRid)
        }

        override fun getItemCount(): Int = 6  //固定6个页面
    }

    //退出教程页
    private fun exitTutorial() {
        binding.viewPager.currentItem = 0
        (mActivity as HearingTestFragmentActivity).exitTutorial()
    }

    // 加载下一个页面或完成教程
    private fun nextStep() {
        // Example: on page 4 the target is 5, which is below the count of 6, so the pager moves
        // on. On page 5 the target is 6, so the tutorial exits. It also exits when no adapter is
        // set and the count falls back to 0.
        val currentItem: Int = binding.viewPager.currentItem + 1
        val pageAdapter: RecyclerView.Adapter<*>? = binding.viewPager.adapter
        val count = pageAdapter?.itemCount?:0
        if (currentItem < count) {
            binding.viewPager.currentItem = currentItem
        } else {
            exitTutorial()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.subtitle_text -> {
                // 退出教程页
                exitTutorial()
            }
            R.id.title_text -> {
                // 跳转到下一页
                nextStep()
            }
        }
    }
}
