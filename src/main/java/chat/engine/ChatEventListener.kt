/*
 * Callback contract with a single no-argument readiness notification.
 */
package chat.engine

interface ChatEventListener {
    fun onReady()
}
