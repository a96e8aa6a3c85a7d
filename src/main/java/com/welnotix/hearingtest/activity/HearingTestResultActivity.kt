/*
 * Shows one hearing test record, passed in as JSON and parsed into a RecordItem, as a chart with
 * left and right ear tabs, a result card, numbered health tips and a title bar and bottom button
 * that depend on the RouterSource the screen was opened from. The record, labels and isLeft are
 * shared by the chart's selection listener, switchEarResult and the card setters, so initViews
 * parses the record before building any view. Sending hands the record to SendProfileHelper;
 * device replies come back through onReceiveData, which marks it sent, stores it in
 * App.instance.kiteInfo and redraws the title bar and button. Sharing renders an off-screen
 * placeholder layout into a PNG once storage permission is granted. Height adjustments run in
 * posted callbacks so that measured sizes exist, in the chain checkChartHeight, initAdviceLayout,
 * postAdjustTipsHeight.
 */
package com.welnotix.hearingtest.activity

import android.Manifest
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.RouterSource
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.ble.SendProfileHelper
import com.welnotix.hearingtest.custom.AdviceItemLayout
import com.welnotix.hearingtest.custom.ChartHeaderLayout
import com.welnotix.hearingtest.databinding.ActivityHearingTestResultBinding
import com.welnotix.hearingtest.databinding.LayoutDoubleEarResultCardBinding
import com.welnotix.hearingtest.databinding.LayoutHealthTipsBinding
import com.welnotix.hearingtest.databinding.LayoutReportChartHeaderBinding
import com.welnotix.hearingtest.databinding.LayoutSingleEarResultCardBinding
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.CombinedChartHelper
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.ShareHelper
import com.welnotix.hearingtest.utils.backToActivity
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.setDrawableLeft
import com.welnotix.hearingtest.utils.setDrawableRight
import com.welnotix.hearingtest.utils.setShapeBackground

