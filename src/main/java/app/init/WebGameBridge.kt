/*
 * Extends WebViewJsManager to answer page requests for user data and to act on gift and voucher
 * state messages from a web page. User-info replies are built as a javascript: URL that calls the
 * page's named callback with a status string and an object of login, device and channel values,
 * then hand it to loadJavascript. A refresh reloads user info through UserInfoManager before
 * replying. The two state handlers parse a JSON payload, finish the hosting activity, and then
 * open a detail page, queue a download or launch a game.
 */
package app.init

import android.app.Activity
import android.text.TextUtils
import android.webkit.WebView
import app.channel.AdConfig
import app.data.DataManager
import app.device.DeviceInfoProvider
import app.download.manager.DownloadManager
import app.download.task.TaskConverter
import app.event.UserInfoSyncedEvent
import app.util.AppLauncher
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus

class WebGameBridge(listener: WebViewJsManager.Listener?, activity: Activity, userConfig: String?) : WebViewJsManager(listener, activity, userConfig) {
  /**
   * For state 4 with an H5 game, an empty extraId opens the game detail page instead of the H5
   * game; extraName is passed along in both cases.
   */
  var extraId = ""
  var extraName = ""

  override fun onRefreshUserInfo(webView: WebView?, jsCallback: String) {
    // Success and failure both reply, so the page callback always runs, using whatever
    // UserInfoManager holds after the attempt.
    UserInfoManager.updateUserInfo(object: UserInfoManager.UserInfoListener{
      override fun onSuccess() {
        injectUserInfo(webView, jsCallback)
      }

      override fun onFailure() {
        injectUserInfo(webView, jsCallback)
      }
    })
  }

  override fun onGetUserInfo(webView: WebView?, jsCallback: String){
    var userInfo = UserInfoManager.getUserInfo()
    var deviceInfo = DeviceInfoProvider.getDeviceInfo()

    // Only the nickname goes through escapeJs before being placed between single quotes. Only this
    // reply adds the fdid, oaid, aaid, vaid and imei fields; injectUserInfo leaves them out.
    var script = String.format("javascript:void((function(){%s(%s,{login_Key:'%s',uuid:'%s',uin:'%s',productID:'%s',version:'%s',platformType:'%s',packageName:'%s',channelID:'%s',nick_name:'%s',vip_level:'%s',small_head_icon:{thumbnail_url:'%s'},fdid:'%s',oaid:'%s',aaid:'%s',vaid:'%s',imei:'%s'})})())",
            jsCallback,
            "200",
            userInfo.getLoginKey(),
            deviceInfo.uuid,
            "" + userInfo.getUin(),
            "191",
            deviceInfo.getVersion(),
            "" + deviceInfo.getPlatformType().getValue(),
            packageName?:"",
            "" + AdConfig.channelId,
            escapeJs(userInfo.getNickName()),
            "" + userInfo.getVipLevel(),
            userInfo.getHeadImgUrl(),

            deviceInfo.getFdid(),
            deviceInfo.getOaid(),
            deviceInfo.getAaid(),
            deviceInfo.getVaid(),
            deviceInfo.getImei())

        loadJavascript(script, webView)
  }

  private fun injectUserInfo(webView: WebView?, jsCallback: String) {
    var userInfo = UserInfoManager.getUserInfo()
    var deviceInfo = DeviceInfoProvider.getDeviceInfo()

    var script = String.format("javascript:void((function(){%s(%s,{login_Key:'%s',uuid:'%s',uin:'%s',productID:'%s',version:'%s',platformType:'%s',packageName:'%s',channelID:'%s',nick_name:'%s',vip_level:'%s',small_head_icon:{thumbnail_url:'%s'}})})())",
            jsCallback,
            "200",
            userInfo.getLoginKey(),
            deviceInfo.uuid,
            "" + userInfo.getUin(),
            "191",
            deviceInfo.getVersion(),
            "" + deviceInfo.getPlatformType().getValue(),
            packageName?:"",
            "" + AdConfig.channelId,
            escapeJs(userInfo.getNickName()),
            "" + userInfo.getVipLevel(),
            userInfo.getHeadImgUrl())

            loadJavascript(script, webView)

            // Posted after the script is handed to loadJavascript, and only on the refresh path;
            // onGetUserInfo does not post it.
            EventBus.getDefault().post(UserInfoSyncedEvent())
  }

