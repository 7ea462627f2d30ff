/*
 * Application that initialises Plugger and then registers the auth consumer, events and
 * feature-flag plug-ins, each with its builder-made config. Plugger.init and setUser run before
 * any register call. The two callbacks are public fields so that ExampleMain can pass
 * flagsCallback to a later fetch. Both callbacks only print.
 */
package com.dream.sports.example

import android.app.Application
import com.dream.sports.consumer.AuthConsumerConfig
import com.dream.sports.consumer.AuthConsumerPlugin
import com.dream.sports.consumer.IAuthLoginCallback
import com.dream.sports.consumer.constants.AuthPacketResult
import com.dream.sports.consumer.constants.CodeChallengeMethod
import com.dream.sports.consumer.constants.DAuthStatusCodes
import com.dream.sports.events.BatchingConfig
import com.dream.sports.events.EventsBlacklistingConfig
import com.dream.sports.events.EventsConfig
import com.dream.sports.events.EventsPlugin
import com.dream.sports.feature.FeatureFlagConfig
import com.dream.sports.feature.FeatureFlagPlugin
import com.dream.sports.feature.IFeatureFlagCallback
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.PluggerUser
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.config.PluggerClientConfig
import com.dream.sports.pluggermodule.config.PluggerConfig

/**
 * The host app: it registers the three plug-ins with their configs. Every request goes to the
 * server that the core package's setting (plugger.server) names; the hosts below are only names.
 */
class ExampleApp : Application() {
    val loginCallback = object : IAuthLoginCallback {
        override fun onSuccess(authPacket: AuthPacketResult) = println("Signed in: $authPacket")

        override fun onFailure(status: DAuthStatusCodes, error: String) = println("Sign-in ended: $status $error")
    }

    val flagsCallback = object : IFeatureFlagCallback {
        override fun onSuccess() = println("Flags fetched")

        override fun onFailure(throwable: Throwable) = println("Flags not fetched: ${throwable.message}")
    }

    override fun onCreate() {
        super.onCreate()
        // Plugger must be initialised before any plug-in is registered.
        Plugger.init(this, PluggerConfig(PluggerClientConfig("sample-api-key", "https://flags.example/")))
        // Sets a guest id with an empty user id.
        PluggerUser.setUser("guest-42", "")
        Plugger.register(
            AuthConsumerPlugin(),
            AuthConsumerConfig.Builder(
                clientId = "sample-client",
                clientName = "Sample App",
                loginCallback = loginCallback,
                redirectUri = "https://sample.app/callback"
            ).setHttpConfig(HttpConfig()).setCodeChallengeMethod(CodeChallengeMethod.S256).build()
        )
        Plugger.register(
            EventsPlugin(),
            EventsConfig.Builder(HttpConfig(baseUrl = "https://events.example/"), EventsBlacklistingConfig("https://config.example"))
                .batchingConfig(BatchingConfig(3, 2000)).build()
        )
        Plugger.register(
            FeatureFlagPlugin(),
            FeatureFlagConfig.Builder(flagsCallback).httpConfig(HttpConfig())
                .defaultValues(hashMapOf("checkout" to hashMapOf<String, Any>("checkout_title" to "Checkout")))
                .build()
        )
    }
}
