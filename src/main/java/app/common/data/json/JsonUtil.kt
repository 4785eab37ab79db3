package app.common.data.json

import org.json.JSONObject

/** Reads values from a page's JSON without throwing. */
object JsonUtil {
    /** The int under [key], [def] when it is missing or not a number. */
    @JvmStatic
    fun getInt(json: JSONObject?, key: String, def: Int): Int = json?.optInt(key, def) ?: def
}
