// Stand-in for Expo's module API: only what this app's modules use.
package expo.modules.kotlin.modules

import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.functions.Queues

class AppContext(var reactContext: ReactApplicationContext?) {
  val currentActivity get() = reactContext?.currentActivity

  val listeners = mutableMapOf<String, MutableList<(Map<String, Any?>) -> Unit>>()
}

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionBuilder

  fun sendEvent(name: String, body: Map<String, Any?>) = appContext.listeners[name].orEmpty().forEach { it(body) }
}

fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block)

class AsyncFunction(val call: (List<Any?>) -> Any?) {
  var queue = Queues.DEFAULT

  // This stub only records the queue and runs nothing on it, unlike Expo, where runOnQueue makes
  // the function's calls execute on the chosen queue.
  fun runOnQueue(queue: Queues) = apply { this.queue = queue }
}

class ModuleDefinitionBuilder {
  var name = ""
  val functions = mutableMapOf<String, AsyncFunction>()
  var onForeground = {}
  var onBackground = {}
  var onDestroy = {}

  fun Name(name: String) { this.name = name }
  fun Events(vararg names: String) {}

  fun AsyncFunction(name: String, body: () -> Any?) = AsyncFunction { body() }.also { functions[name] = it }
  @Suppress("UNCHECKED_CAST")
  fun <P0> AsyncFunction(name: String, body: (P0) -> Any?) = AsyncFunction { body(it[0] as P0) }.also { functions[name] = it }

  fun OnActivityEntersForeground(body: () -> Unit) { onForeground = body }
  fun OnActivityEntersBackground(body: () -> Unit) { onBackground = body }
  fun OnDestroy(body: () -> Unit) { onDestroy = body }
}
