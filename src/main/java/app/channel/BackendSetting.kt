package app.channel

import java.lang.reflect.Modifier

/**
 * Points every URL of [UrlConfig] at one backend when the system property `app.backend.url`
 * (e.g. `http://127.0.0.1:8123`) is set: each URL keeps its path and takes that scheme and host.
 * The tests and the README's start command set it to the backend stand-in; without it the URLs
 * stay as UrlConfig.initUrl chose them. The chat URLs (app.chat.net.UrlConfig) follow the same way.
 */
object BackendSetting {
    const val PROPERTY = "app.backend.url"
    private val HOST = Regex("^https?://[^/]+")

    fun apply() = apply(UrlConfig::class.java)

    /** [url] with the backend's scheme and host when the setting is set (for URLs built when needed). */
    fun url(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/')
        return if (base.isNullOrEmpty()) url else HOST.replace(url, base)
    }

    /** Re-points the static URL fields of [config] (also app.chat.net.UrlConfig once it is configured). */
    fun apply(config: Class<*>) {
        val base = System.getProperty(PROPERTY)?.trimEnd('/')
        if (base.isNullOrEmpty()) {
            return
        }
        for (field in config.declaredFields) {
            val modifiers = field.modifiers
            if (field.type != String::class.java || Modifier.isFinal(modifiers) || !Modifier.isStatic(modifiers)) {
                continue
            }
            field.isAccessible = true
            val url = field.get(null) as String? ?: continue
            if (HOST.containsMatchIn(url)) {
                field.set(null, HOST.replace(url, base))
            }
        }
    }
}
