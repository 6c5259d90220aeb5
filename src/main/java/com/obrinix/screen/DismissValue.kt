package com.obrinix.screen

/**
 * State values for swipe-to-dismiss gestures.
 */
enum class DismissValue {
    /**
     * The state indicating a swipe to the start.
     */
    Start,
    /**
     * The state indicating a swipe to the end.
     */
    End,
}
