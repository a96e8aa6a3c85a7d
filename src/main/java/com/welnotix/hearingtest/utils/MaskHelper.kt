/*
 * Shows one of two step-by-step spotlight tutorials over the main screen, each step highlighting
 * on-screen rectangles of main-screen views. Callers start with layoutAppUpdateGuidelines or
 * layoutMainTutorial, which style the two text links and record the navigation bar height, then
 * post the matching init method 350 ms later. That init method builds one MaskEntity list per
 * page, stores the pages in the shared entityList, and hands them to initViewPager. initViewPager
 * gives the pages to the adapter and registers a page callback that changes the link texts on the
 * last page. The singleton keeps entityList, the last tap time and the current page callback
 * across calls, so only one tutorial's pages are held at a time.
 */
package com.welnotix.hearingtest.utils

import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.Direction
import com.welnotix.hearingtest.MaskShape
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity
import com.welnotix.hearingtest.activity.MainActivity
import com.welnotix.hearingtest.activity.MainTutorialActivity
import com.welnotix.hearingtest.activity.SettingActivity
import com.welnotix.hearingtest.adapter.GuideFragmentStateAdapter
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.bean.MaskEntity
import com.welnotix.hearingtest.custom.MaskView
import com.welnotix.hearingtest.databinding.ActivityMainBinding
import com.welnotix.hearingtest.databinding.LayoutTutorialBinding

