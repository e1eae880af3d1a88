// Stand-in for Expo's queues: DEFAULT runs on the caller's thread, MAIN on the main looper.
package expo.modules.kotlin.functions

/**
 * Expo runs DEFAULT functions on a background queue instead.
 */
enum class Queues { DEFAULT, MAIN }
