/*
 * Names the module classes that ExpoModulesHost instantiates through their no-argument
 * constructors, keyed afterwards by each definition's name.
 */
package expo.modules

import expo.modules.kotlin.modules.Module
import expo.modules.nettycliffadid.NettyCliffAdIdModule
import expo.modules.nettycliffcapture.NettyCliffCaptureModule

/** The app's Expo modules, as autolinking lists them. */
object ExpoModulesPackageList {
  val modulesList: List<Class<out Module>> = listOf(NettyCliffAdIdModule::class.java, NettyCliffCaptureModule::class.java)
}
