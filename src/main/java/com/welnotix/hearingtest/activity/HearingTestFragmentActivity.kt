/*
 * Runs a hearing test as a chain of fragment pages in one container: welcome, questionnaire,
 * preparation and test. `currentFragment` tracks the visible page, so BLE data, network recovery
 * and window focus events can be routed to it. The questionnaire answers become a default volume
 * for both test bars before the preparation page opens. If the test page is entered without an
 * existing record, a tutorial overlay of guide pages is laid over it, and leaving the tutorial
 * starts the test. The current page, the answers and the tutorial visibility are saved and
 * restored when the activity is recreated.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.GuideFragmentStateAdapter
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.MaskEntity
import com.welnotix.hearingtest.bean.Questionnaire
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.databinding.ActivityHearingTestFragmentBinding
import com.welnotix.hearingtest.databinding.LayoutTutorialBinding
import com.welnotix.hearingtest.fragment.HearingQuestionnaireFragment
import com.welnotix.hearingtest.fragment.HearingTestFragment
import com.welnotix.hearingtest.fragment.HearingTestPrepareFragment
import com.welnotix.hearingtest.fragment.HearingTestWelcomeFragment
import com.welnotix.hearingtest.receiver.NetworkChangeReceiver
import com.welnotix.hearingtest.utils.AppConstants
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.NetworkUtils
import com.welnotix.hearingtest.utils.addFragment
import com.welnotix.hearingtest.utils.dp2px
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HearingTestFragmentActivity :
    BaseVActivity<BaseViewModel, ActivityHearingTestFragmentBinding>() {
    /**
     * Bound onto the same root as the activity binding in initViews, so it must be set before any
     * tutorial method or onSaveInstanceState touches it.
     */
    private lateinit var tutorialBinding: LayoutTutorialBinding
    /**
     * Starts as the welcome page, which onResume adds if it is not yet attached; each page switch
     * replaces it so that callbacks reach the page on screen.
     */
    private var currentFragment: BaseFragment = HearingTestWelcomeFragment()
    /**
     * Set only by a non-null questionnaire result or by restore, so onSaveInstanceState checks
     * isInitialized before saving it.
     */
    lateinit var questionBean: Questionnaire
    /**
     * Keeps a second no-network dialog from stacking on the first; it is set when the dialog opens
     * and cleared by the dialog's dismiss listener.
     */
    private var isShowingNoNetworkDlg: Boolean = false
    /**
     * Kept so that a repeat call of initViewPager can unregister the old callback first, rather
     * than leaving two callbacks firing on each page change.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Queues a command on the shared BleOperation instance as soon as the activity is created.
        BleOperation.instance
            .addCommand((-15).toByte(), 1.toByte())
        setNetworkStateListener(object : NetworkChangeReceiver.NetStateChangeListener {
            override fun callBack(netAvailable: Boolean) {
                // On recovery, the dialog is closed and a running test page rechecks its progress;
                // on loss, showNoNetworkDlg does nothing if a dialog is already up.
                if (netAvailable) {
                    if (isShowingNoNetworkDlg) {
                        dismissDialog()
                    }
                    if (currentFragment is HearingTestFragment) {
                        (currentFragment as HearingTestFragment).checkTestProgress()
                    }

                } else {
                    showNoNetworkDlg()
                }
            }
        })
    }

    private fun showNoNetworkDlg() {
        if (!isShowingNoNetworkDlg) {
            isShowingNoNetworkDlg = true
            showSettingLinkDialog(
                getString(R.string.ble_disconnect_dlg_title),
                getString(R.string.network_unavailable_tips),
                object : BaseDialogActivity.DialogBtnClickListener {
                    // The positive button opens system Wi-Fi settings without closing the test;
                    // the negative button ends the activity.
                    override fun onPositiveClick() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }

                    override fun onNegativeClick() {
                        finish()
                    }
                },
                getString(R.string.go_to_settings),
                R.drawable.img_no_network,
                dismissListener = { isShowingNoNetworkDlg = false }
            )
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tutorialBinding = LayoutTutorialBinding.bind(binding.root)
        tutorialBinding.run {
            // The left button is created hidden; its click goes through onBack, so it shows the
            // exit confirmation instead of closing at once.
            setLeftClick(getString(R.string.exit), listener = { onBack() }, visible = false)
            updateTitleBar(false)
            // The title bar's top margin is set to the status bar height so that the bar is not
            // drawn under the status bar.
            val statusBarHeight = DensityUtil.getStatusBarHeight(resources)
            val cons = binding.titleBar.root.layoutParams as ConstraintLayout.LayoutParams
            cons.topMargin = statusBarHeight
            binding.titleBar.root.layoutParams = cons
        }
    }

    /**
     * Builds one tutorial page per inner list of mask entities and makes the overlay visible.
     */
    private fun initViewPager(entityList: ArrayList<ArrayList<MaskEntity>>) {
        tutorialBinding.run {
            contentGroup.visibility = View.VISIBLE
            viewPager.apply {
                adapter = GuideFragmentStateAdapter(this@HearingTestFragmentActivity)
                (this.adapter as GuideFragmentStateAdapter).submitData(entityList)
                // Setting the offscreen limit to the page count keeps every guide page alive at
                // once.
                offscreenPageLimit = entityList.size
                // ViewPager2 holds its RecyclerView as its first child; item prefetch is turned
                // off on that child's layout manager.
                val vp = this.getChildAt(0) as RecyclerView
                vp.layoutManager?.isItemPrefetchEnabled = false

                pagerIndicator.setViewPager(this, false)
                setCurrentItem(0, false)
                pageChangeCallback?.let { unregisterOnPageChangeCallback(it) }
                registerOnPageChangeCallback(
                    object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            // With 3 pages, position 2 hides the skip text and shows "done", while
                            // positions 0 and 1 show "next". The primary button then calls
                            // nextTutorial, which exits past the last page.
                            if (position == entityList.size - 1) {
                                secondaryText.visibility = View.INVISIBLE
                                primaryText.text = getString(R.string.done)
                            } else {
                                secondaryText.visibility = View.VISIBLE
                                primaryText.text = getString(R.string.next)
                            }
                        }
                    }.also { pageChangeCallback = it })
            }
        }
    }

    /**
     * The tutorial is rebuilt only when it is hidden or when the navigation bar height differs
     * from the height last stored by setTutorialBtnBottomOffset; a visible tutorial with an
     * unchanged bar height is left as it is.
     */
    private fun layoutTutorial() {
        val navibarHeight = DensityUtil.getNavigationBarRealHeight(this)
        tutorialBinding.apply {
            if (contentGroup.visibility != View.VISIBLE
                || App.getInstance().navigationBarHeight != navibarHeight
            ) {
                secondaryText.text = getString(R.string.follow_guide)
                val paint1 = secondaryText.paint
                paint1.flags = Paint.UNDERLINE_TEXT_FLAG
                paint1.isAntiAlias = true
                // The pages are built 200 ms later, and only if the test page is current, because
                // the page list comes from that fragment's getEntityList.
                secondaryText.postDelayed({
                    (currentFragment as? HearingTestFragment)?.run {
                        initViewPager(getEntityList())
                    }
                }, 200)
                primaryText.text = getString(R.string.next)
                val paint = primaryText.paint
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                paint.isAntiAlias = true
            }
        }
    }

    /**
     * Stores the navigation bar height in App for layoutTutorial to compare against later. It
     * sizes the skip text and lifts it above the bar. For example, with height 40, bottomMargin 20
     * and a 120 px bar, the height becomes dp2px(40) and the bottom margin becomes dp2px(20)+120.
     */
    fun setTutorialBtnBottomOffset(height: Int, bottomMargin: Float) {
        val navBarHeight = DensityUtil.getNavigationBarRealHeight(this)
        App.getInstance().navigationBarHeight = navBarHeight
        val cons =
            tutorialBinding.secondaryText.layoutParams as ConstraintLayout.LayoutParams
        cons.height = dp2px(height.toFloat())
        cons.setMargins(0, 0, 0, dp2px(bottomMargin) + navBarHeight)
        tutorialBinding.secondaryText.layoutParams = cons
    }

    /**
     * Hides the overlay, tells a current test page to start, and switches the title bar to its
     * test-mode buttons.
     */
    fun exitTutorial() {
        tutorialBinding.contentGroup.visibility = View.GONE
        if (currentFragment is HearingTestFragment) {
            (currentFragment as HearingTestFragment).startTest()
        }
        updateTitleBar(true)
    }

    fun nextTutorial() {
        tutorialBinding.viewPager.apply {
            val nextItem = currentItem + 1
            // With 4 pages at item 3, nextItem is 4, which is at least itemCount, so the tutorial
            // exits instead of paging.
            if (nextItem >= adapter!!.itemCount) {
                exitTutorial()
            } else {
                setCurrentItem(nextItem, true)
            }
        }
    }

    fun enterTestPage() {
        //进入测试页
        val ft = supportFragmentManager.beginTransaction()
        // If a record already exists, the test page is created with false and no tutorial is
        // shown. Otherwise it is created with true, and the tutorial is laid out 10 ms later on
        // viewModelScope, after this transaction has been queued.
        if (App.getInstance().kiteInfo.recordItem != null) {
            currentFragment = HearingTestFragment.newInstance(false)
            ft.replace(R.id.container, currentFragment)
        } else {
            currentFragment = HearingTestFragment.newInstance(true)
            viewModel.viewModelScope.launch {
                delay(10)
                layoutTutorial()
            }
            ft.replace(R.id.container, currentFragment)
        }
        ft.commit()
        updateTitleBar(true)
    }

    /**
     * In test mode the right side shows the service icon, or none when neutral, and the guide
     * icon; the first opens the contact dialog and the second rebuilds the tutorial. Outside test
     * mode a neutral app hides the icons, and otherwise the hotline text is shown, whose second
     * action opens the contact dialog.
     */
    private fun updateTitleBar(isTest: Boolean) {
        //是测试页
        if (isTest) {
            setRightClick(
                if (App.getInstance().isNeutral) -1 else R.drawable.ic_service,
                "",
                R.drawable.ic_guide,
                {
                    showContactServiceDlg(phoneNumClickListener =
                        object : BaseDialogActivity.PhoneNumClickListener {
                            override fun onPhoneNumClicked() {
                                // Logs the phone-number tap as an event through the view model;
                                // the same event is sent from both title bar modes.
                                viewModel.uploadQMEvent(
                                    "\u542c\u529b\u6d4b\u8bd5",
                                    "\u793a\u4f8bAPP-\u8054\u7cfb\u5ba2\u670d"
                                )
                            }
                        })
                },
                {
                    layoutTutorial()
                },
                false
            )
        } else {
            if (App.getInstance().isNeutral) {
                hideRightTopIcon()
            } else {
                setRightClick(
                    -1,
                    getString(R.string.service_hotline),
                    R.drawable.ic_service,
                    {},
                    {
                        showContactServiceDlg(phoneNumClickListener =
                            object : BaseDialogActivity.PhoneNumClickListener {
                                override fun onPhoneNumClicked() {
                                    viewModel.uploadQMEvent(
                                        "\u542c\u529b\u6d4b\u8bd5",
                                        "\u793a\u4f8bAPP-\u8054\u7cfb\u5ba2\u670d"
                                    )
                                }
                            })
                    },
                    false
                )
            }
        }
    }

    /**
     * Replaces whatever page is shown with a new questionnaire page and makes it current.
     */
    fun showQuestionnaireFragment() {
        val ft = supportFragmentManager.beginTransaction()
        currentFragment = HearingQuestionnaireFragment()
        ft.replace(R.id.container, currentFragment)
        ft.commit()
    }

    /**
     * 完成问卷调查
     */
    fun finishQuestionnaire(bean: Questionnaire?) {
        // A null result keeps any earlier answers and default volume, but the flow still moves on
        // to the preparation page.
        bean?.run {
            questionBean = this
            updateDefaultVolDB()
        }
        currentFragment = HearingTestPrepareFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container, currentFragment)
        ft.commit()
    }

    // Picks the default test volume from the answers to questions 2 and 3
    private fun updateDefaultVolDB() {
        // Nothing changes unless there are at least three answer lists and the second and third
        // are both non-empty. Example: if answer 2 has index 0 true and answer 3 has only index 1
        // true, the second branch matches and the default is 65.
        questionBean.answers2?.run {
            if (size >= 3) {
                val question2Answer = this[1]
                val question3Answer = this[2]
                if (question2Answer.isNotEmpty() && question3Answer.isNotEmpty()) {
                    val defaultDB: Int
                    // The branches are tried in order and the first match wins, so several true
                    // entries in one answer resolve to the earliest listed combination.
                    if (question2Answer[0] && question3Answer[0]) {
                        defaultDB = 75
                    } else if (question2Answer[0] && question3Answer[1]) {
                        defaultDB = 65
                    } else if (question2Answer[1] && question3Answer[0]) {
                        defaultDB = 65
                    } else if (question2Answer[1] && question3Answer[1]) {
                        defaultDB = 55
                    } else if (question2Answer[2] && question3Answer[0]) {
                        defaultDB = 55
                    } else {
                        defaultDB = 45
                    }

                    AppConstants.volumeLevel.run {
                        App.getInstance().kiteInfo.hearingTestParams.run {
                            // Both test bars get the same default volume.
                            firstBarParams.defaultVol = defaultDB
                            secondsBarParams.defaultVol = defaultDB
                        }
                    }
                }
            }
        }
    }

    /**
     * BLE frames go only to the test or preparation page, without the length byte; any other page
     * ignores them.
     */
    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        currentFragment.run {
            if (this is HearingTestFragment) {
                onReceiveData(header, realData)
            } else if (this is HearingTestPrepareFragment) {
                onReceiveData(header, realData)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved through the fragment manager so that restore gets back the same page instead of
        // the welcome default.
        supportFragmentManager.putFragment(outState, "lastFragmentTag", currentFragment)
        if (this::questionBean.isInitialized) {
            outState.putParcelable("questionBean", questionBean)
        }
        outState.putBoolean(
            "isShowTutorial",
            tutorialBinding.contentGroup.visibility == View.VISIBLE
        )
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        super.onRestoreInstanceState(bundle)
        val fragment = supportFragmentManager.getFragment(bundle, "lastFragmentTag")
        if (fragment != null) {
            currentFragment = fragment as BaseFragment
        }
        bundle.getParcelable<Questionnaire>("questionBean")?.run {
            questionBean = this
        }
        // A tutorial that was showing is rebuilt 100 ms after restore.
        if (bundle.getBoolean("isShowTutorial", false)) {
            viewModel.viewModelScope.launch {
                delay(100)
                layoutTutorial()
            }
        }
        // A restored test page needs the test-mode title bar.
        if (currentFragment is HearingTestFragment) {
            updateTitleBar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // On first resume this attaches the initial welcome page; after replace or restore the
        // page is already added, so this is skipped.
        if (!currentFragment.isAdded) {
            addFragment(currentFragment, R.id.container)
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkDlg()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Each time the window gains focus, the container's bottom margin is reset to the
        // navigation bar height and a welcome page rechecks its image size.
        if (hasFocus) {
            val height = DensityUtil.getNavigationBarRealHeight(this)
            val con = binding.container.layoutParams as ConstraintLayout.LayoutParams
            con.setMargins(0, 0, 0, height)
            binding.container.layoutParams = con
            if (currentFragment is HearingTestWelcomeFragment) {
                (currentFragment as HearingTestWelcomeFragment).checkImageSize()
            }
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun observeViewModel() {
    }

    override fun onCreateViewModel(): BaseViewModel =
        ViewModelProvider(this)[BaseViewModel::class.java]

    override fun getViewBinding(): ActivityHearingTestFragmentBinding =
        ActivityHearingTestFragmentBinding.inflate(layoutInflater)

    /**
     * The primary tutorial text advances a page, and the secondary text leaves the tutorial at
     * once.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tutorial_primary_text -> {
                nextTutorial()
            }

            R.id.tutorial_secondary_text -> {
                exitTutorial()
            }
        }
    }

    /**
     * Back shows the exit-test dialog instead of finishing directly.
     */
    override fun onBack() {
        showExitTestDlg()
    }
}
