// Stand-in for react-native-google-cast's cast context (no Cast device here).
package com.reactnative.googlecast.api

import android.content.Context

class RNGCCastContext {
  companion object {
    var sharedInstance: RNGCCastContext? = null

    fun getSharedInstance(context: Context) =
      sharedInstance ?: RNGCCastContext().also { sharedInstance = it }
  }
}
