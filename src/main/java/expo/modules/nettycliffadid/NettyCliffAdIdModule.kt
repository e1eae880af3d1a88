/*
 * Defines an Expo module whose async advertisingId call returns the device advertising ID in
 * lowercase. It returns null when the React context is missing, ad tracking is limited, the ID is
 * blank or equals ZERO, or the lookup throws.
 */
package expo.modules.nettycliffadid

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class NettyCliffAdIdModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("NettyCliffAdId")

        AsyncFunction("advertisingId") {
            val context = appContext.reactContext ?: return@AsyncFunction null
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val id: String? = info.id
                if (info.isLimitAdTrackingEnabled || id.isNullOrBlank() || id == ZERO) {
                    null
                } else {
                    id.lowercase()
                }
            } catch (_: Throwable) {
                null
            }
        }
    }

    private companion object {
        const val ZERO = "00000000-0000-0000-0000-000000000000"
    }
}
