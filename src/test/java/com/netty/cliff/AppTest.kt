/*
 * Robolectric tests that drive MainApplication, MainActivity and the app's native modules through
 * the stubbed React Native and Expo hosts. Module functions go through ExpoModulesHost.callAsync,
 * and call() idles the main looper so MAIN-queue functions finish before their result is read.
 * CapturePolicyShadow replaces every AudioManager so the capture policy the app sets can be read
 * back.
 */
package com.netty.cliff

import android.content.Intent
import android.content.Intent.*
import android.media.AudioAttributes.*
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Looper.getMainLooper
import android.provider.Settings.Secure
import android.view.*
import android.view.WindowManager.LayoutParams
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.TextView
import co.ab180.airbridge.Airbridge
import com.facebook.react.PackageList
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.reactnative.googlecast.api.RNGCCastContext
import expo.modules.ExpoModulesHost
import expo.modules.splashscreen.SplashScreenManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.util.ReflectionHelpers

/** Keeps the capture policy that Robolectric's AudioManager ignores. */
@Implements(AudioManager::class)
class CapturePolicyShadow : ShadowAudioManager() {
  /**
   * Starts at ALLOW_CAPTURE_BY_SYSTEM, the value expected back once capture protection is
   * disabled.
   */
  var policy = ALLOW_CAPTURE_BY_SYSTEM
  @Implementation fun setAllowedCapturePolicy(value: Int) { policy = value }
  @Implementation fun getAllowedCapturePolicy() = policy
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CapturePolicyShadow::class])
class AppTest {
  private val app = getApplication() as MainApplication
  private val host = app.reactHost
  /**
   * start() returns early once a context exists, so a launched activity's modules are reused; the
   * cached host outlives host.destroy().
   */
  private val expo by lazy { host.start(); host.getNativeModule("ExpoModules") as ExpoModulesHost }

