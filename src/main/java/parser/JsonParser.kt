package parser

import com.vajro.model.Product
import org.json.JSONObject

object JsonParser {
    /** Reads the "products" array of an availability reply. */
    fun parseProducts(json: JSONObject): List<Product> {
        val products = json.getJSONArray("products")
        return (0 until products.length()).map {
            val product = products.getJSONObject(it)
            Product(product.getString("id"), product.getString("title"), product.getBoolean("available"))
        }
    }
}
