/*
 * Application subclass that runs once per process start. It activates AppMetrica analytics with
 * the key in API_key, turns on automatic activity tracking, and then initializes the Mobile Ads
 * SDK with the admob_app_id string resource.
 */
package com.app.enewsvault

import android.app.Application
import android.util.Log

import com.google.android.gms.ads.MobileAds
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

open class App : Application(),Constants {
    internal var API_key = "YOUR_APPMETRICA_API_KEY"

    override fun onCreate() {
        super.onCreate()

        Log.d("<<<>>>", "Inside App > onCreate()")
        var config = YandexMetricaConfig.newConfigBuilder(API_key).build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)

        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }

}
