// Stand-in for the app's download and web hosts (part of the backend stand-in): serves the APK
// files of the games and of the app's versions (/apk/<package>-<version>.apk, a small zip made from
// the name) and the H5 games' pages (/h5/<package>/index.html, titled and described from the game).
package backend

import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object DownloadRoutes {
    fun install(server: BackendServer) {
        server.getRoutes["/apk/"] = { path -> apk(path.removePrefix("/apk/")) }
        server.getRoutes["/h5/"] = { path -> page(server.data, path.removePrefix("/h5/").substringBefore('/')) }
    }

    /** An APK-like zip holding a manifest line naming the file; null for a name that is not an APK. */
    private fun apk(name: String): Pair<ByteArray, String>? {
        if (!name.endsWith(".apk") || name.contains('/')) return null
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.txt"))
            zip.write("package=${name.removeSuffix(".apk")}\n".toByteArray())
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(ByteArray(16 * 1024) { (it % 251).toByte() })
            zip.closeEntry()
        }
        return out.toByteArray() to "application/vnd.android.package-archive"
    }

    private fun page(data: BackendData, pkg: String): Pair<ByteArray, String>? {
        val game = data.games.firstOrNull { it.pkg == pkg } ?: return null
        val html = "<html><head><title>${game.name}</title>" +
                "<meta name=\"description\" content=\"Play ${game.name} in the browser\"></head>" +
                "<body><h1>${game.name}</h1></body></html>"
        return html.toByteArray() to "text/html; charset=utf-8"
    }
}
