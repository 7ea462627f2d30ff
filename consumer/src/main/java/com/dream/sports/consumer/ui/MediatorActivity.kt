/*
 * Runs a login between the host app and an authorization provider. It builds the authorize request
 * from the plugin's config and asks the view model to authorize it. On success, it passes the
 * returned redirect URL to an installed provider app or to the in-app login web view. Results from
 * either screen come back through two activity-result launchers and become success or failure
 * calls on the config's login callback; most then end the activity through setResultAndFinish. The
 * sent request and the redirect URL are saved across recreation, so a rebuilt activity neither
 * sends the request again nor relaunches the provider.
 */
package com.dream.sports.consumer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dream.sports.consumer.AuthConsumerConfig
import com.dream.sports.consumer.AuthConsumerPlugin
import com.dream.sports.consumer.R
import com.dream.sports.consumer.Utils
import com.dream.sports.consumer.constants.AuthActivityResult
import com.dream.sports.consumer.constants.AuthPacketResult
import com.dream.sports.consumer.constants.CodeChallengeMethod
import com.dream.sports.consumer.constants.ACTION
import com.dream.sports.consumer.constants.AUTHORIZE_REQUEST
import com.dream.sports.consumer.constants.BUNDLE_RESULT_CAUSE
import com.dream.sports.consumer.constants.BUNDLE_RESULT_CODE
import com.dream.sports.consumer.constants.BUNDLE_RESULT_VALUE
import com.dream.sports.consumer.constants.CLIENT_ID
import com.dream.sports.consumer.constants.CLIENT_NAME
import com.dream.sports.consumer.constants.DAuthStatusCodes
import com.dream.sports.consumer.constants.DREAM_AUTH_REDIRECT_URL
import com.dream.sports.consumer.constants.DreamAuthProviderHost
import com.dream.sports.consumer.constants.OPEN_LOGIN_FLOW
import com.dream.sports.consumer.constants.WebViewAction
import com.dream.sports.consumer.constants.dreamAuthProviderHostPackage
import com.dream.sports.consumer.viewmodels.AuthConsumerViewModel
import com.dream.sports.consumer.viewmodels.AuthData
import com.dream.sports.consumer.viewmodels.AuthorizeResult
import com.dream.sports.consumer.viewmodels.MyViewModelFactory
import com.dream.sports.pluggermodule.Plugger
import com.dream.sports.pluggermodule.playground.Plugins
import java.net.URLEncoder
import java.util.HashMap

/**
 * Needs the auth consumer plugin registered in Plugger; without it, authorizeUser ends the
 * activity at once with an empty result.
 */
class MediatorActivity : AppCompatActivity() {

    /**
     * Request parameters keyed by their query names. redirect_uri, state, nonce and code_challenge
     * are stored URL-encoded, which is why the success packet decodes exactly those four, while
     * prompt, response_type and code_challenge_method are passed on as stored. The map is saved in
     * onSaveInstanceState and replaced by the saved map on recreation.
     */
    private lateinit var authorizeRequestData: HashMap<String, String>

    /**
     * Taken from the plugin in authorizeUser; it stays unset when Plugger is not initialised, so
     * every later use depends on that branch having run.
     */
    lateinit var authConsumerConfig: AuthConsumerConfig
    /**
     * Launcher for the external provider app; its callback maps the returned status and falls back
     * to the web view for logout, account switch and unrecognised statuses.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    /**
     * Launcher for AuthWebViewActivity; each return reports an outcome, opens a new web view for
     * an account switch, or finishes and leaves onDestroy to report.
     */
    private lateinit var startForWebviewResult: ActivityResultLauncher<Intent>

    /**
     * Obtained through ViewModelProvider, so it outlives a configuration change and keeps its
     * pending authorize result.
     */
    private lateinit var viewModel: AuthConsumerViewModel
    /**
     * Set only by a successful authorize result or by restored state; whether it is set is also
     * how a recreated activity knows that result was already handled.
     */
    private lateinit var redirectURL: String

    /**
     * Set once the flow has ended through setResultAndFinish, after reporting its outcome.
     */
    private var resultSet = false

    init {
        // Created at construction so authorizeUser can fill it; it may later be replaced wholesale
        // by the saved map.
        authorizeRequestData = HashMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_consumer_main)

        // Runs before the launchers below are registered. Launches only happen from the LiveData
        // observer, which delivers nothing until the activity is started, after onCreate returns.
        authorizeUser(savedInstanceState)

        // no transition animation for the mediator activity
        overridePendingTransition(0, 0)

