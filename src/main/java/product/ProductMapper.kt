/*
 * Builds a ProductUnconverted from a loosely typed map: parseProduct delegates to
 * parseProductRecord, which reads the date and runs parseProductData on each map entry of the data
 * list.
 */
package product

fun parseProduct(map: Map<String, Any?>): ProductUnconverted {
    return parseProductRecord(map)
}

private fun parseProductData(map: Map<String, Any?>): ProductDataUnconverted {
    // A missing key or wrong type makes a cast throw; only policyId and premiumAmount may be null,
    // and any Number is accepted, so 3.9 for id truncates to 3.
    return ProductDataUnconverted(
        id = (map["id"] as Number).toInt(),
        sumAssured = (map["sumAssured"] as Number).toDouble(),
        policyInceptionDate = map["policyInceptionDate"] as String,
        policyId = map["policyId"],
        premiumAmount = (map["premiumAmount"] as Number?)?.toDouble(),
        saveInWarehouse = map["saveInWarehouse"] as Boolean
    )
}

private fun parseProductRecord(map: Map<String, Any?>): ProductUnconverted {
    val date = map["date"] as String

    // Entries of "data" that are not maps are skipped
    val data = (map["data"] as List<*>)
        .filterIsInstance<Map<String, Any?>>()
        .map { parseProductData(it) }

    return ProductUnconverted(date, data)
}
