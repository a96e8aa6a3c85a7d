/*
 * Shows one page of a connection guide for a product: an image plus a title and content in HTML,
 * chosen by product type and page index. newInstance packs the product type name, index and total
 * into arguments. onViewCreated unpacks them and sets the page number, and onStart picks the
 * drawable and strings. resizeImage then shrinks the image after layout if the text would overflow
 * the root, and reports the indicator dots' screen Y to the host activity.
 */
package com.welnotix.hearingtest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.ConnectGuideFragmentActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.databinding.FragmentConnectGuideBinding

class ConnectGuideFragment: BaseFragment() {

    private var _binding: FragmentConnectGuideBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * Used when no productType argument is given.
     */
    private var productType: ProductType = ProductType.INCUSMF1
    var index = 0
    var totalCount = 0

    /**
     * Each product has two pages, so index must be 0 or 1 to address these lists.
     */
    private val kite1IconRids = arrayListOf(
        R.drawable.connect_guide_kite1_1,
        R.drawable.connect_guide_kite1_2
    )

    private val kite2IconRids = arrayListOf(
        R.drawable.connect_guide_kite2_1,
        R.drawable.connect_guide_kite2_2
    )

    private val incusmf1IconRids = arrayListOf(
        R.drawable.connect_guide_incusmf1_1,
        R.drawable.connect_guide_incusmf1_2
    )

    private val incusmf2IconRids = arrayListOf(
        R.drawable.connect_guide_incusmf2_1,
        R.drawable.connect_guide_incusmf2_2
    )

    private val cm3IconRids = arrayListOf(
        R.drawable.connect_guide_cm3_l,
        R.drawable.connect_guide_cm3_r
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentConnectGuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val result = it.getString("productType")
            result?.let {
                // valueOf needs the exact enum name and throws IllegalArgumentException for any
                // other string.
                productType = ProductType.valueOf(result)
            }
        }

        arguments?.let {
            // A missing key reads as 0.
            index = it.getInt("index")
        }

        arguments?.let {
            totalCount = it.getInt("total")
        }

        // The page number is shown 1-based, so index 0 displays 1.
        binding.title.setIndex((index + 1).toString())
    }

    override fun onStart() {
        super.onStart()

        val connectGuide_kite1 = resources.getStringArray(R.array.guideNormal)
        val connectGuide_kite2 = resources.getStringArray(R.array.guideKite2)
        val connectGuide_zbc10 = resources.getStringArray(R.array.guideCM3)
        // Title and content come from the same two-entry array with swapped slots: for index 0 the
        // title is entry 0 and the content is entry 1, and for index 1 the reverse. INCUSMF1 and
        // INCUSMF2 reuse the KITE1 and KITE2 texts with their own images.
        when(productType) {
            ProductType.KITE1,
            ProductType.KITE1Plus -> {
                binding.image.setImageResource(kite1IconRids[index])
                binding.title.setHtmlContent(connectGuide_kite1[index])
                binding.content.setHtmlContent(connectGuide_kite1[1 - index])
            }
            ProductType.KITE2 -> {
                binding.image.setImageResource(kite2IconRids[index])
                binding.title.setHtmlContent(connectGuide_kite2[index])
                binding.content.setHtmlContent(connectGuide_kite2[1 - index])
            }
            ProductType.INCUSMF1 -> {
                binding.image.setImageResource(incusmf1IconRids[index])
                binding.title.setHtmlContent(connectGuide_kite1[index])
                binding.content.setHtmlContent(connectGuide_kite1[1 - index])
            }
            ProductType.INCUSMF2 -> {
                binding.image.setImageResource(incusmf2IconRids[index])
                binding.title.setHtmlContent(connectGuide_kite2[index])
                binding.content.setHtmlContent(connectGuide_kite2[1 - index])
            }
            ProductType.ZBC10_L,
            ProductType.ZBC10_R -> {
                binding.image.setImageResource(cm3IconRids[index])
                binding.title.setHtmlContent(connectGuide_zbc10[index])
                binding.content.setHtmlContent(connectGuide_zbc10[1 - index])
            }
            else -> {}
        }

        resizeImage()
    }

    /**
     * 计算出在适配不同屏幕尺寸的情况下，标题、图片尺寸，
     * 如果图片过大得裁剪一下已防止遮盖底部标签位，循环引导按钮
     */
    private fun resizeImage() {
        binding.apply {
            // Posted so the measurements run after the views have been laid out and have real
            // positions and heights.
            image.post {
                val pos = IntArray(2)
                title.getLocationOnScreen(pos)
                val titleBottom = pos[1] + title.height
                content.getLocationOnScreen(pos)
                val contentBottom = pos[1] + content.height
                root.getLocationOnScreen(pos)
                val rootBottom = pos[1] + root.height

                val maxY = titleBottom.coerceAtLeast(contentBottom)
                // A positive margin is how far the lower of title and content reaches below the
                // root. Example: titleBottom 1900, contentBottom 2000 and rootBottom 1920 give a
                // margin of 80, so the image loses 80 px of height.
                val margin = maxY - rootBottom
                if(margin > 0) {
                    image.apply {
                        val layoutP = layoutParams as ConstraintLayout.LayoutParams
                        layoutP.height = height - margin
                        // Reassigning layoutParams requests a new layout with the reduced height.
                        layoutParams = layoutP
                    }
                }

                // 更新引导页小圆点距离页面底部的距离
                indiactorDots.postDelayed({
                    // Read after a delay so the position reflects the layout after any image
                    // shrink.
                    indiactorDots.getLocationOnScreen(pos)
                    // The host must be a ConnectGuideFragmentActivity or the cast throws
                    // ClassCastException; a detached fragment skips the call.
                    activity?.let {
                        (it as ConnectGuideFragmentActivity).locationIndicatorDots(pos[1])
                    }
                }, 200)
            }
        }
    }

    companion object{
        /**
         * productType must be a ProductType name because onViewCreated passes it to valueOf.
         */
        fun newInstance(productType: String, index: Int, totalCount: Int): ConnectGuideFragment{
            val bundle = Bundle()
            bundle.putString("productType", productType)
            bundle.putInt("index", index)
            bundle.putInt("total", totalCount)
            return ConnectGuideFragment().apply {
                arguments = bundle
            }
        }
    }
}
