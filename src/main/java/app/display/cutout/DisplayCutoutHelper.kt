/*
 * Determines whether an activity's display has a cutout and which part of its visible window frame
 * lies clear of it. On API 28 and up, it reads the cutout from the decor view's root window
 * insets. On API 26–27, it asks a helper chosen by the device brand. Below 26, it reports no
 * cutout and zero insets.
 */
package app.display.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi
import app.text.bytes.ByteXorDecoder
import app.text.bytes.StringDecoder
import java.util.Locale

/**
 *
 * 作用：主要是用来处理一些机型的安全区域 挖孔屏安全区域问题
 *
 */
object DisplayCutoutHelper {

    /**
     * 刘海屏
     * hasCutout
     */
    @JvmStatic
    fun hasCutout(activity: Activity): Boolean {
        var hasCutout = false
        val sdkInt = Build.VERSION.SDK_INT
        // The platform cutout API exists only from 28; below 26, the result stays false.
        if (sdkInt >= 28) {
            hasCutout = getDisplayCutout(activity) != null
        } else if (sdkInt >= 26) {
            hasCutout = getProvider().hasCutout(activity)
        }
        return hasCutout
    }


    /**
     * 返回安全区域坐标
     */
    @JvmStatic
    fun getSafeAreaRect(activity: Activity): Rect {
        val rect: Rect = getVisibleDisplayFrame(activity)

        val insets = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getDisplayCutoutInsets(activity)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getProviderSafeArea(activity)
        } else {
            Rect(0, 0, 0, 0)
        }

        // Each edge moves inward by its inset; e.g. a frame 0,0,1080,2340 with a top inset of 80
        // becomes 0,80,1080,2340.
        rect.left += insets.left

        rect.top += insets.top

        rect.right -= insets.right

        rect.bottom -= insets.bottom
        return rect
    }

    // 窗口的可见显示区域
    fun getVisibleDisplayFrame(activity: Activity): Rect {
        val rect = Rect()
        val window = activity.window
        val decorView = window.decorView
        decorView.getWindowVisibleDisplayFrame(rect)
        return rect
    }

    @RequiresApi(28)
    fun getDisplayCutout(activity: Activity): DisplayCutout? {
        val window = activity.window
        val decorView = window.decorView
        // If the decor view has no root insets yet, the result is null, and hasCutout then reports
        // false.
        val insets = decorView.rootWindowInsets ?: return null
        return insets.displayCutout
    }

    val brand: String
        get() {
            val value = Build.BRAND
            return value
        }

    // 按手机品牌选择对应的实现
    @RequiresApi(26)
    fun getProvider(): CutoutInsetHelper {
        // Locale.ROOT makes the uppercasing independent of the device language.
        val upperBrand = brand.uppercase(Locale.ROOT)
        // A brand matching none of the decoded names falls back to the base CutoutInsetHelper.
        return when (upperBrand) {
            ByteXorDecoder.decode(byteArrayOf(), 39) -> VendorCutoutHelper()
            ByteXorDecoder.decode(byteArrayOf(), 75) -> ReflectiveCutoutHelper()
            ByteXorDecoder.decode(byteArrayOf(), 112) -> SystemFeatureCutoutProvider()
            StringDecoder.decode(byteArrayOf(), 124) -> ReflectedFeatureCutoutProvider()
            else -> CutoutInsetHelper()
        }
    }

    @RequiresApi(26)
    fun getProviderSafeArea(activity: Activity): Rect {
        val provider = getProvider()
        // Insets are requested only when the provider reports a cutout; otherwise an empty Rect
        // leaves the frame unchanged.
        return if (provider.hasCutout(activity)) provider.getCutoutInsets(activity) else Rect()
    }

    // 安全区域
    @RequiresApi(28)
    fun getDisplayCutoutInsets(activity: Activity): Rect {
        // With no cutout, all four insets are zero.
        val cutout = getDisplayCutout(activity) ?: return Rect()
        val insets = Rect(
            cutout.safeInsetLeft,
            cutout.safeInsetTop,
            cutout.safeInsetRight,
            cutout.safeInsetBottom
        )
        return insets
    }
}
