/*
 * Shows the main screen filled with the connected device's stored state (battery, volume, mode and
 * hearing profile) beneath a tutorial overlay that the user pages through before the activity
 * finishes. initViews reads App.instance.kiteInfo once and passes its fields to the update
 * methods, which write into the main binding. updateRecordLayout also records whether a profile
 * exists in hasProfile. Each time the window gains focus, the product image is resized and
 * MaskHelper lays out the tutorial from tutorialBinding, the adapter and hasProfile. For that,
 * initToolbar must already have bound tutorialBinding. Taps reach onClick, which either pages
 * forward through nextTutorial or finishes.
 */
package com.welnotix.hearingtest.activity

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.GuideFragmentStateAdapter
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.databinding.ActivityMainBinding
import com.welnotix.hearingtest.databinding.LayoutTutorialBinding
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.LogUtils
import com.welnotix.hearingtest.utils.MaskHelper
import com.welnotix.hearingtest.utils.dp2px
import com.welnotix.hearingtest.utils.setDrawableLeft
import com.welnotix.hearingtest.vm.MainViewModel

class MainTutorialActivity : BaseVActivity<MainViewModel, ActivityMainBinding>() {
    /**
     * Bound onto the existing binding.rootLayout in initToolbar rather than inflated separately,
     * so the tutorial views live in the main hierarchy; being lateinit, any access before
     * initToolbar throws.
     */
    lateinit var tutorialBinding: LayoutTutorialBinding

    /**
     * Its itemCount is the page limit that nextTutorial checks before finishing.
     */
    private val mAdapter: GuideFragmentStateAdapter = GuideFragmentStateAdapter(this)

    /**
     * Set only by updateRecordLayout and handed to MaskHelper on every focus gain, so the mask
     * layout follows whichever profile card is visible.
     */
    private var hasProfile = false

    override fun initViews(savedInstanceState: Bundle?) {
        initToolbar()

        // A single snapshot: observeViewModel observes nothing, so these views are not refreshed
        // after initViews.
        val info = App.instance.kiteInfo

        binding.run {
            run {
                // title bar layout use status height
                val marginTop: Int =  DensityUtil.getStatusBarHeight(this@MainTutorialActivity.resources)
                // The cast requires the title bar root to sit in a ConstraintLayout; the top
                // margin pushes it below the status bar.
                val lp = titleBar.rootLayout.layoutParams as ConstraintLayout.LayoutParams
                lp.topMargin = marginTop
                titleBar.rootLayout.layoutParams = lp
            }
            // Paired device name
            val deviceItem = DeviceDaoManager.findByMacAddressSync(info.macAddress)
            textSeven.text = deviceItem?.getDisplayDeviceName(this@MainTutorialActivity)


            LogUtils.d(info.recordItem.toString())

            // Product icon
            iconImage.visibility = View.VISIBLE
            iconImage.setImageResource(info.productType.imageRid)

            // init curr mode status
            updateBatteryStatus(info.batteryLevel)
            updateRecordLayout(info.recordItem)
            updateModeSelectionCard(info.deviceMode)
        }
    }

    /**
     * Sizes depend on measured views, which is why this runs on focus rather than in initViews; it
     * repeats on every focus gain.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            updateImageSize()
            MaskHelper.layoutMainTutorial(this, binding, tutorialBinding, mAdapter, hasProfile, false)
        }
        super.onWindowFocusChanged(hasFocus)
    }


    private fun initToolbar() {
        // Must run before anything touches tutorialBinding, which is why initViews calls
        // initToolbar first.
        tutorialBinding = LayoutTutorialBinding.bind(binding.rootLayout)

        // The toolbar icons are shown but given empty listeners, so tapping them does nothing on
        // this screen.
        setLeftClick("", R.drawable.ic_tutorial_menu, {})
        setRightClick(R.drawable.ic_tutorial_right, tvIconRid = R.drawable.bg_tutorial_right, ivListener = {}, tvListener = {})
        // English text gets smaller font sizes (19f/18f) than other languages (21f).
        if (isEnglishLanguage()) {
            binding.hearingProfileLayout.summaryText.textSize = 19f
            binding.noHearingProfileLayout.messageText.textSize = 18f
        } else {
            binding.hearingProfileLayout.summaryText.textSize = 21f
            binding.noHearingProfileLayout.messageText.textSize = 21f
        }
    }

    override fun onCreateViewModel(): MainViewModel {
       return ViewModelProvider(this).get(MainViewModel::class.java)
    }


    // Shrinks the product image when the card would reach past the screen bottom,
    // then moves the tutorial text above the navigation bar
    private fun updateImageSize() {
        // Posting defers the measurement until after layout, when the card's height and on-screen
        // position are known.
        binding.cardShadowTwo.post {
            val array = IntArray(2)
            binding.cardShadowTwo.getLocationOnScreen(array)
            val screenHeight = DensityUtil.getScreenHeight(this)
            // Card bottom plus a 44dp allowance; e.g. top at 1500px, height 700px and 44dp = 132px
            // at density 3 gives 2332px, so on a 2200px screen the icon loses 132px of height.
            val imageBottom = binding.cardShadowTwo.height + array[1] + DensityUtil.dp2px(44f)
            val needAdjust = imageBottom > screenHeight
            if (needAdjust) {
                val lp = binding.iconImage.layoutParams as ConstraintLayout.LayoutParams
                lp.height = binding.iconImage.height - (imageBottom - screenHeight)
                binding.iconImage.layoutParams = lp
            }
            val imageBottomInset = DensityUtil.getNavigationBarRealHeight(this)
            val lp = tutorialBinding.secondaryText.layoutParams as ConstraintLayout.LayoutParams
            // Left margin 17dp; bottom margin 12dp when the image was shrunk, otherwise 16dp, plus
            // the navigation bar height so the text stays above it.
            lp.setMargins(dp2px(this, 17f), 0, 0, dp2px(this, if (needAdjust) {
                12f
            } else {
                16f
            }) + imageBottomInset)
        }
    }

    override fun getViewBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    /**
     * The finish button closes the activity and the next button pages forward, finishing after the
     * last page.
     */
    fun onClick(view: View) {
        when(view.id) {
            R.id.base_dlg_ok_btn -> { // Finish
                hideTutorial()
            }
            R.id.tv_next -> nextTutorial()
        }
    }

