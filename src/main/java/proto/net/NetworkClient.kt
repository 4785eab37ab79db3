/*
 * Turns an encoded request packet into a decoded protobuf reply through one HTTP POST. send checks
 * the URL and the network, then hands the blocking post to a thread pool. post writes the bytes,
 * reads the whole body, parses it as a PacketProto and picks the message parser from PARSERS by
 * the reply's code. Every outcome, exceptions included, becomes a ResponseWrapper, so post never
 * throws. send then posts that wrapper to the main thread, where a zero error code goes to
 * onSuccess and any other code to onFail.
 */
package proto.net

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.init.NetworkState
import app.proto.AccountExchangeProto
import app.proto.ChatDataProto
import app.proto.data.BannerResponse
import app.util.log.Logger
import base.proto.model.XXAccountProto
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import common.util.AppContext
import net.proto.DataProto
import proto.AccountResponse
import proto.CommunityDataProto
import proto.CommunityResponse
import proto.GameDataProto
import proto.GameListResponse
import proto.ListDataProto
import proto.V5DataProto
import proto.community.CommunityListResponse
import proto.data.AccountProto
import proto.data.FeedListResponse
import proto.data.TaskDataResponse
import proto.data.VoucherResponse
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Posts packets (BaseRequest.buildPacket) over HTTP on a background thread, decodes the reply by
 * its packet code and calls the callback back on the main thread.
 */
class NetworkClient private constructor() {

    /**
     * The pool is cached and unbounded: each request blocks its own thread for the whole exchange,
     * and idle threads are reused for later requests.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "NetworkClient").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sends [bytes] (a packet) to [url]. False when it is not sent: no URL or no network; the
     * callback then is not called.
     */
    fun send(url: String?, bytes: ByteArray, callback: ChatDataCallback?): Boolean {
        // Both early returns happen on the caller's thread before any work is queued, so a false
        // result is the only sign the request was dropped.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val context = AppContext.getContext()
        // The check is skipped when no context is available, and the request is then attempted
        // anyway.
        if (context != null && NetworkState.queryNetworkType(context) == 1) {
            return false
        }
        executor.execute {
            // The non-null assertion cannot fail here, because the empty check above already
            // rejected null.
            val result = post(url!!, bytes)
            mainHandler.post {
                // A request without a callback is still sent; only its answer is dropped.
                if (callback == null) {
                    return@post
                }
                // Failures carry no data, only the code: a server result code, or ERROR_HTTP,
                // ERROR_DECODE or ERROR_NETWORK.
                if (result.errorCode == 0) {
                    callback.onSuccess(result)
                } else {
                    callback.onFail(result)
                }
            }
        }
        return true
    }

    private fun post(url: String, bytes: ByteArray): ResponseWrapper {
        var connection: HttpURLConnection? = null
        try {
            // The cast holds only for http and https URLs. Any other scheme throws, and the
            // exception handler turns that into ERROR_NETWORK.
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            // The connection can wait up to 10 s to connect and then up to 10 s on each blocking
            // read.
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-protobuf")
            connection.outputStream.use { it.write(bytes) }
            // Any status other than 200 is reported as ERROR_HTTP, and the body is not read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Logger.e(TAG, "$url answered HTTP ${connection.responseCode}")
                return ResponseWrapper(ERROR_HTTP, null)
            }
            val out = ByteArrayOutputStream()
            connection.inputStream.use { it.copyTo(out) }
            // The whole body must be one PacketProto. A parse error is caught below and reported
            // as ERROR_NETWORK.
            val reply = PacketProto.parseFrom(out.toByteArray())
            // A nonzero packet result is passed through unchanged as the error code, without
            // decoding the body.
            if (reply.result != 0) {
                return ResponseWrapper(reply.result, null)
            }
            // A reply code missing from PARSERS gives ERROR_DECODE, so every new reply type needs
            // an entry there.
            val parser = PARSERS[reply.code] ?: return ResponseWrapper(ERROR_DECODE, null)
            // If the body fails to parse with the chosen parser, the exception is reported as
            // ERROR_NETWORK, not ERROR_DECODE.
            return ResponseWrapper(0, parser.parseFrom(reply.body))
        } catch (e: Exception) {
            Logger.e(TAG, "post to $url failed: $e")
            return ResponseWrapper(ERROR_NETWORK, null)
        } finally {
            // disconnect runs on every path, including the early returns for a bad status, a
            // packet result or an unknown code.
            connection?.disconnect()
        }
    }

    companion object {
        private const val TAG = "NetworkClient"
        private const val TIMEOUT_MS = 10000
        /**
         * These are locally produced failure codes, given to onFail just like a server's result
         * code.
         */
        const val ERROR_NETWORK = -1
        const val ERROR_HTTP = -2
        const val ERROR_DECODE = -3

        /** The reply message of each packet code. */
        private val PARSERS: Map<Int, Parser<out MessageLite>> = mapOf(
                1600 to V5DataProto.parser(),
                1501 to ListDataProto.parser(),
                1601 to CommunityDataProto.parser(),
                1507 to GameDataProto.parser(),
                1217 to GameListResponse.parser(),
                1521 to GameListResponse.parser(),
                1101 to AccountResponse.parser(),
                1102 to CommunityResponse.parser(),
                1103 to DataProto.parser(),
                1104 to AccountProto.parser(),
                1105 to XXAccountProto.parser(),
                1121 to CommunityListResponse.parser(),
                1131 to AccountExchangeProto.parser(),
                1700 to BannerResponse.parser(),
                1900 to proto.data.GameDetailProto.parser(),
                1901 to proto.data.MineTabProto.parser(),
                1902 to proto.data.LeaderBoardProto.parser(),
                1603 to FeedListResponse.parser(),
                1604 to TaskDataResponse.parser(),
                1605 to VoucherResponse.parser(),
                1810 to app.proto.group.GroupSessionProto.parser(),
                1801 to ChatDataProto.parser(),
                1802 to com.im.proto.UploadPicsProto.parser()
        )

        /**
         * The instance is built on first use. lazy is synchronized by default, so concurrent first
         * calls share one instance and one thread pool.
         */
        private val client by lazy { NetworkClient() }

        @JvmStatic
        fun getInstance(): NetworkClient = client
    }
}
