/*
 * Exposes to JavaScript a call that asks Airbridge for a deferred deep link and opens any link it
 * returns inside this app; SDK failures and thrown errors are ignored, and nothing is returned to
 * the caller.
 */
package com.netty.cliff

import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class CliffAirbridgeDeferredModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    override fun getName(): String = "CliffAirbridgeDeferred"

    @ReactMethod
    fun handleDeferred() {
        try {
            Airbridge.Interface.handleDeferredDeeplink(OnSuccess<Uri?> { uri ->
                if (uri == null) return@OnSuccess
                // setPackage keeps the VIEW intent within this app, and NEW_TASK is needed because
                // the start comes from an application context rather than an Activity.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                    .setPackage(context.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }, OnFailure { })
        } catch (_: Throwable) {
        }
    }
}