        // If we come back from AppProvider, let's handle the auth code response
        startForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {

                // Handle the code and data here
                val status = result.data?.extras?.getString(BUNDLE_RESULT_CODE).toString()
                // A missing extra gives the string "null" here, not a Kotlin null. For example,
                // with no BUNDLE_RESULT_CODE the status is "null", which matches no case and
                // reaches the else branch.
                val data = result.data?.extras?.getString(BUNDLE_RESULT_VALUE).toString()
                val cause = result.data?.extras?.getString(BUNDLE_RESULT_CAUSE).toString()
                Log.d("PluggerDAC", "ActivityResult:AuthProvider")

                when(status){

                    // Stores the extracted code on the plugin's data source, the one the view
                    // model was built from, then reports a packet that joins that code with the
                    // parameters actually sent. Absent optional keys become empty strings, and a
                    // missing code_challenge_method becomes NONE's string.
                    AuthActivityResult.LOGIN_SUCCESS.status ->{
                        (Plugger.getPlugin(Plugins.AUTH_CONSUMER) as AuthConsumerPlugin).getDataSource()
                            .setCode(Utils.extractAuthCodeFromResponse(data))
                        authConsumerConfig.iLoginCallback.onSuccess(
                            AuthPacketResult.AuthPacket(
                                Utils.extractAuthCodeFromResponse(data),
                                Utils.getUrlDecodedString(authorizeRequestData["redirect_uri"] ?: ""),
                                authorizeRequestData["code_challenge_method"] ?: CodeChallengeMethod.NONE.string,
                                authorizeRequestData["prompt"] ?: "",
                                authorizeRequestData["response_type"] ?: "",
                                Utils.getUrlDecodedString(authorizeRequestData["state"] ?: ""),
                                Utils.getUrlDecodedString(authorizeRequestData["nonce"] ?: ""),
                                Utils.getUrlDecodedString(authorizeRequestData["code_challenge"] ?: "")
                            )
                        )
                        // we are done with authorization process
                        setResultAndFinish()
                    }

                    AuthActivityResult.LOGIN_DISMISSED.status ->{
                        authConsumerConfig.iLoginCallback.onFailure(
                            DAuthStatusCodes.LOGIN_CANCELLED,
                            cause
                        )

                        // we are done with authorization process
                        setResultAndFinish()
                    }

                    AuthActivityResult.CONSENT_NOT_PROVIDED.status ->{
                        authConsumerConfig.iLoginCallback.onFailure(
                            DAuthStatusCodes.CONSENT_DENIED,
                            cause
                        )

                        // we are done with authorization process
                        setResultAndFinish()
                    }

                    // A logged-out provider does not fail the flow; login goes on in the web view
                    // with the default action.
                    AuthActivityResult.LOGGED_OUT.status ->{
                        openLoginWebView()
                    }

                    AuthActivityResult.SWITCH_ACCOUNT.status ->{
                        // Asks the web view to start in account-switch mode.
                        openLoginWebView(WebViewAction.SWITCH_ACCOUNT)
                    }
                    AuthActivityResult.SOMETHING_WENT_WRONG.status ->{
                        // OPEN_LOGIN_FLOW as the value marks an error that is retried as a web
                        // login; any other value is reported as a failure.
                        if (data == OPEN_LOGIN_FLOW) {
                            openLoginWebView()
                        }
                        else {
                            authConsumerConfig.iLoginCallback.onFailure(
                                DAuthStatusCodes.SOMETHING_WENT_WRONG,
                                cause
                            )

                            setResultAndFinish()
                        }
                    }
                    else ->{
                        // Any other status, including "null" when the code extra is absent, falls
                        // back to web login instead of failing.
                        openLoginWebView()
                    }
                }
            } else {
                // Backing out of the provider app cancels the login
                authConsumerConfig.iLoginCallback.onFailure(DAuthStatusCodes.LOGIN_CANCELLED, "")
                setResultAndFinish()
            }
        }

        // If we come back from the login web view, let's handle the auth code response
        startForWebviewResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {

                // Handle the code and data here
                val status = result.data?.extras?.getString(BUNDLE_RESULT_CODE).toString()
                // Same "null" mapping as in the provider callback, but here an unmatched status is
                // not retried and reaches the plain finish below.
                val data = result.data?.extras?.getString(BUNDLE_RESULT_VALUE).toString()
                val cause = result.data?.extras?.getString(BUNDLE_RESULT_CAUSE).toString()
                Log.d("PluggerDAC", "ActivityResult:AuthWebView:")

                when(status){

                    AuthActivityResult.LOGIN_SUCCESS.status ->{
                        (Plugger.getPlugin(Plugins.AUTH_CONSUMER) as AuthConsumerPlugin).getDataSource()
                            .setCode(Utils.extractAuthCodeFromResponse(data))
                        // Built exactly as on the provider path, from the same request map.
                        authConsumerConfig.iLoginCallback.onSuccess(
                            AuthPacketResult.AuthPacket(
                                Utils.extractAuthCodeFromResponse(data),
                                Utils.getUrlDecodedString(authorizeRequestData["redirect_uri"] ?: ""),
                                authorizeRequestData["code_challenge_method"] ?: CodeChallengeMethod.NONE.string,
                                authorizeRequestData["prompt"] ?: "",
                                authorizeRequestData["response_type"] ?: "",
                                Utils.getUrlDecodedString(authorizeRequestData["state"] ?: ""),
                                Utils.getUrlDecodedString(authorizeRequestData["nonce"] ?: ""),
                                Utils.getUrlDecodedString(authorizeRequestData["code_challenge"] ?: "")
                            )
                        )
                        return@registerForActivityResult setResultAndFinish()
                    }

                    AuthActivityResult.LOGIN_DISMISSED.status ->{
                        authConsumerConfig.iLoginCallback.onFailure(
                            DAuthStatusCodes.LOGIN_CANCELLED,
                            cause
                        )
                        return@registerForActivityResult setResultAndFinish()
                    }

                    AuthActivityResult.SWITCH_ACCOUNT.status ->{
                        openLoginWebView(WebViewAction.SWITCH_ACCOUNT)
                        // The new web view's result ends the activity
                        return@registerForActivityResult
                    }

                    AuthActivityResult.CONSENT_NOT_PROVIDED.status ->{
                        authConsumerConfig.iLoginCallback.onFailure(
                            DAuthStatusCodes.CONSENT_DENIED,
                            cause
                        )
                        return@registerForActivityResult setResultAndFinish()
                    }

                    AuthActivityResult.SOMETHING_WENT_WRONG.status ->{

                        authConsumerConfig.iLoginCallback.onFailure(
                            DAuthStatusCodes.SOMETHING_WENT_WRONG,
                            cause
                        )
                        return@registerForActivityResult setResultAndFinish()
                    }
                }
            }
            // A return that reported nothing, whatever its result code or status, ends the activity
            // here, and onDestroy reports it.
            finish()
            // LOGGED_OUT has no case in this callback, so a web view returning it also ends up
            // here.
            overridePendingTransition(0, 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // The toolbar up button goes through the same back dispatcher as the system back key,
            // so both take one path.
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(0, 0)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun authorizeUser(savedInstanceState: Bundle?) {
        // Everything below needs the auth consumer plugin; without it there is no config, so the
        // activity finishes at once.
        if (Plugger.isPluggerInitialised()) {

            // get the local copy of the config
            authConsumerConfig =
                (Plugger.getPlugin(Plugins.AUTH_CONSUMER) as AuthConsumerPlugin).getAuthConsumerConfig()

            // A recreated activity keeps the request that it already sent
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val sentRequest = savedInstanceState?.getSerializable(AUTHORIZE_REQUEST) as HashMap<String, String>?

            // convert the access scopes into a URI component
            val accessScopes = authConsumerConfig.accessScopes
            val scopes = Utils.convertScopesToURIComponent(accessScopes)

            // This is to map for network request
            authorizeRequestData.put(
                "client_id",
                authConsumerConfig.clientId
            )
            authorizeRequestData.put(
                "scope",
                scopes
            )
            // Encoded here and decoded again when the success packet is built.
            authorizeRequestData.put(
                "redirect_uri",
                URLEncoder.encode(authConsumerConfig.redirectUri, "utf-8")
            )
            authorizeRequestData.put(
                "response_type",
                authConsumerConfig.responseType.string
            )
            authorizeRequestData.put(
                "prompt",
                authConsumerConfig.prompt.string
            )

            // the state is generated once per authorize request
            if (authConsumerConfig.state) {
                // A recreated activity also draws a value here, but it is discarded when the saved
                // map replaces this one below; the same holds for the nonce.
                authorizeRequestData.put(
                    "state",
                    Utils.getUrlEncodedString(Utils.createRandomString())
                )
            }

            // the nonce is generated once per authorize request
            if (authConsumerConfig.nonce) {
                authorizeRequestData.put(
                    "nonce",
                    Utils.getUrlEncodedString(Utils.createRandomString())
                )
            }

            // code_challenge_method & code_challenge, made once so that the kept verifier stays
            // the challenge's
            if (authConsumerConfig.codeChallengeMethod
                != CodeChallengeMethod.NONE && sentRequest == null){
                authorizeRequestData.put(
                    "code_challenge_method",
                    authConsumerConfig.codeChallengeMethod.string
                )
                // URL-encoded for the request map; the packet decodes it back.
                authorizeRequestData.put("code_challenge",Utils.getUrlEncodedString(
                    Utils.createCodeChallengeString(
                        authConsumerConfig.codeChallengeMethod
                    )))
            }

            // The factory gives the view model the plugin's data source, the same one the success
            // branches later give the code to.
            val pluginFactory = MyViewModelFactory(
                (Plugger.getPlugin(Plugins.AUTH_CONSUMER) as AuthConsumerPlugin).getDataSource()
            )

            // Scoped to this activity, so a recreation gets the same instance and its LiveData.
            viewModel = ViewModelProvider(
                this,
                pluginFactory
            ).get(AuthConsumerViewModel::class.java)

            // Keeps state, nonce and code challenge equal to what the server already received.
            // Example: the first run sends state A; after a rotation, a new state B is drawn above
            // but dropped here, so a later success packet still carries A.
            sentRequest?.let { authorizeRequestData = it }
            // A restored value also means handleResult already ran its success branch.
            savedInstanceState?.getString(DREAM_AUTH_REDIRECT_URL)?.let { redirectURL = it }

            // attach livedata objects, unless the result was handled before the activity was
            // recreated
            if (!::redirectURL.isInitialized) viewModel.authorizeLiveData.observe(this) { handleResult(it) }
            // LiveData replays its latest value to a new observer, so observing again after
            // redirectURL is restored would rerun handleResult and launch the provider a second
            // time. The request itself is sent only on first creation.
            if (sentRequest == null) viewModel.authorize(authorizeRequestData)

        } else {
            Log.d("PluggerDAC", "Plugger not initialized!")
            // Ends with an empty result; no login callback is called because no config exists.
            setResultAndFinish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the map that was actually sent, so authorizeUser can restore it instead of
        // building and sending a new one.
        outState.putSerializable(AUTHORIZE_REQUEST, authorizeRequestData)
        // Unset until a successful authorize result, so it is saved only once the provider or web
        // view may have been opened.
        if (::redirectURL.isInitialized) outState.putString(DREAM_AUTH_REDIRECT_URL, redirectURL)
    }

    /**
     * Reads redirectURL, which must already be set; launches happen only after handleResult's
     * success branch has set it.
     */
    private fun createBundle(): Bundle{
        val bundle = Bundle()
        bundle.putString(DREAM_AUTH_REDIRECT_URL, redirectURL)
        bundle.putString(CLIENT_ID, authConsumerConfig.clientId)
        bundle.putString(CLIENT_NAME, authConsumerConfig.clientName)
        return bundle
    }

    private fun openDreamAuthHostActivity(){

        Log.d("PluggerDAC", "openDreamAuthHostActivity")
        var packageName: String?
        val bundle = createBundle()
        // Implicit action for the provider app; the package limits which app may receive it.
        val action = "com.plugger.sdk.intent.action.v1.SHARE_PROFILE"
        // Package chosen by the configured host; a host with no entry gives null, and the intent
        // is then not bound to a package.
        packageName = dreamAuthProviderHostPackage[authConsumerConfig.host]

        try {
            val intent = Intent(action).setPackage(packageName)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtras(bundle)
            // If no activity in that package handles the action, launch throws
            // ActivityNotFoundException and control moves to the fallback.
            startForResult.launch(intent)
        }
        catch (e: Exception){
            try {
                // The fallback takes a second package from the same map: one host value maps to an
                // alternate entry and every other host to the main entry. At most two app launches
                // are tried before the web view.
                packageName = if (authConsumerConfig.host.toString().equals(DreamAuthProviderHost.Dream11.string)) {
                    dreamAuthProviderHostPackage[DreamAuthProviderHost.Dream11PlayStore].toString()
                } else {
                    dreamAuthProviderHostPackage[DreamAuthProviderHost.Dream11].toString()
                }
                val intent = Intent(action).setPackage(packageName)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.putExtras(bundle)
                startForResult.launch(intent)
            }
            catch (e: Exception){
                // The web view's result is the outcome, so this is only logged.
                Log.d(
                    "PluggerDAC",
                    "Package: ${DreamAuthProviderHost.Dream11PlayStore.string} doesn't have DreamAuthProvider SDK configured!"
                )
                openLoginWebView()
            }
        }
    }

    private fun openLoginWebView(action: WebViewAction = WebViewAction.NOOP){
        Log.d("PluggerDAC", "openLoginWebView::")
        val bundle = createBundle()
        val intent = Intent(this, AuthWebViewActivity::class.java)
        // Tells the web view how to start: NOOP by default, SWITCH_ACCOUNT only when a screen
        // asked to switch accounts.
        bundle.putString(ACTION, action.string)
        intent.putExtras(bundle)
        // Every web view opened here reports to the same callback, including ones launched from
        // that callback for an account switch.
        startForWebviewResult.launch(intent)
    }

    override fun onDestroy() {
        Log.d("PluggerDAC", "Mediator activity destroyed")

        super.onDestroy()
        try {
            // Only a flow that ends here, without its own outcome, is reported; a configuration
            // change does not end it. When Plugger was not initialised, authConsumerConfig is
            // unset and the access throws; the catch absorbs that.
            if (isFinishing && !resultSet) {
                // The cause is fixed, so the host app sees one generic failure for any return that
                // reported nothing.
                authConsumerConfig.iLoginCallback.onFailure(
                    DAuthStatusCodes.SOMETHING_WENT_WRONG,
                    "Mediator Activity is Destroyed"
                )
            }
        }
        catch (e: Exception){
            Log.d("PluggerDAC", "Login Callback failed on Destroy")
        }
    }

    private fun handleResult(authData: AuthData?) {
        Log.d("PluggerDAC", "AuthorizeResult")
        // A null authData has no result and takes the else branch.
        when (authData?.authorizeResult) {
            AuthorizeResult.AUTHORIZE_SUCCESS -> {
                 // Example: if the returned data ends in "?x=1", the URL passed on ends in
                 // "?x=1&source=sdk".
                 redirectURL = "${authData.data}&source=sdk"

                Log.d("PluggerDAC", "redirectURL: packageName: => ${redirectURL}");

                // Call Dream11's App
                if (Utils.isPackageInstalled(dreamAuthProviderHostPackage[DreamAuthProviderHost.Dream11].toString(),
                        applicationContext.packageManager)) {
                    openDreamAuthHostActivity()
                }
                // Call Dream11's Stagging App
                else if (Utils.isPackageInstalled(dreamAuthProviderHostPackage[DreamAuthProviderHost.Dream11Stag].toString(),
                        applicationContext.packageManager)) {
                    openDreamAuthHostActivity()
                }

                else if(Utils.isPackageInstalled(dreamAuthProviderHostPackage[DreamAuthProviderHost.Dream11PlayStore].toString(),
                        applicationContext.packageManager)){
                    openDreamAuthHostActivity()
                }
                else {
                    openLoginWebView()
                }
            }

            AuthorizeResult.AUTHORIZE_SERVER_ERROR,
            AuthorizeResult.AUTHORIZE_NETWORK_EXCEPTION -> {
                // Both error kinds carry their message in data, which is passed on as the cause.
                authConsumerConfig.iLoginCallback.onFailure(
                    DAuthStatusCodes.SOMETHING_WENT_WRONG,
                    authData.data.toString()
                )

                // we are done with authorization process
                setResultAndFinish()
            }

            else -> {
                // When authData itself is null, the safe call and toString give the cause "null".
                authConsumerConfig.iLoginCallback.onFailure(
                    DAuthStatusCodes.SOMETHING_WENT_WRONG,
                    authData?.data.toString()
                )

                // we are done with authorization process
                setResultAndFinish()
            }
        }
    }

    /**
     * Every caller here passes no arguments, so the launching app gets RESULT_OK with three empty
     * extras; the outcome travels only through iLoginCallback, called just before.
     */
    private fun setResultAndFinish(
        code: String = "",
        data: String = "",
        cause: String = ""
    ) {

        val bundle = Bundle()
        bundle.putString(BUNDLE_RESULT_CODE, code)
        bundle.putString(BUNDLE_RESULT_VALUE, data)
        bundle.putString(BUNDLE_RESULT_CAUSE, cause)

        val intent = Intent()
        intent.putExtras(bundle)

        setResult(RESULT_OK, intent)
        // Set before finish so that onDestroy does not report a second, generic failure.
        resultSet = true
        finish()
        overridePendingTransition(0, 0)
    }
}
