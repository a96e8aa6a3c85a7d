/*
 * Shows one slide page: a text and a drawable resource. newInstance stores both in the arguments,
 * onAttach copies them into fields, and onViewCreated sets the text. It then reads the image's
 * pixel size once and, after layout, has Glide load the image scaled to fit the ImageView while
 * keeping its aspect ratio.
 */
package com.welnotix.hearingtest.fragment

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.databinding.FragmentSlidePageBinding

class SlidePageFragment : BaseFragment() {
    private var _binding: FragmentSlidePageBinding? = null
    private val binding get() = _binding!!

    /**
     * Default to "" and 0 when the fragment has no arguments; imageHeight 0 means the image bounds
     * have not been read yet.
     */
    var text: String = ""
    var imageHeight = 0
    var imageWidth = 0
    var imageRid: Int = 0

    companion object {
        fun newInstance(text: String, imageRid: Int): SlidePageFragment {
            val f = SlidePageFragment()
            val args = Bundle()
            args.putString("text", text)
            args.putInt("imageRid", imageRid)
            f.arguments = args
            return f
        }

        /**
         * The smaller of the two ratios makes the whole image fit. For example, a 900x600 view and
         * a 1200x1200 image give scale 0.5 and load at 600x600.
         */
        private fun loadScaledImage(binding: FragmentSlidePageBinding, f: SlidePageFragment) {
            val imageViewWidth = binding.ivImage.width
            val imageViewHeight = binding.ivImage.height
            //计算获取缩放比
            val scale = Math.min(
                imageViewWidth * 1.0f / f.imageWidth, imageViewHeight * 1.0f / f.imageHeight
            )
            val scaledWidth = (f.imageWidth * scale).toInt()
            val scaledHeight = (f.imageHeight * scale).toInt()
            Glide.with(binding.ivImage).load(f.imageRid)
                .override(scaledWidth, scaledHeight).centerInside().into(binding.ivImage)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (args != null) {
            text = args.getString("text", "")
            imageRid = args.getInt("imageRid")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSlidePageBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        binding.tvText.text = text
        // The fields outlive the view, so the size is read only on the first onViewCreated of this
        // instance.
        if (imageHeight == 0) {
            //如果未获取过图片的宽高就先获取一次
            val options = BitmapFactory.Options()
            // Only the filled-in options.outWidth and outHeight are used from this decode.
            BitmapFactory.decodeResource(resources, imageRid, options)
            options.inJustDecodeBounds = false
            imageWidth = options.outWidth
            imageHeight = options.outHeight
        }

        // Deferred so that ivImage has a measured width and height when the scale is computed.
        binding.ivImage.post { loadScaledImage(binding, this) }

    }

}