    // update current volume & battery life
    private fun updateBatteryStatus(batteryLevel: Int) {
        binding.run {
            progressLeft.setProgress(
                batteryLevel.toFloat(), if (batteryLevel > 15) {
                    R.drawable.ic_battery_green
                } else {
                    R.drawable.ic_battery_red
                })

            var kiteInfo = App.instance.kiteInfo
            // The two branches split the texts differently: with volume display, textFive holds
            // remaining life and the right ring shows volume; without it, textFive shows the
            // percentage, textSix the remaining life, and the right ring repeats the battery
            // level.
            if (kiteInfo.volumeDisplaySupported) {
                textFive.text = calcLife(this@MainTutorialActivity.resources, batteryLevel)
                updateVolume(kiteInfo.currentHearingVol, kiteInfo.maxHearingVol)
            } else {
                textFive.text = getString(R.string.main_battery_status, batteryLevel)
                textSix.text = calcLife(this@MainTutorialActivity.resources, batteryLevel)
                progressRight.setProgress(
                    batteryLevel.toFloat(), if (batteryLevel > 15) {
                        R.drawable.ic_battery_right_green
                    } else {
                        R.drawable.ic_battery_right_red
                    })
            }
        }
    }

    /**
     * Two-in-one devices treat any mode other than HEARING_ASSISTANCE, including null, as
     * bluetooth; other devices show the earphone text only for BLUETOOTH_EARPHONE, and any other
     * value, including null, shows hearing assistance connecting.
     */
    private fun updateModeSelectionCard(currentMode: ModeState?) {
        if (App.instance.kiteInfo.isTowInOne) {
            switchTwoInOne(ModeState.HEARING_ASSISTANCE != currentMode)
        } else {
            if (ModeState.BLUETOOTH_EARPHONE == currentMode) {
                run {
                    val contentString = getString(R.string.main_connect_text_line_one)
                    binding.textOne.setText(contentString + ": " + getString(R.string.modestatus_bluetoothearphone))
                }
            } else {
                val contentString = getString(R.string.hearing_assistance)
                binding.textOne.setText(contentString + ": " + getString(R.string.modestatus_connecting))

            }
        }
    }

    private fun updateVolume(currentVolume: Int, maxVolume: Int) {
        // Percentage of the maximum in floating point; e.g. 6 of 12 gives 50.0.
        val progress = currentVolume * 100.0f / maxVolume
        binding.run {
            textSix.text = getString(R.string.volume)
            textTwo.text = currentVolume.toString()
            textThree.text = getString(R.string.current_volume_max, maxVolume);
            textTwo.visibility = View.VISIBLE
            textThree.visibility = View.VISIBLE
            // Two-digit maximums shift textThree 18.5dp to the right; the cast requires a
            // RelativeLayout parent.
            if (maxVolume >= 10) {
                val lp = textThree.layoutParams as RelativeLayout.LayoutParams
                lp.marginStart = dp2px(this@MainTutorialActivity, 18.5f)
                textThree.layoutParams = lp
            }
            // progress
            progressRight.setProgress(progress, R.drawable.loudness_circle_progress, false)
        }
    }


