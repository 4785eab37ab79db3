package app.module.reservation.manager

import com.ll.llgame.module.game_detail.request.GameDetailRequests
import java.util.Collections

/** The games the user reserved (to be told when they open). */
class ReservationManager private constructor() {
    fun interface ReservationCallback {
        /** 1 reserved (or undone), 0 already so before, -1 the server was not reached or refused. */
        fun onResult(result: Int)
    }

    private val reserved: MutableSet<Long> = Collections.synchronizedSet(LinkedHashSet())

    fun markReserved(id: Long) {
        reserved.add(id)
    }

    fun isReserved(id: Long): Boolean = id in reserved

    /** Reserves the game at the server (reservation id; [notify] and [gameId] go with it) and answers whether it is new. */
    fun reserve(id: Long, notify: Boolean, gameId: Long, callback: ReservationCallback?) = send(id, true, gameId, callback, notify)

    /** Undoes the reservation at the server and answers whether it was reserved. */
    fun cancel(id: Long, gameId: Long, callback: ReservationCallback?) = send(id, false, gameId, callback)

    private fun send(id: Long, reserve: Boolean, gameId: Long, callback: ReservationCallback?, notify: Boolean = false) {
        GameDetailRequests.send(GameDetailRequests.RESERVE, { setGameId(gameId).setTargetId(id).setFlag(reserve).setNotify(notify) }) { reply, _ ->
            if (reply != null) { if (reserve) reserved.add(id) else reserved.remove(id) }
            callback?.onResult(if (reply == null) -1 else if (reply.changed) 1 else 0)
        }
    }

    companion object {
        private val instance = ReservationManager()

        @JvmStatic
        fun getInstance(): ReservationManager = instance
    }
}
