package core.game.app.config

import app.channel.BackendSetting
import app.channel.UrlConfig

/** The community's web pages (opened in the in-app web page). */
object WebUrlConfig {
    /** The page that explains post rewards. */
    @JvmStatic
    fun getRewardUrl(): String = BackendSetting.url("http://h5.${UrlConfig.domain}/ll_community/reward/rule")

    /** A Q&A topic's page. */
    @JvmStatic
    fun getQaDetailUrl(topicId: Long): String = BackendSetting.url("http://h5.${UrlConfig.domain}/ll_community/qa/detail?topicId=$topicId")
}