import java.nio.ByteBuffer
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HearingTestResultActivity : BaseVActivity<BaseViewModel, ActivityHearingTestResultBinding>() {
    /**
     * Stays -1 until initViews copies the parsed record's id, and is compared with deviceRecordId
     * to decide whether this record is already on the device.
     */
    private var recordId = -1
    /**
     * Read once when the activity is constructed and never refreshed, so a send confirmed on this
     * screen shows up through hasSent rather than through this field.
     */
    private var deviceRecordId = App.instance.kiteInfo.caseId
    /**
     * Set only when the send confirmation arrives while this screen is on top; it disables the
     * PROFILES send button and lets onBack finish without the exit dialog.
     */
    private var hasSent = false
    /**
     * A snapshot taken in initViews; it enables the toolbar's new-test button and the send button
     * on the PROFILES route.
     */
    private var isConnected = false
    /**
     * Mirrors the last toggle() call, true while any part of the tips card is visible; a click on
     * tvToggle uses it to choose the scroll direction.
     */
    private var isExpanded = true
    lateinit var recordItem: RecordItem
    /**
     * Keeps the send-success bubble to at most one showing per activity instance.
     */
    var hasShowBubble = false
    /**
     * Starts from the stored test parameters and can be replaced by parseNewTestParams; onClick
     * passes it to SendProfileHelper.
     */
    var fittingVersion = 0
    private lateinit var singleEarResultCardBinding: LayoutSingleEarResultCardBinding
    private lateinit var doubleEarResultCardBinding: LayoutDoubleEarResultCardBinding
    private lateinit var chartHeaderBinding: LayoutReportChartHeaderBinding
    private lateinit var tipsBinding: LayoutHealthTipsBinding

    /**
     * Frequency labels of the record, indexed by the x value of the selected chart entry.
     */
    lateinit var labels: List<String>
    /**
     * Which ear's curve the chart shows; the selection listener picks the circle colours from it.
     */
    var isLeft = true
    /**
     * Taken from the "source" extra, then moved from TESTED_AND_UNSENT to TESTED_AND_SENT once a
     * send is confirmed.
     */
    private var fromSources: RouterSource? = null
    /**
     * Assigned in requestReadImagesPermission before the launcher runs.
     */
    private lateinit var permission: String
    /**
     * The launcher is registered as a property so it exists before the activity starts; the
     * callback works out the same permission that requestReadImagesPermission asks for.
     */
    private val requestStorageLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { result ->
        if (result) {
            shareReport()
        } else if (!shouldShowRequestPermissionRationale(storagePermission())) {
            // A denial after which the system would not show a rationale leads to the declined
            // dialog; any other denial does nothing.
            showStoragePermissionDeclinedDlg()
        }
    }

    override fun getViewBinding(): ActivityHearingTestResultBinding =
        ActivityHearingTestResultBinding.inflate(layoutInflater)

    override fun onCreateViewModel(): BaseViewModel =
        ViewModelProvider(this)[BaseViewModel::class.java]

    override fun observeViewModel() {}

    /**
     * Bindings and the record have to exist before initChart, because initChart calls
     * switchEarResult, which reads chartHeaderBinding and recordItem.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // Holder of the currently connected devices
        val connectionManager = com.clj.fastble.BleManager.getInstance()
        isConnected = !connectionManager.allConnectedDevice.isNullOrEmpty()
        if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH) {
            binding.tvSend.textSize = 17.0f
        }
        doubleEarResultCardBinding = LayoutDoubleEarResultCardBinding.bind(binding.llBoth.root)
        singleEarResultCardBinding = LayoutSingleEarResultCardBinding.bind(binding.llSingle.root)
        // The header and tips layouts are bound from the root view, so their views are looked up
        // by id inside the whole screen layout.
        chartHeaderBinding = LayoutReportChartHeaderBinding.bind(binding.root)
        tipsBinding = LayoutHealthTipsBinding.bind(binding.root)
        // With the isDebug extra set to true, an inline sample record is parsed instead of the
        // "recordJson" extra.
        val recordJson = if (intent.getBooleanExtra(
                "isDebug",
                false
            )
        ) "{\"caseTitle\":\"1111\",\"id\":1,\"left\":[26.099998,64.599998,16.699997,91.0,49.800003,85.199997],\"right\":" +
                "[26.099998,24.599998,26.699997,31.0,29.800003,35.199997],\"testTime\":1654511754}" else intent.getStringExtra(
            "recordJson"
        )

        // Every later view and chart update reads this parsed record.
        recordItem =
            Gson().fromJson(recordJson, RecordItem::class.java)
        labels = recordItem.getFreqStrings()
        recordId = recordItem.id
        fromSources = intent.getSerializableExtra("source") as RouterSource

        // initChart draws the left ear first, updateView may switch ears for single-ear records,
        // and checkChartHeight with addScrollListener adjusts the sizes after layout.
        initChart()
        updateView()
        checkChartHeight()
        addScrollListener()

        // This stored value can be replaced when the device answers the command below.
        fittingVersion = App.instance.kiteInfo.hearingTestParams.fittingVersion.toInt()
        if (!connectionManager.allConnectedDevice.isNullOrEmpty()) {
            // Sent only when a device is connected; the reply comes back with the same header and
            // onReceiveData hands it to parseNewTestParams.
            BleOperation.instance.addCommand(
                (-15).toByte(), 0x01.toByte()
            )
        }

        binding.bgChart.setShapeBackground(bottomLeftCorner = 16.0f, bottomRightCorner = 16.0f)
    }

    /**
     * Builds an empty CombinedData, applies the shared chart setup, draws the left ear and
     * installs a listener that keeps the line highlight, the bar selection and the x-axis label on
     * the same index.
     */
    private fun initChart() {
        with(binding.combinedChart) {
            data = CombinedData()
            CombinedChartHelper.initCombinedChart(this)

            switchEarResult(true)

            onChartValueSelectedListener = object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    // Data set 0 is cast to LineDataSet, so the helper has to put the line data
                    // set first.
                    val dataSet = combinedData.getDataSetByIndex(0) as LineDataSet
                    dataSet.setDrawCircles(false)
                    dataSet.setDrawHighlightCircle(false)
                    // An index of -1 clears the highlight in the line, the bars and the axis label
                    // together.
                    dataSet.highlightIndex = -1
                    val chartData = data as CombinedData
                    chartData.barData.selectedIndex = -1
                    rendererXAxis?.selectedLabel = ""
                }

                override fun onValueSelected(e: Entry, h: Highlight) {
                    val dataSet = combinedData.getDataSetByIndex(0) as LineDataSet
                    dataSet.setDrawCircles(true)
                    dataSet.setDrawHighlightCircle(true)
                    // The colour list follows the ear on display, so switching ears before a tap
                    // gives that ear's colours.
                    val list = if (isLeft) recordItem.getLeftCircleColors() else
                        recordItem.getRightCircleColors()
                    dataSet.colors = list
                    dataSet.circleColors = list
                    dataSet.circleHoleColor = this@HearingTestResultActivity.getColor(R.color.white)
                    val chartData = data as CombinedData
                    // The same integer from e.x also indexes labels, so labels must hold one
                    // entry per plotted point.
                    chartData.barData.selectedIndex = e.x.toInt()
                    dataSet.highlightIndex = e.x.toInt()

                    rendererXAxis?.selectedLabel = labels[e.x.toInt()]
                }
            }
        }
    }

    /**
     * Drops any highlight left from the other ear, records the ear, loads that ear's values into
     * the chart and dims the other ear's tab text.
     */
    private fun switchEarResult(isLeftEar: Boolean) {
        // Clear the current highlight before switching ears
        binding.combinedChart.highlightValues(null)
        binding.combinedChart.setLastHighlighted(null)
        binding.combinedChart.invalidate()
        // Set before the chart data changes, so a later selection picks colours for the new ear.
        isLeft = isLeftEar
        with(chartHeaderBinding) {
            tvLeftEar.isSelected = isLeft
            tvRightEar.isSelected = !isLeft
            if (isLeftEar) {
                CombinedChartHelper.updateCombinedChart(binding.combinedChart, recordItem.left)
                tvLeftEar.setTextColor(recordItem.getLeftTextColor())
                // An alpha of 128 out of 255 draws the unselected ear's text at about half
                // opacity.
                tvRightEar.setTextColor(ColorUtils.setAlphaComponent(recordItem.getRightTextColor(), 128))
            } else {
                CombinedChartHelper.updateCombinedChart(binding.combinedChart, recordItem.right)
                tvLeftEar.setTextColor(ColorUtils.setAlphaComponent(recordItem.getLeftTextColor(), 128))
                tvRightEar.setTextColor(recordItem.getRightTextColor())
            }
        }
    }

    /**
     * Fills the title, the score tabs and their colours, wires tab changes to switchEarResult and
     * picks the double or single result card from earStatus; initViews and onResume both call it.
     */
    private fun updateView() {
        with(binding) {
            tvTitle.text = recordItem.caseTitle

            with(chartHeaderBinding) {
                tvLeftEar.text =
                    getString(R.string.score_with_param, recordItem.getLeftScore())
                tvRightEar.text =
                    getString(R.string.score_with_param, recordItem.getRightScore())
                tvLeftEar.setDrawableLeft(recordItem.getLeftIconDrawable())
                tvRightEar.setDrawableRight(recordItem.getRightIconDrawable())
                tvLeftEar.setTextColor(recordItem.getLeftTextColor())
                tvRightEar.setTextColor(recordItem.getRightTextColor())

                val leftBgColor = recordItem.getLeftBgColor()
                val rightBgColor = recordItem.getRightBgColor()
                chartHeader.initColor(leftBgColor, rightBgColor)
                chartHeader.setTabChangeCallback(object :
                    ChartHeaderLayout.TabChangeCallback {
                    override fun onTabUpdate(selectedIndex: Int) {
                        // Tab 0 is the left ear, and every other index shows the right ear.
                        if (selectedIndex == 0) {
                            switchEarResult(true)
                        } else {
                            switchEarResult(false)
                        }
                    }
                })
            }

            // "BOTH" shows the double card and starts on the left tab; any other status shows the
            // single card, and setSingleEarResultCard chooses the tab and ear.
            if (recordItem.earStatus == "BOTH") {
                llBoth.root.visibility = View.VISIBLE
                llSingle.root.visibility = View.GONE
                setDoubleEarResultCard(doubleEarResultCardBinding)
                chartHeaderBinding.chartHeader.updateSelectTab(0)
            } else {
                llBoth.root.visibility = View.GONE
                llSingle.root.visibility = View.VISIBLE
                setSingleEarResultCard(singleEarResultCardBinding)
                // Single-ear records draw only half of the tab header.
                chartHeaderBinding.chartHeader.onlyDrawHalf()
            }
        }

        // Re-reads the stored fitting version on every refresh, including calls from onResume.
        fittingVersion = App.instance.kiteInfo.hearingTestParams.fittingVersion.toInt()
        updateTitleBarAndBottomBtn()
    }

    private fun checkChartHeight() {
        // Posted so that doCheck reads screen positions after the views are laid out.
        binding.bgChart.post { doCheck() }
    }

    /**
     * Measures the room between the chart background's top and tvToggle's top, less 13dp, and
     * stretches the chart when that is larger than the background's current height.
     */
    private fun doCheck() {
        val location = IntArray(2)
        binding.bgChart.getLocationOnScreen(location)
        val containerTop = location[1]
        binding.tvToggle.getLocationOnScreen(location)
        val dividerTop = location[1]
        // For example, a container top of 400px, a toggle top of 1400px and 13dp of 39px at
        // density 3 give 961px.
        val height = dividerTop - containerTop - DensityUtil.dp2px(13)
        val minHeight = binding.bgChart.height
        if (height > minHeight) {
            resetChartHeight(height)
        } else {
            binding.space.visibility = View.GONE
            val resultHeight =
                height + DensityUtil.dp2px(32)
            if (resultHeight > minHeight) {
                resetChartHeight(resultHeight)
            }
        }
        // The tips card is shown only after the chart size is settled, and the advice items are
        // built afterwards.
        tipsBinding.cvTips.visibility = View.VISIBLE
        initAdviceLayout(recordItem.getTotalStatus())
    }

    /**
     * Clones the current constraints of chartLayout, changes only the chart's height and applies
     * them back.
     */
    private fun resetChartHeight(height: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.chartLayout)
        constraintSet.constrainHeight(R.id.chart, height)
        constraintSet.applyTo(binding.chartLayout)
    }

    /**
     * Rebuilds the numbered advice items for the status. Items added by an earlier call sit
     * between the container's first and last child and are removed, so a rebuild from onResume
     * does not duplicate them.
     */
    private fun initAdviceLayout(status: Int) {
        val array = healthTips(status)

        val adviceTitle = tipsBinding.adviceTitle
        adviceTitle.setShapeBackground(
            bottomLeftCorner = 34.0f,
            bottomRightCorner = 34.0f,
            colorRid = R.color.gradient_end
        )
        val flContainer = tipsBinding.flContainer
        if (flContainer.childCount > 2) {
            // For example, 2 fixed children plus 3 earlier tips make 5 children, so 3 views are
            // removed starting at index 1.
            flContainer.removeViews(1, flContainer.childCount - 2)
        }
        val marginTop = 16
        for (i in array.indices) {
            val adviceItemLayout = AdviceItemLayout(this)
            adviceItemLayout.setIndex((i + 1).toString())
            adviceItemLayout.setContent(array[i])
            adviceItemLayout.setMarginTop(marginTop)
            // Each item goes just before the last child, so the items keep their order, numbered
            // from 1.
            flContainer.addView(adviceItemLayout, flContainer.childCount - 1)
        }
        // Posted so that the container height is measured when postAdjustTipsHeight runs.
        tipsBinding.flContainer.post { postAdjustTipsHeight() }
    }

    /** The report's health tips for a hearing status, as its tips section and the shared picture show them. */
    private fun healthTips(status: Int): Array<String> {
        // Status 0 maps to the normal tips, 1 and 2 to mild or moderate, 3 and 4 to severe or
        // profound, and any other value falls back to normal.
        return when (status) {
            0 -> {
                resources.getStringArray(R.array.health_tips_normal)
            }
            1, 2 -> {
                resources.getStringArray(R.array.health_tips_hit_mild_moderate)
            }
            3, 4 -> {
                resources.getStringArray(R.array.health_tips_hit_severe_profound)
            }
            else -> resources.getStringArray(R.array.health_tips_normal)
        }
    }

    /**
     * Caps the tips card at the scroll view's height when its content is taller. Otherwise the
     * placeholder takes the difference, so the tips and the placeholder together fill one scroll
     * view height.
     */
    private fun postAdjustTipsHeight() {
        val maxHeight = binding.nsRoot.measuredHeight
        if (tipsBinding.flContainer.height > maxHeight) {
            val layoutParams = tipsBinding.cvTips.layoutParams
            layoutParams.height = maxHeight
            tipsBinding.cvTips.layoutParams = layoutParams
        } else {
            binding.clPlaceholder.visibility = View.VISIBLE
            val layoutParam = binding.clPlaceholder.layoutParams
            // For example, a 2000px scroll view with 1200px of tips gives an 800px placeholder.
            layoutParam.height = maxHeight - tipsBinding.flContainer.height
            binding.clPlaceholder.layoutParams = layoutParam
        }
    }

    private fun addScrollListener() {
        // On every scroll, the toggle reports whether any part of the tips card is visible on
        // screen.
        binding.nsRoot.viewTreeObserver.addOnScrollChangedListener {
            val rect = Rect()
            if (tipsBinding.cvTips.getLocalVisibleRect(rect)) {
                toggle(true)
            } else {
                toggle(false)
            }
        }
    }

    /**
     * Sets the title bar buttons and the bottom button text for the route the screen came from.
     * onClick reads that text to decide what the bottom button does.
     */
    private fun updateTitleBarAndBottomBtn() {
        when (fromSources) {
            RouterSource.PROFILES -> {
                setLeftClick(getString(R.string.string_back), listener = {
                    onBack()
                })
                setRightClick(
                    tvTextContent = getString(R.string.new_test),
                    tvIconRid = R.mipmap.i_title_new_test,
                    tvListener = { openActivity(HearingTestFragmentActivity::class.java) }
                )
                // The new-test button is enabled only if a device was connected when the screen
                // opened.
                setToolBarRightBtnEnable(isConnected)
                // && binds tighter than ||, so the button shows sent when this record is the
                // device's current record with a positive id, or when a send was confirmed here. A
                // caseId of 5 with a recordId of 5 matches, while a caseId of 0 never does.
                if (deviceRecordId == recordId && deviceRecordId > 0 || hasSent) {
                    binding.tvSend.text = getString(R.string.sent)
                    binding.tvSend.isEnabled = false
                    binding.tvSend.background = ContextCompat.getDrawable(this, R.mipmap.bg_btn_unable)
                } else {
                    binding.tvSend.text = getString(R.string.send)
                    // Sending needs a connection and the device's ear status name equal to the
                    // record's earStatus string.
                    binding.tvSend.isEnabled = isConnected &&
                            App.instance.kiteInfo.earStatus.name == recordItem.earStatus
                }
            }
            RouterSource.HOME, RouterSource.TESTED_AND_SENT -> {
                setLeftClick(getString(R.string.new_test), R.mipmap.i_title_new_test, {
                    openActivity(HearingTestFragmentActivity::class.java)
                })
                setRightClick(
                    tvTextContent = getString(R.string.profiles),
                    tvIconRid = R.mipmap.i_title_profiles,
                    tvListener = { openActivity(HearingProfilesActivity::class.java) }
                )
                binding.tvSend.text = getString(R.string.done)
                if (fromSources == RouterSource.TESTED_AND_SENT) {
                    // showSendSuccessBubble shows the bubble at most once and only while this
                    // screen is on top.
                    showSendSuccessBubble()
                }
            }
            RouterSource.TESTED_AND_UNSENT -> {
                setLeftClick(getString(R.string.string_close), listener = {
                    onBack()
                })
                // This route has no right-hand title action.
                hideRightTopIcon()
                binding.tvSend.text = getString(R.string.send)
            }
            else -> {}
        }
    }

    @Suppress("DEPRECATION")
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvSend -> {
                cancelFastClick {
                    // The action depends on the current button text. Send starts a send, done
                    // leaves the screen, and any other text, such as sent, does nothing.
                    if (binding.tvSend.text == getString(R.string.send)) {
                        // When the device already holds a case id, the user confirms in a dialog
                        // first; with 0 the profile goes straight to the device.
                        if (App.instance.kiteInfo.caseId != 0) {
                            showConfirmSendResultDlg(object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                                override fun onPositiveClick() {
                                    super.onPositiveClick()
                                    // The outcome arrives later through onReceiveData.
                                    SendProfileHelper.sendProfileToDevice(fittingVersion, recordItem)
                                }
                            })
                        } else {
                            SendProfileHelper.sendProfileToDevice(fittingVersion, recordItem)
                        }
                    } else if (binding.tvSend.text == getString(R.string.done)) {
                        onBack()
                    }
                }
            }
            R.id.tvReadTip, R.id.tvCheckTip -> {
                cancelFastClick {
                    requestReadImagesPermission()
                }
            }
            R.id.tvToggle -> {
                // While the tips are visible, the click scrolls the page to the top; otherwise it
                // scrolls to the tips card and resets the card's inner scroll to its top.
                if (isExpanded) {
                    binding.nsRoot.fullScroll(View.FOCUS_UP)
                } else {
                    binding.nsRoot.smoothScrollTo(0, tipsBinding.cvTips.top)
                    tipsBinding.cvTips.fullScroll(View.FOCUS_UP)
                }
            }
        }
    }

    /**
     * READ_MEDIA_IMAGES is used only when both the device and the app target are at API 33 or
     * above. A device on 33 with a target of 32 still gets WRITE_EXTERNAL_STORAGE.
     */
    private fun storagePermission(): String {
        val targetSdk = applicationInfo.targetSdkVersion
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdk >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
    }

    private fun requestReadImagesPermission() {
        permission = storagePermission()
        if (hasPermission(permission)) {
            shareReport()
        } else {
            requestStorageLauncher.launch(permission)
        }
    }

    /**
     * Shares an already saved image if one exists. Otherwise it fills the hidden placeholder with
     * the cards, tips, product row and a two-ear chart, renders it to a PNG and shares that.
     */
    private fun shareReport() {
        val pictureName: String = createPictureName(recordItem)
        // The name changes with language, test minute and id, so the same record shared in another
        // language is rendered again.
        if (ShareHelper.fileIsExist(pictureName)) {
            // Sharing runs on the main thread, and the placeholder is hidden again afterwards.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                ShareHelper.shareImage(this@HearingTestResultActivity, pictureName)
                binding.tlPlaceholder.root.visibility = View.GONE
            }
            return
        }

        showBubbleWindows(getString(R.string.share_tips))
        binding.tlPlaceholder.root.visibility = View.VISIBLE
        val isDouble =
            recordItem.earStatus == "BOTH"
        with(binding.tlPlaceholder) {
            if (isDouble) {
                val llDouble = LayoutDoubleEarResultCardBinding.bind(doubleEarCard.root)
                setDoubleEarResultCard(llDouble)
                doubleEarCard.root.visibility = View.VISIBLE
                doubleEarCard.earIcon.visibility = View.GONE
            } else {
                val llSingle = LayoutSingleEarResultCardBinding.bind(singleEarCard.root)
                setSingleEarResultCard(llSingle)
                singleEarCard.root.visibility = View.VISIBLE
                singleEarCard.earIcon.visibility = View.GONE
                // A left-ear card hides the whole divider container, and a right-ear card hides
                // only the divider.
                if (recordItem.earStatus == "LEFT") {
                    dividerContainer.visibility = View.GONE
                } else {
                    divider.visibility = View.GONE
                }
            }

            if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH) {
                tipsTitle.textSize = 27.0f
                tvTips.textSize = 15.0f
            }
            // Tips are written as numbered lines, such as "1. " followed by the first tip, one per
            // line.
            tvTips.text = healthTips(recordItem.getTotalStatus())
                .mapIndexed { i, tip -> "${i + 1}. $tip" }.joinToString("\n")

            val productName = recordItem.getProductName(this@HearingTestResultActivity)
            // The product row is shown only when the name is non-empty and an icon id other than
            // -1 exists.
            if (!TextUtils.isEmpty(productName)) {
                val productIconRid = recordItem.getProductIconRid()
                if (productIconRid != -1) {
                    flProductName.visibility =View.VISIBLE
                    ivProductIcon.setImageResource(productIconRid)
                    tvProductName.text = productName
                } else {
                    flProductName.visibility = View.GONE
                }
            } else {
                flProductName.visibility = View.GONE
            }

            with(sharePictureChart) {
                CombinedChartHelper.initCombinedChart(this)
                val leftResult = recordItem.left
                val rightResult = recordItem.right
                // The shared picture draws both ears on one broken-line chart, unlike the
                // on-screen chart, which shows one ear at a time.
                CombinedChartHelper.updateBrokenLineChart(this, leftResult, rightResult)
            }
        }

        // viewModelScope runs on the main dispatcher, so the view work after the delay stays on
        // the UI thread.
        viewModel.viewModelScope.launch {
            delay(500)
            // The placeholder is laid out at full screen width and the height of its content so it
            // has a size before being drawn into the image file.
            ShareHelper.layoutView(
                binding.tlPlaceholder.root,
                DensityUtil.getScreenWidth(this@HearingTestResultActivity).toInt(),
                DensityUtil.getScreenHeight(this@HearingTestResultActivity)
            )
            ShareHelper.viewSaveToImage(
                binding.tlPlaceholder.root, pictureName
            )
            // The tip bubble shown at the start of rendering is dismissed before the share sheet
            // opens.
            dismissBubble()

            ShareHelper.shareImage(this@HearingTestResultActivity, pictureName)
            binding.tlPlaceholder.root.visibility = View.GONE
        }
    }

    /**
     * Keeps isExpanded and the toggle's text and arrow in step with whether the tips are visible.
     */
    private fun toggle(expanded: Boolean) {
        isExpanded = expanded
        with(binding.tvToggle) {
            if (expanded) {
                text = getString(R.string.allow_scrolling_up)
                setDrawableLeft(R.mipmap.i_scroll_up)
            } else {
                text = getString(R.string.scrolling_advice)
                setDrawableLeft(R.mipmap.i_scroll_down)
            }
        }
    }

    /**
     * Builds a name from a language code, the test time to the minute and the record id.
     * Simplified Chinese gives "cn", Traditional Chinese "tr" and every other language "en".
     */
    private fun createPictureName(recordItem: RecordItem): String {
        val format: Format = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
        val appLanguage = AppUtils.getAppLanguage()
        val language =
            if (appLanguage === AppLanguage.SIMPLIFIED_CHINESE) "cn" else if (appLanguage === AppLanguage.TRADITIONAL_CHINESE) "tr" else "en"
        // testTime is treated as seconds and multiplied by 1000 for the millisecond-based
        // formatter, in the default time zone.
        return (language + "_" + format.format(recordItem.testTime * 1000) + "_"
                + recordItem.id + ".png")
    }

    /**
     * Writes both scores and the test time into a double-ear card. It is used both for the screen
     * and for the share placeholder.
     */
    private fun setDoubleEarResultCard(binding: LayoutDoubleEarResultCardBinding) {
        with(binding) {
            valueText.text = recordItem.getLeftScore().toString()
            showRightScore.text = recordItem.getRightScore().toString()
            val format: Format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            showTime.text =
                format.format(recordItem.testTime * 1000)
            setCardBgSelector(earView)
        }
    }

    /**
     * Picks the ear from earStatus, where only "LEFT" counts as left, hides the other ear's tab
     * and switches the chart to the matching ear before filling the time.
     */
    private fun setSingleEarResultCard(binding: LayoutSingleEarResultCardBinding) {
        if (recordItem.earStatus.equals("LEFT")) {
            binding.leftOrRightEar.text = getString(R.string.left_ear)
            binding.valueText.text = recordItem.getLeftScore().toString()
            chartHeaderBinding.chartHeader.updateSelectTab(0)
            chartHeaderBinding.tvRightEar.visibility = View.INVISIBLE
            switchEarResult(true)
        } else {
            binding.leftOrRightEar.text = getString(R.string.right_ear)
            binding.valueText.text = recordItem.getRightScore().toString()
            chartHeaderBinding.chartHeader.updateSelectTab(1)
            chartHeaderBinding.tvLeftEar.visibility = View.INVISIBLE
            switchEarResult(false)
        }
        with(binding) {
            val format: Format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            showTime.text = format.format(recordItem.testTime * 1000)
            setCardBgSelector(earView)
        }
    }

    /**
     * A StateListDrawable uses the first state set that matches, so the empty set, which matches
     * every state, must be added after the pressed state.
     */
    private fun setCardBgSelector(llContainer: View) {
        val selector = StateListDrawable()
        val oval = ResourcesCompat.getDrawable(resources, recordItem.getTotalBgDrawable(), null)
        val selected = ResourcesCompat.getDrawable(
            resources, R.mipmap.bg_chart_circle, null
        )
        selector.addState(intArrayOf(android.R.attr.state_pressed), selected)
        selector.addState(IntArray(0), oval)
        llContainer.background = selector
    }

    /**
     * PROFILES and HOME simply finish. TESTED_AND_SENT clears the stack to the home screen.
     * TESTED_AND_UNSENT asks for confirmation until a send has been confirmed.
     */
    override fun onBack() {
        when (fromSources) {
            RouterSource.PROFILES -> finish()
            RouterSource.HOME -> finish()
            RouterSource.TESTED_AND_SENT -> backToHomepage()
            RouterSource.TESTED_AND_UNSENT -> if (!hasSent) {
                showExitConfirmDlg()
            } else {
                finish()
            }
            else -> super.onBack()
        }
    }

    /**
     * Finishes every tracked activity, then opens MainActivity with doNotCheckOTA set to true.
     */
    private fun backToHomepage() {
        ActivityCollector.finishAll()
        backToActivity(
            MainActivity::class.java
        ) {
            putExtra("doNotCheckOTA", true)
        }
    }

    private fun showExitConfirmDlg() {
        showTwoButtonDialog(
            getString(R.string.hint), getString(R.string.health_tips_wait_send_title),
            getString(R.string.discard), getString(R.string.keep_it),
            object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                // Only the negative button has an action here, going back home; the other button
                // only runs the listener's default.
                override fun onNegativeClick() {
                    super.onNegativeClick()
                    backToHomepage()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Only the HOME and SENT routes follow the device's current record. recordId is not
        // updated here, so the check runs again on each resume.
        if (fromSources == RouterSource.HOME || fromSources == RouterSource.TESTED_AND_SENT) {
            if (recordId != App.instance.kiteInfo.caseId) {
                val deviceRecordItem = App.instance.kiteInfo.recordItem
                if (deviceRecordItem != null) {
                    // The device's record replaces the shown one only when it is present; the view
                    // and tips are refreshed either way.
                    recordItem = deviceRecordItem
                }

                updateView()
                initAdviceLayout(recordItem.getTotalStatus())
            }
        }
    }

    /**
     * Dispatches device packets by header byte. Headers 2 and 96 are acted on only while this
     * screen is on top, while -15 is parsed regardless.
     */
    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        if (header == 2.toByte()) {
            if (isTopActivity) {
                SendProfileHelper.updateDeviceProfile()
            }
        } else if (header == 96.toByte()) {
            if (isTopActivity) {
                hasSent = true

                // The confirmed record becomes the app's current device record, which later
                // resumes and the PROFILES check compare against.
                App.instance.kiteInfo.recordItem = recordItem
                App.instance.kiteInfo.caseId = recordId

                // The unsent route becomes the sent route, so the title bar, the bottom button and
                // onBack switch to sent behaviour; the PROFILES route gets the success bubble.
                if (fromSources == RouterSource.TESTED_AND_UNSENT) {
                    fromSources = RouterSource.TESTED_AND_SENT
                } else if (fromSources == RouterSource.PROFILES) {
                    showSendSuccessBubble()
                }
                updateTitleBarAndBottomBtn()
            }
        } else if (header == (-15).toByte()) {
            parseNewTestParams(realData)
        }
    }

    private fun showSendSuccessBubble() {
        if (!hasShowBubble && isTopActivity) {
            hasShowBubble = true

            showBubbleToast(getString(R.string.send_success),R.mipmap.i_check)
        }
    }

    /**
     * When the first byte is 0x01, it skips two bytes and reads the fourth byte as the fitting
     * version, so [1, a, b, 3] gives 3. Bytes are signed, and a packet shorter than four bytes
     * makes ByteBuffer.get throw BufferUnderflowException.
     */
    private fun parseNewTestParams(realData: ByteArray) {
        val packet = ByteBuffer.wrap(realData)
        val ag_test_status = packet.get().toInt()
        if (ag_test_status == 0x01) {
            val reserve1 = packet.get()
            val reserve2 = packet.get()
            fittingVersion = packet.get().toInt()
        }
    }
}
