package base.app.common.util.event

/** Stats event ids named in the code (others are written as numbers where they are reported). */
object EventCodes {
    /** Real-name form of an already certified user (status 1) sent or refused; param "state". */
    const val CERTIFY_FAIL = 2134
}
