// Stand-in for the WeChat and QQ share SDKs, which can't be had here: keeps each share it is given
// (channel, kind, link, title, text) and answers that it was delivered (2), unless a test's own
// call sets another answer.
package share.sdk

import java.util.concurrent.CopyOnWriteArrayList

object SocialShareSdk {
    data class Shared(val channel: Int, val type: Int, val url: String?, val title: String?, val content: String?)

    val shared: MutableList<Shared> = CopyOnWriteArrayList()

    /** The answer the next shares get: 2 delivered, 1 cancelled, else failed. */
    @Volatile
    var answer = 2

    fun share(channel: Int, type: Int, url: String?, title: String?, content: String?): Int {
        shared.add(Shared(channel, type, url, title, content))
        return answer
    }
}
