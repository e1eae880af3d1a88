// Stand-in for Airbridge's React Native plug-in: starts the SDK and tracks deep links.
package co.ab180.airbridge.reactnative

import android.app.Application
import android.content.Intent
import co.ab180.airbridge.Airbridge

object AirbridgeReactNative {
  fun initializeSDK(application: Application, name: String, token: String) {
    Airbridge.appName = name
    Airbridge.appToken = token
    Airbridge.trackedDeeplinks = mutableListOf()
  }

  fun trackDeeplink(intent: Intent) {
    val link = intent.data ?: return
    if (Airbridge.appToken != null) Airbridge.trackedDeeplinks += link
  }
}
