/*
 * Draws a translucent full-size overlay over an activity's root view or a fragment's container,
 * and erases circle or rounded-rectangle holes over chosen areas so the widgets underneath show
 * through as a guide. The Builder collects MaskEntity items into a list that the built view keeps
 * by reference. show() attaches the view; onDraw paints the shaded bitmap, cuts each hole, draws
 * hint text and inflates each entity's extra layout beside it. Touches are consumed, and lifting a
 * finger inside a hole calls that entity's tap listener. hide() detaches the mask and the views it
 * added, so show() can run again.
 */
package com.welnotix.hearingtest.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView

import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.Direction
import com.welnotix.hearingtest.MaskShape
import com.welnotix.hearingtest.base.BaseFragment
import com.welnotix.hearingtest.bean.MaskEntity
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.dp2px
import com.welnotix.hearingtest.utils.rootView

import kotlin.math.abs

class MaskView : AppCompatImageView {
    /**
     * Parent that the mask and its custom views are added to; it is set by the activity or
     * fragment constructor.
     */
    private var mRoot: ViewGroup? = null
    private var rectF: RectF = RectF()
    private var bgColor = Color.parseColor("#A6000000") // 通过级别设置透明
    private lateinit var backgroundPaint: Paint
    private lateinit var erasePaint: Paint
    private var bitmap: Bitmap? = null//只申请一次内存
    private lateinit var textPaint: TextPaint

    private lateinit var activity: Activity
    private lateinit var fragment: BaseFragment
    var isFragment = false
    private var mFocusEntities: java.util.ArrayList<MaskEntity> = ArrayList()
    // Entities whose custom view is already beside the mask; onDraw runs often and adds each once.
    private val laidOutEntities = HashSet<MaskEntity>()
    // Custom views this mask has added beside itself, so hide() can remove them.
    private val customViews = ArrayList<View>()

    private lateinit var  path: Path

    /**
     * Both entity constructors delegate here through this(...), so the paints and the hardware
     * layer exist before any entities are assigned.
     */
    private constructor(context: Context) : super(context) {
        init()
    }


    private constructor(_activity: Activity, _entities: java.util.ArrayList<MaskEntity>) : this(_activity) {
        activity = _activity
        mFocusEntities = _entities
        mRoot = _activity.rootView()
    }

    private constructor(_fragment: BaseFragment, _entities: java.util.ArrayList<MaskEntity>) : this(_fragment.mActivity) {
        isFragment = true
        fragment = _fragment
        activity = _fragment.mActivity
        mFocusEntities = _entities
        // Fragment masks attach to the view with id container inside the fragment's view, so this
        // fails when the fragment has no view yet or lacks that id.
        mRoot = fragment.view?.findViewById(R.id.container)
        if (null == mRoot) {
            throw Exception("The fragment root layout id must be \"@+id/container\" ")
        }
    }


    //绘制圆形
    private fun drawCircle(canvas: Canvas, entity: MaskEntity) {
        // The circle is centred on the rect and its radius is half the width, so a non-square rect
        // gives a circle that does not match its height. Circles get no hint text.
        val rectF = entity.rectF
        canvas.drawCircle(
            rectF.left + rectF.width() / 2,
            rectF.top + rectF.height() / 2,
            rectF.width() / 2,
            erasePaint
        )
    }


    private fun drawRoundedRectangle(canvas: Canvas, entity: MaskEntity) {

        //绘制引导页面

        //绘制圆角矩形
        val rectF = entity.rectF


        // erasePaint uses CLEAR, so this sets the rounded area to fully transparent in the view's
        // layer instead of painting a shape.
        canvas.drawRoundRect(rectF, entity.roundRectRadius, entity.roundRectRadius, erasePaint)


        // A literal hint string takes priority over a string resource, and with neither set no
        // text is drawn. UP anchors the text to rect.top; any other direction anchors it to
        // rect.bottom.
        when {
            entity.hintText != "" -> {
                if (entity.direction == Direction.UP) {
                    drawText(canvas, entity.hintText, entity.direction, rectF.top)
                } else {
                    drawText(canvas, entity.hintText, entity.direction, rectF.bottom)
                }
            }
            entity.hintTextRid != 0 -> {
                if (entity.direction == Direction.UP) {
                    drawText(
                        canvas,
                        activity.resources.getString(entity.hintTextRid),
                        entity.direction,
                        rectF.top
                    )
                } else {
                    drawText(
                        canvas,
                        activity.resources.getString(entity.hintTextRid),
                        entity.direction,
                        rectF.bottom
                    )
                }
            }
        }


    }