  // 转义单引号包裹的 JS 字符串中的特殊字符
  private fun escapeJs(value: String?): String? {
    // Backslashes are doubled first so that the ones added before quotes are not doubled again:
    // a\'b becomes a\\\'b. A null name stays null, which String.format writes as the text null.
    return value?.replace("\\", "\\\\")?.replace("'", "\\'")
  }

  override fun onGiftGameState(param: String?, jsCallback: String?, webView: WebView?) {
    // activity is the inherited property; without a payload or an activity, nothing happens.
    if (param == null || activity == null )  {
      return
    }
    try {
      val jsonObject = JSONObject(param)
      // getInt and getString throw on a missing key, which the catch only prints, so no action is
      // taken. isH5Game defaults to 0.
      val state = jsonObject.getInt("state")
      val gameId = jsonObject.getString("gameId")
      val pkgName = jsonObject.getString("pkgName")
      var isH5Game = jsonObject.optInt("isH5Game", 0)
      // Only states 1, 3 and 4 act; any other value does nothing.
      when(state){
        1 -> {
          activity!!.finish()

          ViewJumpManager.openGameDetailFromPkg(activity!!, "", pkgName)

        }
        3 -> {
          activity!!.finish()
          // Looks up the download record for gameId, converts it with TaskConverter and hands it
          // to DataManager.
          DataManager.instance.addTask(TaskConverter.convert(DownloadManager.getInstance().findByGameId(gameId)), true)

        }
        4 -> {
          activity!!.finish()
          if(isH5Game == 1) {
            if (TextUtils.isEmpty(extraId)) {
              // gameId.toLong() throws on a non-numeric id, which lands in the catch after the
              // activity has already been finished.
              ViewJumpManager.openGameDetail(activity!!, extraName, pkgName, gameId.toLong())
            } else
              ViewJumpManager.openH5Game(activity!!, gameId, "", extraId, extraName, "礼包", false)
          }else
            AppLauncher.launch(pkgName)
        }
      }
    }catch (e:Exception){
      e.printStackTrace()
    }
  }

  /**
   * Follows the same flow as onGiftGameState; the only difference is the label string passed to
   * openH5Game.
   */
  override fun onVoucherGameState(param: String?, jsCallback: String?, webView: WebView?) {
    if (param == null || activity == null )  {
      return
    }
    try {
      val jsonObject = JSONObject(param)
      val state = jsonObject.getInt("state")
      val gameId = jsonObject.getString("gameId")
      val pkgName = jsonObject.getString("pkgName")
      var isH5Game = jsonObject.optInt("isH5Game", 0)
      when(state){
        1 -> {
          activity!!.finish()

          ViewJumpManager.openGameDetailFromPkg(activity!!, "", pkgName)
        }
        3 -> {
          activity!!.finish()
          DataManager.instance.addTask(TaskConverter.convert(DownloadManager.getInstance().findByGameId(gameId)), true)
        }
        4 -> {
          activity!!.finish()
          if(isH5Game == 1){
            if (TextUtils.isEmpty(extraId)) {
              ViewJumpManager.openGameDetail(activity!!, extraName, pkgName    , gameId.toLong())
            } else
              ViewJumpManager.openH5Game(activity!!, gameId, "", extraId, extraName, "代金券", false)
          }else
            AppLauncher.launch(pkgName)
        }
      }
    }catch (e:Exception){
      e.printStackTrace()
    }
  }
}
