/*
 * UI callbacks for item clicks, progress, size changes and package names by view type.
 */
package app.redpacket.callback

interface RedPacketUiCallback {
    fun onItemClick(position: Int, viewType: Int)

    fun onProgress(progress: Int)

    fun onSizeChanged(width: Int, height: Int)

    fun getRedPackageName(viewType: Int): String
}
