// Stand-in for Expo's splash screen: keeps it for the activity it is registered on (JavaScript
// hides it; there is none here).
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  var activity: Activity? = null

  /**
   * Only stores the activity; Expo's installs the splash screen on it.
   */
  fun registerOnActivity(activity: Activity) { this.activity = activity }
}
