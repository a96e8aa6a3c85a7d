/*
 * Edits the user's display name and region for a settings profile, and hands the changed settings
 * back to the caller when the screen closes. initViews takes a Setting from the app's user bean,
 * or builds one from the mobile number, and shows the name clipped to a pixel-width cap. It also
 * wires up the name field's listener and the touch-driven region row. The listener keeps
 * newUserName as the last name that fit and restores it when an edit overflows. The lazily built
 * three-level picker writes the chosen province, city and area into setting, and finish merges the
 * pending name in and returns the result only when it differs from the app's stored copy.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.Setting
import com.welnotix.hearingtest.custom.ClearEditText
import com.welnotix.hearingtest.databinding.ActivityUserInfoBinding
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.DisplayUtils
import com.welnotix.hearingtest.util.CityDataLoader
import com.welnotix.hearingtest.util.JsonBean
import com.welnotix.hearingtest.utils.clickWithTrigger
import com.welnotix.hearingtest.vm.UserInfoViewModel

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView

class UserInfoActivity : BaseVActivity<UserInfoViewModel, ActivityUserInfoBinding>() {

    /**
     * Working copy of the settings, edited here and returned from finish.
     */
    var setting: Setting? = null
    /**
     * Last accepted name; beforeTextChanged never stores blank text, so clearing the field does
     * not erase it.
     */
    private var newUserName: String = ""
    /**
     * Name shown at load; used when focus leaves a blank field and as the baseline for detecting a
     * rename in finish.
     */
    private var previousName: String = ""

    private var lastEditSelection: Int = 0
    /**
     * Recomputed on every access as the pixel width of a fixed ten-character sample in this
     * context; names wider than this are rejected while typing or clipped on load.
     */
    private val maxWidth: Float
        get() {
            val testStr = "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8"
            return DisplayUtils.getTextWidth(this, testStr)
        }

    val listener: ClearEditText.NextWorkListener = object : ClearEditText.NextWorkListener {
        override fun beforeTextChanged(beforeText: String) {
            if (beforeText.trim().isNotEmpty()) {
                newUserName = beforeText
            }
            lastEditSelection = binding.nameEdit.selectionEnd
        }

        override fun doFocusChange(b: Boolean) {
            // On losing focus the field is rewritten with trimmed text; on gaining focus the
            // picker is closed so it and the keyboard are not shown together.
            if (!b) {
                if (TextUtils.isEmpty(newUserName.trim())) {
                    binding.nameEdit.setText(previousName.trim())
                } else {
                    binding.nameEdit.setText(newUserName.trim())
                }
            } else {
                hidePicker()
            }
        }

        override fun doTextChanged(s: String?) {
            val str = s ?: return
            val width = DisplayUtils.getTextWidth(this@UserInfoActivity, str)
            // For example, a character that pushes the width past the cap reverts the field to
            // newUserName, which still holds the text from before that edit.
            if (width > maxWidth) {
                resetLastValidName()
            } else {
                newUserName = str
            }
        }

        fun showClearIcon(show: Boolean) {}
    }

    override fun finish() {
        val emptyName = TextUtils.isEmpty(newUserName.trim())
        // A name is merged only if it is non-blank and changed; copy keeps every other field.
        if (!emptyName && !TextUtils.equals(newUserName.trim(), previousName)) {
            val tempSetting = setting
            setting = tempSetting?.copy(userName = newUserName.trim())
        }
        // Relies on data-class equality against the app's copy; if nothing changed or setting is
        // null, no result is set.
        if (setting != App.instance.userBean?.setting && setting != null) {
            val intent = Intent()
            intent.putExtra("setting", setting)
            setResult(android.app.Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    override fun observeViewModel() {}

    override fun getViewBinding(): ActivityUserInfoBinding {
        return ActivityUserInfoBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Starts loading the region data that the picker later reads from CityDataLoader's static
        // lists.
        CityDataLoader().startLoad(this)
        setting = App.instance.userBean?.setting
        // With no stored setting, the mobile number serves as both name and mobile; if that is
        // null too, setting stays null and the name and address are left unset.
        if (setting == null) {
            val mobile = App.instance.userBean?.info?.mobile
            if (mobile != null) {
                setting = Setting(
                    userName = mobile, mobile = mobile
                )
            }
        }
        setting?.apply {
            // An empty userName falls back to the mobile number.
            val name = if (TextUtils.isEmpty(userName)) mobile else userName
            previousName = name
            setUserName(name)
            binding.addressText.text = address + address2 + address3
        }
        binding.nameEdit.setListener(listener)
        // Returning true consumes every event, so press highlighting and opening the picker are
        // driven only by down and up here.
        binding.regionLayout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> setRegionLayoutState(true)
                MotionEvent.ACTION_UP -> {
                    setRegionLayoutState(false)
                    pickProvinceCity()
                }

                else -> {}
            }
            true
        }
        setTopMargin()
    }

    override fun onCreateViewModel() = ViewModelProvider(this)[UserInfoViewModel::class.java]

    private var pvCustomOptions: OptionsPickerView<JsonBean>? = null
    private fun hidePicker() {
        pvCustomOptions?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun pickProvinceCity() {
        // Built once and reused; later calls only show it again.
        if (pvCustomOptions == null) {
            val builder = OptionsPickerBuilder(this) { options1, options2, options3, _ ->
                onOptionsSelected(options1, options2, options3)
            }
            builder.setLayoutRes(R.layout.pickerview_custom_options) { pickerView: View -> bindPickerButtons(pickerView) }
            // Not a dialog, so it attaches to the activity's layout; pickerOverlay is shown with
            // it and hidden again in onPickerDismiss.
            builder.isDialog(false)
            builder.setOutSideCancelable(true)
            val picker = builder.build<JsonBean>()
            pvCustomOptions = picker
            picker.setupWheels(
                level1 = CityDataLoader.provinces,
                level2 = CityDataLoader.cityNames,
                level3 = CityDataLoader.areaNames,
            )
            picker.setOnDismissListener { _ -> onPickerDismiss() }
        }
        pvCustomOptions?.let {
            if (!it.isShowing) {
                // 非 dialog 模式：添加到根布局
                it.show()
                // 显示覆盖层
                binding.pickerOverlay.visibility = View.VISIBLE
            }
        }
    }

    private fun bindPickerButtons(pickerView: View) {
        val submitButton = pickerView.findViewById<View>(R.id.tvSubmit) as TextView
        val cancelButton = pickerView.findViewById<View>(R.id.tvCancel) as TextView

        submitButton.clickWithTrigger {
            // returnData passes the current wheel positions to onOptionsSelected; focus then moves
            // to focusView, so the name field's focus-loss handling runs.
            pvCustomOptions?.returnData()
            hidePicker()
            binding.focusView.requestFocus()
        }

        cancelButton.clickWithTrigger {
            hidePicker()
            binding.focusView.requestFocus()
        }
    }

    private fun onPickerDismiss() {
        binding.pickerOverlay.visibility = View.GONE
    }

    private fun setRegionLayoutState(selected: Boolean) {
        val textColorRes = if (selected) R.color.color_1967D3 else R.color.color_101010
        val backgroundColorRes = if (selected) R.color.color_BEDCFF else android.R.color.transparent
        binding.regionTitle.setTextColor(ContextCompat.getColor(this, textColorRes))
        binding.addressText.setTextColor(ContextCompat.getColor(this, textColorRes))
        binding.regionLayout.setBackgroundColor(ContextCompat.getColor(this, backgroundColorRes))
    }

    private fun setTopMargin() {
        val statusBarHeight = DensityUtil.getStatusBarHeight(resources)
        val rootLayoutParams =
            binding.titleBar.root.layoutParams as ConstraintLayout.LayoutParams
        rootLayoutParams.topMargin = statusBarHeight
        binding.titleBar.root.layoutParams = rootLayoutParams
    }

    private fun setUserName(name: String) {
        var tempName = name.trim()
        // Drops one trailing character at a time until the name fits; a name three characters too
        // wide loses its last three.
        while (DisplayUtils.getTextWidth(this, tempName) > maxWidth) {
            tempName = tempName.substring(0, tempName.length - 1)
        }
        binding.nameEdit.setText(tempName)
    }

    /**
     * Restores the last accepted name and places the cursor at its end.
     */
    fun resetLastValidName() {
        val editText = binding.nameEdit
        editText.setListener(listener)
        editText.setText(newUserName)
        editText.setSelection(newUserName.length)
        editText.setListener(listener)
    }

    private fun OptionsPickerView<JsonBean>.setupWheels(
        level1: List<JsonBean>,
        level2: ArrayList<ArrayList<String>>,
        level3: ArrayList<ArrayList<ArrayList<String>>>,
    ) {
        // The three linked wheels start at the first province and its first city.
        setPicker(level1, level2, level3)
    }

    private fun onOptionsSelected(options1: Int, options2: Int, options3: Int) {
        // 返回的分别是三个级别的选中位置
        val tx1 = CityDataLoader.provinces[options1].name
        val tx2 = CityDataLoader.cityNames[options1][options2]
        val tx3 = CityDataLoader.areaNames[options1][options2][options3]
        // If setting is null it stays null, but the label below is still updated.
        setting = setting.let {
            return@let it?.copy(address = tx1, address2 = tx2, address3 = tx3)
        }
        val sbPickerRegion = buildString {
            // Joined with spaces here, while initViews shows the stored parts concatenated with no
            // separator.
            append("$tx1 $tx2 $tx3")
        }
        binding.addressText.text = sbPickerRegion
    }
}
