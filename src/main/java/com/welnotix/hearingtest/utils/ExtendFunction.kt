/*
 * Extension helpers for byte and int conversion, BLE device classification, TextView icons, spans
 * and measuring, rounded view backgrounds, activity launching with slide transitions, and fragment
 * transactions. The helpers share no state. backToActivity(Class) builds an Intent and hands it to
 * backToActivity(Intent). Each fragment helper goes through inTransaction, so every change is
 * committed in its own transaction.
 */
package com.welnotix.hearingtest.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.clj.fastble.data.BleDevice
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.custom.CenterImageSpan
import com.welnotix.hearingtest.custom.LinkClickableSpan

/**
 * Reads bytes from last to first, so the last byte ends up in the highest bits: [0x01, 0x02] gives
 * 0x0201 = 513. An empty array returns 0, and with more than four bytes the highest-index bytes
 * are shifted out.
 */
fun ByteArray.toIntLittleEndian(): Int {
    var value = 0
    for (c in this.size - 1 downTo 0) {
        value = value shl 8 or (this[c].toInt() and 0xFF)
    }
    return value
}

/**
 * Reads first to last, so [0x01, 0x02] gives 0x0102 = 258. With more than four bytes only the last
 * four survive, and an empty array returns 0.
 */
fun ByteArray.toIntBigEndian(): Int {
    var value = 0
    for (c in this.indices) {
        value = value shl 8 or (this[c].toInt() and 0xFF)
    }
    return value
}

/**
 * Gives the same big-endian result as toIntBigEndian.
 */
fun ByteArray.toInt(): Int {
    var value = 0
    for (c in this.indices) {
        value = value shl 8 or (this[c].toInt() and 0xFF)
    }
    return value
}

/**
 * Writes the most significant byte first, so 258 becomes [0, 0, 1, 2], and toIntBigEndian turns it
 * back into 258.
 */
fun Int.toByteArray(): ByteArray = byteArrayOf(
    (this shr 24 and 0xff).toByte(),
    (this shr 16 and 0xff).toByte(),
    (this shr 8 and 0xff).toByte(),
    (this shr 0 and 0xff).toByte(),
)


/* ktlint-disable max-line-length */

val BleDevice.bleName: String
    get() = name ?: "unknown"

/**
 * Order decides overlaps: the ZBC10 names are tested before KITE2 and the INCUS names, so a name
 * containing several of them takes the first match. INCUSMF1 maps to KITE1 and INCUSMF2 to KITE2.
 * Any other name, including the "unknown" fallback, becomes KITE1.
 */
fun BleDevice.toProductType(): ProductType {
    return when {
        bleName.contains(ProductType.ZBC10_L.bleName) -> ProductType.ZBC10_L
        bleName.contains(ProductType.ZBC10_R.bleName) -> ProductType.ZBC10_R
        bleName.contains(ProductType.KITE2.bleName) -> ProductType.KITE2
        bleName.contains(ProductType.INCUSMF1.bleName) -> ProductType.KITE1
        bleName.contains(ProductType.INCUSMF2.bleName) -> ProductType.KITE2
        else -> ProductType.KITE1
    }
}

fun TextView.setDrawableLeft(@DrawableRes iconRid: Int) {
    val drawable = ResourcesCompat.getDrawable(resources, iconRid, null)
    // setCompoundDrawables uses the drawable's own bounds, so without this call the icon would
    // draw at zero size; a missing resource leaves the slot empty.
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    setCompoundDrawables(drawable, null, null, null)
}

fun TextView.setDrawableRight(@DrawableRes iconRid: Int) {
    val drawable = ResourcesCompat.getDrawable(resources, iconRid, null)
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    setCompoundDrawables(null, null, drawable, null)
}

/**
 * Only the first placeholder becomes the icon. With no placeholder the text is set unstyled. A
 * null content reuses the current text; a null placeholder stands for "***".
 */
