/*
 * Runs a connection guide for the device type saved in App.instance.scanDeviceItem, showing its
 * pages in a ViewPager2 with a two-dot page indicator. initViewpager rebuilds the adapter from
 * that shared item on create and on each new intent, then resets the dots, and the page callback
 * keeps the button label and dots in step with the page. The Next button moves forward a page, and
 * on the last page it opens the device list. Leaving resets the shared scan item so the next scan
 * starts from an empty DeviceItem.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.ConnectGuideFragmentStateAdapter
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.databinding.ActivityConnectGuideFragmentBinding
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.backToActivity
import com.welnotix.hearingtest.utils.openActivity

class ConnectGuideFragmentActivity : BaseActivity() {

    lateinit var binding: ActivityConnectGuideFragmentBinding
    lateinit var mAdapter: ConnectGuideFragmentStateAdapter
    lateinit var productType:String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectGuideFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setLeftClick(getString(R.string.cancel), listener = {
            onBack()
        })
        // The first click listener is empty, so only the second one does anything: it opens the
        // contact-service dialog with a phone-number callback that does nothing.
        setRightClick(0, getString(R.string.connect_setting_use_help), R.drawable.icon_service_info, {}, {
            showContactServiceDlg(phoneNumClickListener = object : BaseDialogActivity.PhoneNumClickListener {
                override fun onPhoneNumClicked() {}
            })
        }, false)
        initViewpager(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The adapter is rebuilt from the current scanDeviceItem, so a relaunch that reaches this
        // existing instance shows the guide for the newly scanned product type.
        initViewpager(intent)
    }

    private fun initViewpager(intent: Intent) {
        productType = App.instance.scanDeviceItem.productType
        mAdapter = ConnectGuideFragmentStateAdapter(this,productType)
        binding.viewPager.adapter = mAdapter
        val callback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // On the last page the button reads "complete", which matches onClick, where a
                // press on the last page leaves the guide.
                if (position == mAdapter.itemCount - 1) {
                    binding.tvNext.text = getString(R.string.connect_setting_complete)
                } else {
                    binding.tvNext.text = getString(R.string.next)
                }
                var imageView = binding.llIndicator.getChildAt(position)
                imageView?.setBackgroundResource(R.drawable.md_point_s)
                // Written for exactly two dots: page 0 clears child 1 and page 1 clears child 0.
                // On any higher page, 1 - position is negative, getChildAt returns null, and the
                // safe call skips it.
                imageView = binding.llIndicator.getChildAt(1 - position)
                imageView?.setBackgroundResource(R.drawable.md_point_n)
            }
        }
        binding.viewPager.registerOnPageChangeCallback(callback)
        // Disable the overscroll glow of the ViewPager2's inner RecyclerView
        try {
            // Uses reflection on the private mRecyclerView field. If the field cannot be read, the
            // exception is printed and the glow stays, but setup goes on.
            val _mRecyclerView = binding.viewPager.javaClass.getDeclaredField("mRecyclerView")
            _mRecyclerView.isAccessible = true
            val mRecyclerView = _mRecyclerView[binding.viewPager] as RecyclerView
            mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The dots are cleared and rebuilt here, so each call of initViewpager starts again with
        // the first dot selected.
        initIndicatorDots()
    }

    private fun initIndicatorDots() {
        binding.llIndicator.removeAllViews()
        // Always adds two dots, whatever the adapter's item count.
        for (i in 0 until 2) {
            val imageView = ImageView(this)
            // Only the first dot gets a 9dp end margin, which spaces it from the second.
            if (i < 1) {
                val layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.marginEnd = DensityUtil.dp2px(9f)
                imageView.layoutParams = layoutParams
            }
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.md_point_s)
            } else {
                imageView.setBackgroundResource(R.drawable.md_point_n)
            }
            binding.llIndicator.addView(imageView)
        }
    }

    /**
     * Shows the indicator and positions it at the given y, minus the status bar height
     */
    fun locationIndicatorDots(y: Int) {
        binding.llIndicator.run {
            visibility = View.VISIBLE
            val params = layoutParams as ConstraintLayout.LayoutParams
            var result = 0
            val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
            // This assumes llIndicator sits in a ConstraintLayout; the cast above throws if it
            // does not.
            params.setMargins(0, y - result, 0, 0)
            binding.llIndicator.layoutParams = params
        }
    }

    override fun onBack() {
        //Return to the DeviceLocalRecordActivity page
        if (DeviceDaoManager.getAllDeviceSync().isNotEmpty() && !TextUtils.isEmpty(App.instance.scanDeviceItem.macAddress)){
            backToActivity(DeviceLocalRecordActivity::class.java)
        }
        // Resetting the shared item means other screens no longer see the abandoned scan.
        App.instance.scanDeviceItem = DeviceItem()
        super.onBack()
    }

    fun onClick(view: View) {
        if (view.id == R.id.tv_next) {
            if (binding.viewPager.currentItem != mAdapter.itemCount - 1) {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
            } else {
                // On the last page, the device list is opened and this guide finishes, so Back
                // does not return to it.
                cancelFastClick {
                    openActivity(DeviceListActivity::class.java)
                    finish()
                }
            }
        }
    }
}
