/*
 * Shows a help screen for when the wearer's own voice sounds loud, and picks its layout from the
 * scanned device's product type. A "KITE1" product gets the kite1 layout. Every other type gets
 * the other layout, and INCUSMF1 and INCUSMF2 also get a different subtitle there. Both paths pass
 * their tvReplaceEartip view to setClickSpan, and a contact-us action is added on the right unless
 * the app is neutral.
 */
package com.welnotix.hearingtest.activity

import com.welnotix.hearingtest.R
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityOwnVoiceLoudBinding
import com.welnotix.hearingtest.databinding.ActivityOwnVoiceLoudKite1Binding
import com.welnotix.hearingtest.utils.ClickableSpanClickListener
import com.welnotix.hearingtest.utils.toClickableSpanned

class OwnVoiceLoudActivity : BaseActivity() {

    /**
     * Only one of the two bindings is assigned in onCreate, depending on product type, so reading
     * the other throws UninitializedPropertyAccessException.
     */
    private lateinit var kite1Binding: ActivityOwnVoiceLoudKite1Binding
    private lateinit var kite2Binding: ActivityOwnVoiceLoudBinding

    /**
     * Builds the eartip tips text with the replace-eartips string marked as its clickable span,
     * then makes the TextView dispatch link clicks.
     */
    private fun setClickSpan(tvReplaceEartip: TextView) {
        val replaceEartips = getString(R.string.replace_eartips)
        val replaceTips = getString(R.string.replace_eartips_tips)
        val clickableStr = replaceTips.toClickableSpanned(
            listOf(replaceEartips),
            spanClickListener = object : ClickableSpanClickListener {


                override fun onSpanClick(spanText: String) {
                    if (spanText == replaceEartips) {
                        // 点击后不做额外处理
                    }
                }
            },
            false
        )

        // 设置给 TextView
        tvReplaceEartip.text = clickableStr
        tvReplaceEartip.movementMethod =
            LinkMovementMethod.getInstance() // 必须加这句，否则点击无效
        // A transparent highlight color keeps the pressed span from drawing a highlight
        // background.
        tvReplaceEartip.setHighlightColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is an exact, case-sensitive string match, so any other value, including other
        // casing, falls to the else branch.
        if(App.instance.scanDeviceItem.productType == "KITE1") {
            kite1Binding = ActivityOwnVoiceLoudKite1Binding.inflate(layoutInflater)
            setContentView(kite1Binding.root)
            setClickSpan(kite1Binding.tvReplaceEartip)

        }else{
            kite2Binding = ActivityOwnVoiceLoudBinding.inflate(layoutInflater)
            setContentView(kite2Binding.root)

            setClickSpan(kite2Binding.tvReplaceEartip)

            //INCUSMF1、INCUSMF2 使用另一份副标题文案
            if(App.instance.scanDeviceItem.productType == "INCUSMF1" || App.instance.scanDeviceItem.productType == "INCUSMF2") {
                // Replaces the subtitle set by the layout, and only in the non-KITE1 branch.
                kite2Binding.tvSubtitle.text = getString(R.string.own_voice_loud_incus_subtitle)
            }

        }

        if (!App.instance.isNeutral) {
            val contactUs = getString(R.string.contact_us)
            setRightClick(tvTextContent = contactUs, tvIconRid = R.drawable.b05_icon_help_76_76_ffffff, tvListener = {

                showContactServiceDlg()

            })
        }
    }
}
