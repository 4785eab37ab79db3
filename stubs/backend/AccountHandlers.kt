// Stand-in for the app's backend server (see BackendServer): the account server's phone sign-in,
// SMS codes, passwords and real-name certification, packet 1105 (base.proto.model.XXAccountRequest
// → XXAccountProto). It sends a code to a phone (kept in BackendData.smsCodes, the phone's inbox)
// and accepts only that code, once; a phone without an account is registered on its sign-in.
package backend

import base.proto.model.XXAccountProto
import base.proto.model.XXAccountRequest
import java.util.Random

object AccountHandlers {
    const val CODE = 1105
    private val PHONE = Regex("^1\\d{10}$")
    private val ID_NUM = Regex("^\\d{17}[\\dXx]$")
    private val random = Random()

    fun install(server: BackendServer) {
        server.handlers[CODE] = { packet, user ->
            val request = XXAccountRequest.parseFrom(packet.body)
            val data = server.data
            when (request.type) {
                1 -> sendCode(data, request)
                2 -> login(data, request)
                3, 5 -> setPassword(data, request, null)
                4 -> if (user == null) notLoggedIn() else setPassword(data, request, user)
                6 -> if (user == null) notLoggedIn() else certify(request, user)
                else -> refuse(1, "Unknown request")
            }
        }
    }

    private fun sendCode(data: BackendData, request: XXAccountRequest): BackendServer.Answer {
        if (!PHONE.matches(request.phone)) return refuse(2, "Invalid phone number")
        if (!request.forLogin && data.users.none { it.phone == request.phone }) {
            return refuse(3, "No account uses this phone number")
        }
        data.smsCodes[request.phone] = String.format("%06d", random.nextInt(1000000))
        return ok(XXAccountProto.newBuilder())
    }

    /** True when [code] is the one sent to [phone]; it is used up then. */
    private fun takeCode(data: BackendData, phone: String, code: String): Boolean =
        code.isNotEmpty() && data.smsCodes.remove(phone, code)

    private fun login(data: BackendData, request: XXAccountRequest): BackendServer.Answer {
        if (!PHONE.matches(request.phone)) return refuse(2, "Invalid phone number")
        if (!takeCode(data, request.phone, request.smsCode)) return refuse(4, "Wrong SMS code")
        val user = synchronized(data.users) {
            data.users.firstOrNull { it.phone == request.phone } ?: BackendData.User(
                    (data.users.maxOfOrNull { it.uin } ?: 10000) + 1, "u" + request.phone,
                    "Player " + request.phone.takeLast(4), request.phone, 0, 0f, 0f).also { data.users.add(it) }
        }
        return ok(XXAccountProto.newBuilder().setLoginResult(data.login(user.userName)).setUserName(user.userName))
    }

    /** A new password: proven by the SMS code sent to the account's phone, or (signed in) by the old password. */
    private fun setPassword(data: BackendData, request: XXAccountRequest, signedIn: BackendData.User?): BackendServer.Answer {
        val user = if (signedIn != null) {
            if (signedIn.password != request.originPassword) return refuse(5, "Wrong current password")
            signedIn
        } else {
            val owner = data.users.firstOrNull { it.phone == request.phone }
                    ?: return refuse(3, "No account uses this phone number")
            if (!takeCode(data, request.phone, request.smsCode)) return refuse(4, "Wrong SMS code")
            owner
        }
        user.password = request.password
        return ok(XXAccountProto.newBuilder())
    }

    private fun certify(request: XXAccountRequest, user: BackendData.User): BackendServer.Answer {
        if (request.realName.isBlank()) return refuse(6, "Enter your real name")
        if (!ID_NUM.matches(request.idNum)) return refuse(7, "Invalid ID number")
        user.realName = request.realName.trim()
        user.realId = request.idNum.uppercase()
        return ok(XXAccountProto.newBuilder())
    }

    private fun ok(reply: XXAccountProto.Builder) = BackendServer.Answer(0, reply.setResult(0).build())

    private fun refuse(result: Int, message: String) =
            BackendServer.Answer(0, XXAccountProto.newBuilder().setResult(result).setErrorMsg(message).build())

    private fun notLoggedIn() = BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
}