  /**
   * setup() creates, starts and resumes the activity, which starts the host and sets
   * currentActivity.
   */
  private fun launch(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

  private fun call(module: String, function: String, vararg args: Any?): Any? {
    var result: Result<Any?>? = null
    // DEFAULT functions deliver here at once; MAIN ones are only posted until the looper idles.
    expo.callAsync(module, function, args.toList()) { result = it }
    shadowOf(getMainLooper()).idle()
    // getOrThrow rethrows a module's error, which callers can catch with runCatching.
    return result!!.getOrThrow()
  }

  private fun capture(function: String, vararg args: Any?) = call("NettyCliffCapture", function, *args) as Map<*, *>
  private fun adId() = call("NettyCliffAdId", "advertisingId")
  /**
   * Infix and binds tighter than !=, so this tests the FLAG_SECURE bit.
   */
  private fun secure(view: View) = (view.layoutParams as LayoutParams).flags and FLAG_SECURE != 0

  @Test fun appStarts() {
    assertEquals(listOf("YOUR_AIRBRIDGE_APP_NAME", "YOUR_AIRBRIDGE_APP_TOKEN"), listOf(Airbridge.appName, Airbridge.appToken))
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    // Order matters: the autolinked packages, then CliffAirbridgeDeferredPackage last.
    val expected = PackageList(app).packages.map { it::class } + listOf(CliffAirbridgeDeferredPackage::class)
    assertEquals(expected, host.packages.map { it::class })
  }

  @Test fun launcherShowsMain() {
    // Cleared so the assertion proves the launch made the cast context.
    RNGCCastContext.sharedInstance = null
    val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)).get()
    // The stub delegate shows the main component name as text.
    assertEquals("main", (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).text)
    assertSame(activity, SplashScreenManager.activity)
    assertNotNull(RNGCCastContext.sharedInstance)
  }

  @Test fun backFinishesOnSAndMovesTaskBackBefore() {
    val activity = launch().get().apply { onBackPressed() }
    assertTrue(activity.isFinishing)
    // On R, back must leave the activity unfinished.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    assertFalse(launch().get().apply { onBackPressed() }.isFinishing)
  }

  @Test fun deepLinksTrackedOnResume() {
    val links = listOf("a", "b").map { Uri.parse("nettycliff://$it") }
    // Link a comes at create and link b by newIntent while paused; each must be tracked once, in
    // order.
    launch(Intent(ACTION_VIEW, links[0])).pause().newIntent(Intent(ACTION_VIEW, links[1])).resume()
    assertEquals(links, Airbridge.trackedDeeplinks)
  }

  @Test fun deferredLinkOpensMainActivity() {
    host.start()
    val module = host.getNativeModule("CliffAirbridgeDeferred") as CliffAirbridgeDeferredModule
    // Pops the next activity the application started, or null if none.
    val started = { module.handleDeferred(); shadowOf(getApplication()).nextStartedActivity }
    Airbridge.deferredDeeplink = null
    assertNull(started())
    Airbridge.deferredDeeplink = Uri.parse("nettycliff://promo")
    val intent = started()
    assertEquals(listOf(ACTION_VIEW, Airbridge.deferredDeeplink, app.packageName), listOf(intent.action, intent.data, intent.`package`))
    assertEquals(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
    assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
  }

  @Test fun advertisingIdInLowerCase() {
    Secure.putString(app.contentResolver, "advertising_id", "AB-CD")
    assertEquals("ab-cd", adId())
  }

  @Test fun advertisingIdNullWhenUnusable() {
    // With no advertising_id the stub throws, which must give null.
    assertNull(adId())
    Secure.putString(app.contentResolver, "advertising_id", "00000000-0000-0000-0000-000000000000")
    assertNull(adId())
    Secure.putString(app.contentResolver, "advertising_id", "AB12")
    Secure.putInt(app.contentResolver, "limit_ad_tracking", 1)
    assertNull(adId())
    Secure.putInt(app.contentResolver, "limit_ad_tracking", 0)
    // Tracking is allowed again, but a destroyed host must still give null.
    host.destroy()
    assertNull(adId())
  }

  @Test fun setEnabledSecuresAndRestores() {
    val activity = launch().get()
    val securedBefore = View(activity)
    // A view secured beforehand must keep FLAG_SECURE after disabling.
    activity.windowManager.addView(securedBefore, LayoutParams().apply { flags = FLAG_SECURE })
    val policy = { app.getSystemService(AudioManager::class.java)!!.allowedCapturePolicy }
    assertEquals(true, capture("setEnabled", true)["audioProtected"])
    assertTrue(secure(activity.window.decorView))
    assertEquals(ALLOW_CAPTURE_BY_NONE, policy())
    capture("setEnabled", false)
    assertFalse(secure(activity.window.decorView))
    assertTrue(secure(securedBefore))
    assertEquals(ALLOW_CAPTURE_BY_SYSTEM, policy())
  }

  /**
   * Nothing is launched, so currentActivity is null and setEnabled must fail.
   */
  @Test fun setEnabledRejectedWithoutActivity() = assertTrue(runCatching { capture("setEnabled", true) }.isFailure)

  @Test fun getStateRevisionRises() {
    // The left call runs first, so each getState raises revision by one.
    assertEquals((capture("getState")["revision"] as Int) + 1, capture("getState")["revision"])
  }

  @Test fun captureStateEventsAndTeardown() {
    val controller = launch()
    val events = mutableListOf<Any?>()
    expo.appContext.listeners["captureState"] = mutableListOf({ body -> events += body["foreground"] })
    capture("setEnabled", true)
    controller.pause().resume()
    // Pause sends false and resume sends true; setEnabled sends no captureState event.
    assertEquals(listOf(false, true), events)
    host.destroy()
    // Runs teardown posted to the main looper before checking the flag.
    shadowOf(getMainLooper()).idle()
    assertFalse(secure(controller.get().window.decorView))
  }
}