    // For Tow in One Module: "Hearing Assistance"
    private fun switchTwoInOne(isOpenBluetooth: Boolean) {
        binding.run {
        if (App.instance.kiteInfo.isTowInOne) {
            if (isOpenBluetooth) {
                textFour.textSize = if(isEnglishLanguage()) {17f} else {21f}
                textFour.text = getString(R.string.bluetooth_earphone_mode)
                textOne.text = getString(R.string.outside_connection_hint)
            } else {
                textFour.textSize = if(isEnglishLanguage()) {19f} else {21f}
                textFour.text = getString(R.string.hearing_assistance)
                textOne.text = getString(R.string.modestatus_connecting)

            }
        }
        }
    }

    // remaining battery time as hours and minutes
    private fun calcLife(resources: Resources, batteryLevel: Int): String {
        val kiteInfo = App.instance.kiteInfo
        val prodBatteryLife = kiteInfo.batteryLife
        // The battery life is scaled by 3600 and by the level percent, with truncating integer
        // division if the fields are integers; e.g. life 10 and level 37 give 13320, so hour = 3
        // and the remainder 2520 / 60 = 42.
        val maxRestMin = prodBatteryLife * 60 * 60 * batteryLevel.toInt() / 100
        // coerceAtLeast(0) keeps a negative level from producing negative figures.
        val hour = (maxRestMin / 60 / 60).coerceAtLeast(0)
        val second = ((maxRestMin - hour * 60 * 60) / 60).coerceAtLeast(0)
        return resources.getString(R.string.main_battery_rest_life, hour, second)
    }

    // update current hearing profile status
    private fun updateRecordLayout(recordItem: RecordItem?) {
        // A null record shows the no-profile card and hides the profile card.
        if (null != recordItem) {
            hasProfile = true
            // ear status
            val hearingProfileViews = binding.hearingProfileLayout
            // Matched as exact strings; any other value leaves both ear texts untouched but still
            // shows the profile card.
            when (recordItem.earStatus) {
                "BOTH" -> {
                    hearingProfileViews.tvLeftEar.visibility = View.VISIBLE
                    hearingProfileViews.tvRightEar.visibility = View.VISIBLE
                    // left score & status
                    var leftEarText = getString(R.string.main_pt_left_ear, recordItem.getLeftScore())
                    hearingProfileViews.tvLeftEar.text = leftEarText
                    hearingProfileViews.tvLeftEar.setDrawableLeft(recordItem.getLeftStatusDrawable())
                    // right score & status
                    var rightEarText = getString(R.string.main_pt_right_ear, recordItem.getRightScore())
                    hearingProfileViews.tvRightEar.text = rightEarText
                    hearingProfileViews.tvRightEar.setDrawableLeft(recordItem.getRightStatusDrawable())
                }

                "LEFT" -> {
                    // Only the right slot is hidden; the left slot keeps whatever visibility it
                    // already has.
                    hearingProfileViews.tvRightEar.visibility = View.INVISIBLE
                    // left score & status
                    val leftEarText = getString(R.string.main_pt_left_ear, recordItem.getLeftScore())
                    hearingProfileViews.tvLeftEar.text = leftEarText
                    hearingProfileViews.tvLeftEar.setDrawableLeft(recordItem.getLeftStatusDrawable())
                }

                "RIGHT" -> {
                    hearingProfileViews.tvRightEar.visibility = View.INVISIBLE
                    // right score & status
                    val rightEarText = getString(R.string.main_pt_right_ear, recordItem.getRightScore())
                    // A right-only result is written into the left slot, so the single score takes
                    // the first position while the right slot is hidden.
                    hearingProfileViews.tvLeftEar.text = rightEarText
                    hearingProfileViews.tvLeftEar.setDrawableLeft(recordItem.getRightStatusDrawable())
                }
            }
            binding.noHearingProfileLayout.rootLayout.visibility = View.GONE
            hearingProfileViews.rootLayout.visibility = View.VISIBLE
        } else {
            hasProfile = false
            binding.noHearingProfileLayout.rootLayout.visibility = View.VISIBLE
            binding.hearingProfileLayout.rootLayout.visibility = View.GONE
        }
    }

    fun hideTutorial() {
        finish()
    }

    fun nextTutorial() {
        // E.g. with 3 pages and the pager on index 2, this gives 3, which reaches itemCount and
        // finishes instead of paging.
        val currentItem: Int = tutorialBinding.viewPager.currentItem + 1
        if (currentItem >= mAdapter.itemCount) {
            hideTutorial()
            return
        }
        tutorialBinding.viewPager.setCurrentItem(currentItem, true)
    }

    override fun observeViewModel() {
        // nothing
    }
}
