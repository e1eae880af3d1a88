// Stand-in for React Native's ViewManager (the app has none).
package com.facebook.react.uimanager

/**
 * Empty here; React Native's declares abstract methods such as createViewInstance.
 */
abstract class ViewManager<T, C>
