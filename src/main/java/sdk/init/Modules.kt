package sdk.init

import android.app.Application
import android.content.Context
import app.datasource.DataFormatter
import app.datasource.DataSourceManager
import app.datasource.DataSourceProvider
import app.datasource.DataSourceSelector
import app.datasource.GoogleFitDataSource
import app.datasource.HealthConnectDataSource
import app.healthconnect.HealthConnectPermissionManager
import app.healthconnect.HealthConnectReader
import app.healthconnect.HealthConnectRecordReader
import app.googlefit.FitSampleSource
import app.googlefit.GoogleFitManager
import app.googlefit.GoogleFitReader
import auth.BrowserAuth
import app.user.UserService
import app.user.UserServiceImpl
import co.touchlab.kermit.Logger
import co.touchlab.kermit.LoggerConfig
import co.touchlab.kermit.Severity
import co.touchlab.kermit.platformLogWriter
import context.ContextInitializer
import health.client.ApiClient
import health.client.ClientConfig
import health.client.HealthApiClient
import org.koin.dsl.bind
import org.koin.dsl.module
import platform.Platform
import sdk.SdkContext

/** The Koin property holding the API server's address; the app supplies it with the Android Context. */
const val API_URL_PROPERTY = "apiUrl"

/** The SDK's own state and settings. The app's declaration supplies the Android `Context`. */
val coreModule = module {
    single<LoggerConfig> {
        object : LoggerConfig {
            override val minSeverity = Severity.Info
            override val logWriterList = listOf(platformLogWriter())
        }
    }
    single { Logger(get(), "HealthSDK") }
    single { Platform(get<Context>().packageName) }
    single { SdkContext() } bind ContextInitializer::class
    single { ClientConfig() }
}

/** The services that talk to the server. */
val clientModule = module {
    single<ApiClient> { HealthApiClient(get(), get(), get(), get()).apply { setApiUrl(getProperty(API_URL_PROPERTY)) } }
    single<CredentialsValidatorApi> { CredentialsValidator(get(), get(), get(), get()) }
    single<UserService> { UserServiceImpl(get(), get(), get()) }
    // Made at start, so its lifecycle observer sees the activities from the first one on.
    single(createdAtStart = true) { HealthConnectPermissionManager(get(), get<Context>().applicationContext as Application) }
    single {
        HealthConnectDataSource(
            get(), get<HealthConnectPermissionManager>(), DataFormatter(),
            HealthConnectRecordReader(get(), HealthConnectReader(get(), get())),
        )
    }
    single(createdAtStart = true) { GoogleFitManager(get(), get<Context>().applicationContext as Application) }
    single {
        GoogleFitDataSource(
            get(), get<GoogleFitManager>(), DataFormatter(),
            FitSampleSource(GoogleFitReader(get(), get<GoogleFitManager>(), get<Context>().applicationContext as Application)),
        )
    }
    // The data sources the app has, looked up by name.
    single { DataSourceSelector(listOf(get<HealthConnectDataSource>(), get<GoogleFitDataSource>()), get()) } bind DataSourceProvider::class
    single { BrowserAuth(get()) }
    single { DataSourceManager(get(), get(), get(), get(), get(), get(), get()) }
}
