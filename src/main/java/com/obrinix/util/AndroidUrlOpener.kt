/*
 * Opens a URL with an ACTION_VIEW intent; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
 * it.
 */
package com.obrinix.util

import android.content.Context
import android.content.Intent
import android.net.Uri

class AndroidUrlOpener(private val context: Context) : UrlOpener {
    override fun openUrl(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
