// Stand-in for the Vortex navigation library (io.github.hristogochev:vortex), which no registry serves.
// Written from the app's calls: only the members the app uses.
package io.github.hristogochev.vortex.stack

/** The last change made to a navigator's stack. */
enum class StackEvent { Idle, Push, Pop, PopGesture, Replace }
