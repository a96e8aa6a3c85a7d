/*
 * Runs the on-screen hearing test: it shows one bar per frequency in a chart, turns the user's
 * button taps into intents sent to TestFragmentViewModel, and draws the dB values the view model
 * sends back. Device data arrives through onReceiveData and is forwarded as ParseData. Per-ear
 * results build up in leftMap and rightMap through updateBarValue, and save turns them into a
 * TestData record. The fragment can also run as a tutorial: it shows a default bar and gives the
 * mask steps from getEntityList instead of entering test mode. startTest is what starts observing
 * the view model and sends the intents to enter test mode, so the tutorial never does either.
 */
package com.welnotix.hearingtest.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.Fill
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.Direction
import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.MaskShape
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.bean.ChannelFreqDB
import com.welnotix.hearingtest.bean.HearingParameter
import com.welnotix.hearingtest.bean.HearingTestParams
import com.welnotix.hearingtest.bean.MaskEntity
import com.welnotix.hearingtest.bean.RecordData
import com.welnotix.hearingtest.bean.TestData
import com.welnotix.hearingtest.custom.CustomDialog
import com.welnotix.hearingtest.custom.HearingTestBar
import com.welnotix.hearingtest.custom.MaskView
import com.welnotix.hearingtest.databinding.FragmentHearingTestBinding
import com.welnotix.hearingtest.intent.HearingTestIntent
import com.welnotix.hearingtest.utils.AppConstants
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.BarChartHelper
import com.welnotix.hearingtest.utils.MaskHelper
import com.welnotix.hearingtest.utils.clickWithTrigger
import com.welnotix.hearingtest.utils.dp2px
import com.welnotix.hearingtest.vm.TestFragmentViewModel
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class HearingTestFragment : BaseFragment() {
    private var startTime = 0L
    private lateinit var frequencyArray: List<String>
    lateinit var hearingTestParams: HearingTestParams

    /**
     * Drives the "testing..." label animation; it is replaced on each ear switch and cancelled in
     * onDestroyView so no task outlives the view.
     */
    var timer: Timer? = null
    private var _binding: FragmentHearingTestBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so view callbacks that run late must not
     * touch it.
     */
    internal val binding get() = checkNotNull(_binding)

    private lateinit var testData: TestData

    lateinit var viewModel: TestFragmentViewModel

    /**
     * Frequency index of the bar shown before the latest slide animation; addAnimateBar compares
     * it with the new index to pick the direction.
     */
    private var lastIndex: Int = 0
    var isTesting = false

    private var isTutorial = false
    private lateinit var tempBar: HearingTestBar
    private var animatorSet: AnimatorSet? = null
    private var drawable: Drawable? = null
    private val gradientFill = ArrayList<Fill>()
    /**
     * Data-set positions checked in updateBarValue: when the chart has no set at the ear's
     * position, a new set is appended instead of adding an entry to the last one.
     */
    private val leftDataSetIndex = 1
    val rightDataSetIndex = 2
    /**
     * Set back to 0 by canHear, canBarelyHear and retest, but not by cannotHear.
     */
    var clickCounts = 0
    /**
     * Shared gate for the four answer buttons: while true, taps are dropped until something sets
     * it back to false.
     */
    var processing = false
    /**
     * Once true, the answer methods do nothing and checkTestProgress opens the name dialog.
     */
    var hasCompletedTest = false
    var earStatus: EarStatus = EarStatus.BOTH

    /**
     * Frequency index to dB value for each ear. updateBarValue keeps the keys contiguous from 0,
     * and addAnimateBar and save read them that way.
     */
    var leftMap: HashMap<Int, Float> = hashMapOf()
    var rightMap: HashMap<Int, Float> = hashMapOf()
    var mIsLeft = true
    private var lastClickTime = 0L
    private val entityList: ArrayList<ArrayList<MaskEntity>> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is created before the binding so that onReceiveData, which checks only
        // that viewModel is set, can forward data as soon as onCreateView has run.
        viewModel = ViewModelProvider(this)[TestFragmentViewModel::class.java]
        _binding = FragmentHearingTestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the view model to leave test mode when the view is torn down, unless this is the
        // tutorial or the right-ear label shows the switch-to-left text.
        if (!isTutorial && binding.tvRightEar.text != getString(R.string.hearing_switch_left_ear)) {
            viewModel.viewModelScope.launch {
                viewModel.actionIntent.send(HearingTestIntent.ExitTestMode)
            }
        }
        timer?.cancel()
        timer = null
        _binding = null
    }

    fun onReceiveData(header: Byte, realData: ByteArray) {
        // Device data can arrive before onCreateView has run; without this check the lateinit
        // access would throw.
        if (::viewModel.isInitialized) {
            viewModel.viewModelScope.launch {
                viewModel.actionIntent.send(HearingTestIntent.ParseData(header, realData))
            }
        }
    }

    companion object {
        fun newInstance(isTutorial: Boolean): HearingTestFragment {
            val args = Bundle().apply {
                putBoolean("isTutorial", isTutorial)
            }
            return HearingTestFragment().apply { arguments = args }
        }
    }

    enum class MoveDirection {
        Left,
        Right
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isTutorial", isTutorial)
    }

    /**
     * Order matters here: the test parameters, frequency list and ear status must be loaded before
     * initView, because initView sizes the chart and selects the starting ear from them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = System.currentTimeMillis() / 1000
        hearingTestParams = App.instance.getKiteInfo().hearingTestParams
        frequencyArray = hearingTestParams.firstBarParams.getFreqStrings()
        earStatus = App.instance.getKiteInfo().earStatus
        initView()
        // Read after initView; startTest later sets it to false when the tutorial hands over to
        // the real test.
        isTutorial = arguments?.getBoolean("isTutorial", false) ?: false
        if (isTutorial) setDefaultValue() else startTest()
        updateHeight()
    }

    /**
     * isTesting is only read here, so this guard depends on other code setting it. Otherwise each
     * call would launch another collector through observerViewModel.
     */
    fun startTest() {
        if (isTesting) return
        isTutorial = false
        observerViewModel()
        viewModel.viewModelScope.launch {
            // Both intents are sent from one coroutine, so the default volume always reaches the
            // channel before EnterTestMode. A right-only test takes its default from
            // secondsBarParams and every other status from firstBarParams.
            viewModel.actionIntent.send(
                HearingTestIntent.SetDefaultVol(
                    when (earStatus) {
                        EarStatus.RIGHT -> hearingTestParams.secondsBarParams.defaultVol
                        else -> hearingTestParams.firstBarParams.defaultVol
                    }
                )
            )
            viewModel.actionIntent.send(HearingTestIntent.EnterTestMode(earStatus))
        }
    }

    private fun observerViewModel() {
        viewModel.viewModelScope.launch {
            // repeat lifecycle
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeActionState()
            }
        }

    }

    private fun initBarColor() {
        drawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_marker_view)
        val color = ContextCompat.getColor(mActivity, R.color.bgMaterialTop)
        val color1 = ContextCompat.getColor(mActivity, R.color.bgMaterialBottom)
        // Appended on each call; initView calls this once, so addDataSet always gets a one-item
        // fill list.
        gradientFill.add(Fill(color, color1))
    }

    private fun updateHeight() {
        // Posted so the heights are read after layout. Otherwise height and
        // chartHeaderLayout.height would still be 0.
        binding.layoutContent.post {
            val standardMaskTipHeight = dp2px(mActivity, 308F)
            val maxMaskTipHeight = dp2px(mActivity, 414F)
            val chartHeaderHeight = binding.chartHeaderLayout.height
            // The room left for content is the dp2px of 308 and 414 minus the header height. For
            // example, with min 700 px and max 1000 px, a 1100 px content area gets 100 px more
            // bottom margin, and a 650 px area hides the info image and shrinks the text.
            val min = standardMaskTipHeight - chartHeaderHeight
            val max = maxMaskTipHeight - chartHeaderHeight
            binding.layoutContent.apply {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                if (height < min) {
                    binding.imgTutorialInfo.visibility = View.GONE
                    binding.tvInfo.textSize = 14F
                    (mActivity as HearingTestFragmentActivity).setTutorialBtnBottomOffset(32, 10F)
                } else if (height > max) {
                    layoutParams.bottomMargin += (height - max)
                    (mActivity as HearingTestFragmentActivity).setTutorialBtnBottomOffset(48, 8F)
                } else {
                    (mActivity as HearingTestFragmentActivity).setTutorialBtnBottomOffset(48, 8F)
                }
                this.layoutParams = layoutParams
            }
        }
    }

    private fun initView() {
        initBarColor()
        // The chart bounds come from firstBarParams for both ears, so secondsBarParams.maxVol and
        // minVol do not affect the chart.
        binding.chartHeaderLayout.onlyDrawHalf(false)
        BarChartHelper.initBarChart(
            binding.barLayout.barChart,
            hearingTestParams.firstBarParams.maxVol,
            hearingTestParams.firstBarParams.minVol
        )
        // A single-ear test hides the other ear's label and starts on the tested ear; BOTH starts
        // on the left.
        val l = when (earStatus) {
            EarStatus.LEFT -> {
                binding.tvRightEar.visibility = View.INVISIBLE
                true
            }

            EarStatus.RIGHT -> {
                binding.tvLeftEar.visibility = View.INVISIBLE
                false
            }

            else -> {
                true
            }
        }
        switchEar(l)
        if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH) {
            binding.tvLeftEar.textSize = 16F
            binding.tvRightEar.textSize = 16F
        } else {
            binding.tvLeftEar.textSize = 20F
            binding.tvRightEar.textSize = 20F
        }

        binding.btnLeft.clickWithTrigger(300) {
            // The lock together with the processing flag lets only one answer be in progress, even
            // when two buttons are tapped almost at once; clickWithTrigger separately limits
            // repeat taps on each button.
            synchronized(binding) {
                if (!processing) {
                    processing = true
                    canHear()
                }
            }
        }

        binding.btnRight.clickWithTrigger(300) {
            synchronized(binding) {
                if (!processing) {
                    processing = true
                    cannotHear()
                }
            }
        }

        binding.btnCenter.clickWithTrigger(500) {
            if (AppConstants.isDebug) {
            }
            synchronized(binding) {
                if (!processing) {
                    processing = true
                    canBarelyHear()
                }
            }
        }

        binding.btnRetest.clickWithTrigger(500) {
            if (AppConstants.isDebug) {
            }
            synchronized(binding) {
                if (!processing) {
                    processing = true
                    retest()
                }
            }
        }

        // Bar index is 1-based, so 1 shows the first frequency string.
        updateIndexAndFrequency(1)
        binding.framLayout.post {
            // Posted because framLayout has no width until it has been laid out; the bar is then
            // made as wide as its frame, and addAnimateBar uses that width.
            binding.barLayout.layoutParams.width = binding.framLayout.width
        }

    }


    /**
     * Rebuilt on each call so the step texts follow the current ear and earStatus.
     */
    fun getEntityList(): java.util.ArrayList<ArrayList<MaskEntity>> {
        initTutorialData()
        return entityList
    }

    /**
     * Builds seven tutorial steps, each a list holding one highlighted view: the first info area,
     * the three answer buttons as circles, the second info area, the retest button and the third
     * area. Every tap moves the host activity to its next step. Step one's text depends on
     * mIsLeft, and step five's depends on whether both ears are tested.
     */
    private fun initTutorialData() {
        val list = java.util.ArrayList<MaskEntity>()
        list.add(
            MaskHelper.buildEntity(
                binding.tutorialArea1,
                paddingHorizontal = 8f,
                textRid = if (mIsLeft) R.string.mask_tip_11 else R.string.mask_tip_12,
                textLocation = Direction.UP
            ).apply {
                tapListener = object : MaskView.TapListener {
                    override fun onTap() {
                        (activity as HearingTestFragmentActivity).nextTutorial()
                    }
                }
            }
        )
        val list2 = java.util.ArrayList<MaskEntity>()
        list2.add(
            MaskHelper.buildEntity(
                binding.btnLeft,
                paddingHorizontal = -6f,
                layoutResource = R.layout.layout_test_tutorial_2,
                textLocation = Direction.UP,
                shape = MaskShape.CIRCLE
            ).apply {
                tapListener = object : MaskView.TapListener {
                    override fun onTap() {
                        (activity as HearingTestFragmentActivity).nextTutorial()
                    }
                }
            }
        )
        val list3 = java.util.ArrayList<MaskEntity>()
        list3.add(
            MaskHelper.buildEntity(
                binding.btnRight,
                paddingHorizontal = -6f,
                layoutResource = R.layout.layout_test_tutorial_3,
                textLocation = Direction.UP,
                shape = MaskShape.CIRCLE
            ).apply {
                tapListener = object : MaskView.TapListener {
                    override fun onTap() {
                        (activity as HearingTestFragmentActivity).nextTutorial()
                    }
                }
            }
        )
        val list4 = java.util.ArrayList<MaskEntity>()
        list4.add(
            MaskHelper.buildEntity(
                binding.btnCenter,
                paddingHorizontal = -6f,
                layoutResource = R.layout.layout_test_tutorial_4,
                textLocation = Direction.UP,
                shape = MaskShape.CIRCLE
            ).apply {
                tapListener = object : MaskView.TapListener {
                    override fun onTap() {
                        (activity as HearingTestFragmentActivity).nextTutorial()
                    }
                }
            }
        )
        val list5 = java.util.ArrayList<MaskEntity>()
        list5.add(
            MaskHelper.buildEntity(
                binding.tutorialArea2,
                paddingHorizontal = 15f,
                paddingVertical = 5f,
                textRid = if (earStatus == EarStatus.BOTH) R.string.mask_tip_15 else R.string.mask_tip_16,
                textLocation = Direction.UP
            ).apply {
                tapListener = object : MaskView.TapListener {
                    override fun onTap() {
                        (activity as HearingTestFragmentActivity).nextTutorial()
                    }
                }
            }
        )
        val list6 = java.util.ArrayList<MaskEntity>()
        list6.add(
            MaskHelper.buildEntity(
                binding.btnRetest,
                paddingHorizontal = 180f,
                paddingVertical = 10f,
                textRid = R.string.mask_tip_17,
                textLocation = Direction.UP
            ).apply {
                tapListener = object : MaskView.TapListener {
                    override fun onTap() {
                        (activity as HearingTestFragmentActivity).nextTutorial()
                    }
                }
            }
        )
        val list7 = java.util.ArrayList<MaskEntity>()
        list7.add(
            MaskHelper.buildEntity(
                binding.tutorialArea3,
                paddingHorizontal = 8f,
                paddingVertical = 5f,
                textRid = R.string.mask_tip_18,
                textLocation = Direction.DOWN
            ).apply {
                tapListener = object : MaskView.TapListener {
                    override fun onTap() {
                        (activity as HearingTestFragmentActivity).nextTutorial()
                    }
                }
            }
        )
        // Cleared first so repeated calls replace the steps rather than adding a second set.
        entityList.clear()
        entityList.add(list)
        entityList.add(list2)
        entityList.add(list3)
        entityList.add(list4)
        entityList.add(list5)
        entityList.add(list6)
        entityList.add(list7)
    }

    fun showEditDialog() {
        mActivity.showEditDlg(
            editListener = object : CustomDialog.Builder.EditListener {
                override fun onEditDone(inputText: String, isSkip: Boolean) {
                    // Drops a second confirm within 800 ms of the last one, so one record is saved
                    // only once even if the dialog reports two taps.
                    if (System.currentTimeMillis() - lastClickTime > 800) {
                        lastClickTime = System.currentTimeMillis()
                        save(inputText)
                    }
                }
            })
    }

    /**
     * Closes the dialog, then builds a RecordData from the per-ear maps and sends it to the view
     * model as a Save intent inside a TestData.
     */
    private fun save(title: String) {
        mActivity.dismissDialog()
        val endTime = System.currentTimeMillis() / 1000

        val leftDBHL: FloatArray
        val rightDBHL: FloatArray
        // In a single-ear test the other ear gets -100 for each measured frequency. For example, a
        // left-only test with 6 values gives rightDBHL six entries of -100.
        when (earStatus) {
            EarStatus.BOTH -> {
                leftDBHL = leftMap.values.toFloatArray()
                rightDBHL = rightMap.values.toFloatArray()
            }

            EarStatus.LEFT -> {
                leftDBHL = leftMap.values.toFloatArray()
                rightDBHL = leftMap.map { -100F }.toFloatArray()
            }

            else -> {
                leftDBHL = rightMap.map { -100F }.toFloatArray()
                rightDBHL = rightMap.values.toFloatArray()
            }
        }

        val questionnaire =
            if (App.instance.isNeutral()) null else (mActivity as HearingTestFragmentActivity).questionBean
        val trimTitle = title.trim()
        // A blank or whitespace-only title falls back to a name built from the current time.
        val nameNow = if (TextUtils.isEmpty(trimTitle)) getDefaultTitleName() else trimTitle
        val kiteInfo = App.instance.getKiteInfo()
        val fittingVersion1 = kiteInfo.hearingTestParams.fittingVersion
        val isDebug = AppConstants.isDebug
        // With fittingVersion 0 the arrays first go through HearingParameter, and its leftDBHL and
        // rightDBHL are stored. With any other version the raw arrays are stored as they are.
        val data = if (kiteInfo.hearingTestParams.fittingVersion.toInt() != 0) {
            RecordData(
                leftDBHL, rightDBHL, questionnaire = questionnaire,
                softwareV = kiteInfo.simpleSoftwareVersion,
                hardwareV = kiteInfo.simpleHardwareVersion,
                freqList = kiteInfo.hearingTestParams.firstBarParams.freqList,
                earStatus = kiteInfo.earStatus,
                caseTitle = nameNow
            )
        } else {
            val hearingParameter = HearingParameter(left = leftDBHL, right = rightDBHL)
            RecordData(
                hearingParameter.leftDBHL,
                hearingParameter.rightDBHL,
                questionnaire = questionnaire,
                softwareV = kiteInfo.simpleSoftwareVersion,
                hardwareV = kiteInfo.simpleHardwareVersion,
                freqList = kiteInfo.hearingTestParams.firstBarParams.freqList,
                earStatus = kiteInfo.earStatus,
                caseTitle = nameNow
            )
        }

        // Uses 0 when there is no signed-in account, and also in neutral mode even when there is
        // one.
        val userId = (App.instance.userBean?.account?.id ?: 0).run {
            if (App.instance.isNeutral()) 0 else this
        }

        testData = TestData(
            uid = userId,
            uuid = App.instance.getKiteInfo().macAddress,
            data = data,
            starttime = startTime,
            testLength = endTime - startTime,
            testData = Gson().toJson(data),
            lossType = minOf(data.leftStatus, data.rightStatus).coerceAtMost(3)
        )
        Gson().toJson(testData)
        viewModel.viewModelScope.launch {
            viewModel.actionIntent.send(HearingTestIntent.Save(testData))
        }
    }

    private fun getDefaultTitleName() =
        getString(R.string.hearing_test_voice_markdTime, mActivity.formatter.format(Date()))

    fun dismissWaitBubble() {
        mActivity.dismissBubble(getString(R.string.global_please_wait))
    }

    /**
     * Marks the chosen ear as selected and bold, restarts the "testing" animation on its label,
     * gives the other label its switch text, and rewrites the info line with the ear's name.
     */
    fun switchEar(isLeft: Boolean) {
        mIsLeft = isLeft
        binding.tvLeftEar.isSelected = isLeft
        binding.tvRightEar.isSelected = !isLeft
        var earStr = ""
        if (isLeft) {
            earStr = getString(R.string.global_left_ear)
            binding.chartHeaderLayout.updateSelectTab(0)
            startTestingAnimation(binding.tvLeftEar)
            binding.tvRightEar.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.tvRightEar.setText(R.string.hearing_switch_right_ear)
            binding.tvLeftEar.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.tvRightEar.typeface = Typeface.DEFAULT
        } else {
            earStr = getString(R.string.global_right_ear)
            binding.chartHeaderLayout.updateSelectTab(1)

            // The right label gets a fixed width of 115 dp in English or 120 dp otherwise, so the
            // animated dots do not change its width. The left label is never resized.
            binding.tvRightEar.layoutParams.run {
                if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH) {
                    width = dp2px(mActivity, 115F)
                } else {
                    width = dp2px(mActivity, 120F)
                }
                binding.tvRightEar.layoutParams = this
            }
            startTestingAnimation(binding.tvRightEar)
            binding.tvLeftEar.setText(R.string.hearing_switch_left_ear)
            binding.tvLeftEar.typeface = Typeface.DEFAULT
            binding.tvRightEar.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        binding.tvInfo.text =
            Html.fromHtml(getString(R.string.dld_during_test_notice, earStr), Html.FROM_HTML_MODE_LEGACY)
    }

    private fun startTestingAnimation(tvView: TextView) {
        val textArrays = getString(R.string.global_testing).let {
            arrayOf(
                "$it   ",
                "$it.  ",
                "$it.. ",
                "$it..."
            )
        }

        // A mutable holder so the timer task can move its frame position forward between runs.
        val index = Ref.IntRef()

        // Cancels any running animation first, since only one label animates at a time.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the text is changed through a
                // coroutine on the main dispatcher.
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    // Every 500 ms the next of the four frames, wrapping round.
                    showNextTestingText(tvView, textArrays, index)
                }
            }
        }, 0, 500)
    }

    /**
     * index is 1-based: index 3 shows bar "3 of N" with frequencyArray[2]. Larger values than the
     * list size are ignored.
     */
    fun updateIndexAndFrequency(index: Int) {
        if (index < 0 || index > frequencyArray.size) return
        binding.barLayout.run {
            setBarIndex(index)
            setBarSum(frequencyArray.size)
            setBarFrequency(
                mActivity.getString(
                    R.string.global_e_s,
                    frequencyArray[index - 1]
                )
            )
        }
    }

    /**
     * Draws one answer's dB value on the chart and records it in the ear's map, and also sets the
     * retest button's state and text for that position.
     */
    fun updateBarValue(channelFreqDB: ChannelFreqDB) {
        val (freqIndex, isLeft, dbValue) = channelFreqDB
        val isRightFirstFreq = !isLeft && freqIndex == 0
        // Retest is off on the left ear's first frequency in every mode, and in a single-ear test
        // also on the right's first. In BOTH mode the right ear's first frequency keeps it on and
        // labels it as a full restart.
        binding.btnRetest.isEnabled =
            (!isLeft || freqIndex != 0) && (earStatus == EarStatus.BOTH || freqIndex != 0)
        //如果是双耳，且当前是右耳第一个频率
        if (isRightFirstFreq && earStatus == EarStatus.BOTH) {
            binding.btnRetest.text = getString(R.string.dialog_restart_test)
        } else {
            binding.btnRetest.text = getString(R.string.redo_button_title)
        }
        val barChart = binding.barLayout.barChart
        val data = barChart.data as BarData
        val map = if (isLeft) leftMap else rightMap
        // map.size is taken as the next unused index. For example, with keys 0..2 (size 3),
        // freqIndex 1 drops key 2 and overwrites 1, freqIndex 2 replaces 2, and freqIndex 3 adds a
        // new key without removing any.
        val oldMaxIndex = map.size
        // The chart's last bar is removed before the new value is drawn, so the chart shows only
        // the current frequency's bar.
        removeLastEntry()
        if (oldMaxIndex > freqIndex) map.remove(oldMaxIndex - 1)
        map[freqIndex] = dbValue
        // In BOTH mode each ear checks its own set position; in single-ear mode only the left
        // position is checked, whichever ear is tested.
        if (earStatus == EarStatus.BOTH) {
            if (isLeft && data.getDataSetByIndex(leftDataSetIndex) == null
                || !isLeft && data.getDataSetByIndex(rightDataSetIndex) == null
            ) {
                addDataSet(barChart = binding.barLayout.barChart, dbValue = dbValue)
            } else {
                addEntry(freqIndex, dbValue)
            }
        } else {
            //如果单耳时dataSet == null，添加dataSet
            if (data.getDataSetByIndex(leftDataSetIndex) == null) {
                addDataSet(barChart = binding.barLayout.barChart, dbValue = dbValue)
            } else {
                addEntry(freqIndex, dbValue)
            }
        }
        // BarData bounds, then the chart's axes, then a redraw: the chart does not refresh without
        // all three.
        data.notifyDataChanged()
        barChart.notifyDataSetChanged()
        barChart.invalidate()
    }

    /**
     * Slides a copy of the previous bar out while the live bar slides in, with the direction
     * chosen from the old and new frequency index. Nothing happens when the index is unchanged.
     */
    fun addAnimateBar(currentIndex: Int, dbValue: Float) {
        if (lastIndex == currentIndex) return
        // With 6 frequencies, going from 4 to 5 slides Left and from 5 to 4 slides Right. Going
        // from left index 5 to right index 0 shows the left ear's last value on the outgoing copy
        // and slides Left. Going from right index 0 back to left index 5 shows rightMap[0] and
        // slides Right.
        val (itemVol, moveDirection) = when {
            !mIsLeft && lastIndex == frequencyArray.size - 1 && currentIndex == 0 ->
                (leftMap[leftMap.size - 1] ?: dbValue) to MoveDirection.Left

            mIsLeft && currentIndex == frequencyArray.size - 1 && lastIndex == 0 ->
                (rightMap[0] ?: dbValue) to MoveDirection.Right

            lastIndex < currentIndex -> dbValue to MoveDirection.Left
            else -> dbValue to MoveDirection.Right
        }

        // Only one copy bar is kept: any earlier one still attached is removed first.
        binding.framLayout.also { root ->
            if (::tempBar.isInitialized && root.indexOfChild(tempBar) != -1) root.removeView(tempBar)
        }

        tempBar = HearingTestBar(mActivity).apply {
            setSize(binding.barLayout.width, binding.barLayout.height)
            // The copy shows the previous frequency, so its label uses lastIndex and its 1-based
            // position is lastIndex + 1.
            setBarIndex(lastIndex + 1)
            setBarSum(frequencyArray.size)
            setBarFrequency(getString(R.string.global_e_s, frequencyArray[lastIndex]))
            BarChartHelper.initBarChart(
                barChart,
                hearingTestParams.firstBarParams.maxVol,
                hearingTestParams.firstBarParams.minVol
            )
            addDataSet(barChart, itemVol)
        }
        // The copy is placed before the live bar when sliding Left and after it when sliding
        // Right, with matching gravity.
        when (moveDirection) {
            MoveDirection.Left -> {
                binding.framLayout.apply {
                    gravity = Gravity.START
                    addView(tempBar, 0)
                }
            }

            MoveDirection.Right -> {
                binding.framLayout.apply {
                    gravity = Gravity.END
                    addView(tempBar, 1)
                }
            }
        }
        // Set before the animation starts, so a new call during the slide compares against this
        // index.
        lastIndex = currentIndex
        combineAnimation(binding.barLayout, tempBar, moveDirection)
    }

    /**
     * Appends a new set holding one bar at x 0 with the marker drawable and gradient fill, and
     * sets the x-axis label to the first frequency.
     */
    private fun addDataSet(barChart: BarChart, dbValue: Float) {
        val yVals1: ArrayList<BarEntry> = ArrayList()
        (barChart.data as BarData).dataSetCount
        if (AppConstants.isDebug) {
        }
        yVals1.add(BarEntry(0f, dbValue, drawable))

        val barDataSet1 = BarDataSet(yVals1, "").apply {
            setBarShadowColor(ContextCompat.getColor(mActivity, R.color.textTertiary))
            setFills(gradientFill)
            axisDependency = YAxis.AxisDependency.LEFT
            setDrawValues(false)
        }
        (barChart.data as BarData).addDataSet(barDataSet1)
        barChart.xAxis.setValueFormatter(IndexAxisValueFormatter(listOf(frequencyArray[0])))
    }

    private fun combineAnimation(
        view1: HearingTestBar,
        view2: HearingTestBar,
        moveDirection: MoveDirection
    ) {
        // Any slide still running is cancelled so two animations never drive the same views.
        animatorSet?.run {
            cancel()
        }
        animatorSet = AnimatorSet()
        // Both views move one bar width: for a 300 px bar, Left gives -300 and Right gives +300.
        val offset = -binding.barLayout.width.toFloat() *
                if (moveDirection == MoveDirection.Right) -1 else 1

        val animator1 = ObjectAnimator.ofFloat(view1, "translationX", 0F, offset)
        val animator2 = ObjectAnimator.ofFloat(view2, "translationX", 0F, offset)
        //同时播放动画
        animatorSet?.run {
            playTogether(animator1, animator2)
            duration = 600
            start()
        }
    }

    /**
     * Looks up the last set's entry whose x equals entryCount - 1. For a set holding one bar this
     * is x 0, which is where addDataSet and addEntry place bars.
     */
    private fun removeLastEntry() {
        val data = binding.barLayout.barChart.data as BarData
        val index = data.dataSetCount - 1
        val lastDataSet = data.getDataSetByIndex(index) as BarDataSet?
        if (lastDataSet != null && lastDataSet.entryCount != 0) {
            val entry = lastDataSet.getEntryForXValue(lastDataSet.entryCount - 1F, Float.NaN)
            if (entry != null && index < data.dataSets.size) {
                // removes the entry from the set and recomputes the chart data's bounds
                data.removeEntry(entry, index)
            }
        }
    }

    /**
     * The new bar goes into the last data set at x 0, and the x-axis label changes to the
     * frequency at freqIndex. When there are no sets, only the label changes.
     */
    private fun addEntry(freqIndex: Int, dbValue: Float) {
        val chart = binding.barLayout.barChart
        val chartData = chart.data as BarData
        val entry = BarEntry(0f, dbValue, drawable)
        val index = (chart.data as BarData).dataSetCount - 1
        if (chartData.dataSets.size > index && index >= 0) {
            // adds the entry to the last set and widens the chart data's bounds to include it
            chartData.addEntry(entry, index)
        }
        chart.xAxis.setValueFormatter(IndexAxisValueFormatter(listOf(frequencyArray[freqIndex])))
    }

    /**
     * Used only in the tutorial: it shows the left ear's first frequency at the default volume
     * without any device input.
     */
    private fun setDefaultValue() {
        val defaultVol = hearingTestParams.firstBarParams.defaultVol.toFloat()
        updateBarValue(ChannelFreqDB(0, true, defaultVol))
    }

    /**
     * Opens the naming dialog, whose confirm runs save, only after the test has been marked
     * complete.
     */
    fun checkTestProgress() {
        if (!hasCompletedTest) return
        if (AppConstants.isDebug) {
        }
        showEditDialog()
    }

    fun showMaxVolumeDlg() {
        val barTotal = hearingTestParams.secondsBarParams.barTotal
        // Picks the left-ear text and a "retry" button when rightMap already holds barTotal
        // values; otherwise it picks the right-ear text and "continue". Confirming sends the same
        // intent as the center button.
        val isLeft = rightMap.size == barTotal
        mActivity.showTwoButtonDialog(
            getString(R.string.dialog_excess_max_vol_title),
            getString(if (isLeft) R.string.dialog_excess_max_vol_left_content else R.string.dialog_excess_max_vol_right_content),
            getString(if (isLeft) R.string.global_retry else R.string.global_continue),
            getString(R.string.global_cancel),
            object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    canBarelyHear()
                }
            })
    }

    /**
     * The four answer methods follow one pattern: nothing is sent after the test is complete;
     * otherwise the matching intent goes to the view model's action channel from viewModelScope.
     */
    private fun canBarelyHear() {
        if (hasCompletedTest) return
        viewModel.viewModelScope.launch {
            clickCounts = 0
            viewModel.actionIntent.send(HearingTestIntent.CanBarelyHear)
        }
    }

    private fun canHear() {
        if (hasCompletedTest) return
        viewModel.viewModelScope.launch {
            clickCounts = 0
            viewModel.actionIntent.send(HearingTestIntent.CanHear)
        }
    }

    private fun cannotHear() {
        if (hasCompletedTest) return
        viewModel.viewModelScope.launch {
            viewModel.actionIntent.send(HearingTestIntent.CannotHear)
        }
    }

    private fun retest() {
        if (hasCompletedTest) return
        viewModel.viewModelScope.launch {
            clickCounts = 0
            viewModel.actionIntent.send(HearingTestIntent.Retest)
        }
    }
}
