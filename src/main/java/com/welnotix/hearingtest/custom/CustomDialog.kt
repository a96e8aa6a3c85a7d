/*
 * Builds and runs a modal dialog inflated from the custom_dialog layout. The nested Builder
 * collects the title, message, icon, button texts, listeners and an optional width-limited edit
 * box. One of its create*Dialog methods then picks which button row is visible, fills in the texts
 * and calls create(), which applies message spans, the maximum message height, window width and
 * elevation, and returns the CustomDialog. After that, the dialog's own setters look views up by
 * id in that layout to change progress, icon, message and buttons while it is shown. When the
 * context is a ComponentActivity, the dialog watches that activity's lifecycle and dismisses
 * itself on destroy.
 */
package com.welnotix.hearingtest.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.utils.AppConstants
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.ClickableSpanClickListener
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.DisplayUtils
import com.welnotix.hearingtest.utils.SoftKeyBoardListener
import com.welnotix.hearingtest.utils.dp2px
import com.welnotix.hearingtest.utils.getTextWidth
import com.welnotix.hearingtest.utils.toClickableSpanned

/**
 * Dialog that also acts as a lifecycle observer. Its view setters expect the custom_dialog layout
 * that Builder installs, because they look each view up by id on the dialog and use the result
 * without a null check.
 */
