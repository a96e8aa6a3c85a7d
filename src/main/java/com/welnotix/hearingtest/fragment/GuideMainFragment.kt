/*
 * Hosts a MaskView overlay built from a list of MaskEntity objects passed in the arguments.
 * newInstance stores the list, onViewCreated builds the MaskView and shows it, and onDetach hides
 * it. show and hide do nothing when no list was supplied.
 */
package com.welnotix.hearingtest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.bean.MaskEntity
import com.welnotix.hearingtest.custom.MaskView
import com.welnotix.hearingtest.databinding.FragmentMainGuideBinding

class GuideMainFragment: BaseFragment() {
    private var _binding: FragmentMainGuideBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    private var maskView: MaskView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMainGuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onDetach() {
        super.onDetach()
        // Hides the overlay as the fragment leaves its host.
        hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            it.getSerializable("dataList")?.let {
                // Entities are added to the builder in list order; the cast throws if the stored
                // value is not an ArrayList.
                val list = it as ArrayList<MaskEntity>
                val maskViewBuidler = MaskView.Builder(this)
                for (maskEntity in list) {
                    maskViewBuidler.addMaskEntity(maskEntity)
                }
                maskView = maskViewBuidler.build()
            }
        }

        // Called even without a list; maskView is then null and nothing appears.
        show()
    }

    fun show() {
        maskView?.show()
    }

    fun hide() {
        maskView?.hide()
    }

    companion object {
        fun newInstance(entities: ArrayList<MaskEntity>): GuideMainFragment {
            return GuideMainFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("dataList", entities)
                arguments = bundle
            }
        }
    }
}
