/*
 * Reads properties of the default display: its initial density and initial width, through
 * reflection on hidden window-manager classes, plus the pixel width of a string drawn at a given
 * text size. The reflective lookups fall back instead of throwing: density returns -1, and width
 * returns the current metrics width.
 */
package com.welnotix.hearingtest.utils

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.IBinder
import android.text.TextPaint
import android.view.Display
import java.lang.reflect.InvocationTargetException

object DisplayUtils {

    //获取屏幕的出厂默认密度
    fun getDefaultDisplayDensity(): Int {
        try {
            val c = Class.forName("android.view.WindowManagerGlobal")
            val method = c.getMethod("getWindowManagerService")
            method.isAccessible = true
            // getWindowManagerService is static, so invoke ignores the class object passed as the
            // receiver.
            val wms = method.invoke(c)
            val mGetDefaultDisplayDensity =
                wms!!.javaClass.getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
            mGetDefaultDisplayDensity.isAccessible = true
            return mGetDefaultDisplayDensity.invoke(wms, Display.DEFAULT_DISPLAY) as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception in the reflective chain above ends here with -1, meaning the density was
        // not read.
        return -1
    }



    /**
     * 获取默认屏幕的分辨率-宽
     */
    fun getDefaultScreenWidth(context: Context): Int {
        try {
            val forName = Class.forName("android.os.ServiceManager")
            val getService = forName.getMethod("getService", String::class.java)
            // This gets the raw window-service binder, which is then wrapped as an IWindowManager
            // proxy before getInitialDisplaySize is called.
            val iBinder: Any = getService.invoke(null, Context.WINDOW_SERVICE)
            val iWindowManagerStub = Class.forName("android.view.IWindowManager\$Stub")
            val asInterface = iWindowManagerStub.getMethod("asInterface", IBinder::class.java)
            val iWindowManager = asInterface.invoke(null, iBinder)
            val getInitialDisplaySize = iWindowManager!!.javaClass.getMethod(
                "getInitialDisplaySize",
                Int::class.javaPrimitiveType, Point::class.java
            )
            val size = Point()
            // The call fills size in place instead of returning it.
            getInitialDisplaySize.invoke(iWindowManager, Display.DEFAULT_DISPLAY, size)
            return size.x
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        // Only the four caught exception types reach this fallback; any other exception
        // propagates.
        val metrics = context.resources.displayMetrics
        return metrics.widthPixels
    }

    /**
     * 根据传入的内容和字体固定大小，得到TextView的宽度
     *
     * @param textSize 字体大小
     * @param typeface 字体
     */
    fun getTextWidth(
        context: Context,
        text: String,
        textSize: Int = 32,
        typeface: Typeface = Typeface.DEFAULT
    ): Float {
        val mPaint = TextPaint()
        mPaint.typeface = typeface
        // textSize is read as sp, so 32 at a scaledDensity of 2.0 gives a 64 px paint size.
        mPaint.textSize = (textSize * context.resources.displayMetrics.scaledDensity)
        return mPaint.measureText(text)
    }
}
