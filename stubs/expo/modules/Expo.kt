// Stand-in for Expo's host side, with the package that makes and hosts the app's Expo modules.
package expo.modules

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.AppContext

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packages: List<ReactPackage>) = ReactHost(context, packages)
}

/**
 * Only forwards create, resume and pause; Expo's wrapper also notifies its registered activity
 * lifecycle listeners.
 */
class ReactActivityDelegateWrapper(activity: Activity, isNewArchitectureEnabled: Boolean, private val delegate: ReactActivityDelegate) :
  ReactActivityDelegate(activity, delegate.mainComponentName) {
  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)
  override fun onResume() = delegate.onResume()
  override fun onPause() = delegate.onPause()
}

/** Hands the application's events to Expo's application listeners: this app's packages register none. */
object ApplicationLifecycleDispatcher {
  fun onApplicationCreate(application: Application) {}
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}

class ExpoModulesPackage : ReactPackage {
  override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(ExpoModulesHost(context))
  override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}

/** Hosts the modules that ExpoModulesPackageList names; JavaScript calls them through it. */
class ExpoModulesHost(context: ReactApplicationContext) : NativeModule, LifecycleEventListener {
  val appContext = AppContext(context)
  private val modules = ExpoModulesPackageList.modulesList.map {
    it.getDeclaredConstructor().newInstance().also { module -> module.appContext = appContext }.definition()
  }.associateBy { it.name }

  init {
    context.lifecycleListeners += this
  }

  override fun getName() = "ExpoModules"

  /** Runs an AsyncFunction on its queue; its result or error goes to [promise]. */
  fun callAsync(module: String, function: String, args: List<Any?>, promise: (Result<Any?>) -> Unit) {
    val body = modules.getValue(module).functions.getValue(function)
    val run = { promise(runCatching { body.call(args) }) }
    if (body.queue == Queues.MAIN) Handler(Looper.getMainLooper()).post(run) else run()
  }

  override fun onHostResume() = modules.values.forEach { it.onForeground() }
  override fun onHostPause() = modules.values.forEach { it.onBackground() }

  override fun invalidate() {
    modules.values.forEach { it.onDestroy() }
    appContext.reactContext = null
  }
}
