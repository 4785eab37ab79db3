package com.veltevio.chat_v2.base.view

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * How the message list lays out its time rows: a message gets one when it was sent over five
 * minutes after the message before it (the first message always has one).
 */
class MessageFormatter {
    fun needsTimeRow(previous: IMMessage, message: IMMessage): Boolean = message.time - previous.time > TIME_GAP_MS

    companion object {
        private const val TIME_GAP_MS = 5 * 60 * 1000L
    }
}
