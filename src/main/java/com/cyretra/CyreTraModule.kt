/*
 * Exposes health SDK operations to JavaScript through the React Native bridge. Every bridge method
 * hands its body to answer, which runs it on a background coroutine and settles the promise.
 * Services are fetched from Koin at call time, model results go back as JSON strings, and actions
 * resolve true. syncData converts a JavaScript object into a SyncRequest field by field, and
 * initSdk is a static start-up entry that reads the API URL from the app's string resources.
 */
package com.cyretra

import android.content.Context
import app.datasource.DataSourceManager
import app.user.UserService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import errors.SdkException
import exceptions.ServiceException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.datetime.toLocalDate
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.dsl.module
import product.parseProduct
import sdk.init.API_URL_PROPERTY
import sdk.init.SdkManager
import sync.models.GarminBackfillRequest
import sync.models.InitParam
import sync.models.SdkCredentials
import sync.models.SetDataSourceRequest
import sync.models.SyncBioData
import sync.models.SyncRequest
import sync.models.ToggleIWSRequest

/**
 * The health SDK for JavaScript: one method per SDK operation, each answering through its promise
 * (models as JSON text). A failure rejects the promise with the server's error code when there is one.
 */
class CyreTraModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), KoinComponent {
    /**
     * SupervisorJob keeps one failed call from cancelling the scope, so later bridge calls still
     * launch, and the IO dispatcher runs the work off the calling thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * JavaScript finds the module under this name, so renaming it breaks callers.
     */
    override fun getName(): String = "CyreTraModule"

    @ReactMethod
    fun setUpSdk(clientId: String, clientSecret: String, deviceId: String, promise: Promise) = answer(promise) {
        SdkManager.setUpSdk(SdkCredentials(clientId, clientSecret, deviceId))
        true
    }

    @ReactMethod
    fun createUser(userId: String, promise: Promise) = answer(promise) {
        // The service is looked up inside answer on each call, so a missing binding rejects the
        // promise instead of failing when the module is built.
        Json.encodeToString(get<UserService>().createUser(userId))
    }

    @ReactMethod
    fun fetchUserDetails(userId: String, promise: Promise) = answer(promise) {
        Json.encodeToString(get<UserService>().fetchUserDetails(userId))
    }

    @ReactMethod
    fun fetchIwsStatus(userId: String, promise: Promise) = answer(promise) {
        Json.encodeToString(get<UserService>().fetchIwsStatus(userId))
    }

    @ReactMethod
    fun toggleIws(userId: String, isEnabled: Boolean, promise: Promise) = answer(promise) {
        get<UserService>().toggleIws(ToggleIWSRequest(userId, isEnabled))
        true
    }

    @ReactMethod
    fun checkDataSource(dataSource: String, promise: Promise) = answer(promise) {
        // The result is resolved as returned, not as JSON, so it must be a value the bridge can
        // pass.
        get<DataSourceManager>().checkDataSource(dataSource)
    }

    /** A remote source (e.g. garmin) opens its sign-in in the browser and waits for the redirect. */
    @ReactMethod
    fun setDataSource(userId: String, dataSource: String, promise: Promise) = answer(promise) {
        get<DataSourceManager>().authenticateUser(SetDataSourceRequest(userId, dataSource))
        true
    }

    /** [request]: the sync request as a JavaScript object (externalUserId, referenceString, bioData, startDate, endDate, manualSleep, products). */
    @Suppress("UNCHECKED_CAST")
    @ReactMethod
    fun syncData(request: ReadableMap, promise: Promise) = answer(promise) {
        // toHashMap gives numbers as Double and nested objects and arrays as Java collections,
        // hence the casts through Number. A missing key or a wrong type throws inside answer: with
        // no bioData, casting null to Map throws NullPointerException, and the promise is rejected
        // with the code "NullPointerException".
        val map = request.toHashMap()
        val bioData = map["bioData"] as Map<String, Any?>
        val syncRequest = SyncRequest(
            map["externalUserId"] as String,
            map["referenceString"] as String?,
            SyncBioData(
                bioData["gender"] as String, (bioData["weight"] as Number).toDouble(),
                (bioData["height"] as Number).toDouble(), (bioData["dateOfBirth"] as String).toLocalDate()
            ),
            (map["startDate"] as String).toLocalDate(),
            (map["endDate"] as String).toLocalDate(),
            (map["manualSleep"] as List<Number?>?)?.map { it?.toDouble() },
            (map["products"] as List<Map<String, Any?>>).map { parseProduct(it).convert() }
        )
        Json.encodeToString(get<DataSourceManager>().syncData(syncRequest))
    }

    @ReactMethod
    fun syncIws(userId: String, promise: Promise) = answer(promise) {
        Json.encodeToString(get<DataSourceManager>().syncIws(userId))
    }

    @ReactMethod
    fun requestGarminBackfill(userId: String, startDate: String, endDate: String, promise: Promise) = answer(promise) {
        // Both dates are parsed as ISO calendar dates before requestGarminBackfill is called; a
        // malformed one throws and rejects the promise.
        get<DataSourceManager>().requestGarminBackfill(GarminBackfillRequest(userId, startDate.toLocalDate(), endDate.toLocalDate()))
        true
    }

    /**
     * Returns as soon as the coroutine is launched; the promise is settled later on an IO thread,
     * once call returns or throws.
     */
    private fun answer(promise: Promise, call: suspend () -> Any) {
        scope.launch {
            try {
                promise.resolve(call())
            } catch (e: Exception) {
                // The rejection code is the first server error code, else the exception's class
                // name: a ServiceException with an empty errors list gives "ServiceException", and
                // an IllegalArgumentException gives "IllegalArgumentException".
                val code = (e as? ServiceException)?.errors?.firstOrNull()?.code ?: e.javaClass.simpleName
                promise.reject(code, e.message, e)
            }
        }
    }

    companion object {
        /** Starts the SDK with the app's Context and the API address from its HEALTH_SDK_API_URL string. */
        @JvmStatic
        fun initSdk(context: Context) {
            // getIdentifier returns 0 when the app defines no such string, and getString(0) then
            // throws Resources.NotFoundException before the SDK is touched.
            val apiUrl = context.getString(
                context.resources.getIdentifier("HEALTH_SDK_API_URL", "string", context.packageName)
            )
            // Holds the error the init callback reports; if it is set by the time init returns, it
            // is thrown to the caller.
            var failure: SdkException? = null
            SdkManager.init(InitParam { _, error -> failure = error }) {
                // Registers the app Context as a single definition so SDK components can be given
                // it.
                modules(module { single { context } })
                properties(mapOf(API_URL_PROPERTY to apiUrl))
            }
            failure?.let { throw it }
        }
    }
}
