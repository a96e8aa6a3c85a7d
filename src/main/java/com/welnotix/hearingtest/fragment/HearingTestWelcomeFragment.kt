/*
 * Shows the welcome page and routes the start click through HearingTestFragmentActivity: to the
 * questionnaire, or past it with a null result when the app is neutral. checkImageSize is public
 * and runs adjustImageLayout after the next layout pass, so that the last advice item clears the
 * start button.
 */
package com.welnotix.hearingtest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.databinding.FragmentHearingTestWelcomeBinding
import com.welnotix.hearingtest.utils.DensityUtil

/**
 * 声测试前的欢迎页
 */
class HearingTestWelcomeFragment : BaseFragment(), View.OnClickListener {
    private var _binding: FragmentHearingTestWelcomeBinding? = null
    /**
     * Throws when _binding is null, which is the case until onCreateView has run.
     */
    private val binding get() = _binding!!


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnStart.setOnClickListener(this)
    }


    /**
     * Must be called after onCreateView, since it reads binding at once; the layout change itself
     * waits for the posted block.
     */
    fun checkImageSize() {
        val binding = binding
        binding.ivImage.post {
            adjustImageLayout(binding)
        }
    }


    override fun onClick(view: View) {
        mActivity.cancelFastClick {
            // Neutral mode skips the questionnaire by finishing it with null; otherwise the
            // questionnaire fragment is shown. Both casts throw if the host is another activity
            // type.
            if (App.getInstance().isNeutral) {
                (activity as HearingTestFragmentActivity).finishQuestionnaire(null)
            } else {
                (activity as HearingTestFragmentActivity).showQuestionnaireFragment()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHearingTestWelcomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 最后一条建议与按钮间距不足时，先压缩图片下方间距，不够再压缩图片高度
     */
    private fun adjustImageLayout(binding: FragmentHearingTestWelcomeBinding) {
        val location = IntArray(2)
        binding.advice3.getLocationOnScreen(location)
        val textTop = location[1]
        // advice3's bottom edge is the reference, measured in screen pixels like the button's top.
        val textBottom = textTop + binding.advice3.height
        binding.btnStart.getLocationOnScreen(location)
        val btnTop = location[1]
        // For example, with text bottom 1800, button top 1790 and dp2px(16) = 48, overHeight = 58,
        // which is positive, so the layout is changed.
        val overHeight = textBottom + DensityUtil.dp2px(16) - btnTop
        // Zero or less means there is already at least 16dp between the text and the button, and
        // the layout stays as inflated.
        if (overHeight > 0) {
            // Under 24dp of overlap, advice1's 40dp top margin shrinks by the overlap and stays
            // above 16dp.
            if (overHeight < DensityUtil.dp2px(24)) {
                val params = binding.advice1.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(
                    DensityUtil.dp2px(40), DensityUtil.dp2px(40) - overHeight, DensityUtil.dp2px(
                        40
                    ), DensityUtil.dp2px(0)
                )
                binding.advice1.layoutParams = params
            } else {
                val params = binding.advice1.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(
                    DensityUtil.dp2px(40), DensityUtil.dp2px(16), DensityUtil.dp2px(40),
                    DensityUtil.dp2px(0)
                )
                binding.advice1.layoutParams = params
                val imageParams = binding.ivImage.layoutParams as ConstraintLayout.LayoutParams
                // Margin is set to 16dp and the image loses overlap minus 24dp; 90px overlap at 3x
                // density cuts 18px.
                imageParams.height =
                    binding.ivImage.height - (overHeight - DensityUtil.dp2px(24))
                binding.ivImage.layoutParams = imageParams
            }
        }
    }
}
