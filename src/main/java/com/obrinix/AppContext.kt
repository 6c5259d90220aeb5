package com.obrinix

import android.content.Context

/** Provee el Context de la aplicación a clases sin acceso al framework de Android. */
internal object AppContext { lateinit var INSTANCE: Context }
