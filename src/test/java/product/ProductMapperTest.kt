/*
 * Checks that parseProduct reads a map of plain values into a product whose convert() yields
 * sync.models.Product, and that missing or wrongly typed keys throw.
 */
package product

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import sync.models.Product
import sync.models.ProductData

class ProductMapperTest {
    private fun entry(premium: Any?) = mapOf(
        "id" to 7L, "sumAssured" to 1000, "policyInceptionDate" to "2024-01-02",
        "policyId" to null, "premiumAmount" to premium, "saveInWarehouse" to true
    )

    @Test
    fun mapsJavaScriptMapToSyncProduct() {
        // The string in the data list is dropped, the Int and Float become Doubles, and the null
        // policyId becomes the text "null".
        val product = parseProduct(mapOf("date" to "2024-03-01", "data" to listOf(entry(12.5f), "skipped"))).convert()
        assertEquals(
            Product("2024-03-01", listOf(ProductData(7, 1000.0, "2024-01-02", "null", 12.5, true))),
            product
        )
        assertNull(parseProduct(mapOf("date" to "d", "data" to listOf(entry(null)))).convert().data[0].premiumAmount)
    }

    @Test
    fun missingOrWronglyTypedKeyThrows() {
        val missing = entry(1.0) - "sumAssured"
        assertThrows<NullPointerException> { parseProduct(mapOf("date" to "d", "data" to listOf(missing))) }
        assertThrows<ClassCastException> { parseProduct(mapOf("date" to 5, "data" to emptyList<Any>())) }
    }

    /**
     * Wraps JUnit's assertThrows so that the expected type comes from the type argument.
     */
    private inline fun <reified T : Throwable> assertThrows(noinline block: () -> Unit) {
        org.junit.Assert.assertThrows(T::class.java) { block() }
    }
}
