package app.module.reservation.manager

import java.util.Collections

/** The games the user reserved (to be told when they open). */
class ReservationManager private constructor() {
    fun interface ReservationCallback {
        /** 1 reserved, 0 already reserved before. */
        fun onResult(result: Int)
    }

    private val reserved: MutableSet<Long> = Collections.synchronizedSet(LinkedHashSet())

    fun markReserved(id: Long) {
        reserved.add(id)
    }

    fun isReserved(id: Long): Boolean = id in reserved

    /** Reserves the game (reservation id; [notify] and [gameId] go with it) and answers whether it is new. */
    fun reserve(id: Long, notify: Boolean, gameId: Long, callback: ReservationCallback?) {
        val added = reserved.add(id)
        callback?.onResult(if (added) 1 else 0)
    }

    companion object {
        private val instance = ReservationManager()

        @JvmStatic
        fun getInstance(): ReservationManager = instance
    }
}
