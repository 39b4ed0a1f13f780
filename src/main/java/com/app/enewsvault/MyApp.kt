package com.app.enewsvault

import android.app.Application

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

/**
 * Application subclass that activates AppMetrica with API_key and enables automatic activity
 * tracking; unlike App, it does no Mobile Ads setup.
 */
class MyApp : Application() {
    internal var API_key = "YOUR_APPMETRICA_API_KEY"

    override fun onCreate() {
        super.onCreate()

        var config = YandexMetricaConfig.newConfigBuilder(API_key).build()
        YandexMetrica.activate(getApplicationContext(), config)
        YandexMetrica.enableActivityAutoTracking(this)
    }

}