    private fun drawText(canvas: Canvas, hintText: String, direction: Direction, pointValue: Float) {
        /**
         * [pointValue] : direction=Up,该值为rect.top;相反,则为rect.bottom
         */

        val textMargin = context.dp2px(16f)

        val textPaint = textPaint
        textPaint.textSize = context.resources.getDimension(com.welnotix.hearingtest.R.dimen.dimens_86px)



        val textLength = hintText.length

        // The layout width is the screen width minus 48dp, which leaves a 24dp margin on each
        // side; lines wrap within it.
        val myStaticLayout = StaticLayout.Builder
            .obtain(
                hintText,
                0,
                textLength,
                textPaint,//TextPaint
                (DensityUtil.getScreenWidth(context).toInt() - context.dp2px(48f))//width
            ).build()


        // save and restore keep this translate from shifting the holes drawn later.
        canvas.save()
        // x: with a centre-aligned paint, half the layout width plus 24dp lands on the screen
        // centre. For example, on a 1080px screen at density 3 the width is 936, and 468 + 72 =
        // 540. y: for UP the whole text block ends 16dp above pointValue; otherwise it starts 16dp
        // below it.
        canvas.translate(
            myStaticLayout.width / 2f + context.dp2px(24f),
            if (direction == Direction.UP) pointValue - myStaticLayout.height - textMargin else pointValue + textMargin
        )

        myStaticLayout.draw(canvas)
        canvas.restore()


    }


    //add custom view just beside the mask
    private fun layoutCustomView(entity: MaskEntity) {
        // Inflated with a null parent, so layout params from the XML root are dropped and set here
        // instead.
        val v = LayoutInflater.from(context)
            .inflate(entity.layoutResource, null)

        if (null != v) {
            val layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // For DOWN, the view's top edge sits at rect.bottom. Otherwise it uses bottom gravity
            // with a bottom margin of real screen height minus rect.top (e.g. 2400 - 1500 =
            // 900px), so its bottom edge meets the rect's top.
            if(entity.direction == Direction.DOWN){
                layoutParams.setMargins(v.context.dp2px(24f),entity.rectF.bottom.toInt(),v.context.dp2px(24f),0)
            }else{
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams.setMargins(v.context.dp2px(24f),0,v.context.dp2px(24f),DensityUtil.getScreenRealHeight(v.context)-entity.rectF.top.toInt())

            }




            v.layoutParams = layoutParams
            mRoot?.addView(v)
            // Tracked so that hide() can remove it.
            customViews.add(v)

        }
    }


    private fun init() {

        // A hardware layer gives this view its own buffer, so CLEAR drawing erases only this
        // view's pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        setWillNotDraw(false)//明确知道一个ViewGroup需要通过它的onDraw(android.graphics.Canvas)进行绘制的时候,才需要将这个属性设置为false
        setBackgroundColor(Color.TRANSPARENT) //去掉默认的白色背景

        //绘制背景的画笔
        backgroundPaint = Paint().also {
            it.isAntiAlias = true
            it.color = bgColor
            it.alpha = 255
        }

        // 橡皮擦
        erasePaint = Paint().also {
            it.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            it.alpha = 255
            it.isAntiAlias = true
        }

        textPaint = TextPaint().also {
            it.style = Paint.Style.FILL
            it.strokeWidth = 1f
            it.color = Color.WHITE
            it.textAlign = Paint.Align.CENTER
            it.isAntiAlias = true
        }
        path = Path()

        rectF = RectF()

    }


    override fun onDraw(canvas: Canvas) {


        super.onDraw(canvas)

        // The bitmap is sized from the first laid-out width and height, filled with the shade
        // colour, and reused on every later draw.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap!!.eraseColor(bgColor)
        }

        // Holes are cut after the shade is drawn; reversing the order would cover them again.
        canvas.drawBitmap(bitmap!!, 0f, 0f, backgroundPaint)


        //去挖洞


