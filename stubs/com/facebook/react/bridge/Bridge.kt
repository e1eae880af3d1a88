// Stand-in for React Native's bridge: native modules and the React context they run in.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

interface NativeModule {
  fun getName(): String
  fun invalidate() {}
}

abstract class ReactContextBaseJavaModule(context: ReactApplicationContext) : NativeModule

annotation class ReactMethod

/**
 * React Native's listener also declares onHostDestroy, which this stub leaves out.
 */
interface LifecycleEventListener {
  fun onHostResume()
  fun onHostPause()
}

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
  val lifecycleListeners = mutableListOf<LifecycleEventListener>()

  fun onHostResume(activity: Activity) {
    currentActivity = activity
    lifecycleListeners.forEach { it.onHostResume() }
  }

  fun onHostPause() = lifecycleListeners.forEach { it.onHostPause() }
}
