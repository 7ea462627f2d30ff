/*
 * Assembles the settings an auth consumer plugin needs through a chained builder. Required values
 * come through the Builder constructor, and optional ones come through setters that start from
 * fixed defaults. build() copies everything into an AuthConsumerConfig tagged with
 * Plugins.AUTH_CONSUMER, forcing OPEN_ID into the scopes and rebuilding the HTTP settings around
 * the chosen host. setHttpConfig must run before build(), because build reads the lateinit
 * httpConfig.
 */
package com.dream.sports.consumer

import com.dream.sports.consumer.constants.AccessScopes
import com.dream.sports.consumer.constants.CodeChallengeMethod
import com.dream.sports.consumer.constants.DreamAuthProviderHost
import com.dream.sports.consumer.constants.Prompt
import com.dream.sports.consumer.constants.ResponseType
import com.dream.sports.consumer.constants.dreamAuthProviderHostURL
import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.config.HttpConfig
import com.dream.sports.pluggermodule.playground.Plugins

/**
 * The private constructor means instances come only from Builder.build(), and the last two
 * parameters are passed straight to Config rather than stored here.
 */
class AuthConsumerConfig private constructor(
  var clientId: String,
  var clientName: String,
  var host: DreamAuthProviderHost,
  var accessScopes: List<AccessScopes>,
  var iLoginCallback: IAuthLoginCallback,
  var redirectUri: String,
  var codeChallengeMethod: CodeChallengeMethod,
  var prompt: Prompt,
  var responseType: ResponseType,
  var state: Boolean,
  var nonce: Boolean,
  httpConfig: HttpConfig,
  pluginType: Plugins

): Config(httpConfig, pluginType) {

  /**
   * Because this is a data class, its generated equals, hashCode and copy cover only these
   * constructor properties, not the values set through the setters.
   */
  data class Builder(
    var clientId: String,
    var clientName: String,
    var host: DreamAuthProviderHost = DreamAuthProviderHost.Dream11PlayStore,
    var accessScopes: List<AccessScopes> = listOf(AccessScopes.OPEN_ID),
    val loginCallback: IAuthLoginCallback,
    val redirectUri: String
  ) {

    // Must be supplied through setHttpConfig before build() is called
    private lateinit var httpConfig: HttpConfig

    fun setHttpConfig(
      httpConfig: HttpConfig
    ): Builder {
      this.httpConfig = httpConfig

      return this
    }

    private var prompt: Prompt = Prompt.LOGIN
    private var responseType: ResponseType = ResponseType.CODE
    private var state: Boolean = true
    private var nonce: Boolean = true
    private var codeChallengeMethod: CodeChallengeMethod = CodeChallengeMethod.NONE

    fun setPrompt(
      prompt: Prompt
    ): Builder {
      this.prompt = prompt

      return this
    }

    fun setResponseType(
      responseType: ResponseType
    ): Builder {
      this.responseType = responseType

      return this
    }

    fun setCodeChallengeMethod(
      codeChallengeMethod: CodeChallengeMethod
    ): Builder {
      this.codeChallengeMethod = codeChallengeMethod

      return this
    }

    fun setState(
      state: Boolean
    ): Builder {
      this.state = state

      return this
    }

    fun setNonce(
      nonce: Boolean
    ): Builder {
      this.nonce = nonce

      return this
    }

    /**
     * Appends OPEN_ID when it is absent, so [X] becomes [X, OPEN_ID], while a list that already
     * holds it is returned unchanged.
     */
    private fun createScopes(): List<AccessScopes> {
      if(!accessScopes.contains(AccessScopes.OPEN_ID)) {
        return accessScopes.plus(AccessScopes.OPEN_ID)
      }
      return accessScopes
    }


    /**
     * Only the retrial settings of the supplied config carry over. Headers start as an empty map,
     * and the base URL is looked up from the chosen host.
     */
    private fun createHttpConfig(): HttpConfig {
      return HttpConfig(
        hashMapOf(),
        "${dreamAuthProviderHostURL[host]}",
        retrialConfig = httpConfig.retrialConfig
      )
    }

    fun build(): AuthConsumerConfig {
      return AuthConsumerConfig(
        clientId = clientId,
        clientName = clientName,
        host = host,
        accessScopes = createScopes(),
        iLoginCallback = loginCallback,
        redirectUri = redirectUri,
        codeChallengeMethod = codeChallengeMethod,
        prompt = prompt,
        responseType = responseType,
        state = state,
        nonce =  nonce,
        httpConfig = createHttpConfig(),
        pluginType = Plugins.AUTH_CONSUMER
      )
    }
  }



}
