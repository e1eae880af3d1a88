/*
 * Every read of packages builds a new list holding a fresh ExpoModulesPackage.
 */
package com.facebook.react

import android.app.Application
import expo.modules.ExpoModulesPackage

/** The packages the app links. */
class PackageList(application: Application) {
  val packages: MutableList<ReactPackage>
    get() = mutableListOf(ExpoModulesPackage())
}
