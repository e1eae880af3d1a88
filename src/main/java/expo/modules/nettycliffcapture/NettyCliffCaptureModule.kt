/*
 * An Expo native module that, while enabled, blocks capture of the app: from Android Q on it sets
 * the audio capture policy to none and adds the secure flag to each attached window root,
 * remembering the roots it changed so restore can clear them and reinstate the saved policy.
 * setEnabled and getState run on the main queue and reapply window protection while enabled, and
 * foreground changes also reapply and emit a captureState event.
 */
package expo.modules.nettycliffcapture

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.inspector.WindowInspector
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.lang.ref.WeakReference

class NettyCliffCaptureModule : Module() {
  private var enabled = false
  private var revision = 0
  private var foreground = true
  /**
   * Null means there is nothing to restore; restore resets it to null.
   */
  private var previousPolicy: Int? = null
  /**
   * Only roots this module flagged are stored, so restore leaves roots that were already secure
   * untouched.
   */
  private val securedRoots = mutableListOf<WeakReference<View>>()
  private var audioManager: AudioManager? = null
  private fun audio(): AudioManager = audioManager ?: (appContext.reactContext!!
    .getSystemService(Context.AUDIO_SERVICE) as AudioManager).also { audioManager = it }

  override fun definition() = ModuleDefinition {
    Name("NettyCliffCapture")
    Events("captureState")
    AsyncFunction("setEnabled") { next: Boolean ->
      if (next && !enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        previousPolicy = audio().allowedCapturePolicy
        audio().allowedCapturePolicy = AudioAttributes.ALLOW_CAPTURE_BY_NONE
      }
      if (!next && enabled) restore()
      enabled = next
      if (enabled) protectWindows()
      state()
    }.runOnQueue(Queues.MAIN)
    AsyncFunction("getState") {
      if (enabled) protectWindows()
      state()
    }.runOnQueue(Queues.MAIN)
    OnActivityEntersForeground { foreground = true; if (enabled) protectWindows(); if (enabled) sendEvent("captureState", state()) }
    OnActivityEntersBackground { foreground = false; if (enabled) sendEvent("captureState", state()) }
    OnDestroy {
      // Posted to the main looper so the window updates in restore run on the main thread, like
      // the other calls.
      Handler(Looper.getMainLooper()).post {
        restore()
        enabled = false
      }
    }
  }

  private fun state() = mapOf(
    "audioPolicySupported" to (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q),
    "revision" to ++revision,
    "captured" to false,
    "foreground" to foreground,
    "audioProtected" to (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && audio().allowedCapturePolicy == AudioAttributes.ALLOW_CAPTURE_BY_NONE),
  )

  // Marks every attached window root as secure so it is excluded from screenshots and recordings.
  private fun protectWindows() {
    // This throws before the version check, so with no current activity the call fails on any API
    // level.
    val activity = appContext.currentActivity ?: error("No active window")
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    WindowInspector.getGlobalWindowViews().forEach { root ->
      if (!root.isAttachedToWindow) return@forEach
      val params = root.layoutParams as? WindowManager.LayoutParams ?: return@forEach
      // Already secure roots are not recorded, so restore never clears a flag set elsewhere.
      if ((params.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0) return@forEach
      params.flags = params.flags or WindowManager.LayoutParams.FLAG_SECURE
      manager.updateViewLayout(root, params)
      securedRoots.add(WeakReference(root))
    }
  }

  private fun restore() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    previousPolicy?.let { audio().allowedCapturePolicy = it }
    previousPolicy = null
    val manager = appContext.reactContext?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    securedRoots.forEach { ref ->
      val root = ref.get() ?: return@forEach
      val params = root.layoutParams as? WindowManager.LayoutParams ?: return@forEach
      // Detached roots are skipped here but still dropped by the clear below.
      if (!root.isAttachedToWindow) return@forEach
      params.flags = params.flags and WindowManager.LayoutParams.FLAG_SECURE.inv()
      manager?.updateViewLayout(root, params)
    }
    securedRoots.clear()
  }
}
