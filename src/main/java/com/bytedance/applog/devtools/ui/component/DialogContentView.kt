/*
 * Caps the dialog content height from the size of MessageDialog's root layout, so the content
 * never grows past a fraction of the usable screen. onMeasure reads the shared
 * MessageDialog.rootLayout and activityRef, subtracts display cutout insets on Android P and
 * later, scales the height, subtracts topLess and passes the result on as an AT_MOST height spec
 * while keeping the parent's width spec.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.DisplayCutout
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.MessageDialog

class DialogContentView(
  context: Context, attrs: AttributeSet?
) : RelativeLayout(
  context, attrs
) {

  /**
   * Pixels taken off the computed height cap, for space reserved above this content.
   */
  var topLess = 0

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Both references must be set for a nonzero height; otherwise the cap starts from 0.
    val screenHeight = if (MessageDialog.rootLayout != null && MessageDialog.activityRef != null) {
      val cutoutRect = Rect()
      if (MessageDialog.activityRef != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val window: Window = MessageDialog.activityRef?.get()!!.window
        val decorView: View = window.getDecorView()
        val rootWindowInsets: WindowInsets? = decorView.rootWindowInsets
        if (rootWindowInsets != null) {
          val displayCutout: DisplayCutout? = rootWindowInsets.displayCutout
          if (displayCutout != null) {
            cutoutRect[displayCutout.safeInsetLeft, displayCutout.safeInsetTop, displayCutout.safeInsetRight] =
              displayCutout.safeInsetBottom
          }
        }
      }
      // Example: a root height of 2000 with a 100 px top cutout and no bottom cutout gives 1900.
      MessageDialog.rootLayout!!.get()!!.measuredHeight - cutoutRect.bottom - cutoutRect.top
    } else 0

    // 内容高度：高度是最大高度*0.9或0.8，如果是横屏的时候宽度大于高度，就改成0.8。
    val screenWidth = if (MessageDialog.rootLayout != null && MessageDialog.activityRef != null) {
      MessageDialog.rootLayout!!.get()!!.measuredWidth
    } else 0
    // Portrait example: 1900 * 0.9 = 1710, minus a topLess of 60, gives a cap of 1650. The factor
    // drops to 0.8 when screenWidth exceeds MessageDialog.helper.rootHeight.
    val realMaxHeight = (screenHeight *
      (if (screenWidth > MessageDialog.helper.rootHeight) 0.8 else 0.9)).toInt() - topLess
    super.onMeasure(
      widthMeasureSpec, MeasureSpec.makeMeasureSpec(
        realMaxHeight,
        MeasureSpec.AT_MOST
      )
    )
  }

}
