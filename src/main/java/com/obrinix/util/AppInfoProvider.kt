/*
 * Exposes the installed app's version code and opens the Play Store subscriptions page for this
 * package; the Android implementation reads both from its Context.
 */
package com.obrinix.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat

/**
 * The installed app's version code, and the store page where its subscription is managed.
 */
interface AppInfoProvider {
    val appVersionCode: Int
    fun openSubscriptionManager()
}

class AndroidAppInfoProvider(private val context: Context) : AppInfoProvider {
    /**
     * Read on every access; getLongVersionCode returns a Long, and toInt keeps only its lower 32
     * bits.
     */
    override val appVersionCode: Int
        get() = PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0)
        ).toInt()

    override fun openSubscriptionManager() {
        // The package name narrows the store page to this app's subscription.
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=${context.packageName}")
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
