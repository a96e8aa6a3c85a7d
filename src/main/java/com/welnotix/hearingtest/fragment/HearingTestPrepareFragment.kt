/*
 * Shows the screen before a hearing test and sends the user on to the test page. After the first
 * layout, adjustImageLayout shrinks the space above the advice list, or the image, until the last
 * advice item clears the start button, and then reveals the image and group. A start click goes
 * straight to the test unless the device is not isTowInOne and its deviceMode is
 * BLUETOOTH_EARPHONE. In that case a dialog's confirm sends BLE command 8 and sets clickStart. The
 * test starts only when the host passes a header-8 reply with first byte 0 to onReceiveData while
 * clickStart is set.
 */
package com.welnotix.hearingtest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.databinding.FragmentHearingTestPrepareBinding
import com.welnotix.hearingtest.utils.DensityUtil

class HearingTestPrepareFragment : BaseFragment(), View.OnClickListener {
    private var _binding: FragmentHearingTestPrepareBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    /**
     * Set only by the dialog's confirm, so header-8 replies that arrive without it are ignored;
     * cleared on the first match so a repeated reply cannot start the test twice.
     */
    private var clickStart = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkImageSize()
        binding.btnStart.setOnClickListener(this)
        if (App.getInstance().kiteInfo.isTowInOne) {
            // When isTowInOne, command 0xD6 is queued with a response requested each time the view
            // is created; onReceiveData here reacts only to header 8.
            BleOperation.instance.addCommand(0xD6.toByte(), 0, needResponse = true)
        }
    }

    private fun checkImageSize() {
        // The posted block uses this local reference, so it does not read the getter, which would
        // throw if onDestroyView ran before the block.
        val binding = binding
        // Posting defers the measurement until the views are laid out, so screen positions and
        // heights are real values.
        binding.ivImage.post {
            adjustImageLayout(binding)
        }
    }

    private fun showSwitchModeDlg() {
        val title = getString(R.string.permission_prompt)
        val code = getString(R.string.notificationDetail_button_connect)
        mActivity.showTwoButtonDialog(alertText = title, confirmText = code,
            dialogBtnClickListener = object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    clickStart = true
                    BleOperation.instance.addCommand(8.toByte(), 0.toByte(), needResponse = true)
                }
            })
    }

    /**
     * Throws ClassCastException if the host activity is not a HearingTestFragmentActivity.
     */
    private fun startTest() {
        (activity as HearingTestFragmentActivity).enterTestPage()
    }

    fun onReceiveData(header: Byte, realData: ByteArray) {
        // The header is checked before realData[0] is read, so for header 8 realData must hold at
        // least one byte.
        if (header.toInt() == 8 && realData[0].toInt() == 0 && clickStart) {
            clickStart = false
            startTest()
        }
    }

    override fun onClick(view: View) {
        mActivity.cancelFastClick {
            val kiteInfo = App.getInstance().kiteInfo
            // isTowInOne starts at once; otherwise only BLUETOOTH_EARPHONE mode waits on the
            // dialog and the BLE reply, and every other mode starts at once.
            if (kiteInfo.isTowInOne) {
                startTest()
            } else {
                if (kiteInfo.deviceMode === ModeState.BLUETOOTH_EARPHONE) {
                    showSwitchModeDlg()
                } else {
                    startTest()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentHearingTestPrepareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; binding throws from here until the next onCreateView.
        _binding = null
    }

    /**
     * 最后一条建议与按钮间距不足时，先压缩图片上方间距，不够再压缩图片高度，最后显示图片和内容
     */
    private fun adjustImageLayout(binding: FragmentHearingTestPrepareBinding) {
        val location = IntArray(2)
        binding.advice4.getLocationOnScreen(location)
        val textTop = location[1]
        val textBottom = textTop + binding.advice4.getHeight()
        binding.btnStart.getLocationOnScreen(location)
        val btnTop = location[1]
        // The number of pixels by which advice4's bottom plus a 16dp gap reaches past the button's
        // top. For example, with text bottom 1500, button top 1520 and dp2px(16) = 48, overHeight
        // = 28, so an adjustment is needed.
        val overHeight = textBottom + DensityUtil.dp2px(16) - btnTop
        if (overHeight > 0) {
            // A small overlap is absorbed by advice1's 40dp top margin alone, and the image keeps
            // its size.
            if (overHeight < DensityUtil.dp2px(16)) {
                val params = binding.advice1.getLayoutParams() as ConstraintLayout.LayoutParams
                params.setMargins(
                    DensityUtil.dp2px(40),
                    DensityUtil.dp2px(40) - overHeight,
                    DensityUtil.dp2px(40),
                    DensityUtil.dp2px(0)
                )
                binding.advice1.setLayoutParams(params)
            } else {
                val params = binding.advice1.getLayoutParams() as ConstraintLayout.LayoutParams
                params.setMargins(
                    DensityUtil.dp2px(40), DensityUtil.dp2px(24), DensityUtil.dp2px(40),
                    DensityUtil.dp2px(0)
                )
                binding.advice1.setLayoutParams(params)
                val imageParams = binding.ivImage.getLayoutParams() as ConstraintLayout.LayoutParams
                // Margin drops to 24dp and the image shrinks by overlap minus 16dp; 60px overlap
                // at 3x cuts 12px.
                imageParams.height =
                    binding.ivImage.getHeight() - (overHeight - DensityUtil.dp2px(16))
                binding.ivImage.setLayoutParams(imageParams)
            }
        }
        // Reached in every case, including no overlap, so the image and group appear only after
        // any adjustment has been set.
        binding.ivImage.visibility = View.VISIBLE
        binding.group.visibility = View.VISIBLE
    }
}
