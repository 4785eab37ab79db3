/*
 * Holds two process-wide flags: test mode, read-only, and logging, readable and writable.
 */
package app.storage

/**
 * 应用配置标志
 */
object AppFlags {
    private var testMode = false
    private var logEnabled = false

    val isTestMode: Boolean get() = testMode
    var isLogEnabled: Boolean
        get() = logEnabled
        set(value) { logEnabled = value }
}
