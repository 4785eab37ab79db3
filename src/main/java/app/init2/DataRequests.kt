/*
 * Turns call arguments into serialized request packets and sends them. Every method takes the same
 * path. It builds a small payload message and puts it into a container message with result 0 and a
 * data type. It serializes that, wraps the bytes with BaseRequest.buildPacket under a command
 * number, and hands the packet bytes plus an optional callback to the NetworkClient singleton for
 * one UrlConfig endpoint. Container type and command always go together: ListDataProto with 1501,
 * V5DataProto with 1600, CommunityDataProto with 1601, GameDataProto with 1507 and
 * PackageDataProto with 1217. The methods keep no state of their own, so they can be called in any
 * order.
 */
package app.init2

import app.channel.UrlConfig
import proto.AppInfo
import proto.AppListInfo
import proto.AppStatusInfo
import proto.BannerConfigRequest
import proto.BatteryStatusInfo
import proto.ClickEventInfo
import proto.CommunityDataProto
import proto.DeviceInfo
import proto.ExposureEventInfo
import proto.FloatConfigRequest
import proto.GameDataProto
import proto.ListDataProto
import proto.PackageDataProto
import proto.PageViewInfo
import proto.PopupConfigRequest
import proto.SearchConfigInfo
import proto.SensorInfo
import proto.SplashConfigRequest
import proto.StatsEventInfo
import proto.UsageSummaryInfo
import proto.V5DataProto
import proto.net.ChatDataCallback
import proto.net.NetworkClient

/**
 * Requests that build a protocol message, wrap it with [BaseRequest.buildPacket]
 * and send it through [NetworkClient].
 */
object DataRequests : BaseRequest() {

    /**
     * JvmStatic lets Java code call this as a static method on DataRequests. Java callers do not
     * get the default for ts and must pass all five arguments. Kotlin callers who leave out ts
     * must name the arguments that follow it. The callback is non-null here.
     */
    @JvmStatic
    fun sendStatsEvent(eventType: Int, ts: Long = 0L, value: Int, category: Int, callback: ChatDataCallback): Boolean {
        val stats = StatsEventInfo.newBuilder().setEventType(eventType).setTs(ts).setValue(value).setCategory(category).build()
        val coreData = ListDataProto.newBuilder()
                .setResult(0)
                .setDataType(33)
                .setStatsEventInfo(stats)
                .build()
        // The container is serialized before buildPacket gets it, and the resulting packet is
        // serialized again for sending. The method returns whatever NetworkClient.send reports.
        val wrapper = BaseRequest.buildPacket(1501, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.aiRecommendUrl, wrapper.toByteArray(), callback)
    }

    /**
     * The usage summary goes to communityPostUrl inside a CommunityDataProto under command 1601.
     * The listener may be null.
     */
    @JvmStatic
    fun sendUsageSummary(eventType: Int, value: Int, ts: Long, listener: ChatDataCallback?): Boolean {
        val info = UsageSummaryInfo.newBuilder()
                .setEventType(eventType)
                .setTs(ts)
                .setValue(value)
                .build()
        // Data type 21 is also used by sendAppStatus and sendSensorData. Each of these sits in a
        // different container type and command, so the number alone does not identify the request.
        val coreData = CommunityDataProto.newBuilder()
                .setResult(0)
                .setUsageSummaryInfo(info)
                .setDataType(21)
                .build()
        val wrapper = BaseRequest.buildPacket(1601, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.communityPostUrl, wrapper.toByteArray(), listener)
    }

    /**
     * The device info travels in a GameDataProto under command 1507 to gameListUrl.
     */
    @JvmStatic
    fun sendDeviceInfo(ts: Long, eventType: Int, value: Int, listener: ChatDataCallback?): Boolean {
        val info = DeviceInfo.newBuilder()
                .setTs(ts)
                .setEventType(eventType)
                .setValue(value)
                .build()
        val coreData = GameDataProto.newBuilder()
                .setResult(0)
                .setDeviceInfo(info)
                .setDataType(15)
                .build()
        val wrapper = BaseRequest.buildPacket(1507, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gameListUrl, wrapper.toByteArray(), listener)
    }

    /**
     * Sends to gameListDetailUrl inside a ListDataProto. sendBatteryStatus, requestSearchConfig
     * and sendPageView use the same endpoint.
     */
    @JvmStatic
    fun sendAppStatus(status: Int, duration: Int, listener: ChatDataCallback?): Boolean {
        val status2 = AppStatusInfo.newBuilder()
                .setStatus(status)
                .setDuration(duration)
                .build()
        val coreData = ListDataProto.newBuilder()
                .setResult(0)
                .setAppStatusInfo(status2)
                .setDataType(21)
                .build()
        val wrapper = BaseRequest.buildPacket(1501, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gameListDetailUrl, wrapper.toByteArray(), listener)
    }

    /**
     * Uses the same container, command and gamePageUrl endpoint as the config requests below. Only
     * the SensorInfo slot and data type 21 set it apart.
     */
    @JvmStatic
    fun sendSensorData(eventType: Int, value: Int, listener: ChatDataCallback?): Boolean {
        val info = SensorInfo.newBuilder()
                .setEventType(eventType)
                .setValue(value)
                .build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setSensorInfo(info)
                .setDataType(21)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }

