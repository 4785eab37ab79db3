/*
 * Receives each state change as a brief, display text and an emphasis flag.
 */
package chat.engine

interface ChatStateListener {
    fun onStateChanged(brief: String, text: String, emphasis: Boolean)
}
