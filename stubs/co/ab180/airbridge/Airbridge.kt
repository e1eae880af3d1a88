// Stand-in for the Airbridge SDK and its attribution service.
package co.ab180.airbridge

import android.net.Uri
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess

object Airbridge {
  var appName: String? = null
  var appToken: String? = null
  var trackedDeeplinks = mutableListOf<Uri>()

  /** Set by whoever plays the attribution service. */
  var deferredDeeplink: Uri? = null

  object Interface {
    fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri?>, onFailure: OnFailure) =
      if (appToken == null) onFailure.invoke(IllegalStateException("Airbridge is not initialized"))
      else onSuccess.invoke(deferredDeeplink)
  }
}
