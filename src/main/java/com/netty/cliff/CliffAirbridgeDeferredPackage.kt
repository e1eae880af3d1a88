/*
 * Registers the deferred deep link native module with React Native and supplies no view managers;
 * MainApplication adds this package to its package list.
 */
package com.netty.cliff

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CliffAirbridgeDeferredPackage : ReactPackage {
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
        listOf(CliffAirbridgeDeferredModule(context))

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
