// Stand-in for Play services' AdvertisingIdClient: reads the device's settings; with no id it
// throws, as Play services does when it is unavailable.
package com.google.android.gms.ads.identifier

import android.content.Context
import android.provider.Settings.Secure
import java.io.IOException

object AdvertisingIdClient {
  class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

  /**
   * Any thread works here; Play services' version throws on the main thread.
   */
  fun getAdvertisingIdInfo(context: Context): Info {
    val resolver = context.contentResolver
    val id = Secure.getString(resolver, "advertising_id") ?: throw IOException("Play services unavailable")
    return Info(id, Secure.getInt(resolver, "limit_ad_tracking", 0) != 0)
  }
}
