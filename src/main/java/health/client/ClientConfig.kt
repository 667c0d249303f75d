package health.client

/** The client's own settings: the device it runs on and the SDK version it reports. */
class ClientConfig {
    var deviceId: String? = null
        private set

    fun updateDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    fun version(): String = "1.0.0"
}
