// Stand-in for the Airbridge SDK's callbacks.
package co.ab180.airbridge.common

fun interface OnSuccess<T> {
  fun invoke(result: T)
}

fun interface OnFailure {
  fun invoke(throwable: Throwable)
}
