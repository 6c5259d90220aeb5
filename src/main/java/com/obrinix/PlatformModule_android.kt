/*
 * Binds the shared UrlOpener, LocaleManager, AppInfoProvider, BillingManager and AnalyticsService
 * interfaces to Android implementations in a Koin module, each as a singleton created on first
 * request. Koin must be started with an Android context, since most factories call
 * androidContext() or androidApplication().
 */
package com.obrinix

import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.obrinix.analytics.AnalyticsService
import com.obrinix.analytics.AndroidAnalyticsService
import com.obrinix.domain.AndroidBillingManager
import com.obrinix.domain.BillingManager
import com.obrinix.util.AndroidAppInfoProvider
import com.obrinix.util.AndroidLocaleManager
import com.obrinix.util.AndroidUrlOpener
import com.obrinix.util.AppInfoProvider
import com.obrinix.util.LocaleManager
import com.obrinix.util.UrlOpener
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

actual fun platformModule() = module {
    single<UrlOpener> { AndroidUrlOpener(androidContext()) }
    single<LocaleManager> { AndroidLocaleManager(androidContext()) }
    single<AppInfoProvider> { AndroidAppInfoProvider(androidContext()) }
    single<BillingManager> { AndroidBillingManager(androidApplication()) }
    
    single<MixpanelAPI> { 
        MixpanelAPI.getInstance(
            androidContext(), 
            "YOUR_MIXPANEL_TOKEN", 
            false
        ) 
    }
    
    // Resolves the MixpanelAPI singleton declared above, so analytics reuses that one instance.
    single<AnalyticsService> { AndroidAnalyticsService(get<MixpanelAPI>()) }
}