        for (entity in mFocusEntities) {

            // Any shape other than CIRCLE is drawn as a rounded rectangle.
            if (entity.shape == MaskShape.CIRCLE) {
                drawCircle(canvas, entity)
            } else {
                drawRoundedRectangle(canvas, entity)

            }

            // Only entities with a layout are tracked. laidOutEntities is cleared in hide(), so a
            // later show() inflates their views again.
            if (entity.layoutResource != 0 && laidOutEntities.add(entity)) {
                layoutCustomView(entity)
            }

        }

    }



    fun show() {
        // Posted so that attachment runs later on the root's message queue, and skipped if the
        // activity is already finishing.
        mRoot?.post {
            if (activity.isFinishing) {
                return@post
            }

            // Detaching first means repeated show() calls never add this view to a parent twice,
            // which addView would reject.
            hide()

            mRoot?.addView(this)
            setupTouchListener()
        }
    }




    /**
     * Removes this mask and the custom views it added from mRoot.
     */
    fun hide() {
        customViews.forEach { mRoot?.removeView(it) }
        customViews.clear()
        mRoot?.removeView(this)
        laidOutEntities.clear()
    }



    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Returning true for every event keeps all touches, including those inside holes, from
        // reaching the views under the mask.
        setOnTouchListener { _: View?, motionEvent: MotionEvent ->

            val currentX = motionEvent.rawX
            val currentY = motionEvent.rawY
            var lastX = 0f
            var lastY = 0f
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {

                    lastX = motionEvent.rawX
                    lastY = motionEvent.rawY

                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {

                    // 10px touch slop
                    if (abs(currentX - lastX) > 10 || (abs(currentY - lastY) > 10)) {
                        return@setOnTouchListener true
                    }


                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_UP -> {

                    // Each entity whose rect contains the view-local lift point and has a listener
                    // gets onTap, so overlapping holes all fire.
                    for (entity in mFocusEntities) {
                        if (entity.rectF.contains(motionEvent.x, motionEvent.y)) {
                            when {
                                entity.tapListener != null -> {
                                    entity.tapListener?.onTap()
                                }
                            }
                        }

                    }
                    return@setOnTouchListener true
                }


            }
            return@setOnTouchListener true
        }
    }

    /**
     * Collects entities for one mask. MaskView receives this same ArrayList, so entities added
     * later by the view-based addRoundRect still reach a built mask.
     */
    class Builder {
        var activity: Activity
        lateinit var fragment: BaseFragment
        private val mFocusEntities: java.util.ArrayList<MaskEntity> = ArrayList()
        private var isFragment = false

        constructor(_fragment: BaseFragment) {
            fragment = _fragment
            activity = _fragment.mActivity
            isFragment = true
        }

        constructor(_activity: Activity) {
            activity = _activity
            isFragment = false
        }




        fun build(): MaskView {
            return if (isFragment) MaskView(fragment, mFocusEntities) else MaskView(
                activity,
                mFocusEntities
            )
        }

        fun addCircleView(view: View): Builder {
            return this
        }

        fun isFragment(): Boolean {
            return isFragment
        }

        /**
         * Overrides the mode chosen by the constructor; true needs the fragment constructor,
         * because fragment is lateinit.
         */
        fun setFragment(isFragment: Boolean) {
            this.isFragment = isFragment
        }

        fun addMaskEntity(entity: MaskEntity): Builder {
            mFocusEntities.add(entity)
            return this
        }

        // 默认圆角半径8dp
        fun addRoundRect(
            rectF: RectF,
            roundRectRadius: Float = 8f,
            text: String = "",
            @LayoutRes layoutResource: Int = 0,
            direction: Direction = Direction.UP
        ):
                Builder {
            mFocusEntities.add(
                MaskEntity(
                    shape = MaskShape.ROUNDED_RECTANGLE,
                    rectF = rectF,
                    roundRectRadius = dp2px(roundRectRadius),
                    hintText = text,
                    layoutResource = layoutResource,
                    direction = direction
                )
            )

            return this
        }

        fun addRoundRect(
            view: View,
            roundRectRadius: Float = 8f,
            paddingHorizontal: Float = 0f,
            paddingVertical: Float = 0f,
            text: String = "",
            @LayoutRes layoutResource: Int = 0,
            direction: Direction = Direction.UP
        ): Builder {
            // The position is read after the view's layout pass, so the entity is added later and
            // this returns before it exists.
            view.post {
                val location = IntArray(2)
                view.getLocationOnScreen(location)

                // left is wrapped into the screen width. On a 1080px screen with x = 1180 and
                // padding 0, (1180 + 1080) % 1080 = 100; an on-screen x = 100 with 24px padding
                // gives 76.
                val left = (location[0] - dp2px(paddingHorizontal) + DensityUtil.getScreenWidth(activity).toInt()
                        ) % DensityUtil.getScreenWidth(activity).toInt()

                val top = location[1] - dp2px(paddingVertical)
                // Padding widens both sides, so right adds twice the horizontal padding to the
                // shifted left, while top and bottom each extend by the vertical padding.
                val right = left + view.width + 2 * dp2px(paddingHorizontal)

                val bottom = location[1] + view.height + dp2px(paddingVertical)
                addRoundRect(
                    RectF(left, top, right, bottom),
                    roundRectRadius = roundRectRadius,text,layoutResource,direction

                )
            }
            return this
        }

        fun dp2px(dp: Float): Float {
            // Converts through the application instance, so it does not depend on any view being
            // attached.
            return App.instance.dp2px(dp).toFloat()
        }
    }


    /**
     * Callback stored on a MaskEntity and invoked on ACTION_UP inside that entity's rect.
     */
    interface TapListener {
        fun onTap()
    }
}
