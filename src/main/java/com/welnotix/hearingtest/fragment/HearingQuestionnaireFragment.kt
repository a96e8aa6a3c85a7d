/*
 * Runs a two-page hearing questionnaire and hands the answers to the hosting
 * HearingTestFragmentActivity. Page one is a set of four discomfort checkboxes plus a "none" box;
 * these are mutually exclusive with "none", saved into requireAnswerList, and gate the next
 * button. onNext turns the same layout into page two: it builds each resource question as a title
 * plus a RadioGroup, and records choices in answerMap under 1-based question numbers. A
 * first-option answer to question 5 reveals the fixed question 6 score group and the question 7
 * name/forgot views. isCompleted gates the done button, onCompleted or onPass packages the lists
 * into a Questionnaire, and onSaveInstanceState/onViewStateRestored replay both pages after
 * recreation.
 */
package com.welnotix.hearingtest.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.bean.Questionnaire
import com.welnotix.hearingtest.custom.AdviceItemLayout
import com.welnotix.hearingtest.databinding.FragmentHearingQuestionaireBinding
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.KeyboardHeightProvider
import com.welnotix.hearingtest.utils.SoftKeyBoardListener
import com.welnotix.hearingtest.utils.dp2px

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Also serves as the single click listener for every fixed view wired in initListener, dispatching
 * on view id in onClick.
 */
class HearingQuestionnaireFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned only in onCompleted; reading it earlier throws because it is lateinit.
     */
    lateinit var questionBean: Questionnaire

    /**
     * Option labels per dynamic question, index-aligned with questions; questions may not have
     * more entries than this list or addQuestion throws.
     */
    private lateinit var optionsArray: ArrayList<Array<String>>

    private lateinit var questions: Array<String>

    /**
     * Page-one answer as five booleans in the order discomfort 1 to 4, then "none"; it becomes the
     * first entry of the submitted answer list.
     */
    private var requireAnswerList = ArrayList<Boolean>()

    /**
     * Key is the 1-based question number, value holds one boolean per option with true for the
     * chosen one. Key 6 comes from rgScore; key 7 is [true,false] when a name is entered and
     * [false,true] when "forgot" is picked.
     */
    private var answerMap = HashMap<Int, ArrayList<Boolean>>()

    var isEnglish = false

    /**
     * Milliseconds to wait before auto-scrolling after a choice, giving the layout time to settle
     * first.
     */
    private val delayTime = 500L

    /**
     * Bottom padding given to radioGroup4 so question 5 can be scrolled up to the top even when it
     * is the last visible question.
     */
    var title5PaddingBottom = 0

    /**
     * A value of -1 means not yet measured; updateHeight computes it once and reuses it
     * afterwards.
     */
    var title7PaddingBottom = -1

    var keyboardHeightProvider: KeyboardHeightProvider? = null

    private var _binding: FragmentHearingQuestionaireBinding? = null
    /**
     * True when any of the four discomfort boxes is checked; onClickNext then shows a warning
     * dialog before advancing.
     */
    var isDiscomfort = false

    /**
     * Valid only between onCreateView and onDestroyView; access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Each view is inserted at childCount - 5, so the five fixed trailing views stay last. For
     * example, with five children the title goes to position 0, and the group then goes to
     * position 1, right after it.
     */
    private fun addQuestion(index: Int) {
        var layout = AdviceItemLayout(context)
        layout.setIndex((index + 1).toString())
        layout.setHtmlContent(questions[index])
        layout.tag = "question$index"
        var padding = dp2px(context, 16f)
        layout.setPadding(0, padding, 0, 0)
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Only the first question has no gap above it; every later one gets 8dp.
        if (index == 0) {
            params.topMargin = dp2px(context, 0f)
        } else {
            params.topMargin = dp2px(context, 8f)
        }
        params.leftMargin = dp2px(context, 16f)
        params.rightMargin = dp2px(context, 16f)
        layout.layoutParams = params
        // 插入到末尾固定的5个视图之前
        binding.layoutQuestions.addView(
            layout,
            binding.layoutQuestions.childCount - 5
        )

        // The tag "radioGroup$index" is the handle buildOptionalQuestion, updateHeight and
        // onViewStateRestored use to find this group.
        var group = RadioGroup(context)
        group.tag = "radioGroup$index"
        for (j in optionsArray[index].indices) {
            val showChk = createCheckBox(j, optionsArray[index][j])
            group.addView(showChk)
        }
        // Compares each child's Int tag with the checked button's tag, so picking the second of
        // three options stores [false,true,false] under index + 1.
        group.setOnCheckedChangeListener { radioGroup, i ->
            val radio = radioGroup.findViewById<RadioButton>(i)
            val answer = ArrayList<Boolean>()
            radioGroup.children.forEach {
                answer.add(it.tag == radio.tag)
            }
            answerMap[index + 1] = answer
            if (index < questions.size) {
                // Index 4 is question 5. Option tag 0 reveals questions 6 and 7 and scrolls to
                // question 6 once laid out; any other option hides them and scrolls to the bottom.
                if (index == 4) {
                    // The options' tags are Int positions from createCheckBox, so tag 0 finds the
                    // first option.
                    if ((group.findViewWithTag<RadioButton>(0)).isChecked) {
                        setQuestion7Visible(true)
                        binding.titleQuestion6.post {
                            lifecycleScope.launch(Dispatchers.Main) {
                                delay(delayTime)
                                binding.scrollview.smoothScrollToSlow(0, binding.titleQuestion6.top)
                            }
                        }
                        updateHeight(true)
                    } else {
                        setQuestion7Visible(false)
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(50)
                            binding.scrollview.fullScroll(ScrollView.FOCUS_DOWN)
                        }
                        var visible = false
                        updateHeight(visible)
                    }

                } else {
                    // For every other question the view scrolls to the next question's title; when
                    // no view carries that tag, the target falls back to 0.
                    lifecycleScope.launch {
                        delay(delayTime)
                        binding.scrollview.smoothScrollToSlow(
                            0,
                            binding.layoutQuestions.findViewWithTag<AdviceItemLayout>("question${index + 1}")?.top
                                ?: 0
                        )
                    }
                }
            }
            // Re-evaluated after every choice, because question 5 changes how many answers are
            // required.
            setBottomBtnState(isCompleted())
        }
        binding.layoutQuestions.addView(
            group,
            binding.layoutQuestions.childCount - 5
        )

    }

    /**
     * Adds every resource question, then measures after layout. With a scroll view of 1800px, a
     * title of 200px, a group of 400px and 16dp = 48px, the padding is 1800 - 200 - 400 - 48 =
     * 1152px. At least five questions must exist or the "question4" lookup fails.
     */
    private fun buildOptionalQuestion() {
        for (index in questions.indices) {
            addQuestion(index)
        }
        val groupLayout = binding.layoutQuestions
        val titleLayout = groupLayout.findViewWithTag<AdviceItemLayout>("question4")
        val radioGroup = groupLayout.findViewWithTag<RadioGroup>("radioGroup4")
        titleLayout.post {
            val height = binding.scrollview.height - titleLayout.height - radioGroup.height
            title5PaddingBottom = height - dp2px(groupLayout.context, 16f)
            radioGroup.setPadding(0, 0, 0, title5PaddingBottom)
        }
    }

    /**
     * 根据勾选项更新不适标记，有任一选项勾选时按钮可用
     */
    private fun checkAnswer() {
        isDiscomfort =
            binding.cbDiscomfort1.isChecked || binding.cbDiscomfort2.isChecked || binding.cbDiscomfort3.isChecked || binding.cbDiscomfort4.isChecked
        val drawable = ContextCompat.getDrawable(
            requireContext(),
            if (isDiscomfort || binding.cbNoDiscomfort.isChecked) R.drawable.questionnaire_next_enabled_bg else R.drawable.questionnaire_next_disabled_bg
        )
        binding.layoutNext.background = drawable
        binding.layoutNext.isEnabled =
            isDiscomfort || binding.cbNoDiscomfort.isChecked
    }

    /**
     * Returns an option whose tag is its Int position, which the group listener and restore logic
     * compare against. With the button drawable removed, selection shows only through the
     * background drawable and text color state list.
     */
    private fun createCheckBox(flag: Int, content: String): RadioButton {
        val radio = RadioButton(context)
        radio.text = content
        radio.tag = flag
        radio.textSize = 17f
        radio.buttonDrawable = null
        radio.background = ResourcesCompat.getDrawable(
            radio.resources,
            R.drawable.questionnaire_option_bg,
            null
        )
        radio.setTextColor(
            radio.context.getColorStateList(
                R.color.questionnaire_option_text
            )
        )
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        params.topMargin = dp2px(radio.context, 16f)
        params.leftMargin = dp2px(radio.context, 52f)
        params.rightMargin = dp2px(radio.context, 44f)

        radio.layoutParams = params
        return radio
    }


    /**
     * Returns 7 only while layoutOtherName is visible, which setQuestion7Visible ties to question
     * 5's first option; otherwise it returns 5.
     */
    private fun getQuestionCount(): Int {
        var count = 5
        if (binding.layoutOtherName.visibility == View.VISIBLE)
            count = 7
        return count
    }

    /**
     * Every listener here routes into onClick, so any new clickable view also needs a branch
     * there.
     */
    private fun initListener() {
        with(binding) {
            cbDiscomfort1.setOnClickListener(this@HearingQuestionnaireFragment)
            cbDiscomfort2.setOnClickListener(this@HearingQuestionnaireFragment)
            cbDiscomfort3.setOnClickListener(this@HearingQuestionnaireFragment)
            cbDiscomfort4.setOnClickListener(this@HearingQuestionnaireFragment)
            cbNoDiscomfort.setOnClickListener(this@HearingQuestionnaireFragment)
            rbForgot.setOnClickListener(this@HearingQuestionnaireFragment)
            editText.setOnClickListener(this@HearingQuestionnaireFragment)
            layoutOtherName.setOnClickListener(this@HearingQuestionnaireFragment)
            layoutNext.setOnClickListener(this@HearingQuestionnaireFragment)
            layoutPass.setOnClickListener(this@HearingQuestionnaireFragment)
        }

    }

    /**
     * The six option arrays must stay in the same order as the questions array, since addQuestion
     * pairs them by index.
     */
    private fun initResources() {

        questions = resources.getStringArray(R.array.questionnaire_questions)
        val options1 = resources.getStringArray(R.array.questionnaire_options_1)
        val options2 = resources.getStringArray(R.array.questionnaire_options_2)
        val options3 = resources.getStringArray(R.array.questionnaire_options_3)
        val options4 = resources.getStringArray(R.array.questionnaire_options_4)
        val options5 = resources.getStringArray(R.array.questionnaire_options_5)
        val options6 = resources.getStringArray(R.array.questionnaire_options_6)
        optionsArray = arrayListOf(
            options1,
            options2,
            options3,
            options4,
            options5,
            options6
        )
    }

    /**
     * 检查是否回答了所有问题
     * question1 ~ question6 和 question7 是否回答完毕
     */
    private fun isCompleted(): Boolean {
        // Every key from 1 to the question count must be present. With question 7 showing, a
        // chosen name must also be non-blank, so [true,false] with "  " fails, while "forgot"
        // passes with an empty field.
        val questionCount = getQuestionCount()
        for (index in 0 until questionCount) {
            if (!answerMap.containsKey(index + 1)) {
                return false
            }
        }
        if (binding.titleQuestion7.visibility == View.VISIBLE) {
            val editable = binding.editText.text
            if (editable != null) {
                val question7Answer = answerMap[7]
                if (question7Answer?.get(0) == true && TextUtils.isEmpty(editable.trim())) return false
            }
        }

        return true
    }

    /**
     * The page is identified by layoutRequired's visibility: visible means page one, gone means
     * page two.
     */
    private fun onClickNext() {
        if (binding.layoutRequired.visibility == View.VISIBLE) {
            if (isDiscomfort) {
                (activity as HearingTestFragmentActivity).showSingleButtonDialog(
                    getString(R.string.discomfort_tip_title),
                    getString(R.string.discomfort_tip_content),
                    clickListener = View.OnClickListener {
                        (activity as HearingTestFragmentActivity).dismissDialog()
                        // The dialog closes before onNext rebuilds the page.
                        onNext()
                    },
                    iconRid = R.drawable.ico_dialog_warning
                )

            } else {
                onNext()
            }
        } else {
            //第二张问卷
            if (isCompleted())
                onCompleted()
            else
                mActivity.showUnfinishedDlg()

        }
    }

    /**
     * With isPass true, only the page-one list is sent. Otherwise questions 1 to the question
     * count follow in order, and absent keys are skipped rather than padded.
     */
    private fun onCompleted(isPass: Boolean = false) {
        var answerList = ArrayList<ArrayList<Boolean>>()
        answerList.add(requireAnswerList)
        if (!isPass) {
            for (index in 1 until getQuestionCount() + 1) {
                val answer = answerMap[index]
                if (answer != null)
                    answerList.add(answer)
            }

        }
        questionBean = Questionnaire(answers2 = answerList)
        if (!isPass) {
            if (binding.titleQuestion7.visibility == View.VISIBLE) {
                val editable = binding.editText.text
                if (editable != null) {
                    val question7Answer = answerMap[7]
                    if (question7Answer?.get(0) == true) {
                        if (!TextUtils.isEmpty(editable.trim()))
                            // otherName is set only for a chosen, non-blank name, trimmed;
                            // "forgot" leaves it unset.
                            questionBean.otherName = editable.trim().toString()
                    }
                }
            }
        }

        val gson = Gson()
        gson.toJson(questionBean)
        (activity as HearingTestFragmentActivity).finishQuestionnaire(questionBean)
    }

    /**
     * Each call appends another full set of questions to layoutQuestions, so it must run at most
     * once per created view. The restore path calls it on a fresh view.
     */
    private fun onNext() {
        binding.scrollview.fullScroll(ScrollView.FOCUS_UP)
        buildOptionalQuestion();
        binding.tvTitle.text =
            getString(R.string.questionnaire_page2_title)
        binding.tvSubtitle.text =
            getString(R.string.questionnaire_page2_subtitle)
        binding.layoutNext.text = getString(R.string.questionnaire_done)
        binding.layoutRequired.visibility = View.GONE
        binding.layoutPass.visibility = View.VISIBLE
        // Starts disabled-looking, since no page-two question has been answered yet.
        setBottomBtnState(false)
    }

    /**
     * Once anything is answered on page two, skipping needs confirmation; the dialog's negative
     * button completes with only page-one data.
     */
    private fun onPass() {
        if (answerMap.size > 0) {
            mActivity.showPassQuestionDlg(object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                override fun onNegativeClick() {
                    super.onNegativeClick()
                    onCompleted(true)
                }
            })
        } else {
            onCompleted(true)
        }
    }

    /**
     * The order written here is the order onViewStateRestored reads back by index 0 to 4.
     */
    private fun saveRequireAnswer() {
        requireAnswerList.clear()
        requireAnswerList.add(binding.cbDiscomfort1.isChecked)
        requireAnswerList.add(binding.cbDiscomfort2.isChecked)
        requireAnswerList.add(binding.cbDiscomfort3.isChecked)
        requireAnswerList.add(binding.cbDiscomfort4.isChecked)
        requireAnswerList.add(binding.cbNoDiscomfort.isChecked)
    }

    /**
     * Only swaps the background for false; the enabled flag is set to true on the true path alone.
     */
    private fun setBottomBtnState(isCompleted: Boolean) {
        if (isCompleted) {
            binding.layoutNext.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.questionnaire_next_enabled_bg
            )
            binding.layoutNext.isEnabled = true
        } else {
            binding.layoutNext.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.questionnaire_next_disabled_bg
                )
        }
    }

    /**
     * The five fixed views change together; getQuestionCount and isCompleted read the visibility
     * of layoutOtherName and titleQuestion7.
     */
    private fun setQuestion7Visible(visible: Boolean) {
        if (visible) {
            binding.titleQuestion6.visibility = View.VISIBLE
            binding.rgScore.visibility = View.VISIBLE
            binding.titleQuestion7.visibility = View.VISIBLE
            binding.layoutOtherName.visibility = View.VISIBLE
            binding.rbForgot.visibility = View.VISIBLE
        } else {
            binding.titleQuestion6.visibility = View.GONE
            binding.rgScore.visibility = View.GONE
            binding.titleQuestion7.visibility = View.GONE
            binding.layoutOtherName.visibility = View.GONE
            binding.rbForgot.visibility = View.GONE
        }
    }

    /**
     * Uses 13sp for an empty field in English and 17sp in every other case; the text must be
     * non-null because of the !! check.
     */
    private fun updateEditTextSize() {
        val edittext = binding.editText
        if (isEnglish && edittext.text!!.isEmpty()) {

            edittext.textSize = 13F

        } else {
            edittext.textSize = 17F
        }
    }

    /**
     * The flag is true when question 5's first option is chosen. Padding then moves from
     * radioGroup4 to rbForgot's bottom margin, so question 7 can reach the top. For example, a
     * 1800px scroll view with 500px of question 7 views and 48dp = 144px gives a margin of 1156px.
     */
    private fun updateHeight(is5 : Boolean){
        if(is5){
            (binding.layoutQuestions.findViewWithTag<RadioGroup>("radioGroup4"))?.
            setPadding(0,0,0,0)
            binding.rbForgot.post {
                if (title7PaddingBottom == -1) {
                    val height = binding.titleQuestion7.height + binding.layoutOtherName.height + binding.rbForgot.height
                    title7PaddingBottom = binding.scrollview.height - height - dp2px(context, 48f)
                }
                val params = binding.rbForgot.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = title7PaddingBottom
                binding.rbForgot.layoutParams = params
            }
        } else {
            (binding.layoutQuestions.findViewWithTag<RadioGroup>("radioGroup4"))?.
            setPadding(0,0,0, title5PaddingBottom)
        }

    }

    /**
     * Makes "forgot" and the typed name exclusive. The field is made non-focusable and greyed for
     * "forgot", or focused with the keyboard shown for a name, and answer 7 is recorded as
     * [!isForgot, isForgot].
     */
    private fun updateRadioButtonState(isForgot: Boolean) {
        binding.scrollview.smoothScrollToSlow(0, binding.titleQuestion7.top)
        binding.rbForgot.isSelected = isForgot
        binding.layoutOtherName.isSelected = !isForgot
        val editText = binding.editText
        editText.isFocusable = !isForgot
        editText.isFocusableInTouchMode = !isForgot
        editText.isClickable = !isForgot
        if (isForgot) {
            SoftKeyBoardListener.hideKeyboard(editText)
            editText.clearFocus()
            editText.setTextColor(
                ContextCompat.getColor(
                    editText.context,
                    R.color.questionnaire_edit_forgot
                )
            )
        } else {
            editText.requestFocus()
            editText.setTextColor(
                ContextCompat.getColor(
                    editText.context,
                    R.color.questionnaire_edit_active
                )
            )
            SoftKeyBoardListener.showSoftInput(editText)
        }
        answerMap[7] = arrayListOf(
            (!isForgot),
            isForgot
        )
        setBottomBtnState(isCompleted())
    }

    /**
     * Checking any discomfort box clears "none", and checking "none" clears all four; both paths
     * then resave the page-one answer and refresh the button.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.layout_next -> {
                onClickNext()
            }
            R.id.cb_discomfort_1, R.id.cb_discomfort_2, R.id.cb_discomfort_3, R.id.cb_discomfort_4 -> {
                binding.cbNoDiscomfort.isChecked = false
                saveRequireAnswer()
                checkAnswer()
            }
            R.id.cb_no_discomfort -> {
                binding.cbDiscomfort1.isChecked = false
                binding.cbDiscomfort2.isChecked = false
                binding.cbDiscomfort3.isChecked = false
                binding.cbDiscomfort4.isChecked = false
                saveRequireAnswer()
                checkAnswer()
            }
            R.id.rb_forgot -> {
                updateRadioButtonState(true)
            }
            R.id.edit_text, R.id.layout_other_name -> {
                updateRadioButtonState(false)
            }
            R.id.layout_pass -> {
                onPass()
            }
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHearingQuestionaireBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The keyboard listener is removed and the binding dropped, so coroutines still pending after
     * this point would fail on binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        keyboardHeightProvider?.removeListener()
        _binding = null
    }

    /**
     * hasNextStep is true once page two is showing; both padding values are saved so restore can
     * skip re-measuring.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("requireAnswer",requireAnswerList)
        outState.putSerializable("answerMap",answerMap)
        outState.putBoolean("hasNextStep",binding.layoutRequired.visibility == View.GONE)
        outState.putString("edittext",binding.editText.text.toString())
        outState.putInt("title5PaddingBottom",title5PaddingBottom)
        outState.putInt("title7PaddingBottom",title7PaddingBottom)

    }

    /**
     * initResources must run before any question is built; question 5/7 views start hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initResources()
        initListener()
        with(binding) {
            setQuestion7Visible(false)

            // rgScore children are compared by view id, so answer 6 holds one boolean per child in
            // layout order.
            rgScore.setOnCheckedChangeListener { group, i ->
                val answer = ArrayList<Boolean>()
                group.children.forEach {
                    answer.add(it.id == i)
                }
                answerMap[6] = answer
                setBottomBtnState(isCompleted())
                lifecycleScope.launch {
                    delay(delayTime)
                    scrollview.smoothScrollToSlow(0, titleQuestion7.top);
                }
            }

            // The language is read once here, before the first size update.
            isEnglish = AppUtils.getAppLanguage() === AppLanguage.ENGLISH

            updateEditTextSize()

            // After each edit the size and button state are refreshed; text wrapping past one line
            // adds 10dp padding top and bottom and scrolls to the end.
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    updateEditTextSize()
                    setBottomBtnState(isCompleted())
                    if(binding.editText.lineCount>1){
                        binding.editText.setPadding(0,
                            dp2px(context,10f),0,
                            dp2px(context,10f)
                        )
                        binding.scrollview.fullScroll(ScrollView.FOCUS_DOWN)
                    } else
                        binding.editText.setPadding(0,0,0,0)
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

            })
        }
    }

    /**
     * Page two is rebuilt with onNext before answers are re-checked by position. Checking a button
     * fires its group listener, which rewrites the same answerMap entry and may scroll.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if(savedInstanceState!=null){
            requireAnswerList = (savedInstanceState.getSerializable("requireAnswer") ?: ArrayList<Boolean>()) as ArrayList<Boolean>
            var hasNextStep = savedInstanceState.getBoolean("hasNextStep")
            if(hasNextStep){
                onNext()
                val map = savedInstanceState.getSerializable("answerMap")
                if(map!=null){
                    answerMap = map as HashMap<Int, ArrayList<Boolean>>
                    // Keys 1 to 5 map to radioGroup0 to radioGroup4.
                    for(i in 1 until 6){
                        var list = answerMap[i]
                        if(list!=null){
                            val radioGroup = binding.layoutQuestions.findViewWithTag<RadioGroup>("radioGroup${i-1}")
                            if(radioGroup!=null){
                                list.forEachIndexed{
                                    position, state ->
                                    if(state){
                                        val checkBox = radioGroup[position] as RadioButton
                                        checkBox.isChecked = true
                                    }
                                }
                            }
                        }
                    }
                    // list5[0] is true when question 5's first option was chosen; the saved
                    // paddings are restored first, and updateHeight waits 100ms for layout.
                    val list5 = answerMap[5]
                    if(list5!=null) {
                        title5PaddingBottom =
                            savedInstanceState.getInt("title5PaddingBottom")
                        title7PaddingBottom =
                            savedInstanceState.getInt("title7PaddingBottom")
                        setQuestion7Visible(list5[0])
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(100)
                            updateHeight(list5[0])
                        }
                    }
                    var list6 = answerMap[6]
                    if(list6!=null){
                        list6.forEachIndexed{
                                position, state ->
                            if(state){
                                val checkBox = binding.rgScore[position] as RadioButton
                                checkBox.isChecked = true
                            }
                        }
                    }
                    // list[1] is the "forgot" flag; the saved text is set afterwards, which runs
                    // the text watcher.
                    val list = answerMap[7]
                    if(list != null) {
                        updateRadioButtonState(
                                list[1]
                        )
                        binding.editText.setText(savedInstanceState.getString("edittext"))
                    }
                    setBottomBtnState(isCompleted())
                }
            } else {
                // Page one is restored only if all five saved flags are present.
                if(requireAnswerList.size>=5){
                    binding.cbDiscomfort1.isChecked =requireAnswerList[0]
                    binding.cbDiscomfort2.isChecked =requireAnswerList[1]
                    binding.cbDiscomfort3.isChecked =requireAnswerList[2]
                    binding.cbDiscomfort4.isChecked =requireAnswerList[3]
                    binding.cbNoDiscomfort.isChecked =requireAnswerList[4]
                    checkAnswer()
                }
            }

        }
    }
}
