/*
 * Declares a ScreenModel that holds no state and defines no methods.
 */
package com.obrinix.viewmodel

import io.github.hristogochev.vortex.model.ScreenModel

class LectorViewModel : ScreenModel