object MaskHelper {
    /**
     * Time of the last accepted tap, used for an 800 ms debounce on taps that open another
     * activity; both such taps read and write this one value.
     */
    private var lastClickTime = 0L
    /**
     * Each inner list is one pager page, and each entity in it is one highlighted area; both init
     * methods clear and refill this list before passing it to the adapter.
     */
    private val entityList: ArrayList<ArrayList<MaskEntity>> = ArrayList()
    /**
     * Stored so the next initViewPager call can unregister the previous callback before adding its
     * own, leaving at most one callback from this helper on the pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Converts the view's screen position and size into a rectangle, widened on each side by the
     * dp paddings converted through dp2px. For example, a 50x40 view at (100, 200) with padding
     * that converts to 10 px horizontally and 0 vertically gives (90, 200, 160, 240). Negative
     * padding shrinks it. The view must already be laid out, or its width and height are 0.
     */
    private fun getViewRectF(view: View, paddingHorizontal: Float = 0f, paddingVertical: Float = 0f): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0].toFloat()
        val top = location[1].toFloat()
        val right = left + view.width
        val bottom = top + view.height
        val padHorizontal = dp2px(view.context, paddingHorizontal).toFloat()
        val padVertical = dp2px(view.context, paddingVertical).toFloat()
        return RectF(
            left - padHorizontal,
            top - padVertical,
            right + padHorizontal,
            bottom + padVertical
        )
    }

    /**
     * Builds two or three pages: volume (only when volumeDisplaySupported), the device info icon,
     * and the upgrade card. The first two advance the tutorial; the last checks the version and
     * hides the guide. Taps do nothing unless the activity is a MainActivity.
     */
    internal fun initAppUpgradeInfo(
        activity: BaseActivity,
        mainBinding: ActivityMainBinding,
        tutorialBinding: LayoutTutorialBinding,
        adapter: GuideFragmentStateAdapter
    ) {
        // Making the content group visible also makes later layout calls skip their work until the
        // navigation bar height changes.
        tutorialBinding.contentGroup.visibility = View.VISIBLE
        val upgradeGuidesList = arrayListOf<MaskEntity>()
        // Chooses the hint text: one string when maxHearingVol is exactly 8, the amplification
        // variant otherwise.
        val volume = buildEntity(
            mainBinding.progressRightLayout,
            5f,
            5f,
            if (App.instance.kiteInfo.maxHearingVol == 8) R.string.tutorial_volume else R.string.tutorial_volume_amplification,
            textLocation = Direction.DOWN
        )
        volume.setTapListener(object : MaskView.TapListener {
            override fun onTap() {
                if (activity is MainActivity) {
                    activity.nextTutorial()
                }
            }
        })
        upgradeGuidesList.add(volume)

        val leftHeader = arrayListOf<MaskEntity>()
        val deviceInformation = buildEntity(
            mainBinding.titleBar.ivRight,
            8f,
            0f,
            R.string.tutorial_info,
            textLocation = Direction.DOWN
        )
        deviceInformation.setTapListener(object : MaskView.TapListener {
            override fun onTap() {
                if (activity is MainActivity) {
                    activity.nextTutorial()
                }
            }
        })
        leftHeader.add(deviceInformation)

        val installLatest = arrayListOf<MaskEntity>()
        // Negative padding pulls the highlight 8 dp inside the card on every side instead of
        // outside it.
        val guideInstallLatest = buildEntity(
            mainBinding.cardShadowOne!!,
            -8f,
            -8f,
            R.string.tutorial_go_upgrade,
            textLocation = Direction.UP,
        )
        guideInstallLatest.setTapListener(object : MaskView.TapListener {
            override fun onTap() {
                if (activity is MainActivity) {
                    activity.checkVersionBeforeTest()
                    activity.hideAppUpgradeGuide()
                }
            }
        })
        installLatest.add(guideInstallLatest)

        // Page count example: with volumeDisplaySupported false only two pages are added, so the
        // last page index checked later is 1.
        entityList.clear()
        if (App.instance.kiteInfo.volumeDisplaySupported) {
            entityList.add(upgradeGuidesList)
        }
        entityList.add(leftHeader)
        entityList.add(installLatest)

        // Passes isNovice as false, so only the non-novice last-page branch applies and the two
        // flag arguments are not read.
        initViewPager(false, tutorialBinding, adapter, false, false)
    }

    /**
     * Always builds four pages: demo, title card, mode selection, and a final page whose content
     * depends on hasProfile. Tap handlers work for both MainActivity and MainTutorialActivity.
     */
    internal fun initMainTutorialData(
        activity: BaseActivity,
        mainBinding: ActivityMainBinding,
        tutorialBinding: LayoutTutorialBinding,
        adapter: GuideFragmentStateAdapter,
        hasProfile: Boolean,
        isFirstTutorial: Boolean
    ) {
        tutorialBinding.contentGroup.visibility = View.VISIBLE
        val relativeHeight = arrayListOf<MaskEntity>()
        // Padding of 5 dp widens only the top and bottom edges of the highlight.
        val demoRdhGuide = buildEntity(
            mainBinding.guide1,
            0f,
            5f,
            if (App.instance.kiteInfo.volumeDisplaySupported) R.string.main_demo_tip else R.string.main_demo_tip_1,
            textLocation = Direction.DOWN
        )
        demoRdhGuide.setTapListener(object : MaskView.TapListener {
            override fun onTap() {
                if (activity is MainActivity) {
                    activity.nextTutorial()
                } else if (activity is MainTutorialActivity) {
                    activity.nextTutorial()
                }
            }
        })
        relativeHeight.add(demoRdhGuide)

        val upgradeGuidesList = arrayListOf<MaskEntity>()
        val guide1 = buildEntity(
            mainBinding.titleView,
            0f,
            0f,
            layoutResource = R.layout.layout_tutorial_shape_main_card,
            textLocation = Direction.DOWN
        )
        guide1.setTapListener(object : MaskView.TapListener {
            override fun onTap() {
                if (activity is MainActivity) {
                    activity.nextTutorial()
                } else if (activity is MainTutorialActivity) {
                    activity.nextTutorial()
                }
            }
        })
        upgradeGuidesList.add(guide1)

        val leftHeader = arrayListOf<MaskEntity>()
        // Product types other than the two listed get the main hint; those two get the _1 variant.
        val myHearingGuide = buildEntity(
            mainBinding.layoutModeSelection,
            0f,
            0f,
            if (App.instance.scanDeviceItem.productType != "ZBC10_L" && App.instance.scanDeviceItem.productType != "ZBC10_R") R.string.main_my_hearing_guide_tip else R.string.main_my_hearing_guide_tip_1,
            textLocation = Direction.UP
        )
        myHearingGuide.setTapListener(object : MaskView.TapListener {
            override fun onTap() {
                if (activity is MainActivity) {
                    activity.nextTutorial()
                } else if (activity is MainTutorialActivity) {
                    activity.nextTutorial()
                }
            }
        })
        leftHeader.add(myHearingGuide)

        val installLatest = arrayListOf<MaskEntity>()
        // The final page holds one highlight with a profile. Without one, it holds the no-profile
        // card, plus the profile-count highlight first when hearingProfileCounts is above 0.
        if (hasProfile) {
            val checkResult = buildEntity(
                mainBinding.hearingProfileLayout.root,
                0f,
                0f,
                R.string.profile_edit_tip_3,
                textLocation = Direction.UP
            )
            checkResult.setTapListener(object : MaskView.TapListener {
                override fun onTap() {
                    if (activity is MainActivity) {
                        activity.nextTutorial()
                    } else if (activity is MainTutorialActivity) {
                        activity.nextTutorial()
                    }
                }
            })
            installLatest.add(checkResult)
        } else {
            if (App.instance.hearingProfileCounts > 0) {
                val profile = buildEntity(
                    mainBinding.titleBar.tvProfileCount!!,
                    0f,
                    0f,
                    layoutResource = R.layout.layout_tutorial_shape_history,
                    textLocation = Direction.DOWN
                )
                profile.setTapListener(object : MaskView.TapListener {
                    override fun onTap() {
                        // A tap within 800 ms of the last accepted tap is ignored. Because the
                        // timestamp is shared, a tap on either final-page highlight also blocks
                        // the other.
                        if (System.currentTimeMillis() - lastClickTime > 800) {
                            lastClickTime = System.currentTimeMillis()
                            if (activity is MainActivity) {
                                activity.openActivity(SettingActivity::class.java)
                                activity.hideTutorial()
                            } else if (activity is MainTutorialActivity) {
                                activity.openActivity(SettingActivity::class.java)
                                activity.hideTutorial()
                            }
                        }
                    }
                })
                installLatest.add(profile)
            }
            //doing not test
            val doingNotTest = buildEntity(
                mainBinding.noHearingProfileLayout.root,
                0f,
                0f,
                layoutResource = R.layout.layout_tutorial_shape_hearing_profile,
                textLocation = Direction.UP
            )
            doingNotTest.setTapListener(object : MaskView.TapListener {
                override fun onTap() {
                    if (System.currentTimeMillis() - lastClickTime > 800) {
                        lastClickTime = System.currentTimeMillis()
                        // The activity opens for any BaseActivity, but the tutorial is hidden only
                        // for the two known activity types. The extra is the inverse of
                        // isFirstTutorial.
                        activity.openActivity(HearingTestFragmentActivity::class.java) {
                            putExtra(
                                "isFromGuidePage",
                                !isFirstTutorial
                            )
                        }
                        if (activity is MainActivity) {
                            activity.hideTutorial()
                        } else if (activity is MainTutorialActivity) {
                            activity.hideTutorial()
                        }
                    }
                }
            })
            installLatest.add(doingNotTest)
        }

        // Page order here is the swipe order; the last added list is the page that triggers the
        // last-page text rules.
        entityList.clear()
        entityList.add(relativeHeight)
        entityList.add(upgradeGuidesList)
        entityList.add(leftHeader)
        entityList.add(installLatest)

        initViewPager(true, tutorialBinding, adapter, hasProfile, isFirstTutorial)
    }

    /**
     * Binds the prepared pages to the pager and installs the callback that switches link texts.
     * isNovice, hasProfile and isFirstTutorial are captured by that callback.
     */
    private fun initViewPager(
        isNovice: Boolean,
        tutorialBinding: LayoutTutorialBinding,
        adapter: GuideFragmentStateAdapter,
        hasProfile: Boolean,
        isFirstTutorial: Boolean
    ) {
        tutorialBinding.viewPager.adapter = adapter
        val viewPager2 = tutorialBinding.viewPager
        (viewPager2.adapter as GuideFragmentStateAdapter).submitData(entityList)
        // Setting the limit to the page count keeps every page created, so highlights are not
        // rebuilt while swiping.
        viewPager2.offscreenPageLimit = entityList.size
        (viewPager2.getChildAt(0) as RecyclerView).let { v ->
            v.layoutManager?.apply { isItemPrefetchEnabled = false }
        }
        // The indicator is bound before the pager resets to page 0 without animation.
        tutorialBinding.pagerIndicator.setViewPager(viewPager2, false)
        viewPager2.setCurrentItem(0, false)
        // Drops the callback from an earlier run, since it captured that run's flags and binding.
        pageChangeCallback?.let { viewPager2.unregisterOnPageChangeCallback(it) }
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // On the last page the texts follow the tutorial type. On any other page both links
            // are shown again and the primary text is reset to skip, which undoes whatever the
            // last page hid or renamed.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == entityList.size - 1) {
                    if (isNovice) {
                        // First tutorial with a profile shows completed and hides the secondary
                        // link. Without a profile, the secondary link shows and the primary link
                        // is hidden. A later run shows completed with the secondary link hidden.
                        if (isFirstTutorial) {
                            if (hasProfile) {
                                tutorialBinding.secondaryText.visibility = View.INVISIBLE
                                tutorialBinding.primaryText.text =
                                    tutorialBinding.viewPager.context.getString(R.string.completed)
                            } else {
                                tutorialBinding.secondaryText.visibility = View.VISIBLE
                                tutorialBinding.primaryText.visibility = View.INVISIBLE
                            }
                        } else {
                            tutorialBinding.secondaryText.visibility = View.INVISIBLE
                            tutorialBinding.primaryText.text =
                                tutorialBinding.viewPager.context.getString(R.string.completed)
                        }
                    } else {
                        tutorialBinding.secondaryText.text =
                            tutorialBinding.viewPager.context.getString(R.string.main_not_now)
                        // Runs setHintText through the view's message queue after this callback
                        // returns, so the primary text becomes the next string.
                        tutorialBinding.primaryText.post(SetHintTextRunnable(tutorialBinding))
                    }
                } else {
                    tutorialBinding.secondaryText.visibility = View.VISIBLE
                    tutorialBinding.primaryText.visibility = View.VISIBLE
                    tutorialBinding.primaryText.text =
                        tutorialBinding.viewPager.context.getString(R.string.skip)
                }
            }
        }.also { pageChangeCallback = it })
    }

    /**
     * Sets the primary link text to the next string, using the pager's context for the lookup.
     */
    private fun setHintText(binding: LayoutTutorialBinding) {
        binding.primaryText.text = binding.viewPager.context.getString(R.string.next)
    }

    /**
     * Captures the view's current on-screen rectangle and its tag as a string (null when no tag is
     * set). textRid and layoutResource both default to 0; callers here pass one or the other.
     */
    fun buildEntity(
        view: View,
        paddingHorizontal: Float = 0f,
        paddingVertical: Float = 0f,
        textRid: Int = 0,
        @LayoutRes layoutResource: Int = 0,
        textLocation: Direction,
        shape: MaskShape = MaskShape.ROUNDED_RECTANGLE,
    ): MaskEntity {
        return MaskEntity(
            view.tag?.toString(),
            shape,
            getViewRectF(view, paddingHorizontal, paddingVertical),
            hintTextRid = textRid,
            layoutResource = layoutResource,
            direction = textLocation,
        )
    }

    /**
     * Does its work only when the tutorial content is not yet visible or the navigation bar height
     * differs from the value stored in App. It stores the new height and sets the bottom margin to
     * 12 dp plus that height.
     */
    fun layoutAppUpdateGuidelines(
        activity: BaseActivity,
        mainBinding: ActivityMainBinding,
        tutorialBinding: LayoutTutorialBinding,
        adapter: GuideFragmentStateAdapter
    ) {
        val navigationBarHeight = DensityUtil.getNavigationBarRealHeight(activity)
        if (tutorialBinding.contentGroup.visibility != View.VISIBLE || App.instance.navigationBarHeight != navigationBarHeight) {
            App.instance.navigationBarHeight = navigationBarHeight
            val hyperlinkAndPaint = tutorialBinding.secondaryText
            (hyperlinkAndPaint.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                dp2px(activity, 17f),
                0,
                0,
                dp2px(activity, 12f) + navigationBarHeight
            )
            val secondaryString = activity.getString(R.string.main_not_now)
            hyperlinkAndPaint.text = secondaryString
            val secondPaint = hyperlinkAndPaint.paint
            // Assigning flags replaces every other paint flag with underline, so anti-aliasing is
            // switched back on right after.
            secondPaint.flags = Paint.UNDERLINE_TEXT_FLAG
            secondPaint.isAntiAlias = true

            val noNetworkTipAndPaint = tutorialBinding.primaryText
            val noNetworkTipPaint = noNetworkTipAndPaint.paint
            noNetworkTipPaint.flags = Paint.UNDERLINE_TEXT_FLAG
            noNetworkTipPaint.isAntiAlias = true

            // The 350 ms delay gives the main screen time to lay out before its view rectangles
            // are read in initAppUpgradeInfo.
            noNetworkTipAndPaint.postDelayed(
                { initAppUpgradeInfo(activity, mainBinding, tutorialBinding, adapter) },
                350
            )
        }
    }

    /**
     * Uses the same visibility and navigation bar gate as layoutAppUpdateGuidelines, but leaves
     * the link margins alone. The secondary link reads not now on a first tutorial and previous
     * otherwise.
     */
    fun layoutMainTutorial(
        activity: BaseActivity,
        mainBinding: ActivityMainBinding,
        tutorialBinding: LayoutTutorialBinding,
        adapter: GuideFragmentStateAdapter,
        hasProfile: Boolean,
        isFirstTutorial: Boolean = true
    ) {
        // Declared var but only read; the stored App value is updated before the gate can pass
        // again.
        var navigationBarHeight = DensityUtil.getNavigationBarRealHeight(activity)
        if (tutorialBinding.contentGroup.visibility != View.VISIBLE || App.instance.navigationBarHeight != navigationBarHeight) {
            App.instance.navigationBarHeight = navigationBarHeight
            val secondaryString =
                if (isFirstTutorial) activity.getString(R.string.main_not_now) else activity.getString(
                    R.string.main_prev
                )
            val hyperlinkAndPaint = tutorialBinding.secondaryText
            hyperlinkAndPaint.text = secondaryString
            val secondPaint = hyperlinkAndPaint.paint
            secondPaint.flags = Paint.UNDERLINE_TEXT_FLAG
            secondPaint.isAntiAlias = true

            val noNetworkTipString = activity.getString(R.string.skip)
            val noNetworkTipAndPaint = tutorialBinding.primaryText
            noNetworkTipAndPaint.text = noNetworkTipString
            val noNetworkTipPaint = noNetworkTipAndPaint.paint
            noNetworkTipPaint.flags = Paint.UNDERLINE_TEXT_FLAG
            noNetworkTipPaint.isAntiAlias = true

            // Delays page building by 350 ms, like the upgrade guide, so the highlighted views
            // have their final positions.
            noNetworkTipAndPaint.postDelayed(
                {
                    initMainTutorialData(
                        activity,
                        mainBinding,
                        tutorialBinding,
                        adapter,
                        hasProfile,
                        isFirstTutorial
                    )
                },
                350
            )
        }
    }

    /**
     * Assigns the listener to the entity's tapListener property, which the entity carries into the
     * tutorial pages.
     */
    private fun MaskEntity.setTapListener(listener: MaskView.TapListener) {
        tapListener = listener
    }

    /**
     * Posted from the last-page branch; it holds the binding and calls setHintText when run.
     */
    private class SetHintTextRunnable(val tutorialBinding: LayoutTutorialBinding) : Runnable {
        override fun run() {
            setHintText(tutorialBinding)
        }
    }
}
