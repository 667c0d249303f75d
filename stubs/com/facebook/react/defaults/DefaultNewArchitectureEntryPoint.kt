// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.defaults

/** Whether the new renderer (Fabric) is on: off here. */
object DefaultNewArchitectureEntryPoint {
    val fabricEnabled: Boolean = false
}