class CustomDialog(
    mContext: Context,
    theme: Int = R.style.dialog_transparent_style_dim
) :
    Dialog(mContext, theme), LifecycleEventObserver {

    /**
     * Only a ComponentActivity exposes a lifecycle here; with any other context there is no
     * automatic dismissal on destroy.
     */
    init {
        if (mContext is ComponentActivity) {
            mContext.lifecycle.addObserver(this)
        }
    }

    /**
     * Reads the title view's current text, so it returns whatever setTitle or Builder.create()
     * last put there.
     */
    val dialogTitle: String
        get() = findViewById<TextView>(R.id.title).text.toString()

    /**
     * Hides both the bar and its text label so no empty progress row stays visible.
     */
    fun hideProgressbar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
    }

    /**
     * Dismissing on ON_DESTROY keeps a still-showing dialog from outliving its activity's window.
     * The isShowing check skips dismissing a dialog that is already closed.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            if (isShowing) {
                dismiss()
            }
        }
    }

    fun setIcon(iconRid: Int) {
        findViewById<ImageView>(R.id.icon).setImageResource(iconRid)
    }

    fun setMessage(message: String) {
        findViewById<TextView>(R.id.message).text = message
    }

    /**
     * Shows the negative button of the two-button row and makes that row visible. When enable is
     * false, the button is greyed with the disable colour and does not accept clicks.
     */
    fun setNegativeButtonText(
        btnText: String,
        enable: Boolean = true,
        listener: View.OnClickListener? = null,
    ) {
        val negativeButton = findViewById<TextView>(R.id.pager_calibration_negative_button)
        negativeButton.text = btnText
        negativeButton.isEnabled = enable
        negativeButton.visibility = VISIBLE
        // A null listener keeps whatever click listener the button already had, such as the one
        // Builder set.
        if (null != listener) negativeButton.setOnClickListener(listener)
        if (enable) {
            negativeButton.setTextColor(context.getColor(R.color.common_dialog_btn_error_color))
        } else {
            negativeButton.setTextColor(context.getColor(R.color.common_dialog_btn_disable_color))
        }
        // 显示带有两个Button的布局
        findViewById<LinearLayout>(R.id.calibration_dialog_button_group).visibility = VISIBLE
    }

    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
    }

    fun setProgressText(progressText: String) {
        findViewById<TextView>(R.id.tv_progress).text = progressText
    }

    /**
     * Switches the dialog to its single-button form: it shows this button and hides the two-button
     * row, which is the reverse of setNegativeButtonText.
     */
    fun setSingleButtonText(
        btnText: String,
        enable: Boolean = true,
        listener: View.OnClickListener? = null,
    ) {
        val button = findViewById<TextView>(R.id.calibration_dialog_single_button)
        button.text = btnText
        button.isEnabled = enable
        button.visibility = VISIBLE
        if (null != listener) button.setOnClickListener(listener)
        if (enable) {
            button.setTextColor(context.getColor(R.color.common_dialog_btn_normal_color))
        } else {
            button.setTextColor(context.getColor(R.color.common_dialog_btn_disable_color))
        }
        // 隐藏带有两个Button的布局
        findViewById<LinearLayout>(R.id.calibration_dialog_button_group).visibility = GONE
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.title).text = title
    }

    /**
     * Turns a progress dialog into an error state. It disables the progress views, shows the
     * exception icon and swaps the single button for the two-button row. The positive-id button
     * receives positiveBtnText and calls onPositiveClick, and the negative-id button receives
     * negativeBtnText and calls onNegativeClick.
     */
    fun updateErrorProgress(
        positiveBtnText: String,
        negativeBtnText: String,
        dialogBtnClickListener: BaseDialogActivity.DialogBtnClickListener?,
    ) {
        findViewById<ProgressBar>(R.id.progressBar).isEnabled = false
        findViewById<TextView>(R.id.tv_progress).isEnabled = false
        findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_exception_state)
        findViewById<View>(R.id.calibration_dialog_single_button).visibility = GONE
        findViewById<View>(R.id.calibration_dialog_button_group).visibility = VISIBLE
        val firmwareUpgradeNegativeBtn =
            findViewById<TextView>(R.id.pager_calibration_firmware_upgrade_positive_button)
        val firmwareUpgradePositiveBtn =
            findViewById<TextView>(R.id.pager_calibration_negative_button)
        firmwareUpgradeNegativeBtn.text = positiveBtnText
        firmwareUpgradePositiveBtn.text = negativeBtnText
        // Each click is forwarded only if a listener was given; with null, the buttons do nothing
        // and the dialog stays open.
        firmwareUpgradeNegativeBtn.setOnClickListener {
            dialogBtnClickListener?.onPositiveClick()
        }
        firmwareUpgradePositiveBtn.setOnClickListener {
            dialogBtnClickListener?.onNegativeClick()
        }
    }

    /**
     * Turns a progress dialog into its finished state. The order matters: message and icon first,
     * then the progress views are hidden, then the single enabled button is shown.
     */
    fun updateSucceed(
        message: String,
        iconRid: Int = R.drawable.icon_bluetooth_connect_succeed,
        btnText: String,
        listener: View.OnClickListener?,
    ) {
        setMessage(message)
        setIcon(iconRid)
        hideProgressbar()
        setSingleButtonText(btnText, true, listener)
    }

    /**
     * Fluent builder whose setters only store values; the layout and dialog are created eagerly,
     * so every view lookup works before any create*Dialog call. With containEdit, the edit box
     * replaces the scrolling message view.
     */
    class Builder(val context: Context, private val containEdit: Boolean = false) {
        private var title: String? = null
        private var message: String? = null
        private var inputText: String? = null
        private var isLink: Boolean = false
        private var iconRid: Int = R.drawable.icon_hearing_screening_loading
        private var contentView: View? = null
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null
        private var singleButtonText: String? = null
        private var positiveButtonClickListener: View.OnClickListener? = null
        private var negativeButtonClickListener: View.OnClickListener? = null
        private var singleButtonClickListener: View.OnClickListener? = null
        private var singleBtnEnable: Boolean = true
        /**
         * Inflated once per builder, so a builder produces exactly one dialog and calling a create
         * method again reconfigures that same layout.
         */
        private val layout =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.custom_dialog, null
            )
        private val dialog = CustomDialog(context, R.style.dialog_transparent_style_dim)

        private var editListener: EditListener? = null
        /**
         * Last text that fit within the width limit; afterTextChanged restores it when an edit
         * makes the text too wide.
         */
        private var lastEditText: String = ""
        private var lastEditSelection = 0
        private var spanClickListener: ClickableSpanClickListener? = null
        private var spanArray = ArrayList<String>()
        private var showSpanUnderLine = true
        private val singleBtn = layout.findViewById<TextView>(R.id.calibration_dialog_single_button)
        private val editText = layout.findViewById<ClearEditText>(R.id.dialog_content_edit)
        private val progressBar = layout.findViewById<ProgressBar>(R.id.progressBar)
        private val tvProgress = layout.findViewById<TextView>(R.id.tv_progress)

        /**
         * Receives the final text from the edit box. When the box is left empty, the hint text is
         * passed instead.
         */
        interface EditListener {
            fun onEditDone(inputText: String, isSkip: Boolean = false)
        }

        /**
         * Chooses between the edit box and the message view, then attaches the layout to the
         * dialog. create() later replaces this with setContentView on the same layout.
         */
        init {
            if (containEdit) {
                editText.visibility = VISIBLE
                // The limit is a pixel width, not a character count: a fixed ten-character sample
                // measured in bold at 32sp by getTextWidth below. Narrower characters therefore
                // allow more input.
                val maxWidth = getTextWidth(context, "哈哈哈哈哈哈哈哈哈哈")
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                        lastEditText = s.toString() // 每次文本改变之前先把它给临时保存了
                        lastEditSelection = editText.selectionEnd // 获取光标位置
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Restoring lastEditText calls setText, which runs this watcher again.
                        // That second pass sees text that fits, so it only stores it and the
                        // recursion ends.
                        if (getTextWidth(context, s.toString()) > maxWidth) { // 如果超出最大宽度
                            if (s != null) {
                                editText.setText(lastEditText) // 设置为刚才临时保存的值
                                editText.setSelection(lastEditText.length) // 重新设置光标到结尾
                            }
                        } else {
                            lastEditText = s.toString() // 每次文本改变之后也要进行临时保存
                        }
                    }
                })
            } else {
                editText.visibility = GONE
                val messageView = layout.findViewById<TextView>(R.id.message)
                messageView.visibility = VISIBLE
                // Scrolling movement lets a long message scroll inside the height cap that
                // create() sets.
                messageView.movementMethod = ScrollingMovementMethod.getInstance()
            }
            // 创建自定义对话框
            dialog.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        /**
         * Gives callers direct access to the message view, for example to restyle it before
         * create().
         */
        val messageView: TextView
            get() = layout.findViewById<TextView>(R.id.message)

        /**
         * @Description 使用这个方法，可以通过解析文字为每一个指定的文本添加点击，使它们能够点击
         */
        private fun create() {
            // A message takes precedence: contentView is only inserted into the content area when
            // no message was set.
            message?.let {
                // 解析文字，为指定文字添加点击事件
                val messageView = layout.findViewById<TextView>(R.id.message)
                // If the message contains this fixed number string, it is added to the clickable
                // spans on every create() call.
                if (message!!.contains("(+86) 400–0123–456")) {
                    // 使号码可点击
                    spanArray.add("(+86) 400–0123–456")
                }
                // With at least one span, the text is rebuilt by toClickableSpanned.
                // LinkMovementMethod is required for the spans to receive taps, and the
                // transparent highlight removes the tinted box shown while a span is pressed.
                if (spanArray.size > 0) {
                    messageView.text = message?.toClickableSpanned(
                        spanArray, spanClickListener, showSpanUnderLine
                    )
                    messageView.movementMethod = LinkMovementMethod.getInstance()
                    messageView.highlightColor = ContextCompat.getColor(
                        messageView.context, android.R.color.transparent
                    )
                } else {
                    messageView.text = message
                }
            } ?: contentView?.let {
                // if no message set
                // add the contentView to the dialog body
                layout.findViewById<ViewGroup>(R.id.content).removeAllViews()
                layout.findViewById<ViewGroup>(R.id.content)
                    .addView(contentView, ViewGroup.LayoutParams(-1, -1))
            }
            // An empty or null title leaves the title view untouched, so it is only made visible
            // when there is text to show.
            if (null != title && title!!.isNotEmpty()) {
                layout.findViewById<TextView>(R.id.title).text = title
                showTitle()
            }
            layout.findViewById<ImageView>(R.id.icon).setImageResource(iconRid)
            // Only clickability is switched off here, and the disable colour marks it. The view's
            // enabled state is not changed.
            singleBtn.isClickable = singleBtnEnable
            if (singleBtnEnable) {
                singleBtn.setTextColor(singleBtn.context.getColor(R.color.common_dialog_btn_normal_color))
            } else {
                singleBtn.setTextColor(singleBtn.context.getColor(R.color.common_dialog_btn_disable_color))
            }
            // 限制消息的最大高度
            val containerLayout =
                this.layout.findViewById<ConstraintLayout>(R.id.content)
            // The cap is applied to the existing constraints of the content ConstraintLayout,
            // copied from it with clone. For example, a 2400px screen at density 3 gives 2400 −
            // 900 = 1500px as the message's maximum height.
            val mConstraintSet = ConstraintSet()
            mConstraintSet.clone(containerLayout)
            mConstraintSet.constrainMaxHeight(
                R.id.message,
                (DensityUtil.getScreenHeight(context) - DensityUtil.dp2px(300f))
            )
            mConstraintSet.applyTo(containerLayout)
            // 设置自定义对话框布局
            dialog.setContentView(this.layout)
            // 可以取消，但点击外部区域不取消
            dialog.setCancelable(true)
            // Back still cancels the dialog, but taps outside it are ignored so a stray touch
            // cannot close it.
            dialog.setCanceledOnTouchOutside(false)
            val displayMetrics = context.resources.displayMetrics
            val width: Int = displayMetrics.widthPixels
            // 设置对话框宽度为屏幕宽度的82.9%
            val layoutParams = dialog.window!!.attributes
            // The window is 82.9% of the screen width. For example, 1080px wide gives (1080 ×
            // 0.829).toInt() = 895px.
            layoutParams.width = (width * 0.829).toInt()
            dialog.window?.attributes = layoutParams
            // Elevation needs pixels, so 8dp is converted first.
            dialog.window?.elevation = dp2px(context, 8f).toFloat()
        }

        /**
         * Single-button and two-button rows are mutually exclusive; showTwoButton below is the
         * reverse.
         */
        private fun showSingleButton() {
            layout.findViewById<View>(R.id.calibration_dialog_single_button).visibility = VISIBLE
            layout.findViewById<View>(R.id.calibration_dialog_button_group).visibility = GONE
        }

        private fun showTitle() {
            layout.findViewById<View>(R.id.title).visibility = VISIBLE
        }

        private fun showTwoButton() {
            layout.findViewById<View>(R.id.calibration_dialog_single_button).visibility = GONE
            layout.findViewById<View>(R.id.calibration_dialog_button_group).visibility = VISIBLE
        }

        /**
         * 创建进度对话框
         */
        fun createProgressDialog(): CustomDialog {
            // Shows the progress bar and label along with the single button. The button gets no
            // listener here unless one was already on the view, and it defaults to the confirm
            // string.
            progressBar.visibility = VISIBLE
            tvProgress.visibility = VISIBLE
            showSingleButton()
            if (null != singleButtonText) {
                singleBtn.text = singleButtonText
            } else {
                singleBtn.setText(R.string.confirm)
            }
            create()
            return dialog
        }

        /**
         * 创建单按钮对话框
         */
        fun createSingleButtonDialog(): CustomDialog {
            // The message view is hidden only when a message was set to an empty string. A null
            // message leaves it visible, which matters when contentView is used instead.
            showSingleButton()
            if (null != message && message!!.isEmpty()) {
                layout.findViewById<TextView>(R.id.message).visibility = GONE
            } else {
                layout.findViewById<TextView>(R.id.message).visibility = VISIBLE
            }
            layout.findViewById<View>(R.id.calibration_dialog_single_button)
                .setOnClickListener(singleButtonClickListener)
            if (null != singleButtonText) {
                val singleButton = layout.findViewById<TextView>(R.id.calibration_dialog_single_button)
                singleButton.text = singleButtonText
            } else {
                val singleButton = layout.findViewById<TextView>(R.id.calibration_dialog_single_button)
                singleButton.setText(R.string.confirm)
            }
            create()
            return dialog
        }

        /**
         * 创建双按钮对话框
         */
        fun createTwoButtonDialog(): CustomDialog {
            // Same message-visibility rule as the single-button form. Null listeners are passed
            // through as given, which clears any click handling on that button.
            showTwoButton()
            if (null != message && message!!.isEmpty()) {
                layout.findViewById<TextView>(R.id.message).visibility = GONE
            } else {
                layout.findViewById<TextView>(R.id.message).visibility = VISIBLE
            }
            val positiveButton =
                layout.findViewById<TextView>(R.id.pager_calibration_firmware_upgrade_positive_button)
            val negativeButton = layout.findViewById<TextView>(R.id.pager_calibration_negative_button)
            positiveButton.setOnClickListener(positiveButtonClickListener)
            negativeButton.setOnClickListener(negativeButtonClickListener)

            if (null != positiveButtonText) positiveButton.text = positiveButtonText
            else positiveButton.setText(R.string.verify_positive_button)

            if (null != negativeButtonText) negativeButton.text = negativeButtonText
            else negativeButton.setText(R.string.verify_negative_button)

            // 需要根据按钮文字的宽度来设置TextSize
            // 以"Continue to answer"的文字宽度作为最大宽度
            val maxWidth: Float = DisplayUtils.getTextWidth(context, "Continue to answer", 17)
            positiveButton.getTextWidth()
            negativeButton.getTextWidth()
            val density = AppConstants.DENSITY
            val isEnglish = AppUtils.getAppLanguage() == AppLanguage.ENGLISH
            // Only in English is the text shrunk from 17sp to 14sp, and only when the button's
            // measured width is at least as wide as "Continue to answer" at size 17. Other
            // languages always stay at 17sp.
            if (isEnglish && positiveButton.getTextWidth() >= maxWidth) {
                positiveButton.textSize = 14f
            } else {
                positiveButton.textSize = 17f
            }

            if (isEnglish && negativeButton.getTextWidth() >= maxWidth) {
                negativeButton.textSize = 14f
            } else {
                negativeButton.textSize = 17f
            }

            // isLink only changes the positive button's colour; the negative button keeps the
            // colour set in the layout.
            if (isLink) {
                positiveButton.setTextColor(context.getColor(R.color.common_dialog_btn_link_color))
            } else {
                positiveButton.setTextColor(context.getColor(R.color.common_dialog_btn_normal_color))
            }
            create()
            return dialog
        }

        /**
         * Measures text in bold at 32sp, scaled by the user's font-size setting. This is the unit
         * the edit-box width limit is measured in.
         */
        fun getTextWidth(context: Context, text: String): Float {
            val textPaint = TextPaint()
            textPaint.typeface = Typeface.DEFAULT_BOLD
            val fontSize: Float = context.resources.displayMetrics.scaledDensity * 32
            textPaint.textSize = fontSize
            return textPaint.measureText(text)
        }

        fun setIcon(iconRid: Int): Builder {
            this.iconRid = iconRid
            return this
        }

        fun setIsLink(isLink: Boolean): Builder {
            this.isLink = isLink
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setContentView(v: View): Builder {
            contentView = v
            return this
        }

        fun setPositiveButton(
            positiveButtonText: String,
            listener: View.OnClickListener? = null,
        ): Builder {
            this.positiveButtonText = positiveButtonText
            // Without a listener, the button gets a default handler that reads the edit box and
            // dismisses. Repeat clicks within 800ms are ignored: with clicks at 1000ms and 1500ms
            // the second is dropped (500 ≤ 800), but one at 1900ms passes (900 > 800).
            listener?.let {
                positiveButtonClickListener = listener
            } ?: let {
                // Captured by this listener only, so each setPositiveButton call starts its own
                // click timer. The first click always passes because the difference from 0 is
                // huge.
                var lastClickTime = 0L
                positiveButtonClickListener = View.OnClickListener {
                    // 800ms内的重复点击不处理
                    if (System.currentTimeMillis() - lastClickTime > 800) {
                        lastClickTime = System.currentTimeMillis()
                        onPositiveButtonClick()
                    }
                }
            }
            return this
        }

        fun setNegativeButton(
            negativeButtonText: String,
            listener: View.OnClickListener?,
        ): Builder {
            // Unlike the positive and single buttons, no default handler or double-click guard is
            // added, so a null listener leaves the button without click handling.
            this.negativeButtonText = negativeButtonText
            this.negativeButtonClickListener = listener
            return this
        }

        fun setSingleButton(
            singleButtonText: String,
            listener: View.OnClickListener? = null,
            singleBtnEnable: Boolean = true,
        ): Builder {
            this.singleBtnEnable = singleBtnEnable
            this.singleButtonText = singleButtonText
            // Same 800ms guard and default behaviour as setPositiveButton, but the click is routed
            // to onSingleButtonClick.
            listener?.let {
                singleButtonClickListener = listener
            } ?: let {
                var lastClickTime = 0L
                singleButtonClickListener = View.OnClickListener {
                    // 800ms内的重复点击不处理
                    if (System.currentTimeMillis() - lastClickTime > 800) {
                        lastClickTime = System.currentTimeMillis()
                        onSingleButtonClick()
                    }
                }
            }
            return this
        }

        /**
         * 指定需要添加点击事件的文字
         */
        fun setSpanText(
            spanArray: ArrayList<String>? = null,
            spanClickListener: ClickableSpanClickListener? = null,
            showUnderLine: Boolean = true,
        ): Builder {
            // A null array keeps the current span list, while the listener and underline flag are
            // always overwritten, even with null.
            if (null != spanArray) {
                this.spanArray = spanArray
            }
            this.spanClickListener = spanClickListener
            this.showSpanUnderLine = showUnderLine
            return this
        }

        fun setEditHintText(hint: String): Builder {
            editText.hint = hint
            return this
        }

        fun setEditContent(content: String): Builder {
            // Empty content is skipped, which also avoids a cursor position of -1. For "abc" the
            // cursor is placed at 2, just before the last character, and the keyboard opens 200ms
            // later, after the view has had time to take focus.
            if (content.isNotEmpty()) {
                editText.setText(content)
                editText.setSelection(minOf(content.length - 1, editText.length()))
                editText.postDelayed({ showEditKeyboard() }, 200)
            }
            return this
        }

        fun setEditListener(listener: EditListener): Builder {
            this.editListener = listener
            return this
        }

        private fun showEditKeyboard() {
            SoftKeyBoardListener.showSoftInput(editText)
        }

        /**
         * Reports the input before dismissing. The result is trimmed at both ends, and if it is
         * blank the hint text is reported instead, for example "  " becomes the hint.
         */
        private fun onPositiveButtonClick() {
            if (containEdit) {
                editListener?.let {
                    // 去除首尾空白
                    val keepInputText = editText.text?.trim()
                    if (TextUtils.isEmpty(keepInputText)) {
                        it.onEditDone(editText.hint.toString())
                    } else {
                        it.onEditDone(keepInputText.toString())
                    }
                }
            }
            dialog.dismiss()
        }

        private fun onSingleButtonClick() {
            // With an edit box, the raw, untrimmed text or else the hint is reported, and the
            // dialog is not dismissed here.
            if (containEdit) {
                editListener?.let {
                    val inputText = editText.text
                    if (TextUtils.isEmpty(inputText)) {
                        it.onEditDone(editText.hint.toString())
                    } else {
                        it.onEditDone(inputText.toString())
                    }
                }
            } else {
                // Without an edit box, the default single-button action just closes the dialog.
                dialog.dismiss()
            }
        }
    }


}
