package app.channel

/** The channel built into the app; a channel stored in the settings (XXLIB_SP_CHANNEL_ID) overrides it. */
object ChannelConfig {
    /** 1: the official channel. */
    var channelId: Int = 1
}
