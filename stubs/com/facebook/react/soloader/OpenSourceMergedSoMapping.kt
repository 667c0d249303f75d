// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.soloader

/** Names the native libraries React Native merges into one (none here). */
object OpenSourceMergedSoMapping