fun TextView.setImageText(content: String? = null, placeholder: String? = "***", @DrawableRes iconRid: Int) {
    val changedText = content ?: this.text.toString()
    val mark = placeholder ?: "***"
    val imageIndex = changedText.indexOf(mark, 0)
    if (imageIndex < 0) {
        this.text = changedText
        return
    }
    // The span covers exactly the placeholder characters: in "Tap *** now" it spans indices 4 to
    // 7, and the icon is drawn in place of those three characters.
    SpannableString(changedText).apply {
        setSpan(
            CenterImageSpan(context, iconRid),
            imageIndex,
            imageIndex + mark.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }.let {
        this.text = it
    }
}

/**
 * Measures the current text at oldTextSize converted from sp, not at the view's own textSize; for
 * example, 17 sp at scaledDensity 2 is measured at 34 px. The result is in pixels.
 */
fun TextView.getTextWidth(oldTextSize: Float = 17f): Float = TextPaint().run {
    typeface = this@getTextWidth.typeface
    textSize = (oldTextSize * this@getTextWidth.context.resources.displayMetrics.scaledDensity)
    measureText(this@getTextWidth.text.toString())
}

fun View.setShapeBackground(
    topLeftCorner: Float = 0f,
    topRightCorner: Float = 0f,
    bottomLeftCorner: Float = 0f,
    bottomRightCorner: Float = 0f,
    @ColorRes colorRid: Int = R.color.white_5b91
) {
    // Each corner rounds independently using a pixel radius, and a radius of 0 leaves that corner
    // square.
    val shapeAppearanceModel = ShapeAppearanceModel.builder()
        .setTopLeftCorner(CornerFamily.ROUNDED, topLeftCorner)
        .setTopRightCorner(CornerFamily.ROUNDED, topRightCorner)
        .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeftCorner)
        .setBottomRightCorner(CornerFamily.ROUNDED, bottomRightCorner)
        .build()

    val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel).also {
        // The tint supplies the fill colour, which is resolved without a theme.
        it.setTint(resources.getColor(colorRid, null))
    }
    background = shapeDrawable
}

/**
 * Returns the view two levels above the android.R.id.content frame; the casts throw if either of
 * those parents is not a ViewGroup.
 */
fun Activity.rootView(): ViewGroup = findViewById<View>(android.R.id.content).let {
    (it as ViewGroup).parent.parent as ViewGroup
}

fun <T : Any> Activity.openActivity(cls: Class<T>, params: Intent.() -> Unit = {}) {
    // params runs on the Intent before startActivity, so any extras it adds are delivered to the
    // new activity.
    Intent(this, cls).apply(params).also {
        startActivity(it)
    }
}

/**
 * Parameters
 *
 * @param cls activity class
 * @param block applied to the intent before it is started
 * @example
 *     "backToActivity(Activity::class.java){
 *         putExtras()
 *     }"
 */
fun <T : Any> Activity.backToActivity(cls: Class<T>, block: Intent.() -> Unit = {}) {
    Intent(this, cls).apply(block).also {
        backToActivity(it)
    }
}

// start anim 1 right to left
// end   anim  2 left out
fun Activity.backToActivity(intent: Intent) {
    // The transition is overridden right after startActivity so that it applies to this launch.
    // API 34 and later use overrideActivityTransition; older versions use
    // overridePendingTransition with the same enter and exit animations.
    startActivity(intent)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.anim_from_right_in, R.anim.anim_to_left_out)
    } else {
        overridePendingTransition(R.anim.anim_from_right_in, R.anim.anim_to_left_out)
    }
}

/**
 * Divides by 1024 × 1024 and formats with one decimal in the default locale, so 1572864 bytes
 * gives "1.5M".
 */
fun Long.toMB(): String = "${String.format("%.1f", this / (1024f * 1024f))}M"

fun String.toColorSpanned(keyword: Array<String>, colorValue: Array<String>): Spanned {
    var sourceText = this
    for (i in keyword.indices) {
        // Keywords without a matching colour are left uncoloured, and every occurrence of a
        // coloured keyword is wrapped in a font tag.
        if (colorValue.size > i) {
            val str = keyword[i]
            sourceText = sourceText.replace(str, "<font color=${colorValue[i]}>$str</font>")
        }
    }
    return Html.fromHtml(sourceText, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
}

fun String.toClickableSpanned(
    keywords: List<String>,
    spanClickListener: ClickableSpanClickListener?,
    showSpanUnderLine: Boolean = true,
): Spanned {
    val ss = SpannableString(this)
    for (keyword in keywords) {
        // Only the first occurrence of each keyword becomes clickable, and keywords that are not
        // found are skipped. The listener receives the keyword text, and with a null listener
        // clicks do nothing.
        val startIndex = this.indexOf(keyword)
        if (startIndex == -1) {
            continue
        }
        val endIndex = startIndex + keyword.length
        val clickableSpan = object : LinkClickableSpan(showSpanUnderLine) {
            override fun onClick(widget: View) {
                spanClickListener?.onSpanClick(keyword)
            }
        }
        ss.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    return ss
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    // Uses commit, so calling it after the activity has saved its state throws
    // IllegalStateException.
    beginTransaction().func().commit()
}

fun FragmentActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction {
        add(frameId, fragment)
    }
}

fun FragmentActivity.showFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction {
        show(fragment)
    }
}

fun FragmentActivity.hideFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction {
        hide(fragment)
    }
}

fun FragmentActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction {
        // replace removes the fragments already in the frameId container before adding this one.
        replace(frameId, fragment)
    }
}

fun ComponentActivity.registerForActivityResult(callback: ActivityResultCallback<ActivityResult>): ActivityResultLauncher<Intent> {
    // Like any result registration, this must run before the activity reaches STARTED.
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)
}

/* ktlint-enable max-line-length */