    /**
     * orEmpty turns a null appList into an empty list, so an AppListInfo with no apps is still
     * built and sent.
     */
    @JvmStatic
    fun uploadAppList(appList: ArrayList<AppInfo>?, listener: ChatDataCallback?): Boolean {
        val info = AppListInfo.newBuilder()
                .addAllApps(appList.orEmpty())
                .build()
        val coreData = PackageDataProto.newBuilder()
                .setResult(0)
                .setDataType(1)
                .setAppListInfo(info)
                .build()
        val wrapper = BaseRequest.buildPacket(1217, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.packageStateUrl, wrapper.toByteArray(), listener)
    }

    /**
     * This method and every one after it lack JvmStatic, so Java code reaches them through
     * DataRequests.INSTANCE. No callback is passed, so the caller learns only the Boolean returned
     * here.
     */
    fun sendBatteryStatus(duration: Long): Boolean {
        val info = BatteryStatusInfo.newBuilder()
                .setDuration(duration)
                .build()
        val coreData = ListDataProto.newBuilder()
                .setResult(0)
                .setBatteryStatusInfo(info)
                .setDataType(39)
                .build()
        val wrapper = BaseRequest.buildPacket(1501, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gameListDetailUrl, wrapper.toByteArray(), null)
    }

    /**
     * The request message carries no fields. This method, requestBannerConfig, requestPopupConfig
     * and requestFloatConfig differ only in which V5DataProto slot is set and in its data type: 5,
     * 17, 27 and 19.
     */
    fun requestSplashConfig(listener: ChatDataCallback?): Boolean {
        val config = SplashConfigRequest.newBuilder().build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setSplashConfigRequest(config)
                .setDataType(5)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }

    fun requestBannerConfig(listener: ChatDataCallback?): Boolean {
        val config = BannerConfigRequest.newBuilder().build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setBannerConfigRequest(config)
                .setDataType(17)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }

    /**
     * sendClickEvent and sendExposureEvent take the same three values and both use data type 29.
     * They go in different containers to different endpoints: V5DataProto with 1600 to
     * gamePageUrl, and ListDataProto with 1501 to gameListUrl.
     */
    fun sendClickEvent(ts: Long, value: Int, category: Int, listener: ChatDataCallback?): Boolean {
        val eventData = ClickEventInfo.newBuilder()
                .setTs(ts)
                .setValue(value)
                .setCategory(category)
                .build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setClickEventInfo(eventData)
                .setDataType(29)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }

    fun requestPopupConfig(listener: ChatDataCallback?): Boolean {
        val config = PopupConfigRequest.newBuilder().build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setPopupConfigRequest(config)
                .setDataType(27)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }

    fun sendExposureEvent(ts: Long, value: Int, category: Int, listener: ChatDataCallback?): Boolean {
        val eventData = ExposureEventInfo.newBuilder()
                .setTs(ts)
                .setValue(value)
                .setCategory(category)
                .build()
        val coreData = ListDataProto.newBuilder()
                .setResult(0)
                .setExposureEventInfo(eventData)
                .setDataType(29)
                .build()
        val wrapper = BaseRequest.buildPacket(1501, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gameListUrl, wrapper.toByteArray(), listener)
    }

    fun requestFloatConfig(listener: ChatDataCallback?): Boolean {
        val config = FloatConfigRequest.newBuilder().build()
        val coreData = V5DataProto.newBuilder()
                .setResult(0)
                .setFloatConfigRequest(config)
                .setDataType(19)
                .build()
        val wrapper = BaseRequest.buildPacket(1600, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gamePageUrl, wrapper.toByteArray(), listener)
    }

    /**
     * userId is the only field sent. It travels with data type 37 to gameListDetailUrl.
     */
    fun requestSearchConfig(userId: Int, listener: ChatDataCallback?): Boolean {
        val info = SearchConfigInfo.newBuilder()
                .setUserId(userId)
                .build()
        val coreData = ListDataProto.newBuilder()
                .setResult(0)
                .setSearchConfigInfo(info)
                .setDataType(37)
                .build()
        val wrapper = BaseRequest.buildPacket(1501, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gameListDetailUrl, wrapper.toByteArray(), listener)
    }

    /**
     * As in sendStatsEvent, the callback parameter is non-null, so callers must always supply one.
     */
    fun sendPageView(eventType: Int, userId: Int, callback: ChatDataCallback): Boolean {
        val info = PageViewInfo.newBuilder()
                .setEventType(eventType)
                .setUserId(userId)
                .build()
        val coreData = ListDataProto.newBuilder()
                .setResult(0)
                .setDataType(41)
                .setPageViewInfo(info)
                .build()
        val wrapper = BaseRequest.buildPacket(1501, coreData.toByteArray())
        return NetworkClient.getInstance().send(UrlConfig.gameListDetailUrl, wrapper.toByteArray(), callback)
    }
}
