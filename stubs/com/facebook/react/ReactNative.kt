// Stand-in for React Native's host (no JS engine or renderer here): only what the app calls.
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

object ReactNativeApplicationEntryPoint {
  var loaded = false

  /**
   * Only sets the flag that start() checks; React Native's loads its native libraries.
   */
  fun loadReactNative(context: Context) { loaded = true }
}

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactPackage {
  fun createNativeModules(context: ReactApplicationContext): List<NativeModule>
  fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>>
}

class ReactHost(private val context: Context, val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
  private var modules = emptyMap<String, NativeModule>()

  fun start() {
    check(ReactNativeApplicationEntryPoint.loaded) { "React Native is not loaded" }
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    modules = packages.flatMap { it.createNativeModules(reactContext) }.associateBy { it.getName() }
    currentReactContext = reactContext
  }

  /** What JavaScript's NativeModules[name] is. */
  fun getNativeModule(name: String) = modules[name]

  fun destroy() {
    modules.values.forEach { it.invalidate() }
    currentReactContext = null
  }
}

open class ReactActivityDelegate(val activity: Activity, val mainComponentName: String?) {
  private val host get() = (activity.application as ReactApplication).reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    host.start()
    // Shows the component name as text, where React Native's delegate renders that component.
    activity.setContentView(TextView(activity).apply { text = mainComponentName })
  }

  open fun onResume() = host.currentReactContext?.onHostResume(activity)
  open fun onPause() = host.currentReactContext?.onHostPause()
}
